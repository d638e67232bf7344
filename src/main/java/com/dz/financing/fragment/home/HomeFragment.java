/*
 * Drives the home screen: a banner carousel, a scrolling notice line, four entry tiles, one
 * recommended product with a wave gauge, and a horizontal list of monthly picks. Each section is
 * loaded by its own RxJava request, which runs on the IO thread and reports on the main thread.
 * The callback stores the response model in a field and calls a matching update method that writes
 * it into views bound earlier by findViewById. onResume and the pull-to-refresh handler both
 * reload the banner, tips, recommendation and monthly list, and the banner, recommendation and
 * monthly callbacks stop the refresh indicator. One shared click listener and several item
 * listeners send the user either to a login screen or to the target page, depending on the stored
 * user id and phone. Lifecycle methods show dialogs for the red packet, push permission, a
 * date-limited activity popup and app update, and download the splash ad image into the cache
 * directory.
 */
package com.dz.financing.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.AddBankActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.accountCenter.RealNameActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.more.ActivityCenterActivity;
import com.dz.financing.activity.more.MessageCenterActivity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.adapter.home.HorizonAdapter;
import com.dz.financing.api.common.ConfigAPI2;
import com.dz.financing.api.common.DownloadPicAPI;
import com.dz.financing.api.common.SplashAdAPI;
import com.dz.financing.api.home.HomeBannerAPI;
import com.dz.financing.api.home.HomeNoticeAPI;
import com.dz.financing.api.home.HomeRecommendAPI;
import com.dz.financing.api.home.HomeTipAPI;
import com.dz.financing.api.home.InviteRecordAPI;
import com.dz.financing.api.home.ProdMonthRecommendAPI;
import com.dz.financing.api.mine.NewMsgCountAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.TwoDeviceHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.helper.UtilHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.common.ConfigModel;
import com.dz.financing.model.common.SplashAdModel;
import com.dz.financing.model.home.HomeAdModel;
import com.dz.financing.model.home.HomeBannerModel;
import com.dz.financing.model.home.HomeNoticeModel;
import com.dz.financing.model.home.HomeRecommendModel;
import com.dz.financing.model.home.HomeTipModel;
import com.dz.financing.model.home.InviteRecordModel;
import com.dz.financing.model.home.ProdMonthRecommendModel;
import com.dz.financing.model.mine.NewMsgCountModel;
import com.dz.financing.model.more.SecurityCheckModel;
import com.dz.financing.model.more.VersionModel;
import com.dz.financing.view.FadingScrollView;
import com.dz.financing.view.HorizontalListView;
import com.dz.financing.view.MarqueeView;
import com.dz.financing.view.WaveView;
import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements FadingScrollView.changeColor {
    /**
     * Pull-to-refresh container. Its indicator is stopped only by refreshComplete calls in the
     * banner, recommend and monthly callbacks, or directly by prodMonthRecommend when the device
     * is offline.
     */
    private PtrClassicFrameLayout mViewRefresh;
    private TextView mTvProductName;
    private TextView mTvRate;
    private TextView mTvLimitTime;
    private TextView mBtnInvest;
    /**
     * Marquee of notice texts. A clicked item's position indexes mListNotice, mListNoticeUrl and
     * mListNoticeContext, so those lists must stay in the same order as the text passed to
     * startWithList.
     */
    private MarqueeView mTvRadio;
    private TextView mTvNewer;
    private ImageView mIvNewer;
    private LinearLayout mLlNewer;
    private TextView mTvHot;
    private ImageView mIvHot;
    private LinearLayout mLlHot;
    private TextView mTvSafe;
    private ImageView mIvSafe;
    private LinearLayout mLlSafe;
    private TextView mTvInvite;
    private ImageView mIvInvite;
    private LinearLayout mLlInvite;
    private TextView mTvLeftAmount;
    /**
     * Two message icons over the same action. changeUI keeps exactly one of them visible, and
     * requestNewMsgCount updates both images, so the visible one is always current.
     */
    private ImageView mIvHomeMsg;
    private ImageView mIvHomeMsg2;

    /**
     * Static, so every instance of this fragment shares one value. It is filled only by a
     * successful getInviteRecordUrl response and stays empty until then. Invite clicks and the
     * activity-centre intent read it as it stands.
     */
    public static String inviteRecordUrl = "";
    /**
     * Held in a field rather than a local so that the open button of the activity popup can also
     * dismiss the red packet dialog when both are up.
     */
    private AlertDialog alertDialog1;
    /**
     * Image URLs for the activity popup. They are set from config entries 3 to 5 in
     * getActiveDialogInfo just before showActiveDialog runs, which then loads them with Picasso.
     */
    private String active_img;
    private String close_button_img;
    private String open_button_img;
    /**
     * Placeholder shown in place of the carousel whenever the banner response has a null or empty
     * list.
     */
    private ImageView mIvLoopViewDefault;

    private TextView mTvNewerTag;
    private TextView mTvComment;
    private HorizontalListView mHlCommentList;
    private TextView mTvAdd;
    private TextView mTvAddRate;
    private TextView mTvOldAddRate;
    /**
     * Two equal ARGB values handed to WaveView.setLineColor in findViewById, one per wave line.
     */
    private int[] color = new int[]{0xfff3f6fb, 0xfff3f6fb};
    private WaveView mWaveview;
    private ConfigModel mModelConfig;
    private NewMsgCountModel mNewMsgCountModel;
    private SecurityCheckModel mModelSecurityCheck;
    private HomeBannerModel mModelBanner;
    private ArrayList<HomeBannerModel.ListObjectItem> mListBanner = new ArrayList<>();
    private HomeRecommendModel mModelRecommend;
    /**
     * Wave progress in the same units as the initial setmProgress(350): leftAmountPercent
     * multiplied by 350 and truncated.
     */
    private int wavePercent;
    private HomeAdModel mModelHomeAd;
    /**
     * Cached in onResume from stored user info and read by the newer-welfare tile click to choose
     * between the real-name, add-bank and sign pages.
     */
    private String realName;
    private boolean bankCard;


    private HomeNoticeModel mModelHomeNotice;
    /**
     * The three notice lists are parallel: index i of each describes the same notice. updateNotice
     * rebuilds all three together.
     */
    private List<HomeNoticeModel.ListObjectBean> mListNotice = new ArrayList<>();
    private List<String> mListNoticeContext = new ArrayList<>();
    private List<String> mListNoticeUrl = new ArrayList<>();


    private HomeTipModel mModelHomeTip;
    private ProdMonthRecommendModel monthRecommendModel;
    /**
     * Backs hlAdapter and is read by the monthly list item click. A successful empty response
     * replaces it with an empty list instead of leaving old items.
     */
    private List<ProdMonthRecommendModel.ProdMonthDetail> prodMonthObj;
    private RecyclerView recyclerView;
    private HorizonAdapter hlAdapter;
    private AdLoopView mAdLoopView;
    /**
     * Reused carousel item list. It is cleared before each rebuild in updateBanner, so repeated
     * refreshes don't append duplicates.
     */
    private List<LoopData.ItemData> mAdLoopDatas = new ArrayList<>();
    private FadingScrollView mNacRoot;

    /**
     * Runs per view creation rather than per resume, so the splash ad download and the notice
     * marquee load are not repeated when the user comes back to this screen.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestHomeAd();
        requestNotice();
        // The notification-permission prompt is offered only on API 19 and above. On those
        // versions it appears each time the view is created while notifications are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本
            if (!UtilHelper.isNotificationEnabled(getActivity())) {
                showPushDialog();
            }
        }
    }

    /**
     * Reloads the user's real-name and bank-card state and the main sections every time the screen
     * returns. The invite URL and message count are requested only when a user id is stored.
     */
    @Override
    public void onResume() {
        realName = UserInfoHelper.getRealName(getActivity());
        bankCard = UserInfoHelper.getBankCard(getContext());

        // The red packet dialog appears while the stored flag is empty. showRedPacket stores a
        // non-empty value as soon as it shows, so the dialog appears only once.
        if (!StringHelper.notEmptyAndNull(UserInfoHelper.getUserIsRedPacket(getContext()))) {
            showRedPacket();
        }
        requestBanner();
        requestTip();
        requestRecommend();
        prodMonthRecommend();
        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
            getInviteRecordUrl();
            requestNewMsgCount();
        }

        // Daily gate for the activity popup. If the day saved by the popup's buttons equals today,
        // no config request is made. For example, with a saved day equal to today the request is
        // skipped, and the next day the strings differ so it runs again.
        String curDay = UtilHelper.getCurDayStr();
        String openDay = UserInfoHelper.getOpenActiveDialog12Day(getActivity());
        if (TextUtils.isEmpty(openDay) || !curDay.equals(openDay)) {
            getActiveDialogInfo();
        }
        super.onResume();
    }

    /**
     * Loads the monthly picks into hlAdapter. On success with items, the list is shown along with
     * its label. On success with none, the adapter gets an empty list and the label is hidden. On
     * a business failure the errMsg is toasted and the old list is kept.
     */
    private void prodMonthRecommend() {
        // Three requests call refreshComplete from onCompleted and onError: this one, banner and
        // recommend. With no network the request is never made, so the refresh is ended here.
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewRefresh.refreshComplete();
        } else {
            // subscribeOn(io) moves the network call off the UI thread, and observeOn(mainThread)
            // lets onNext touch views directly.
            ProdMonthRecommendAPI.requestProdMonthRecommend(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ProdMonthRecommendModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("HomeFragment", "onError: ", e);
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onNext(ProdMonthRecommendModel prodMonthRecommendModel) {
                            monthRecommendModel = prodMonthRecommendModel;
                            if (monthRecommendModel.bizSucc) {
                                if (monthRecommendModel != null) {
                                    prodMonthObj = monthRecommendModel.obj;
                                    if (prodMonthObj != null && prodMonthObj.size() > 0) {
                                        hlAdapter.setData(prodMonthObj);
                                        mTvComment.setVisibility(View.VISIBLE);
                                    } else {
                                        // Handing the adapter a fresh empty list clears previously
                                        // shown items, and keeps prodMonthObj non-null for the
                                        // item click listener.
                                        prodMonthObj = new ArrayList<>();
                                        hlAdapter.setData(prodMonthObj);
                                        mTvComment.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), monthRecommendModel.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds every view field. The request callbacks write into these fields, so this must have run
     * before any response arrives.
     */
    @Override
    public void findViewById(View view) {
        mViewRefresh = (PtrClassicFrameLayout) view.findViewById(R.id.view_home_refresh);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.nac_layout);
        // The header bar starts fully transparent. FadingScrollView fades it in as the content
        // scrolls past the carousel.
        layout.setAlpha(0);
        mAdLoopView = (AdLoopView) view.findViewById(R.id.ad_lv_home);

        mNacRoot = (FadingScrollView) view.findViewById(R.id.nac_root);
        mNacRoot.setFadingView(layout);
        mNacRoot.setFadingHeightView(mAdLoopView);
        // The scroll view reports its fade alpha back through changeColor.changeUI, which swaps
        // the two message icons.
        mNacRoot.setChangeColor(this);


        mTvProductName = (TextView) view.findViewById(R.id.tv_home_product_name);
        mTvRate = (TextView) view.findViewById(R.id.tv_home_rate);
        mTvLimitTime = (TextView) view.findViewById(R.id.tv_home_limit_time);
        mBtnInvest = (TextView) view.findViewById(R.id.btn_home_invest);

        mWaveview = (WaveView) view.findViewById(R.id.wv_home_fragment);
        mTvLeftAmount = (TextView) view.findViewById(R.id.tv_home_left_amount);
        // Starts the wave at 350, the same value updateRecommend produces for a leftAmountPercent
        // of 1.0.
        mWaveview.setmProgress(350);
        mWaveview.setLineColor(color);


        mTvRadio = (MarqueeView) view.findViewById(R.id.tv_home_radio);
        mTvNewer = (TextView) view.findViewById(R.id.tv_home_fragment_newerwelfare);
        mIvNewer = (ImageView) view.findViewById(R.id.iv_home_fragment_newerwelfare);
        mLlNewer = (LinearLayout) view.findViewById(R.id.ll_home_fragment_newerwelfare);
        mTvHot = (TextView) view.findViewById(R.id.tv_home_fragment_popular_activities);
        mIvHot = (ImageView) view.findViewById(R.id.iv_home_fragment_popular_activities);
        mLlHot = (LinearLayout) view.findViewById(R.id.ll_home_fragment_popular_activities);
        mTvSafe = (TextView) view.findViewById(R.id.tv_home_fragment_security);
        mIvSafe = (ImageView) view.findViewById(R.id.iv_home_fragment_security);
        mLlSafe = (LinearLayout) view.findViewById(R.id.ll_home_fragment_security);
        mTvInvite = (TextView) view.findViewById(R.id.tv_home_fragment_invitefriendlygift);
        mIvInvite = (ImageView) view.findViewById(R.id.iv_home_fragment_invitefriendlygift);
        mLlInvite = (LinearLayout) view.findViewById(R.id.ll_home_fragment_invitefriendlygift);

        mTvNewerTag = (TextView) view.findViewById(R.id.tv_home_fragment_newer_tag);
        mTvAdd = (TextView) view.findViewById(R.id.tv_home_fragment_add);
        mTvAddRate = (TextView) view.findViewById(R.id.tv_home_fragment_addrate);
        mIvLoopViewDefault = (ImageView) view.findViewById(R.id.iv_loop_view_default);

        mIvHomeMsg = (ImageView) view.findViewById(R.id.iv_home_msg);
        mIvHomeMsg2 = (ImageView) view.findViewById(R.id.iv_home_msg2);

        mTvComment = (TextView) view.findViewById(R.id.tv_comment);
        mHlCommentList = (HorizontalListView) view.findViewById(R.id.hl_comment_list);
        mHlCommentList.setParent_scrollview(mNacRoot);
        hlAdapter = new HorizonAdapter(getActivity());
        mHlCommentList.setAdapter(hlAdapter);
        mHlCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes prodMonthObj, the same list last passed to hlAdapter.setData,
                // so the clicked row and the product code line up.
                startActivity(ProductDetailActivityXinGe.getIntent(getContext(), ProductDetailActivityXinGe.class, prodMonthObj.get(position).code));
            }
        });

    }

    /**
     * Installs the pull-to-refresh handler and, when stored version info asks for it, shows the
     * update dialog.
     */
    @Override
    public void setViewData() {
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start a refresh only when the content is scrolled to its top, so
                // dragging down mid-page scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the banner, tips, recommendation and monthly picks. The notices,
                // invite URL and message count are not refreshed here.
                requestBanner();
                requestTip();
                requestRecommend();
                prodMonthRecommend();
            }
        });
        // Horizontal drags, such as swiping the carousel or the monthly list, do not start a
        // pull-to-refresh.
        mViewRefresh.disableWhenHorizontalMove(true);

        VersionModel mModelVersion = UserInfoHelper.getUpdateHome(getContext());
        if (mModelVersion != null && (mModelVersion.update || mModelVersion.forceUpdate)) {
            // Shown when either the update flag or the forceUpdate flag is set in the stored
            // version model.
            showUpdateDialog(mModelVersion);
        }
    }


    private void showGuideDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.DialogFullscreenStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        //宽度占满屏幕
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alertDialog.onWindowAttributesChanged(wl);
        window.setContentView(R.layout.dialog_service_guide);
        RelativeLayout ivOpen = (RelativeLayout) window.findViewById(R.id.rl_root_view);
        ivOpen.setAlpha(1);
        ivOpen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * All tiles, labels, the invest button and both message icons share one listener, which
     * branches on view identity.
     */
    @Override
    public void setClickEvent() {
        mLlHot.setOnClickListener(noDoubleClickListener);
        mLlInvite.setOnClickListener(noDoubleClickListener);
        mLlNewer.setOnClickListener(noDoubleClickListener);
        mLlSafe.setOnClickListener(noDoubleClickListener);
        mBtnInvest.setOnClickListener(noDoubleClickListener);
        mTvRadio.setOnClickListener(noDoubleClickListener);
        mTvNewer.setOnClickListener(noDoubleClickListener);
        mTvInvite.setOnClickListener(noDoubleClickListener);
        mTvHot.setOnClickListener(noDoubleClickListener);
        mTvSafe.setOnClickListener(noDoubleClickListener);
        mIvHomeMsg.setOnClickListener(noDoubleClickListener);
        mIvHomeMsg2.setOnClickListener(noDoubleClickListener);

        // A notice flagged isCheckLogin sends a logged-out user to login. Any other notice opens
        // the URL at the same index in an H5 page titled with that notice's text.
        mTvRadio.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                if (mListNotice != null && mListNotice.size() > 0) {
                    if (mListNotice.get(position).isCheckLogin()
                            && !StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                        // Login routing used throughout: a stored phone number goes to the
                        // password login screen with tag 4, otherwise to the phone input screen.
                        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                            Intent intent = new Intent(getActivity(), InputLoginPwdHasLoginActivity.class);
                            intent.putExtra("tag", 4);
                            startActivity(intent);
                        } else {
                            startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                        }
                    } else {
                        if (null != mListNoticeUrl && null != mListNoticeContext) {
                            startActivity(CommonH5Activity.getIntent(getContext(),
                                    CommonH5Activity.class, mListNoticeUrl.get(position), mListNoticeContext.get(position)));
                        }
                    }
                }

            }
        });
    }

    /**
     * 首页头部通知公告
     */
    private void requestNotice() {
        // Does nothing when offline and ignores request errors. Only a business failure is shown,
        // as a toast with errMsg.
        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            HomeNoticeAPI.requestHomeNotice(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeNoticeModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HomeNoticeModel homeNoticeModel) {
                            mModelHomeNotice = homeNoticeModel;
                            if (mModelHomeNotice.bizSucc) {
                                updateNotice();
                            } else {
                                Toast.makeText(getContext(), mModelHomeNotice.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * The two parallel lists are filled by index so that position i of the marquee text lines up
     * with URL i, which the item click listener relies on. They are cleared here, so a second
     * successful response replaces the old items.
     */
    private void updateNotice() {
        mListNotice.clear();
        mListNoticeContext.clear();
        mListNoticeUrl.clear();
        // Copies the response into mListNotice before the loop, so the loop and the click listener
        // read the same snapshot.
        mListNotice.addAll(mModelHomeNotice.getListObject());
        if (mListNotice != null && mListNotice.size() > 0) {
            for (int i = 0; i < mListNotice.size(); i++) {
                mListNoticeContext.add(i, mListNotice.get(i).getContext());
                mListNoticeUrl.add(i, mListNotice.get(i).getUrl());
            }
            // The marquee is restarted only when at least one notice arrived.
            mTvRadio.startWithList(mListNoticeContext);
        }
    }

    /**
     * 首页icon、title
     */
    private void requestTip() {
        // Fetches the tile titles and icons. It is silent when offline or on error, and toasts
        // errMsg on a business failure.
        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            HomeTipAPI.requestHomeTip(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeTipModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HomeTipModel homeTipModel) {
                            mModelHomeTip = homeTipModel;

                            if (mModelHomeTip.bizSucc) {
                                updateTip();
                            } else {
                                Toast.makeText(getContext(), mModelHomeTip.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Maps the tip entries onto the four tiles by fixed index: 0 to newer welfare, 1 to popular
     * activities, 2 to security, 3 to invite. The click listener reads those same indices: the URL
     * at 0, the item at 2 and the title at 3.
     */
    private void updateTip() {
        if (null != mModelHomeTip) {
            if (null != mModelHomeTip.listObject && mModelHomeTip.listObject.size() > 0) {
                mTvNewer.setText(mModelHomeTip.listObject.get(0).title);
                // Icons are loaded only for non-empty URLs. Picasso shows the small default image
                // if a load fails.
                if (StringHelper.notEmptyAndNull(mModelHomeTip.listObject.get(0).iconUrl)) {
                    Picasso.with(getContext()).load(mModelHomeTip.listObject.get(0).iconUrl).error(R.mipmap.ic_load_default_small).into(mIvNewer);
                }
                mTvHot.setText(mModelHomeTip.listObject.get(1).title);
                if (StringHelper.notEmptyAndNull(mModelHomeTip.listObject.get(1).iconUrl)) {
                    Picasso.with(getContext()).load(mModelHomeTip.listObject.get(1).iconUrl).error(R.mipmap.ic_load_default_small).into(mIvHot);
                }
                mTvInvite.setText(mModelHomeTip.listObject.get(3).title);
                if (StringHelper.notEmptyAndNull(mModelHomeTip.listObject.get(3).iconUrl)) {
                    Picasso.with(getContext()).load(mModelHomeTip.listObject.get(3).iconUrl).error(R.mipmap.ic_load_default_small).into(mIvInvite);
                }
                mTvSafe.setText(mModelHomeTip.listObject.get(2).title);
                if (StringHelper.notEmptyAndNull(mModelHomeTip.listObject.get(2).iconUrl)) {
                    Picasso.with(getContext()).load(mModelHomeTip.listObject.get(2).iconUrl).error(R.mipmap.ic_load_default_small).into(mIvSafe);
                }
            }
        }
    }

    /**
     * 首页banner图
     */
    private void requestBanner() {
        // Fetches the carousel. On success updateBanner rebuilds it. Completion and every error
        // end the refresh indicator.
        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            HomeBannerAPI.requestBanner(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeBannerModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A server-update error is detected from the exception text. Other
                            // errors are silent; every error ends the refresh indicator.
                            mViewRefresh.refreshComplete();
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(HomeBannerModel homeBannerModel) {
                            mModelBanner = homeBannerModel;
                            if (mModelBanner.bizSucc) {
                                updateBanner();
                            } else {
                                Toast.makeText(getContext(), mModelBanner.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Converts each banner entry into a LoopData item, then shows the carousel. If the list is
     * null or empty, the placeholder image is shown instead.
     */
    private void updateBanner() {
        LoopData loopData = new LoopData();
        if (null != mModelBanner.listObject && mModelBanner.listObject.size() > 0) {
            mAdLoopView.setVisibility(View.VISIBLE);
            mIvLoopViewDefault.setVisibility(View.GONE);
            mAdLoopDatas.clear();
            for (HomeBannerModel.ListObjectItem bean : mModelBanner.listObject) {
                // ItemData is an inner class of LoopData, so each item is created through the
                // loopData instance.
                LoopData.ItemData data = loopData.new ItemData();
                // id carries the content URL. The click handler, however, reads the URL back from
                // mModelBanner.listObject by position.
                data.id = bean.contentUrl;
                data.imgUrl = bean.imageUrl;
                data.descText = bean.title;
                data.link = "";
                data.type = "";
                mAdLoopDatas.add(data);
            }
            loopData.items = mAdLoopDatas;
            mAdLoopView.refreshData(loopData);
            // Scroll animation duration of 1000 and page interval of 3000, in the units AdLoopView
            // uses.
            mAdLoopView.setScrollDuration(1000);
            mAdLoopView.setInterval(3000);
            //设置点击事件
            mAdLoopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {

                    // position indexes mModelBanner.listObject, which has the same order as the
                    // items built above.
                    if (mModelBanner.listObject.size() > 0) {

                        // 是否需要判断登录
                        HomeBannerModel.ListObjectItem listObject = mModelBanner.listObject.get(position);
                        // An item flagged checkLogin sends a logged-out user to login and returns
                        // before any page is opened.
                        if (listObject.checkLogin) {
                            if (!StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                                    Intent intent = new Intent(getActivity(), InputLoginPwdHasLoginActivity.class);
                                    intent.putExtra("tag", 4);
                                    startActivity(intent);
                                } else {
                                    startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                                }
                                return;
                            }
                        }

                        if (!TextUtils.isEmpty(mModelBanner.listObject.get(position).contentUrl)) {
                            // Invite banners open the stored invite URL for logged-in users. If
                            // that URL is empty, a fetch starts, but the page opens right away
                            // with the current value.
                            if (mModelBanner.listObject.get(position).contentUrl.contains("invite")) {
                                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                                    if (TextUtils.isEmpty(inviteRecordUrl)) {
                                        getInviteRecordUrl();
                                    }
                                    startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class,
                                            inviteRecordUrl, "邀友好礼", "invite"));
                                } else {
                                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                                        Intent intent = new Intent(getActivity(), InputLoginPwdHasLoginActivity.class);
                                        intent.putExtra("tag", 4);
                                        startActivity(intent);
                                    } else {
                                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                                    }
                                }
                            } else {
                                // Any other non-empty content URL opens in the H5 page with the
                                // banner's title and share title, text and image.
                                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class,
                                        mModelBanner.listObject.get(position).contentUrl,
                                        mModelBanner.listObject.get(position).title,
                                        mModelBanner.listObject.get(position).shareTitle,
                                        mModelBanner.listObject.get(position).shareContent,
                                        mModelBanner.listObject.get(position).shareImgUrl));
                            }
                        }
                    }

                }
            });
        } else {
            mIvLoopViewDefault.setVisibility(View.VISIBLE);
            mAdLoopView.setVisibility(View.GONE);
        }
    }

    /**
     * 推荐产品
     */
    private void requestRecommend() {
        // When offline this toasts but leaves the refresh indicator alone. prodMonthRecommend,
        // called alongside it, ends the refresh in that case.
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            HomeRecommendAPI.requestRecommend(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeRecommendModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("HomeFragment", "onError: ", e);
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onNext(HomeRecommendModel homeRecommendModel) {
                            mModelRecommend = homeRecommendModel;
                            if (mModelRecommend.bizSucc) {
                                updateRecommend();
                            } else {
                                Toast.makeText(getContext(), mModelRecommend.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * A VIP product hides the newer tag and a NEWER product shows it. In both cases the extra-rate
     * views appear only when addRate is non-empty. For any other ntype the tag and rate views keep
     * their old values, while the name, term, remaining amount and wave are always updated.
     */
    private void updateRecommend() {
        if (mModelRecommend.ntype.equals("VIP")) {
            if (!TextUtils.isEmpty(mModelRecommend.addRate)) {
            }
            mTvNewerTag.setVisibility(View.GONE);
            mTvRate.setText(mModelRecommend.nhsyInt + "%");
            if (TextUtils.isEmpty(mModelRecommend.addRate) || mModelRecommend.addRate.equals("")) {
                mTvAdd.setVisibility(View.GONE);
                mTvAddRate.setVisibility(View.GONE);
            } else {
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAddRate.setVisibility(View.VISIBLE);
                mTvAddRate.setText(mModelRecommend.addRate);
            }
        } else if (mModelRecommend.ntype.equals("NEWER")) {
            mTvNewerTag.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mModelRecommend.addRate) || mModelRecommend.addRate.equals("")) {
                mTvAdd.setVisibility(View.GONE);
                mTvAddRate.setVisibility(View.GONE);
            } else {
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAddRate.setVisibility(View.VISIBLE);
                mTvAddRate.setText(mModelRecommend.addRate);
            }
            mTvRate.setText(mModelRecommend.nhsyInt + "%");
        }
        mTvProductName.setText(mModelRecommend.name);
        mTvLimitTime.setText(mModelRecommend.dateText);
        mTvLeftAmount.setText(mModelRecommend.leftAmount);
        // A leftAmountPercent of "0.42" becomes 0.42 * 350 = 147.0, which is truncated to 147 for
        // the wave progress.
        wavePercent = (int) (Double.parseDouble(mModelRecommend.leftAmountPercent) * 350);
        mWaveview.setmProgress(wavePercent);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            // Opens the recommended product's detail, but only after a recommend response with a
            // non-empty code has been stored.
            if (view == mBtnInvest) { // 首页推荐产品投资
                if (mModelRecommend != null) {
                    if (StringHelper.notEmptyAndNull(mModelRecommend.code)) {
                        startActivity(ProductDetailActivityXinGe.getIntent(getContext(), ProductDetailActivityXinGe.class, mModelRecommend.code));
                    }
                }
            } else if (view == mLlNewer) {
                // 首页 新手
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                    // 登录了

                    // 判断有没有实名认证
                    if (StringHelper.notEmptyAndNull(realName)) {
                        // 已实名认证了，再判断有没有添加银行卡
                        if (bankCard) { // 已添加银行卡
                            // A logged-in user with a real name and a bank card (both cached in
                            // onResume) gets the tip 0 page, opened with "sign" and only if that
                            // tip has a URL.
                            if (mModelHomeTip != null && mModelHomeTip.listObject != null && mModelHomeTip.listObject.size() > 0
                                    && StringHelper.notEmptyAndNull(mModelHomeTip.listObject.get(0).url)) {
                                startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class,
                                        mModelHomeTip.listObject.get(0).url,
                                        mModelHomeTip.listObject.get(0).title, "sign"));
                            }
                        } else { // 未添加银行卡
                            // A real-named user without a bank card is sent to the add-bank screen
                            // with argument 0.
                            startActivity(AddBankActivity.getIntent(getContext(), AddBankActivity.class, 0));
                        }
                    } else { // 未实名认证
                        // A user without a real name is sent to real-name verification with TYPE
                        // set to 123.
                        Intent intent = new Intent(getContext(), RealNameActivity.class);
                        intent.putExtra("TYPE", 123);
                        startActivity(intent);
                    }

                    // 未登录
                } else {
                    // Logged-out users go through the same routing: password login if a phone is
                    // stored, phone input otherwise.
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
            } else if (view == mLlInvite) {
                // 邀友好礼
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                    if (TextUtils.isEmpty(inviteRecordUrl)) {
                        getInviteRecordUrl();
                    }
                    // The title comes from tip index 3, so the guard requires at least four items.
                    // The URL is whatever inviteRecordUrl holds now. A refresh started just
                    // above finishes asynchronously, so this launch can still use an empty URL.
                    if (mModelHomeTip != null && mModelHomeTip.listObject != null && mModelHomeTip.listObject.size() > 3) {
                        startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class,
                                inviteRecordUrl,
                                mModelHomeTip.listObject.get(3).title, "invite"));
                    }
                } else {
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
            } else if (view == mLlHot) {
                // 活动中心

                Intent intent = new Intent(getContext(), ActivityCenterActivity.class);
                // Passes the invite URL as it stands, possibly empty if getInviteRecordUrl has not
                // yet succeeded.
                intent.putExtra("inviteRecordUrl", inviteRecordUrl);
                startActivity(intent);
            } else if (view == mLlSafe) {
                // 安全保障
                if (mModelHomeTip != null && mModelHomeTip.listObject != null && mModelHomeTip.listObject.size() >= 3) {
                    HomeTipModel.ListObjectItem item = mModelHomeTip.listObject.get(2);
                    if (item != null)
                        startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class, item.url, item.title));
                }
            } else if (view == mIvHomeMsg) {
                // 首页消息
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getContext()))) {
                    //如果已登录
                    Intent intent = new Intent((new Intent(getActivity(), MessageCenterActivity.class)));
                    // The three counts are added only after a message count response is stored.
                    // Otherwise the message centre opens without them.
                    if (null != mNewMsgCountModel) {
                        intent.putExtra("system_msg", mNewMsgCountModel.systemCount);
                        intent.putExtra("active_msg", mNewMsgCountModel.activeCount);
                        intent.putExtra("station_msg", mNewMsgCountModel.count);
                    }
                    startActivity(intent);
                } else {
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
            } else if (view == mIvHomeMsg2) {
                // Same behaviour as the first icon. changeUI keeps only one of the two visible,
                // depending on the header fade.
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getContext()))) {
                    //如果已登录
                    Intent intent = new Intent((new Intent(getActivity(), MessageCenterActivity.class)));
                    if (null != mNewMsgCountModel) {
                        intent.putExtra("system_msg", mNewMsgCountModel.systemCount);
                        intent.putExtra("active_msg", mNewMsgCountModel.activeCount);
                        intent.putExtra("station_msg", mNewMsgCountModel.count);
                    }
                    startActivity(intent);
                } else {
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
            }
        }
    };

    /**
     * Both buttons end at the phone input screen. The close button dismisses first, while the look
     * button starts the screen first and then dismisses.
     */
    private void showRedPacket() {
        alertDialog1 = new AlertDialog.Builder(getContext(), R.style.RedPacketDialogStyle).create();
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.show();
        // The flag is saved as soon as the dialog shows, before any button is pressed, so onResume
        // will not show it again even if the user never taps a button.
        UserInfoHelper.saveUserIsRedPacket(getContext(), "not_first");
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_red_packet);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_red_packet_close);
        ImageView ivLook = (ImageView) window.findViewById(R.id.iv_dialog_red_packet_look);

        ivClose.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                alertDialog1.dismiss();
                startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
            }
        });
        ivLook.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * Offers to open this app's system settings page when notifications are disabled. The ignore
     * button only dismisses, so the prompt returns on the next view creation.
     */
    private void showPushDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.RedPacketDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_push_open);
        ImageView ivOpen = (ImageView) window.findViewById(R.id.iv_dialog_push_open);
        ImageView ivIgnore = (ImageView) window.findViewById(R.id.iv_dialog_push_ignore);

        ivIgnore.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
            }
        });
        ivOpen.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
                // The package URI below selects this app's page.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(localIntent);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Stores the invite page URL from a successful response in the static field. Errors are
     * silent, and a business failure is toasted.
     */
    private void getInviteRecordUrl() {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            InviteRecordAPI.requestInviteRecord(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<InviteRecordModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(InviteRecordModel inviteRecordModel) {
                            if (inviteRecordModel.bizSucc) {
                                inviteRecordUrl = inviteRecordModel.obj;
                            } else {
                                ToastUtils.showToast(getActivity(), inviteRecordModel.errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Streams the body into pathName/fileName, creating the directory if needed and overwriting
     * any existing file. It returns true after a full copy and flush, and false on any
     * IOException.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String pathName, String fileName) {
        try {
            File futureDirFile = new File(pathName);
            if (!futureDirFile.exists()) {
                futureDirFile.mkdirs();
            }
            File futureStudioIconFile = new File(pathName + "/" + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                // Reads in 4096-byte chunks until read returns -1, writing only the bytes read. A
                // 10000-byte body is written as 4096, 4096 and 1808.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 启屏广告
     */
    private void requestHomeAd() {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            SplashAdAPI.requestSplashAd(getActivity())
                    .flatMap(new Func1<SplashAdModel, Observable<?>>() {
                        @Override
                        public Observable<ResponseBody> call(SplashAdModel splashAdModel) {
                            Observable<ResponseBody> responseObservable = null;
                            // A download is requested in two cases: the cached picture is missing,
                            // or it exists but the stored URL differs from the new one. A cached
                            // picture with an unchanged URL is not downloaded again.
                            if (splashAdModel.bizSucc) {
                                // The file AdActivity shows: onNext writes it to the same cache directory.
                                String prePath = getActivity().getCacheDir().getAbsolutePath() + "/splash_ad_pic.png";
                                File prePicFile = new File(prePath);
                                if (prePicFile.exists()) {
                                    // For example, with a cached file whose stored URL equals the
                                    // response URL, nothing is downloaded. With a new URL, the old
                                    // file is deleted and the new image is fetched.
                                    if (!splashAdModel.url.equals(UserInfoHelper.getSplashAdUrl(getActivity()))) {
                                        prePicFile.delete();
                                        // The new URL is stored before the download finishes. A
                                        // failed download therefore leaves a stored URL with no
                                        // file, and the missing-file branch retries on the next
                                        // call.
                                        UserInfoHelper.saveSplashAdUrl(getActivity(), splashAdModel.url);
                                        responseObservable = DownloadPicAPI.downloadPic(getActivity(), splashAdModel.url);
                                    }
                                } else {
                                    UserInfoHelper.saveSplashAdUrl(getActivity(), splashAdModel.url);
                                    responseObservable = DownloadPicAPI.downloadPic(getActivity(), splashAdModel.url);
                                }
                            }
                            return responseObservable;
                        }
                    })
                    // No observeOn: the streamed body is read on the IO thread, before the download's
                    // subscription ends and closes its connection.
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("tx", "onError: ----------", e);
                        }

                        @Override
                        public void onNext(Object responseBody) {
                            // Overwrites splash_ad_pic.png in the cache. The boolean
                            // result is ignored, so a failed write fails silently.
                            writeResponseBodyToDisk((ResponseBody) responseBody, getActivity().getCacheDir().getAbsolutePath(), "splash_ad_pic.png");
                        }
                    });
        }
    }


    /**
     * 收消息
     */
    private void requestNewMsgCount() {
        // Sets both message icons to the on or off image from the three unread counts. The
        // FORCE_LOG_OUT error code logs the user out and returns to home, and any other business
        // error is toasted.
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            String userId = UserInfoHelper.getUserId(getContext());
            if (StringHelper.notEmptyAndNull(userId)) {
                NewMsgCountAPI.requestNewMsgCount(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<NewMsgCountModel>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(NewMsgCountModel newMsgCountModel) {
                                mNewMsgCountModel = newMsgCountModel;
                                if (newMsgCountModel.bizSucc) {
                                    // Off only when all three counts are "0". For example, count
                                    // "0", systemCount "2" and activeCount "0" shows the on
                                    // images.
                                    if (newMsgCountModel.count.equals("0") && newMsgCountModel.systemCount.equals("0") && newMsgCountModel.activeCount.equals("0")) {
                                        mIvHomeMsg.setImageResource(R.mipmap.ic_message_white_off);
                                        mIvHomeMsg2.setImageResource(R.mipmap.ic_message_off);
                                    } else {
                                        mIvHomeMsg.setImageResource(R.mipmap.ic_message_white_on);
                                        mIvHomeMsg2.setImageResource(R.mipmap.ic_message_on);
                                    }
                                } else {
                                    if (newMsgCountModel.errCode.equals("FORCE_LOG_OUT")) {
                                        TwoDeviceHelper.logoutAndToHome(getContext());
                                    } else {
                                        Toast.makeText(getContext(), newMsgCountModel.errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        }
    }


    //获取弹窗消息
    private void getActiveDialogInfo() {
        // Requests six config keys in one comma-separated call and reads the results by position 0
        // to 5, in the order the keys are listed.
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ConfigAPI2.requestConfig(getActivity(), "POP_UP_START_DATE,POP_UP_END_DATE,POP_UP_URL,ACTIVE_IMG,CLOSE_BUTTON_IMG,OPEN_BUTTON_IMG").subscribeOn(Schedulers.io())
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
                            mModelConfig = configModel;
                            if (mModelConfig != null) {
                                if (mModelConfig.getBizSucc()) {

                                    String startTime = mModelConfig.getData().get(0).getConfigValue();
                                    String endTime = mModelConfig.getData().get(1).getConfigValue();
                                    String activeUrl = mModelConfig.getData().get(2).getConfigValue();
                                    active_img = mModelConfig.getData().get(3).getConfigValue();
                                    close_button_img = mModelConfig.getData().get(4).getConfigValue();
                                    open_button_img = mModelConfig.getData().get(5).getConfigValue();

                                    long curTime = System.currentTimeMillis();
                                    // The start and end values are parsed as epoch milliseconds.
                                    // The popup shows only when the URL is non-empty and start <=
                                    // now <= end, both ends inclusive. A now 1 ms past end shows
                                    // nothing.
                                    if (TextUtils.isEmpty(activeUrl) || curTime < Long.parseLong(startTime) || curTime > Long.parseLong(endTime)) {

                                    } else {
                                        showActiveDialog(activeUrl);
                                    }
                                } else {
                                    Toast.makeText(getContext(), mModelConfig.getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    /**
     * Shows the activity popup with images loaded from the config URLs. Closing it saves today's
     * day string, so onResume skips it until the day changes.
     */
    private void showActiveDialog(final String activeUrl) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.RedPacketDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_home_active);
        ImageView ivImg = (ImageView) window.findViewById(R.id.iv_img);
        ImageView ivOpen = (ImageView) window.findViewById(R.id.iv_dialog_home_active_open);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_home_active_close);

        Picasso.with(getContext()).load(active_img).into(ivImg);
        Picasso.with(getContext()).load(close_button_img).into(ivClose);
        Picasso.with(getContext()).load(open_button_img).into(ivOpen);

        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
                UserInfoHelper.saveOpenActiveDialog12Day(getActivity(), UtilHelper.getCurDayStr());
            }
        });

        ivOpen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
                // Only the logged-in path saves the day and opens the page. A logged-out user is
                // sent to login without saving, so the popup can appear again on the next resume.
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                    // 已经登陆了
                    alertDialog.dismiss();
                    UserInfoHelper.saveOpenActiveDialog12Day(getActivity(), UtilHelper.getCurDayStr());
                    startActivity(CommonH5Activity.getIntent(getContext(), CommonH5Activity.class,
                            activeUrl));
                } else {
                    // 未登录，先去登录
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getContext()))) {
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getContext(), InputLoginPwdHasLoginActivity.class));
                    } else {
                        startActivity(InputPhoneActivity.getIntent(getContext(), InputPhoneActivity.class));
                    }
                }
                // Also dismisses the red packet dialog, which can be open at the same time since
                // both are shown from onResume.
                if (alertDialog1 != null) {
                    alertDialog1.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Below half opacity the header is mostly transparent, so the first icon is shown. At 0.5 and
     * above the second is shown instead. For example, an alpha of 0.3 shows the first icon.
     */
    @Override
    public void changeUI(float alpha) {
        if (alpha < 0.5) {
            mIvHomeMsg.setVisibility(View.VISIBLE);
            mIvHomeMsg2.setVisibility(View.GONE);
        } else {
            mIvHomeMsg.setVisibility(View.GONE);
            mIvHomeMsg2.setVisibility(View.VISIBLE);
        }
    }
}
