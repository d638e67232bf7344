/*
 * Serves as the base for swipe-back screens: onCreate fixes a setup order (layout, context fields,
 * registration with AppManager, then view lookup, data binding and click wiring) that subclasses
 * fill in through abstract hooks. Each instance is registered with AppManager on create and
 * removed on destroy, and analytics calls follow onResume and onPause. keyBackExitApp switches the
 * back key into a press-twice-to-exit mode. Logout clears stored user data, unbinds the push
 * alias, posts an EventBus message and signs out of customer service, and showFail sends a
 * forced-logout error code into that path.
 */
package com.dz.financing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dz.financing.activity.HomeActivity;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.helper.AppManager;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.igexin.sdk.PushManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSwipeActivity extends SwipeBackActivity {

    protected Context mContext;// 上下文（当前Activity）
    protected Activity mActivity;
    protected Resources mResources;
    /**
     * Stays 0 until the first back press in exit mode, so that first press always shows the prompt
     * while the clock reads more than 2000 ms.
     */
    private long mExitTime = 0;// 第一次按返回键的时间
    private boolean mIsExit = false;// 是否按两次返回键退出(供keyBackExitApp()设置)。默认值为false

    /**
     * @return 一个指向目标类的Intent
     */
    public static Intent getIntent(Context c, Class<?> clz) {
        Intent i = new Intent();
        i.setClass(c, clz);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext and mActivity are assigned, so a subclass's setContentView sees
        // them as null; findViewById and the later hooks run only after the layout exists and the
        // fields are set.
        setContentView();
        mContext = this;
        mActivity = this;
        // Paired with finishActivity in onDestroy, so the manager holds this screen only between
        // create and destroy.
        AppManager.getAppManager().addActivity(mActivity);
        mResources = getResources();
        findViewById();
        setViewData();
        setClickEvent();
    }

    /**
     * 设置当前Aty是否可以点击退出
     *
     * @param isExit
     */
    protected void keyBackExitApp(boolean isExit) {
        mIsExit = isExit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mIsExit) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 判断2次点击事件时间
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(BaseSwipeActivity.this, "再按一次退出程序！", Toast.LENGTH_SHORT)
                            .show();
                    mExitTime = System.currentTimeMillis();
                    return true;
                } else {
                    finish();
                }
            }
        }// -- end if
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 退出登录并回到首页
     */
    public void logoutAndToHome(Context context) {
        // The login state is cleared first; then HomeActivity is started from the given context
        // and this screen is closed.
        clearLogin(this);
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    /**
     * 清空登录状态：解绑推送别名、清空登录标志、通知更多页、退出客服
     */
    public static void clearLogin(Context mContext) {
        // 解除该用户id绑定
        PushManager.getInstance().unBindAlias(mContext, UserInfoHelper.getUserId(mContext), false);
        //清空所有登录标志
        UserInfoHelper.saveUserId(mContext, "");
        UserInfoHelper.saveUserCell(mContext, "");
        UserInfoHelper.saveRealName(mContext, "");
        UserInfoHelper.saveBankCard(mContext, false);
        UserInfoHelper.saveUserIsGesture(mContext, "");
        UserInfoHelper.saveIsSetUserImg(mContext, false);
        UserInfoHelper.saveUserImgUrl(mContext, "");
        // The two page strings are the event's only payload, so any subscriber that filters on
        // them must use these same literals.
        BaseEventMsg mBaseEventMsg = new BaseEventMsg();
        mBaseEventMsg.setFromPage("InputLoginPwdHasLoginActivity");
        mBaseEventMsg.setToPage("MoreFragmentXinGe");
        EventBus.getDefault().post(mBaseEventMsg);
        //退出客服
        Unicorn.logout();
    }

    /**
     * 业务失败：异地登录时弹框并退出登录，否则提示错误信息
     */
    protected void showFail(String errCode, String errMsg) {
        // The literal equals AppConstant.FORCE_LOG_OUT; any other code, null included, only toasts
        // errMsg.
        if ("FORCE_LOG_OUT".equals(errCode)) {
            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The dialog is dismissed only after logout has started the home screen and
                    // finished this one.
                    logoutAndToHome(mContext);
                    DialogHelper.dismissTwoDeviceDialog();
                }
            });
        } else {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置布局，在 onCreate 中最先调用。
     */
    public abstract void setContentView();

    /**
     * 通过id获取各个View。
     */
    public abstract void findViewById();

    /**
     * Initializes data in each View of the layout.
     */
    public abstract void setViewData();

    /**
     * 将"点击事件逻辑"写在此处。
     */
    public abstract void setClickEvent();

    public abstract boolean handleExtra(Bundle bundle);

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics library sees when this screen becomes
        // visible and when it leaves.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from AppManager to balance the addActivity call made in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

}
