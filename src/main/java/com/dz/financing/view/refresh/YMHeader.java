/*
 * Pull-to-refresh header for the cube `PtrFrameLayout`: it shows a frame animation and a status
 * line that follows the refresh lifecycle callbacks. Prepare starts the animation and sets the
 * pull prompt, begin and complete update the text, and reset stops the animation.
 * `onUIPositionChange` watches the pull offset cross the frame's refresh threshold while the
 * finger is down and swaps between the pull and release prompts.
 */
package com.dz.financing.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class YMHeader extends FrameLayout implements PtrUIHandler {
	private ImageView mIvIcon;
	private TextView mTvTitle;
	private AnimationDrawable animationDrawable;
	private Context mContext;
	
	public YMHeader(Context context) {
		super(context);
		init(context);
	}

	public YMHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public YMHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.view_header, this,true);
		mIvIcon = (ImageView) view.findViewById(R.id.iv_view_header);
		mTvTitle = (TextView) view.findViewById(R.id.tv_view_header);
		// `startAnim` casts this background to `AnimationDrawable`, so the resource must stay an
		// animation drawable.
		mIvIcon.setBackgroundResource(R.drawable.app_header_anim);
	}

    @Override
	public void onUIReset(PtrFrameLayout frame) {
    	clearAnim();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		startAnim();
		mTvTitle.setText("下拉刷新");
	}
	
	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mTvTitle.setText("更新中...");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mTvTitle.setText("刷新完成");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {
		// Example: with an offset of 100, a pull from 95 to 105 crosses downward and shows the
		// release prompt, while going from 105 back to 95 restores the pull prompt.
		final int mOffsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromBottomUnderTouch(frame);
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromTopUnderTouch(frame);
			}
		}
	}

	private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
		// In pull-to-refresh mode the refresh starts as soon as the threshold is crossed, so no
		// release prompt is shown.
		if (!frame.isPullToRefresh()) {
			mTvTitle.setText("释放刷新");
		}
	}

	private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
		if (frame.isPullToRefresh()) {
			mTvTitle.setText("下拉刷新");
		} else {
			mTvTitle.setText("下拉刷新");
		}
	}
	
	private void startAnim(){
		if(animationDrawable != null){
			animationDrawable.start();
		}else{
			// The background drawable is fetched and cached on the first prepare call; later calls
			// restart the same instance.
			animationDrawable =  (AnimationDrawable)mIvIcon.getBackground();
			animationDrawable.start();
		}
	}
	
	private void clearAnim(){
		// A null check covers a reset that arrives before any prepare call has started the
		// animation.
		if(animationDrawable != null){
			animationDrawable.stop();
		}
	}

}
