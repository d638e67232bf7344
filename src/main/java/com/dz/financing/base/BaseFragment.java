/*
 * Fragment base that inflates its layout once per instance, runs the subclass hooks in a fixed
 * order (find views, fill data, attach listeners) and hands back the same view on later
 * onCreateView calls. It also offers a logout that returns to the home screen, and an update
 * dialog whose buttons pass the version's URL to whatever app can open it.
 */
package com.dz.financing.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.model.more.VersionModel;

/**
 * Fragment基类：布局与初始化每个实例只做一次，视图重建时沿用
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Kept across view recreation, so the views found in findViewById and the state set up by the
     * hooks survive, and the hooks are not called again.
     */
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the cached view is still attached to an earlier container, it is detached first,
        // because adding a view that already has a parent throws IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutId(), container, false);
            // Order matters: setViewData and setClickEvent can use the views found here.
            findViewById(mRootView);
            setViewData();
            setClickEvent();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public abstract int setLayoutId();

    public abstract void findViewById(View view);

    public abstract void setViewData();

    public abstract void setClickEvent();

    /**
     * 退出登录并回到首页
     */
    public void logoutAndToHome(Context context) {
        BaseSwipeActivity.clearLogin(context);
        startActivity(new Intent(context, HomeActivity.class));
        // getActivity() must be non-null here, so call this only while the fragment is attached; a
        // HomeActivity host is left running.
        if (!(getActivity() instanceof HomeActivity)) {
            getActivity().finish();
        }
    }

    /**
     * 版本更新弹框，强制更新时不能关闭
     */
    protected void showUpdateDialog(final VersionModel model) {
        // The content is replaced after show() so it overrides the layout the dialog installs when
        // shown.
        final AlertDialog mDialog = new AlertDialog.Builder(getContext()).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.update_dialog);
        Button mBtnForceUpdate = (Button) mDialog.getWindow().findViewById(R.id.btnForceUpdate);
        View mRlButton = mDialog.getWindow().findViewById(R.id.rlButton);
        ((TextView) mDialog.getWindow().findViewById(R.id.tvContent)).setText(model.msg);
        // With forceUpdate the dialog cannot be cancelled and only btnForceUpdate is shown; that
        // button never dismisses the dialog, so the dialog stays up.
        mDialog.setCancelable(!model.forceUpdate);
        mRlButton.setVisibility(model.forceUpdate ? View.GONE : View.VISIBLE);
        mBtnForceUpdate.setVisibility(model.forceUpdate ? View.VISIBLE : View.GONE);
        mBtnForceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(!model.url.contains("http://") && !model.url.contains("https://") ? "http://" + model.url : model.url);
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(model.url);
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Any exception, such as no app being able to open the URL, is caught and ignored, so the
     * click then does nothing.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }
}
