/*
 * Shows the customer service and feedback screen. During setup it fetches contact details through
 * ContactUsAPI on an IO thread. On the main thread it fills the email, service-hours, website and
 * WeChat labels and keeps the response in mModelContactUs. The single click handler reads that
 * shared model to show the hotline dialog, copy QQ group, WeChat or email text, or open the
 * website, and each of these checks that the model is present. The online-service entry opens a
 * Unicorn consultation and registers the user's name and phone as a JSON list, and the feedback
 * entry opens FeedbackActivity.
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
import com.dz.financing.base.BaseActivity;
import com.dz.financing.helper.DeviceHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.QyUserInfo;
import com.dz.financing.model.more.ContactUsModel;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 服务与反馈界面
 */
public class ServiceAndFeedbackActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    /**
     * Holds the last contact response and stays null until the first onNext. onClick and
     * showCallDialog both read it.
     */
    private ContactUsModel mModelContactUs;
    private TextView meMail;
    private TextView mWorkTime;
    private TextView mWebSite;
    /**
     * Taken from the launching intent's "name" extra and sent to the service session as real_name.
     */
    private String name;
    private String cell;
    private TextView mWechat;


    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Returns false because there is no saved state to restore for this screen.
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_service_and_feedback);
    }

    @Override
    public void findViewById() {
        // Both extras come from the launching intent and may be null if the caller did not put
        // them.
        name = getIntent().getStringExtra("name");
        cell = getIntent().getStringExtra("cell");
        mToolbar = (Toolbar) findViewById(R.id.toolbar_about_toolbar);
        meMail = (TextView) findViewById(R.id.tv_email);
        mWorkTime = (TextView) findViewById(R.id.tv_work_time);
        mWebSite = (TextView) findViewById(R.id.tv_website);
        mWechat = (TextView) findViewById(R.id.tv_work_time_wechat);
        // All seven clickable rows share this activity as listener, so onClick must switch on the
        // view id.
        findViewById(R.id.tv_service_ol).setOnClickListener(this);
        findViewById(R.id.tv_service_tel).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.rl_copy_qq).setOnClickListener(this);
        findViewById(R.id.rl_copy_email).setOnClickListener(this);
        findViewById(R.id.ll_website).setOnClickListener(this);
        findViewById(R.id.rl_copy_wechat).setOnClickListener(this);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        // The request fills the labels in onNext, so it has to run after findViewById has bound
        // them.
        requestContactUs();
    }

    @Override
    public void setClickEvent() {

    }
    private void requestContactUs(){
        // When offline, no request is made and mModelContactUs stays null, so later taps fall back
        // to their "not loaded" branches.
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work),Toast.LENGTH_SHORT).show();
        }else{
            // Work runs on an IO thread and results are observed on the main thread, so setText in
            // onNext runs on the UI thread.
            ContactUsAPI.requestContactUs(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContactUsModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors whose text contains "server_update" produce a toast; any
                            // other failure is dropped silently and leaves the model null.
                            if(e.toString().contains("server_update")){
                                Toast.makeText(mContext,getResources().getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(ContactUsModel contactUsModel) {
                            // The model is stored before the bizSucc check, so an unsuccessful
                            // response is still visible to onClick. There, the phone dialog and
                            // website require bizSucc, while the copy actions only check that
                            // their field is non-empty.
                            mModelContactUs = contactUsModel;
                            if(mModelContactUs !=null && mModelContactUs.bizSucc){
                                mWorkTime.setText(mModelContactUs.serviceTime);
                                mWechat.setText(mModelContactUs.wechat);
                                mWebSite.setText(mModelContactUs.webSite);
                                meMail.setText(mModelContactUs.email);
                            }else{
                                Toast.makeText(ServiceAndFeedbackActivity.this, mModelContactUs.errMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch depends on mModelContactUs except online service and feedback, which work
        // even if the contact request never finished.
        switch (v.getId()){
            case R.id.tv_service_ol:
                // The consult source is labelled with the phone number and user id read from
                // UserInfoHelper, not from the intent's cell extra.
                ConsultSource source = new ConsultSource("手机号:" + UserInfoHelper.getUserCell(this), "userId:" + UserInfoHelper.getUserId(this), "");
                Unicorn.openServiceActivity(this,"示例客服",source);
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = UserInfoHelper.getUserId(this);
                ArrayList<QyUserInfo> list = new ArrayList<>();
                QyUserInfo qyName = new QyUserInfo("real_name", name);
                QyUserInfo qyCell = new QyUserInfo("mobile_phone", UserInfoHelper.getUserCell(this));
                list.add(qyName);
                list.add(qyCell);
                Gson gson = new Gson();
                // Gson turns the two-entry list into a JSON array, with real_name first and
                // mobile_phone second, and this string becomes the user info data.
                String user = gson.toJson(list);
                userInfo.data = user;
                Unicorn.setUserInfo(userInfo);
                break;
            case R.id.tv_service_tel:
                // The hotline number shown in the dialog comes from the model, so the dialog opens
                // only after a successful response. Otherwise a toast asks the user to retry.
                if(mModelContactUs !=null && mModelContactUs.bizSucc){
                    showCallDialog();
                }else{
                    Toast.makeText(mContext, "获取手机号失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.rl_copy_qq:
                // If the model is missing or the field is empty, the tap does nothing and shows no
                // toast.
                if(mModelContactUs != null && !TextUtils.isEmpty(mModelContactUs.qqGroup)){
                    DeviceHelper.copyText(mContext,mModelContactUs.qqGroup);
                    Toast.makeText(ServiceAndFeedbackActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
               break;
            case R.id.rl_copy_wechat:
                if(mModelContactUs != null && !TextUtils.isEmpty(mModelContactUs.wechat)){
                    DeviceHelper.copyText(mContext,mModelContactUs.wechat);
                    Toast.makeText(ServiceAndFeedbackActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_copy_email:
                if(mModelContactUs != null && !TextUtils.isEmpty(mModelContactUs.email)){
                    DeviceHelper.copyText(mContext,mModelContactUs.email);
                    Toast.makeText(ServiceAndFeedbackActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_website:
                Intent intent = new Intent();
                // This action string is the same value as Intent.ACTION_VIEW, so the system picks
                // a handler for the URI.
                intent.setAction("android.intent.action.VIEW");
                Uri uri;
                // A fixed address is used whenever the contact request failed or has not returned
                // yet.
                if(mModelContactUs !=null && mModelContactUs.bizSucc){
                    uri = Uri.parse(mModelContactUs.webSite);
                }else{
                    uri = Uri.parse("http://www.company.example");
                }
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * 联系客服
     */
    private void showCallDialog() {
        // Callers reach this only after checking that mModelContactUs is non-null with bizSucc
        // true, so reading hotline below is covered by that check.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.dialog_call, null);
        final TextView mTvNum = (TextView) view.findViewById(R.id.tv_call_dialog_number);
        ImageView mIvCall = (ImageView) view.findViewById(R.id.iv_call_dialog_call);
        LinearLayout mLlDialog = (LinearLayout) view.findViewById(R.id.ll_call_dialog);
        mLlDialog.setGravity(Gravity.CENTER);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The custom layout replaces the dialog window's content after show(), so the dialog
        // displays only the inflated call view.
        alertDialog.getWindow().setContentView(view);
        alertDialog.setCancelable(true);
        mTvNum.setText(mModelContactUs.hotline);
        mIvCall.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The dialog is then dismissed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ mModelContactUs.hotline));
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }
}
