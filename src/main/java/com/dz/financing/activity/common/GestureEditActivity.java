/*
 * Collects a gesture twice through GestureContentView's callback and holds the first drawing in
 * mFirstPassword until the second arrives. On a match, the gesture is written to preferences under
 * GestureVerifyActivity's keys. The "is_gesture" flag, which AccountCenterActivity reads, is
 * stored at the same time.
 */
package com.dz.financing.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.helper.PreferenceHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.view.gesture.GestureContentView;
import com.dz.financing.view.gesture.GestureDrawline;

/**
 * Gesture-setting screen: the user draws a gesture and then draws it again to confirm. A match is
 * stored for GestureVerifyActivity to read, and a second drawing that differs starts over.
 */
public class GestureEditActivity extends Activity {
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private String mFirstPassword;//第一次绘制的手势密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		setUpViews();
	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		// 初始化一个显示各个点的viewGroup，非验证模式只回调绘制的手势码
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
				mGestureContentView.clearDrawlineState(0L);
				// null means this is the first drawing. A mismatch resets it to null, so the next
				// drawing becomes the new first one.
				if (mFirstPassword == null) {
					mFirstPassword = inputCode;
					mTextTip.setText("请再次绘制手势密码");
				} else if (inputCode.equals(mFirstPassword)) {
					//保存手势密码
					PreferenceHelper.saveData(GestureEditActivity.this, GestureVerifyActivity.USER_GESTURE_INFO, GestureVerifyActivity.USER_GESTURE, inputCode);
					UserInfoHelper.saveUserIsGesture(GestureEditActivity.this, "is_gesture");
					Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					// Closing here returns to the caller; the account center, for example,
					// re-reads the gesture flag in its onResume.
					finish();
				} else {
					//两次不一致，重新绘制
					mFirstPassword = null;
					mTextTip.setText("与上一次绘制不一致，请重新绘制");
				}
			}

			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});

		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}
}
