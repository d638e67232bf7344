/*
 * Shows a gesture-lock screen that checks the pattern the user draws against the one stored in
 * preferences. The mode comes from the TAG extra. In HAS_GESTURE mode a correct pattern unlocks
 * the app by opening HomeActivity. In CANCEL_GESTURE mode it clears the user's gesture setting and
 * closes. onCreate reads the mode before setUpViews, which picks texts by mode and builds a
 * GestureContentView whose callback handles success and failure. setUpListeners then wires the
 * cancel, back and forgot-pattern controls.
 */
package com.dz.financing.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.helper.AppManager;
import com.dz.financing.helper.PreferenceHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.view.gesture.GestureContentView;
import com.dz.financing.view.gesture.GestureDrawline;

public class GestureVerifyActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "tag";
	public static final String HAS_GESTURE = "has_gesture";//手势解锁界面
	public static final String CANCEL_GESTURE = "cancel_gesture";//验证后取消手势密码界面
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	/**
	 * 用户密码类型：用户手势密码
	 */
	public static final String USER_GESTURE = "user_gesture";

	/**
	 * SharedPreferences文件名称
	 */
	public static final String USER_GESTURE_INFO = "user_gesture_info";
	private long mExitTime=0;
	private RelativeLayout mTopLayout;
	private ImageView mIvBack;
	private TextView mTextTitle;
	private TextView mTextCancel;
	private TextView mTextPhoneNumber;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextForget;
	private String mParamPhoneNumber;
	private int mParamIntentCode;
	private String mGestureCode;//手势密码

	/**
	 * 参数 tag是用来表示手势密码界面状态
	 */
	private String tag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);

		// The mode must be read before setUpViews, which branches on it for the title bar, tip and
		// phone text. A value that matches neither constant leaves those views as the layout
		// defines them.
		tag = getIntent().getStringExtra(TAG);

		obtainExtraData();
		setUpViews();
		setUpListeners();
	}

	private void obtainExtraData() {
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		// A missing extra gives 0.
		mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
	}

	private void setUpViews() {
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mIvBack = (ImageView) findViewById(R.id.iv_cancel_gesture_back);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		String cell = UserInfoHelper.getUserCell(this);
		mParamPhoneNumber = getProtectedMobile(cell);

		//判断界面
		if(tag.equals(CANCEL_GESTURE)){
			mTopLayout.setVisibility(View.VISIBLE);
			mTextTip.setText("请验证手势密码以便取消");
			mTextPhoneNumber.setText(getProtectedMobile(cell));
		}else if(tag.equals(HAS_GESTURE)){
			mTopLayout.setVisibility(View.GONE);
			mTextTip.setText("请输入手势密码解锁");
			mTextPhoneNumber.setText(getProtectedMobile(cell) + " 欢迎回来!");
		}
		// 初始化一个显示各个点的viewGroup
		// 读取已保存的手势密码
		mGestureCode = PreferenceHelper.getData(this,USER_GESTURE_INFO, USER_GESTURE);
		mGestureContentView = new GestureContentView(this, true, mGestureCode, new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
			}

			@Override
			public void checkedSuccess() {
				mGestureContentView.clearDrawlineState(0L);
				if(tag.equals(CANCEL_GESTURE)){
					Toast.makeText(GestureVerifyActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
					//清除手势密码
					UserInfoHelper.saveUserIsGesture(GestureVerifyActivity.this,"");
					finish();
				}else if(tag.equals(HAS_GESTURE)){
					Toast.makeText(GestureVerifyActivity.this, "密码正确", Toast.LENGTH_SHORT).show();
					//进入首页
					startActivity(HomeActivity.getIntent(GestureVerifyActivity.this, HomeActivity.class));
					finish();
				}
			}

			@Override
			public void checkedFail() {
				// Failure delays clearing by 1300 ms, while success clears at 0 ms, so a wrong
				// pattern stays visible briefly beside the shaking error tip.
				mGestureContentView.clearDrawlineState(1300L);
					mTextTip.setVisibility(View.VISIBLE);
					mTextTip.setText(Html.fromHtml("<font color='#d1d1d1'>密码错误</font>"));
					// 左右移动动画
					Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this,R.anim.shake);
					mTextTip.startAnimation(shakeAnimation);
			}
		});


		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	/**
	 * Masks the middle four digits of an 11-digit number; for example, 13812345678 becomes
	 * 138****5678. Null, empty or shorter input yields an empty string, and any characters after
	 * the eleventh are dropped.
	 */
	private String getProtectedMobile(String mParamPhoneNumber){
		return TextUtils.isEmpty(mParamPhoneNumber) || mParamPhoneNumber.length() < 11 ? "" : mParamPhoneNumber.subSequence(0, 3) + "****" + mParamPhoneNumber.subSequence(7, 11);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.iv_cancel_gesture_back:
			finish();
			break;
		case R.id.text_forget_gesture:
			// Forgot-pattern opens the login-password screen with tag 1 and leaves this screen
			// open underneath it.
			Intent intent = new Intent(GestureVerifyActivity.this,InputLoginPwdHasLoginActivity.class);
			intent.putExtra("tag",1);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back closes this screen, and outside cancel mode HomeActivity too, so the app cannot be
		// entered without unlocking. It returns false instead of consuming the event.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			result=false;
			finish();
			if(!CANCEL_GESTURE.equals(tag)){
				AppManager.getAppManager().finishActivity(HomeActivity.class);
			}
		}else{
			// Every other key gets the default handling.
			result= super.onKeyDown(keyCode,event);
		}
		return result;
	}
}
