/*
 * Builds the "more" screen. It binds the layout's rows and avatar, fills them from stored user
 * data and from several server requests, and routes taps on the rows to account, web page, store,
 * feedback or update screens. Each onResume starts a version request, two config requests and,
 * when no avatar link is stored, an avatar request. Their callbacks fill fields (help, about,
 * warning and fengkong links, the update flag, text and link, and the profile model) that the tap
 * handler reads later. A tap made before a reply arrives therefore uses the initial empty or null
 * link, or skips the update dialog. An EventBus subscription, registered in setViewData and
 * dropped in onDestroy, refreshes the avatar after account changes or login.
 */
package com.dz.financing.fragment.more;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.activity.more.ServiceAndFeedbackActivity;
import com.dz.financing.api.common.ConfigAPI;
import com.dz.financing.api.common.ConfigAPI2;
import com.dz.financing.api.more.GetUserImgAPI;
import com.dz.financing.api.more.VersionAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.RestHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.common.ConfigModel;
import com.dz.financing.model.home.HomeTipModel;
import com.dz.financing.model.mine.NewMsgCountModel;
import com.dz.financing.model.more.GetUserImgModel;
import com.dz.financing.model.more.VersionModel;
import com.dz.financing.view.CircleImageView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新：更多Fragment
 */

public class MoreFragmentXinGe extends BaseFragment {
    /**
     * Comma-separated keys sent in one config request. setCommonData reads the reply by position,
     * so this key order decides which value lands in which link field: first help center, second
     * about, third warning.
     */
    public static final String QUERY_CONFIG_KEY = "HELP_CENTER,ABOUT_URL,WARN_URL";

    private RelativeLayout mRlPersonDetail,mRlHelpCenter, mRlVersion, mRlAboutXg, mRlRiskHint,mRlFengkong;
    private RelativeLayout mRlSafe, mRlEncouragement, mRlContactUs;
    private CircleImageView mIvAvatar;
    private TextView mTvVersion, mTvTel;
    private ImageView mIvUpdate, mIvCertify;
    private HomeTipModel mModelHomeTip;
    private NewMsgCountModel mModelNewMsgCount;
    private VersionModel mModelVersion;
    /**
     * Holds the latest config reply from either setCommonData or getActiveDialogInfo, and each
     * overwrites it. It is only read inside those two callbacks.
     */
    private ConfigModel mModelConfig;

    /**
     * Links opened by the help center, about and risk hint rows. They start empty and are replaced
     * only when the config reply succeeds.
     */
    private String mUrlHelpCenter = "", mUrlAboutXg = "", mUrlWarnHint = "";

    /**
     * Copied from the version reply by updateVersion. update gates the version row's dialog,
     * forceUpdate picks the dialog's button layout, content is its message text and url its
     * download link.
     */
    private boolean update;
    private boolean forceUpdate;
    private String content;
    private String url;
    /**
     * Link for the fengkong row, taken from the SAVE_HTML config value. It stays null until that
     * request succeeds.
     */
    private String save_html;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_more_xinge;
    }

    /**
     * Caches every view the other methods use. setViewData and setClickEvent dereference these
     * fields, so they must be bound first.
     */
    @Override
    public void findViewById(View view) {
        mRlPersonDetail = (RelativeLayout) view.findViewById(R.id.rl_person_detail);
        mIvAvatar = (CircleImageView) view.findViewById(R.id.civ_mine_pic);
        mTvTel = (TextView) view.findViewById(R.id.tv_more_xinge_tel);
        mRlSafe = (RelativeLayout) view.findViewById(R.id.rl_xinge_safe);
        mRlEncouragement = (RelativeLayout) view.findViewById(R.id.rl_xinge_encouragement);
        mRlHelpCenter = (RelativeLayout) view.findViewById(R.id.rl_xinge_help_center);
        mRlContactUs = (RelativeLayout) view.findViewById(R.id.rl_xinge_contact_us);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version_name);
        mIvUpdate = (ImageView) view.findViewById(R.id.iv_version_update); // 版本更新
        mRlVersion = (RelativeLayout) view.findViewById(R.id.rl_xinge_current_version); // 版本点击
        mIvCertify = (ImageView) view.findViewById(R.id.iv_more_xinge_certify); // 是否认证
        mRlAboutXg = (RelativeLayout) view.findViewById(R.id.rl_xinge_about);
        mRlFengkong=(RelativeLayout)view.findViewById(R.id.rl_xinge_fengkong);
        mRlRiskHint = (RelativeLayout) view.findViewById(R.id.rl_xinge_risk_hint);
    }

    @Override
    public void setViewData() {
        // Shows the installed version. The update icon is hidden here, and nothing in this class
        // makes it visible again.
        mTvVersion.setText("当前版本 " + AppHelper.getVersion(getContext()));
        mIvUpdate.setVisibility(View.GONE);
        // This registration pairs with the unregister in onDestroy; onMessageEvent receives events
        // only after this call.
        EventBus.getDefault().register(this);

        // 设置头像
        if (UserInfoHelper.isSetUserImg(getActivity()) && !TextUtils.isEmpty(UserInfoHelper.getUserImgUrl(getActivity()))) {
            // A stored avatar link is loaded directly, with the default image as both placeholder
            // and error fallback, and no avatar request is made.
            Picasso.with(getActivity())
                    .load(UserInfoHelper.getUserImgUrl(getActivity()))
                    .error(R.mipmap.icon_default_avatar)
                    .placeholder(R.mipmap.icon_default_avatar)
                    .into(mIvAvatar);
        } else {
            // Without a stored avatar, the image is fetched only for a logged-in user, judged by a
            // non-empty user id.
            if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                getUserImg();
            }
        }
    }

    @Override
    public void setClickEvent() {
        // The rows and the avatar share one listener, which dispatches on the clicked view.
        mRlPersonDetail.setOnClickListener(noDoubleClickListener);
        mRlSafe.setOnClickListener(noDoubleClickListener);
        mRlEncouragement.setOnClickListener(noDoubleClickListener);
        mRlContactUs.setOnClickListener(noDoubleClickListener);
        mRlHelpCenter.setOnClickListener(noDoubleClickListener);
        mRlVersion.setOnClickListener(noDoubleClickListener);
        mRlAboutXg.setOnClickListener(noDoubleClickListener);
        mRlRiskHint.setOnClickListener(noDoubleClickListener);
        mIvAvatar.setOnClickListener(noDoubleClickListener);
        mRlFengkong.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public void onResume() {
        // Every resume refreshes the version/profile data and both config lists, so links and
        // login state follow changes made on other screens.
        requestVersion();
        setCommonData();
        getActiveDialogInfo();

        // Unlike setViewData, this check ignores the user id, so a logged-out user also triggers
        // getUserImg whenever no avatar link is stored.
        if (!UserInfoHelper.isSetUserImg(getActivity()) || TextUtils.isEmpty(UserInfoHelper.getUserImgUrl(getActivity()))) {
            getUserImg();
        }
        // A missing user id resets the avatar to the default image, so a logged-out user never
        // keeps a previous user's picture.
        if (!StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getContext()))) {
            mIvAvatar.setImageResource(R.mipmap.icon_default_avatar);
        }
        super.onResume();
    }

    /**
     * 设置公共部分数据
     */
    private void setCommonData() {
        // A new Retrofit instance with a Gson converter is built on each call against RestHelper's
        // base URL. The reply arrives through the enqueue callback.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestHelper.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<ConfigModel> configModelCall = retrofit.create(ConfigAPI.class).getConfig(QUERY_CONFIG_KEY);
        configModelCall.enqueue(new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                // Retrofit gives a null body for non-2xx responses; in that case the callback ends
                // without any message.
                mModelConfig = response.body();
                if (mModelConfig == null) {
                    return;
                }
                if (mModelConfig.getBizSucc()) {
                    // The values are taken by position (0 help center, 1 about, 2 warning), so the
                    // reply must hold at least three entries in the order of QUERY_CONFIG_KEY.
                    mUrlHelpCenter = mModelConfig.getData().get(0).getConfigValue();
                    mUrlAboutXg = mModelConfig.getData().get(1).getConfigValue();
                    mUrlWarnHint = mModelConfig.getData().get(2).getConfigValue();
                } else {
                    Toast.makeText(getContext(), mModelConfig.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {
                // Network or conversion failures show the generic server error toast.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击事件分发
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Avatar and profile row: a logged-in user goes to the account center. Otherwise, a
            // stored phone number leads to the password login screen, and no phone number leads to
            // phone entry.
            if (v == mRlPersonDetail || v==mIvAvatar) {
                // 判断是否已经登录
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getContext()))) {
                    startActivity(AccountCenterActivity.getIntent(getContext(), AccountCenterActivity.class));
                } else {
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
            } else if (v == mRlSafe) {
                // Opens a fixed web page in the in-app H5 screen.
                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, "https://credit.cecdc.com/CX20171221035108070737.html"));
            } else if (v == mRlEncouragement) {
                giveMeFive();
            } else if (v == mRlHelpCenter) {
                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, mUrlHelpCenter));
            } else if (v == mRlContactUs) {
                // The feedback screen gets name and cell extras only when the last version reply
                // carried non-empty values.
                Intent iContactUs = new Intent(getContext(), ServiceAndFeedbackActivity.class);
                if (mModelVersion != null && StringHelper.notEmptyAndNull(mModelVersion.realName)) {
                    iContactUs.putExtra("name", mModelVersion.realName);
                }
                if (mModelVersion != null && StringHelper.notEmptyAndNull(mModelVersion.cell)) {
                    iContactUs.putExtra("cell", mModelVersion.cell);
                }
                startActivity(iContactUs);
            } else if (v == mRlVersion) {
                // Without a pending update from the version reply, the tap does nothing.
                if (update)
                    showUpdateDialog();
            } else if (v == mRlAboutXg) {
                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, mUrlAboutXg));
            } else if (v == mRlRiskHint) {
                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, mUrlWarnHint));
            }else if(v==mRlFengkong){
                // Opens the SAVE_HTML link, which is still null if getActiveDialogInfo has not
                // succeeded.
                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, save_html));
            }
        }
    };

    /**
     * Applies a successful version reply to the header and the update state. A realName of 未登录
     * marks a logged-out user: the tel text shows that marker and the certify icon becomes
     * INVISIBLE, keeping its space. Otherwise the cell is shown, an empty realName selects the
     * not-certified icon and any other value selects the certified one. realName must be non-null
     * because equals is called on it.
     */
    private void updateVersion() {
        if (mModelVersion.realName.equals("未登录")) {
            mTvTel.setText("未登录");
            mIvCertify.setVisibility(View.INVISIBLE);
        } else {
            mTvTel.setText(mModelVersion.cell);
            mIvCertify.setVisibility(View.VISIBLE);
            if (mModelVersion.realName.equals("")) {
                mIvCertify.setImageResource(R.mipmap.ic_more_not_certified);
            } else {
                mIvCertify.setImageResource(R.mipmap.ic_more_certified);
            }
        }

        // These copies are what the version row and showUpdateDialog read. They change only when a
        // successful reply arrives.
        update = mModelVersion.update;
        forceUpdate = mModelVersion.forceUpdate;
        url = mModelVersion.url;
        content = mModelVersion.msg;
    }

    /**
     * Without a network, only a toast is shown and earlier version data stays in place. Otherwise
     * the request runs on the IO scheduler, and its reply is handled on the main thread, where
     * views may be touched.
     */
    private void requestVersion() {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            VersionAPI.requestVersion(getContext(), AppHelper.getVersion(getContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<VersionModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors whose text contains server_update produce a toast; all
                            // other errors are dropped silently.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(VersionModel versionModel) {
                            mModelVersion = versionModel;
                            // Only a successful reply updates the views; otherwise the server's
                            // errMsg is shown. mModelVersion still holds the failed reply, which
                            // the contact row then reads.
                            if (mModelVersion.bizSucc) {
                                updateVersion();
                            } else {
                                Toast.makeText(getContext(), mModelVersion.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Opens this app's store page through a market: URI. If no activity handles it, startActivity
     * throws ActivityNotFoundException and a toast says no app store is installed.
     */
    private void giveMeFive() {
        try {
            Uri uri = Uri.parse("market://details?id=" + AppHelper.getPackageName(getContext()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getContext(), "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog() {
        // The custom layout is set on the dialog window after show(), and all buttons are looked
        // up from that window, so these lookups must follow setContentView.
        final AlertDialog mDialog = new AlertDialog.Builder(getContext()).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.update_dialog);
        Button mBtnForceUpdate = (Button) mDialog.getWindow().findViewById(R.id.btnForceUpdate);
        Button mBtnCancel = (Button) mDialog.getWindow().findViewById(R.id.btnCancel);
        Button mBtnOK = (Button) mDialog.getWindow().findViewById(R.id.btnOK);
        RelativeLayout mRlButton = (RelativeLayout) mDialog.getWindow().findViewById(R.id.rlButton);
        TextView mTvContent = (TextView) mDialog.getWindow().findViewById(R.id.tvContent);

        mTvContent.setText(content);
        // A forced update makes the dialog non-cancelable, so back and outside taps cannot close
        // it, and shows only the force button. Otherwise the cancel/OK pair is shown and the
        // dialog can be dismissed.
        if (forceUpdate) {
            mDialog.setCancelable(false);
            mRlButton.setVisibility(View.GONE);
            mBtnForceUpdate.setVisibility(View.VISIBLE);
        } else {
            mDialog.setCancelable(true);
            mRlButton.setVisibility(View.VISIBLE);
            mBtnForceUpdate.setVisibility(View.GONE);
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // OK opens url unchanged in a viewer and closes the dialog even when starting the activity
        // throws.
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                }
                mDialog.dismiss();
            }
        });

        mBtnForceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(!url.contains("http://") && !url.contains("https://") ? "http://" + url : url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetches the avatar link. On success, it stores the set flag and the link through
     * UserInfoHelper, so later setViewData and onResume calls load the stored link instead of
     * requesting again. It then shows the image in the avatar view.
     */
    private void getUserImg() {
        if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            GetUserImgAPI.getUserImg(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetUserImgModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // As in requestVersion, only server_update errors are reported.
                            if (e.toString().contains("server_update")) {
                                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.toast_server_error));
                            }
                        }

                        @Override
                        public void onNext(GetUserImgModel getUserImgModel) {
                            // A failed reply leaves the stored flag, the stored link and the
                            // current image unchanged.
                            if (getUserImgModel.isSuccess()) {
                                UserInfoHelper.saveIsSetUserImg(getActivity(), true);
                                UserInfoHelper.saveUserImgUrl(getActivity(), getUserImgModel.getResultObject().getImgUrl());

                                Picasso.with(getActivity()).load(getUserImgModel.getResultObject().getImgUrl())
                                        .error(R.mipmap.icon_default_avatar)
                                        .placeholder(R.mipmap.icon_default_avatar)
                                        .into(mIvAvatar);
                            }
                        }
                    });
        }
    }

    /**
     * Handles page-addressed events on the main thread. From the account center, it reloads the
     * avatar from storage or resets it to the default. From the password login screen, it requests
     * the avatar anew. Any other sender or target is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEventMsg baseEventMsg) {
        // 更换头像事件
        if ("AccountCenterActivity".equals(baseEventMsg.getFromPage()) && "MoreFragmentXinGe".equals(baseEventMsg.getToPage())) {
            if (UserInfoHelper.isSetUserImg(getActivity()) && !TextUtils.isEmpty(UserInfoHelper.getUserImgUrl(getActivity()))) {
                Picasso.with(getActivity())
                        .load(UserInfoHelper.getUserImgUrl(getActivity()))
                        .error(R.mipmap.icon_default_avatar)
                        .placeholder(R.mipmap.icon_default_avatar)
                        .into(mIvAvatar);
            } else {
                mIvAvatar.setImageResource(R.mipmap.icon_default_avatar);
            }
        }
        // 登陆后获取头像
        if ("InputLoginPwdHasLoginActivity".equals(baseEventMsg.getFromPage()) && "MoreFragmentXinGe".equals(baseEventMsg.getToPage())) {
            getUserImg();
        }
    }
    /**
     * Requests the SAVE_HTML config value used by the fengkong row. Without a network, only a
     * toast is shown.
     */
    private void getActiveDialogInfo(){
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ConfigAPI2.requestConfig(getActivity(), "SAVE_HTML")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ConfigModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ConfigModel configModel) {
                            // Overwrites the same mModelConfig that setCommonData uses.
                            mModelConfig=configModel;
                            if (mModelConfig!=null) {
                                if (mModelConfig.getBizSucc()) {

                                    // The first data entry is taken as the link, so a successful
                                    // reply must hold at least one entry.
                                    save_html = mModelConfig.getData().get(0).getConfigValue();

                                } else {
                                    Toast.makeText(getContext(), mModelConfig.getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // A null reply shows the server error toast, while transport
                                // errors reach the empty onError and are ignored.
                                Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in setViewData, so events stop reaching this
        // fragment after destruction.
        EventBus.getDefault().unregister(this);
    }
}
