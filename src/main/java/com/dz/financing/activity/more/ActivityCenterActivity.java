/*
 * Shows a pull-to-refresh list of promotional activities loaded from the server and opens each
 * entry's web page when it is tapped. The list loads from onResume, from a pull gesture and from
 * the refresh text, and every path goes through requestActivityCenter. Each response refills
 * mListData in place, so the adapter built in setViewData, which holds that same list, shows the
 * new rows after notifyDataSetChanged. Tapping an entry that needs login while no user id is
 * stored opens a login screen. Otherwise, entries whose URL contains "invite" open the cached
 * invite-record URL, and other entries open their own URL. Server calls run on the io scheduler
 * and deliver their results on the main thread.
 */
package com.dz.financing.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.adapter.more.ActivityCenterAdapter;
import com.dz.financing.api.home.InviteRecordAPI;
import com.dz.financing.api.more.ActivityCenterAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.home.InviteRecordModel;
import com.dz.financing.model.more.ActivityCenterModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 活动中心
 */
public class ActivityCenterActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;
    private PtrClassicFrameLayout mViewRefresh;
    private RecyclerView mRvList;
    private TextView mTvRefresh;
    private LinearLayout mLlNoData;

    /**
     * Holds the latest list response; updateActivityCenter reads its datas from here after onNext
     * has stored it.
     */
    private ActivityCenterModel mModelActivityCenter;
    private ActivityCenterAdapter mAdapterActivityCenter;
    /**
     * The adapter receives this same instance, so it is cleared and refilled rather than replaced,
     * keeping adapter positions equal to indexes in this list.
     */
    private ArrayList<ActivityCenterModel.DatasItem> mListData = new ArrayList<>();

    /**
     * Starts empty, is overwritten in setViewData by the "inviteRecordUrl" intent extra, and is
     * replaced again whenever getInviteRecordUrl receives a successful response.
     */
    private String inviteRecordUrl = "";

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_activity_center);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_activity_center);
        mTvRefresh = (TextView) findViewById(R.id.tv_activity_center_refresh);
        mViewRefresh = (PtrClassicFrameLayout) findViewById(R.id.view_activity_center_refresh);
        mRvList = (RecyclerView) findViewById(R.id.rv_activity_center_list);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        mAdapterActivityCenter = new ActivityCenterAdapter(mContext, mListData);
        mAdapterActivityCenter.setOnItemClickListener(new ActivityCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes mListData directly, because the adapter displays that
                // same list.
                ActivityCenterModel.DatasItem item = mListData.get(position);
                //判断是不是需要登录，活动是否需要登录的字段
                if (item.checkLogin && !StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(mContext))) {
                        Intent intent = new Intent(mContext, InputLoginPwdHasLoginActivity.class);
                        intent.putExtra("tag", 4);
                        startActivity(intent);
                    } else {
                        startActivity(InputPhoneActivity.getIntent(mContext, InputPhoneActivity.class));
                    }
                } else {
                    if (!TextUtils.isEmpty(item.activeUrl)) {
                        // Any URL containing "invite" opens inviteRecordUrl under a fixed title
                        // instead of the item's own URL, and only for a logged-in user; for a
                        // logged-out user nothing opens.
                        if (item.activeUrl.contains("invite")) {
                            if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
                                // getInviteRecordUrl only starts an asynchronous request;
                                // inviteRecordUrl changes later, in its onNext, not before the
                                // next line runs.
                                if (TextUtils.isEmpty(inviteRecordUrl)) {
                                    getInviteRecordUrl();
                                }
                                startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, inviteRecordUrl, "邀友好礼", "invite"));
                            }
                        } else {
                            startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, item.activeUrl, item.activeTitle));
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // The real adapter is wrapped so that rows fade in as they appear; the click listener set
        // above stays on the inner adapter.
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapterActivityCenter));

        //下拉刷新
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content can be pulled down, as
                // decided by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestActivityCenter();
            }
        });

        // Read after the listeners are set up; onResume may replace this value once a logged-in
        // user's request succeeds.
        inviteRecordUrl = getIntent().getStringExtra("inviteRecordUrl");
    }

    @Override
    public void setClickEvent() {
        //刷新
        mTvRefresh.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Only the refresh text is registered here; autoRefresh opens the header and leads to
     * onRefreshBegin, so the tap goes through the same requestActivityCenter path as a pull.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mTvRefresh) {
                mViewRefresh.autoRefresh();
            }
        }
    };

    /**
     * 获取活动中心列表
     */
    private void requestActivityCenter() {
        // With no network, a refresh started by a pull is completed here at once, so the header
        // closes and a later pull can start again.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            if (mViewRefresh.isRefreshing()) {
                mViewRefresh.refreshComplete();
            }
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The refresh header is closed on completion and on error only if it is refreshing,
            // because onResume calls this method without any pull in progress.
            ActivityCenterAPI.requestActivityCenter(mContext).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<ActivityCenterModel>() {
                        @Override
                        public void onCompleted() {
                            if (mViewRefresh.isRefreshing()) {
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mViewRefresh.isRefreshing()) {
                                mViewRefresh.refreshComplete();
                            }
                            // Only errors whose text contains "server_update" show a message; any
                            // other failure just closes the header and leaves the list as it was.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(ActivityCenterModel activityCenterModel) {
                            mModelActivityCenter = activityCenterModel;
                            // When bizSucc is false the server's errMsg is shown and the current
                            // list stays unchanged.
                            if (mModelActivityCenter.bizSucc) {
                                updateActivityCenter();
                            } else {
                                Toast.makeText(ActivityCenterActivity.this, mModelActivityCenter.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 更新UI
     */
    private void updateActivityCenter() {
        // A null or empty datas list shows the no-data view and hides the refresh layout, leaving
        // the old rows in mListData; a later onResume still reloads the list.
        if (mModelActivityCenter.datas != null && mModelActivityCenter.datas.size() > 0) {
            mListData.clear();
            mListData.addAll(mModelActivityCenter.datas);
            mAdapterActivityCenter.notifyDataSetChanged();
            // After each non-empty load the list scrolls back to its first entry.
            mRvList.smoothScrollToPosition(0);
            mLlNoData.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the response's obj as the invite page URL on success and shows the server message
     * otherwise; this request never touches the refresh header.
     */
    private void getInviteRecordUrl() {
        InviteRecordAPI.requestInviteRecord(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteRecordModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(ActivityCenterActivity.this, "访问出错，稍后重试！");
                    }

                    @Override
                    public void onNext(InviteRecordModel inviteRecordModel) {
                        if (inviteRecordModel.bizSucc) {
                            inviteRecordUrl = inviteRecordModel.obj;
                        } else {
                            ToastUtils.showToast(ActivityCenterActivity.this, inviteRecordModel.errMsg);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the list reloads after returning from
        // login or a web page; the invite URL is fetched only when a user id is stored.
        requestActivityCenter();
        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(this))) {
            getInviteRecordUrl();
        }
        super.onResume();
    }
}
