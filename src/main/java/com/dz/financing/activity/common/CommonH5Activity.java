/*
 * Shows a web page passed in through the intent inside a WebView, with a toolbar title, a load
 * progress bar and back navigation that steps through the page history before closing. The URL,
 * title, type and share texts come from intent extras or saved state. The type adds extra UI:
 * "invite" shows a bottom bar with share and invite-code buttons fed by an invite-info request,
 * and "sign" shows an image that fetches share data. Cookies identifying the user and app are
 * written for the URL before it loads, and session cookies are removed on destroy. Sharing goes
 * through the Umeng share board, which initShare builds and buttons or intercepted page links
 * open.
 */
package com.dz.financing.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.api.common.GetSilverAPI;
import com.dz.financing.api.home.InviteInfoAPI;
import com.dz.financing.api.home.SignShareAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.event.GoToProductListEvent;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DeviceHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.common.SplashAdModel;
import com.dz.financing.model.home.InviteInfoModel;
import com.dz.financing.model.home.SignShareModel;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Layout and lifecycle hooks (setContentView, findViewById, setViewData, setClickEvent,
 * handleExtra) are overrides from BaseSwipeActivity; this class fills them in and also handles
 * clicks on the invite bar buttons itself.
 */
public class CommonH5Activity extends BaseSwipeActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private WebView mWv;
    private ProgressBar mProgress;
    /**
     * Last invite-info response; stays null until getQRCodeInfo gets a reply, so the code dialog
     * checks it before loading the QR image.
     */
    private InviteInfoModel mInviteInfoModel;
    private LinearLayout mLlInvite;
    private TextView mTvShare;
    private TextView mTvCode;
    private Dialog mDialog;
    private View mViewCode;
    private TextView mTvInviteCode;
    private ImageView mIvQrCode;
    private TextView mTvCancel;
    private ImageView mIvImg;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImgUrl;
    /**
     * URL the current share board was built with; empty for the invite-bar share, non-empty for
     * the sign share or an intercepted invite link, which is what decides whether starting a share
     * triggers getSilver.
     */
    private String mUrl1;
    /**
     * URLs pushed each time a page title arrives, used as a stack so back navigation can restore
     * the previous page's title.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Maps each URL in urlList to the title its page reported, read when the stack is popped.
     */
    private Map<String, String> pageTitles = new HashMap<>();

    /**
     * Callback for every share started from the board; it reports the outcome with toasts.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Only shares built with an explicit URL call getSilver; the invite-bar share leaves
            // mUrl1 empty and skips it.
            if (!TextUtils.isEmpty(mUrl1)) {
                getSilver();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(CommonH5Activity.this, "分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(CommonH5Activity.this, "分享失败！");
            if (throwable != null) {
                Log.e("share_user", "onError: -----------" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(CommonH5Activity.this, "您已取消分享！");
        }
    };
    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;
    /**
     * Starts empty rather than null so isEmpty, contains and split can run before the invite-info
     * reply arrives; getQRCodeInfo fills it and tel.
     */
    private String inviteUrl = "";
    private String tel = "";

    /**
     * Builds an intent for clazz, which can be this activity or a subclass, carrying only the page
     * URL; the title then comes from the page itself.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String url) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.setClass(context, clazz);
        return intent;
    }

    public static Intent getIntent(Context context, Class<?> clazz, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Adds the type extra, which turns on the invite bar for "invite", the sign image for "sign",
     * and immediate close on back for "11".
     */
    public static Intent getIntent(Context context, Class<?> clazz, String url, String title, String type) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Carries the texts and image URL used when a share is built with a non-empty URL in
     * initShare.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String url, String title, String shareTitle, String shareContent, String shareImgUrl) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(SHARETITLE, shareTitle);
        intent.putExtra(SHARECONTENT, shareContent);
        intent.putExtra(SHAREIMGURL, shareImgUrl);
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Keys used both for intent extras and for the saved instance state bundle, so the two sources
     * stay interchangeable in handleExtra.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String SHARETITLE = "shareTitle";
    public static final String SHARECONTENT = "shareContent";
    public static final String SHAREIMGURL = "shareImgUrl";
    private String mUrl;
    private String mTitle;
    private String mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fields are read before super.onCreate so mUrl, mTitle and mType are already set when the
        // base class's onCreate runs.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Intent extras are read first; a non-null saved state then replaces every field, even
        // with nulls for keys that were never saved. Returns false in every case.
        mUrl = getIntent().getStringExtra(URL);
        mTitle = getIntent().getStringExtra(TITLE);
        mType = getIntent().getStringExtra(TYPE);

        mShareTitle = getIntent().getStringExtra(SHARETITLE);
        mShareContent = getIntent().getStringExtra(SHARECONTENT);
        mShareImgUrl = getIntent().getStringExtra(SHAREIMGURL);

        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(URL);
            mTitle = savedInstanceState.getString(TITLE);
            mType = savedInstanceState.getString(TYPE);

            mShareTitle = savedInstanceState.getString(SHARETITLE);
            mShareContent = savedInstanceState.getString(SHARECONTENT);
            mShareImgUrl = savedInstanceState.getString(SHAREIMGURL);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Mirrors handleExtra so a recreated activity reloads the same URL with the same title,
        // type and share texts.
        outState.putString(URL, mUrl);
        outState.putString(TITLE, mTitle);
        outState.putString(TYPE, mType);
        outState.putString(SHARETITLE, mShareTitle);
        outState.putString(SHARECONTENT, mShareContent);
        outState.putString(SHAREIMGURL, mShareImgUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the saved values after a restore, overwriting whatever onCreate read from the
        // intent.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_common_h5);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_common_h5);
        mToolbar.setTitle("");
        mTvTitle = (TextView) findViewById(R.id.tv_common_h5_title);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mWv = (WebView) findViewById(R.id.wv_common_h5_web);
        mProgress = (ProgressBar) findViewById(R.id.progress_common_h5);
        mProgress.setMax(100);

        mLlInvite = (LinearLayout) findViewById(R.id.ll_invite_bottom_btn);
        mTvShare = (TextView) findViewById(R.id.tv_invite_share);
        mTvCode = (TextView) findViewById(R.id.tv_invite_code);
        mTvShare.setOnClickListener(this);
        mTvCode.setOnClickListener(this);

        // Only the "invite" type shows the share and invite-code bar, and it starts the
        // invite-info request at once so the share and dialog can be built when the reply comes.
        if (!TextUtils.isEmpty(mType) && mType.equals("invite")) {
            mLlInvite.setVisibility(View.VISIBLE);
            getQRCodeInfo();
        } else {
            mLlInvite.setVisibility(View.GONE);
        }
        // The sign image is hidden by default in the layout path shown here and only made visible
        // for "sign"; its click runs getSignShare.
        if ("sign".equals(mType)) {
            mIvImg.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        // The WebView has no URL only before its first load, so returning to the activity does not
        // reset the listeners, cookies or page.
        if (mWv.getUrl() == null) {
            setViewData();
        }
        super.onResume();
    }

    @Override
    public void setViewData() {
        // Toolbar back mirrors the back key: type "11" always closes, otherwise it steps back in
        // WebView history and closes only when there is none.
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if ("11".equals(mType)) {
                    CommonH5Activity.this.finish();
                } else {
                    if (mWv.canGoBack()) {
                        mWv.goBack();
                        // Example: after pages A then B the stack is [A, B]; going back removes B
                        // and shows pageTitles[A]. With one entry the title is left as is.
                        if (urlList.size() > 1) {
                            // 弹栈
                            urlList.remove(urlList.size() - 1);
                            // 获取栈顶,更新页面Title
                            mTvTitle.setText(pageTitles.get(urlList.get(urlList.size() - 1)));
                        }
                    } else {
                        CommonH5Activity.this.finish();
                    }
                }
            }
        });

        // Cookies are written before loadUrl below so the first request for mUrl already carries
        // them.
        setCookie();

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        // JavaScript is enabled because the loaded pages are web apps; intercepted navigation in
        // the client below depends on page links being followed.
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With no title passed in, the page title is shown. With one passed in, it stays
                // fixed unless the starting URL contains "presentation", in which case each page's
                // own title replaces it.
                if (TextUtils.isEmpty(mTitle)) {
                    mTvTitle.setText(title);
                } else {
                    if (mUrl.contains("presentation")) {
                        mTvTitle.setText(title);
                    } else {
                        mTvTitle.setText(mTitle);
                    }
                }

                // push栈
                urlList.add(view.getUrl());
                // url-title一一对应
                pageTitles.put(view.getUrl(), title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows each progress value below 100 and is hidden once loading reaches
                // 100.
                if (newProgress != 100) {
                    mProgress.setProgress(newProgress);
                    mProgress.setVisibility(View.VISIBLE);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String probUrl) {
                // Returning false lets the WebView load the URL itself; true stops the navigation.
                // Every URL that matches neither check is loaded normally.
                boolean isReState = false;
                // A link containing this marker sends the user to the home screen, posts an event
                // so it switches to the product list, and closes this page.
                if (probUrl.contains("fullaward&purchaseProd")) {
                    //跳转产品列表
                    startActivity(new Intent(CommonH5Activity.this, HomeActivity.class));
                    EventBus.getDefault().post(new GoToProductListEvent());
                    finish();
                    isReState = false;
                } else if(probUrl.contains("app.finance-demo.example/NED_UD/xg_report/invite.html")){
                    //邀请好友 分享
                    if (mShareAction == null || mShareBoardConfig == null) {
                        initShare(probUrl);
                    }
                    mShareAction.open(mShareBoardConfig);
                    isReState = true;
                }
                return isReState;
            }
        });
        mWv.loadUrl(mUrl);
    }

    @Override
    public void setClickEvent() {
        // The sign image fetches fresh share data each time it is tapped, rebuilding the share
        // board before opening it.
        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignShare();
            }
        });
    }

    private void getSignShare() {
        Observable<SignShareModel> sign = SignShareAPI.requestSignShare(getApplicationContext());
        // Network work runs on the io scheduler and results come back on the main thread, since
        // onNext touches views and opens the share board. Errors are ignored.
        sign.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignShareModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SignShareModel signShareModel) {
                        // On success the share texts from the response replace the ones from the
                        // intent before initShare reads them; the non-empty share URL also sets
                        // mUrl1, so sharing triggers getSilver.
                        if (signShareModel.bizSucc) {
                            SignShareModel.SignShareDetail obj = signShareModel.obj;
                            mShareImgUrl = obj.shareIcon;
                            mShareTitle = obj.shareTitle;
                            mShareContent = obj.shareContent;
                            initShare(obj.shareUrl);
                            mShareAction.open(mShareBoardConfig);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), signShareModel.errMsg);
                        }
                    }
                });
    }

    /**
     * Back key steps back through the web history before leaving the page.
     *
     * @param keyCode keyCode
     * @param event   KeyEvent
     * @return effect or not
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true only when it stepped back in WebView history; for type "11" or with no
        // history it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("11".equals(mType)) {
                CommonH5Activity.this.finish();
            } else {
                if (mWv.canGoBack()) {
                    mWv.goBack();
                    if (urlList.size() > 1) {
                        // 弹栈
                        urlList.remove(urlList.size() - 1);
                        // 获取栈顶,更新页面Title
                        mTvTitle.setText(pageTitles.get(urlList.get(urlList.size() - 1)));
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 初始化Cookie同步
        CookieSyncManager.createInstance(mContext);
        // 获得cookie管理
        CookieManager cookieManager = CookieManager.getInstance();
        // 删除会话Cookie
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        super.onDestroy();
    }

    private void setCookie() {
        // The stime value is read once and used for both the stime cookie and the sign computed
        // from it, so the two always match.
        String stime = AppSafeHelper.getSTime();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mUrl, "userId=" + UserInfoHelper.getUserId(this));
        cookieManager.setCookie(mUrl, "stime=" + stime);
        cookieManager.setCookie(mUrl, "sign=" + AppSafeHelper.sign(stime));
        cookieManager.setCookie(mUrl, "version=" + AppHelper.getVersion(this));
        cookieManager.setCookie(mUrl, "token=" + DeviceHelper.getDeviceId(this));
        cookieManager.setCookie(mUrl, "appType=" + "appType");
        cookieManager.setCookie(mUrl, "platformCode=" + "YOUMI");
        // CookieSyncManager.sync is needed before Lollipop to persist cookies; from Lollipop on
        // CookieManager.flush does this.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_share:
                // When the board is not built yet and the invite URL has not arrived, this only
                // requests it and does not open anything; the reply builds the board, and a later
                // tap opens it.
                if (mShareAction == null || mShareBoardConfig == null) {
                    if (TextUtils.isEmpty(inviteUrl)) {
                        getQRCodeInfo();
                        break;
                    }
                    initShare("");
                }
                mShareAction.open(mShareBoardConfig);
                break;
            case R.id.tv_invite_code:
                // The dialog is built lazily and again after cancel, because its cancel button
                // drops the reference.
                if (mDialog == null) {
                    initCodeDialog();
                }
                mDialog.show();
                break;
        }
    }

    /**
     * Builds the share content and board that the callers then open. An empty url means the invite
     * share built from inviteUrl with fixed texts and a bundled thumbnail; any other url uses the
     * share title, text and image fields.
     */
    private void initShare(String url) {
        UMWeb umWeb;
        mUrl1 = url;
        if (TextUtils.isEmpty(url)) {
            // Without a "name=" part the invite info is requested again, but that reply arrives
            // later, so this call still goes on with the current inviteUrl.
            if (!inviteUrl.contains("name=")) {
                getQRCodeInfo();
            }
            // Only the value after "name=" is URL-encoded. Example: "...?name=abc d" splits into
            // ["...?", "abc d"] and becomes "...?name=abc+d". Without "name=" the URL is used
            // unchanged.
            String[] split = inviteUrl.split("name=");
            if (split.length > 1) {
                try {
                    split[0] = split[0] + "name=" + URLEncoder.encode(split[1], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            umWeb = new UMWeb(split[0]);
            UMImage thumb = new UMImage(this, R.drawable.icon_invite_share);
            umWeb.setTitle("我在青木理财赚钱啦，送你698现金，一起赚钱吧");
            umWeb.setDescription("注册就送698元现金和21%超高年化收益,快快行动吧!");
            umWeb.setThumb(thumb);
        } else {
            umWeb = new UMWeb(url);
            UMImage thumb = new UMImage(this, mShareImgUrl);
            umWeb.setTitle(mShareTitle);
            umWeb.setDescription(mShareContent);
            umWeb.setThumb(thumb);
        }

        // The board hides its page indicator; the same config object is passed to every open call
        // until initShare runs again.
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);

        // The content is copied into a final local so the click callback shares what was built in
        // this call, even if the fields change later.
        final UMWeb finalUmWeb = umWeb;
        // The board lists four platforms; tapping one checks that the matching app is installed
        // before sharing.
        mShareAction = new ShareAction(this).
                setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            return;
                        }
                        // WeChat and its moments need the WeChat package installed; otherwise a
                        // toast explains and the board closes without sharing.
                        if ((share_media.equals(SHARE_MEDIA.WEIXIN)
                                || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
                                && !AppHelper.isInstalledApp(CommonH5Activity.this, "com.tencent.mm")) {
                            ToastUtils.showToast(CommonH5Activity.this, "您未安装微信,无法分享！");
                            mShareAction.close();
                        } else if ((share_media.equals(SHARE_MEDIA.QQ)
                                || share_media.equals(SHARE_MEDIA.QZONE))
                                && !AppHelper.isInstalledApp(CommonH5Activity.this, "com.tencent.mobileqq")) {
                            ToastUtils.showToast(CommonH5Activity.this, "您未安装QQ,无法分享！");
                            mShareAction.close();
                        } else {
                            // Each share uses a new ShareAction with the chosen platform, so the
                            // board's own action stays reusable, and results go to
                            // mUMShareListener.
                            new ShareAction(CommonH5Activity.this).withMedia(finalUmWeb).setPlatform(share_media).setCallback(mUMShareListener).share();
                        }
                    }
                });

    }

    private void getSilver() {

        // Without a network only a toast is shown and no request is sent.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // Fired when a share built with a URL starts; the reply and any error are ignored, so only
        // the request itself matters.
        Observable<SplashAdModel> splashAdObservable = GetSilverAPI.requestGetSilver(mContext);
        splashAdObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SplashAdModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SplashAdModel splashAdModel) {
                    }
                });

    }

    private void initCodeDialog() {
        // Builds a bottom sheet: the content view holds the invite code text, the QR image and a
        // cancel button.
        mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mViewCode = LayoutInflater.from(this).inflate(R.layout.dialog_invite_code, null);
        mTvInviteCode = (TextView) mViewCode.findViewById(R.id.tv_dialog_invite_code);
        mIvQrCode = (ImageView) mViewCode.findViewById(R.id.iv_dialog_invite_qr_code);
        mTvCancel = (TextView) mViewCode.findViewById(R.id.btn_dialog_invite_cancel);
        mDialog.setContentView(mViewCode);
        mDialog.setCanceledOnTouchOutside(false);
        // tel is empty until the invite info arrives; getQRCodeInfo updates this text afterwards
        // if the dialog already exists.
        mTvInviteCode.setText(tel);
        // 设置下划线
        mTvInviteCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The QR image is loaded here only if the invite info already arrived; otherwise
        // getQRCodeInfo loads it into this view later.
        if (null != mInviteInfoModel) {
            //加载二维码
            if (!TextUtils.isEmpty(mInviteInfoModel.obj.qrCodeUrl)) {
                Picasso.with(getApplicationContext())
                        .load(mInviteInfoModel.obj.qrCodeUrl)
                        .placeholder(R.mipmap.ic_load_default_small)
                        .error(R.mipmap.ic_load_default_small)
                        .into(mIvQrCode);
            }
        }

        // 获取对话框当前的参值
        Window window = mDialog.getWindow();
        // Anchored to the bottom and stretched to the full screen width.
        window.setGravity(Gravity.BOTTOM);  // 此处可以设置 dialog显示的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the reference makes the next tap on the code button rebuild the dialog
                // with the current invite data.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * Requests the invite info; on success it stores the model, invite URL and code, loads the QR
     * image, then builds the invite share and a new code dialog. Errors are ignored.
     */
    private void getQRCodeInfo() {
        Observable<InviteInfoModel> codeInfoModelObservable = InviteInfoAPI.requestInviteInfo(getApplicationContext());
        codeInfoModelObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteInfoModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(InviteInfoModel inviteInfoModel) {
                        // Kept before the success check so initCodeDialog can read it later; it is
                        // read even when the request failed.
                        mInviteInfoModel = inviteInfoModel;
                        if (mInviteInfoModel.bizSucc) {
                            //加载二维码
                            if (mInviteInfoModel.obj.qrCodeUrl != null && mIvQrCode != null) {
                                Picasso.with(getApplicationContext())
                                        .load(mInviteInfoModel.obj.qrCodeUrl)
                                        .placeholder(R.mipmap.ic_load_default_small)
                                        .error(R.mipmap.ic_load_default_small)
                                        .into(mIvQrCode);
                            }
                            inviteUrl = inviteInfoModel.obj.recordUrl;
                            tel = inviteInfoModel.obj.cell;
                            // 对话框尚未创建时没有该控件
                            if (mTvInviteCode != null) {
                                mTvInviteCode.setText(tel);
                            }
                            // Runs with inviteUrl already set, so the invite share uses the new
                            // URL; the dialog built next shows the new code and QR image.
                            initShare("");
                            initCodeDialog();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), mInviteInfoModel.errMsg);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so it can finish shares that went through other
        // apps and then call mUMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
