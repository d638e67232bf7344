/*
 * Static screen and layout helpers. They provide screen sizes, scaling factors relative to 1080-
 * or 720-pixel references, layout-parameter setters, a progress dialog pair, and dp/px conversion.
 * The `Activity` overloads read the default display's `getWidth`/`getHeight`, while the `Context`
 * overloads read resource `DisplayMetrics`. A reported size of zero falls back to a fixed value
 * instead of dividing by it.
 */
package com.dz.financing.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

public class uiUtils {

	public static float getScalingX(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		// Only the height is checked for zero; otherwise the result is width/1080, so 720 pixels
		// wide gives about 0.667.
		return (height == 0 ? 0.7f : width / 1080f);
	}
	
	public static float getScaling(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// The divisor here is 720, unlike the 1080 in the `Activity` overload; for example, a
		// height of 1280 gives about 1.778.
		return (height == 0 ? 1 : height / 720f);
	}
	
	public static float getScaling(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		// For example, a height of 1920 gives 1920/1080 ≈ 1.778.
		return (height == 0 ? 1 : height / 1080f);
	}
	
	public static float getScalingX(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// The result is 0.7 times height/1080; for example, a height of 1920 gives 0.7 × 1.778 ≈
		// 1.244.
		float devideHeight = (height == 0 ? 1 : height / 1080f);
		return (float) (0.7 * devideHeight);
	}
	
	/**
	 * Returns the screen width of the activity's display, or 1920 if unknown.
	 */
	public static int getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		width = (width == 0 ? 1920 : width);
		return width;
	}
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		width = (width == 0 ? 1920 : width);
		return width;
	}
	
	/**
	 * Returns the screen height of the activity's display, or 1080 if unknown.
	 */
	public static int getScreenHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		height = (height == 0 ? 1080 : height);
		return height;
	}
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		height = (height == 0 ? 1080 : height);
		return height;
	}
	
	/**
	 * Returns the width / height ratio of the display, or 1.7 if the height is unknown.
	 */
	public static float getWHRate(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		// Float division keeps the fraction; for example, 1080 × 1920 gives 0.5625.
		return (height == 0 ? 1.7f : (float) width / (float) height);
	}

	public static void setViewWidth(View v, int width) {
		LayoutParams layoutParams = v.getLayoutParams();
		// A view not yet added to a parent has no layout params, so new params are created and
		// only the width is overridden.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		layoutParams.width = width;
		v.setLayoutParams(layoutParams);
	}

	public static void setViewHeight(View v, int height) {
		LayoutParams layoutParams = null;

		try {
			layoutParams = v.getLayoutParams();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		layoutParams.height = height;
		v.setLayoutParams(layoutParams);
	}

	public static void setViewLayoutMargin(View v, int left, int top, int right, int buttom) {
		// The cast needs the view's current params to be `MarginLayoutParams` or a subclass;
		// otherwise a `ClassCastException` is thrown.
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) v.getLayoutParams();
		if (marginLayoutParams == null) {
			marginLayoutParams = new MarginLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		marginLayoutParams.setMargins(left, top, right, buttom);
		v.setLayoutParams(marginLayoutParams);
	}

	/**
	 * Dismisses the given dialog if it is showing and shows a new non-cancelable one.
	 */
	public static ProgressDialog showProgressDialog(String msg,
			Activity activity, ProgressDialog mDialog) {
		// Any exception while dismissing the old dialog is swallowed, so a new dialog is still
		// shown.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		ProgressDialog mDialog1 = new ProgressDialog(activity);
		mDialog1.setMessage(msg);
		mDialog1.setIndeterminate(true);
		mDialog1.setCancelable(false);
		mDialog1.setCanceledOnTouchOutside(false);
		mDialog1.show();
		// The caller should keep the returned dialog and later pass it to `closeProgressDialog` or
		// back to this method.
		return mDialog1;
	}

	public static void closeProgressDialog(ProgressDialog mDialog) {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
		// 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 100 px at density 3 gives 33.33 + 0.5, which becomes 33.
		return (int) (pxValue / scale + 0.5f);
	}

}
