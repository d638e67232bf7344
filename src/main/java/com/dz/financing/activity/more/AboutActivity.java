/*
 * Shows the app version and contact details, which are fetched from the server once when the
 * screen is set up. requestContactUs stores the response in mModelContactUs, and on success
 * updateContactUs fills in the four contact rows. A single click listener picks its action by
 * comparing the clicked view. The hotline row opens a dial dialog, the QQ group and email rows
 * copy text to the clipboard, and the website and support rows open a browser view intent. Before
 * a successful response, the hotline row does nothing, the QQ and email rows copy only non-empty
 * values, and the website row falls back to a fixed address.
 */
package com.dz.financing.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.api.more.ContactUsAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.helper.DeviceHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.more.ContactUsModel;
import com.dz.financing.view.PreferenceView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;
    private TextView mTvVersion;
    private PreferenceView mViewHotLine;
    private PreferenceView mViewQQ;
    private PreferenceView mViewEmail;
    private PreferenceView mViewWebsite;
    private TextView mTvSupport;

    /**
     * Latest contact response; it is null until onNext runs and is kept even when bizSucc is
     * false.
     */
    private ContactUsModel mModelContactUs;
    private boolean isGranted = true;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_about_toolbar);
        mTvVersion = (TextView) findViewById(R.id.tv_about_version);
        mViewHotLine = (PreferenceView) findViewById(R.id.view_about_hot_line);
        mViewQQ = (PreferenceView) findViewById(R.id.view_about_qq);
        mViewEmail = (PreferenceView) findViewById(R.id.view_about_email);
        mViewWebsite = (PreferenceView) findViewById(R.id.view_about_website);
        mTvSupport = (TextView) findViewById(R.id.tv_about_support);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        mTvVersion.setText("示例钱包 " + AppHelper.getVersion(mContext));
        requestContactUs();
    }

    @Override
    public void setClickEvent() {
        mViewHotLine.setOnClickListener(noDoubleClickListener);
        mViewQQ.setOnClickListener(noDoubleClickListener);
        mViewEmail.setOnClickListener(noDoubleClickListener);
        mViewWebsite.setOnClickListener(noDoubleClickListener);
        mTvSupport.setOnClickListener(noDoubleClickListener);
    }

    /**
     * One listener shared by all five clickable views; each branch compares the clicked view with
     * a field by reference.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mViewHotLine) {
                // A successful response is required because showCallDialog reads hotline without
                // checking for null.
                if (mModelContactUs != null && mModelContactUs.bizSucc)
                    showCallDialog();
            } else if (v == mViewQQ) {
                if (mModelContactUs != null && !TextUtils.isEmpty(mModelContactUs.qqGroup)) {
                    DeviceHelper.copyText(mContext, mModelContactUs.qqGroup);
                    Toast.makeText(AboutActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mViewEmail) {
                if (mModelContactUs != null && !TextUtils.isEmpty(mModelContactUs.email)) {
                    DeviceHelper.copyText(mContext, mModelContactUs.email);
                    Toast.makeText(AboutActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mViewWebsite) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri;
                // A failed or missing response falls back to a fixed site address instead of the
                // server's webSite.
                if (mModelContactUs != null && mModelContactUs.bizSucc)
                    uri = Uri.parse(mModelContactUs.webSite);
                else uri = Uri.parse("http://www.finance-app.example");
                intent.setData(uri);
                startActivity(intent);
            } else if (v == mTvSupport) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("http://support-vendor.example/");
                intent.setData(uri);
                startActivity(intent);
            }
        }
    };

    /**
     * Builds a custom call dialog. The view is set on the window after show(), replacing the
     * layout that AlertDialog installs when it is first shown. The call icon opens the dialer with
     * the hotline filled in through ACTION_DIAL, which needs no call permission, and then closes
     * the dialog.
     */
    private void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.dialog_call, null);
        TextView mTvNum = (TextView) view.findViewById(R.id.tv_call_dialog_number);
        ImageView mIvCall = (ImageView) view.findViewById(R.id.iv_call_dialog_call);
        final LinearLayout mLlContent = (LinearLayout) view.findViewById(R.id.ll_call_dialog);
        mLlContent.setGravity(Gravity.CENTER);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.setCancelable(true);
        mTvNum.setText(mModelContactUs.hotline);
        mIvCall.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mModelContactUs.hotline));
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the contact info once; with no network, a toast is shown and mModelContactUs stays
     * null. onError reports only errors whose text contains server_update, and other failures stay
     * silent. A response with bizSucc false shows errMsg but is still stored.
     */
    private void requestContactUs() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ContactUsAPI.requestContactUs(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContactUsModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e.toString().contains("server_update"))
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ContactUsModel contactUsModel) {
                            mModelContactUs = contactUsModel;
                            if (mModelContactUs.bizSucc) {
                                updateContactUs();
                            } else
                                Toast.makeText(AboutActivity.this, mModelContactUs.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void updateContactUs() {
        // The hotline row shows the number and the service time on two lines, while the other rows
        // show the raw values.
        mViewHotLine.setLeftContentText(mModelContactUs.hotline + "\n" + mModelContactUs.serviceTime);
        mViewQQ.setLeftContentText(mModelContactUs.qqGroup);
        mViewEmail.setLeftContentText(mModelContactUs.email);
        mViewWebsite.setLeftContentText(mModelContactUs.webSite);
    }
}
