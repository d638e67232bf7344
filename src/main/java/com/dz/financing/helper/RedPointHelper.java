/*
 * Creates red dot badges attached to a target view. Each of the four factory methods builds a
 * BadgeView the same way: a square from the app_point_size dimension, the app red background and
 * zero margins. They differ only in the position value passed to setBadgePosition. The configured
 * badge is returned so the caller can keep and control it.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.view.View;

import com.dz.financing.R;
import com.dz.financing.view.BadgeView;

public class RedPointHelper {

    /**
     * 显示小红点，第二层布局（RelativeLayout）左上角，第一层布局（中间位置）
     */
    public static BadgeView badgeToLeftAndCenter(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        badgeView.setBadgePosition(1);
        // Width and height come from the same dimension, so the dot is square, and
        // getDimensionPixelSize converts it to whole pixels for the current screen density.
        badgeView.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.app_color_red));
        // Zero margins keep the dot exactly at the chosen position, with no offset from the target
        // view.
        badgeView.setBadgeMargin(0, 0);
        return badgeView;
    }

    /**
     * 显示小红点，第二层布局（RelativeLayout）中间位置，第一层布局（中间位置）
     */
    public static BadgeView badgeToCenter(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        badgeView.setBadgePosition(5);
        badgeView.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.app_color_red));
        badgeView.setBadgeMargin(0, 0);
        return badgeView;
    }

    /**
     * 显示小红点，第二层布局（RelativeLayout）右上角，第一层布局（中间位置）
     */
    public static BadgeView badgeToRightAndTop(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        badgeView.setBadgePosition(2);
        badgeView.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.app_color_red));
        badgeView.setBadgeMargin(0, 0);
        return badgeView;
    }

    /**
     * 显示小红点，第二层布局（RelativeLayout）右侧中间位置，第一层布局（中间位置）
     */
    public static BadgeView badgeToRightAndCenter(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        badgeView.setBadgePosition(6);
        badgeView.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_point_size));
        badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.app_color_red));
        badgeView.setBadgeMargin(0, 0);
        return badgeView;
    }
}
