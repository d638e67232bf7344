/*
 * Shows paged message lists for three message types in tabs, plus a detail list that replaces the
 * tabs when a message is opened. openType resets the paging state, asks the server to mark the
 * type read and then loads page one through requestList. Scrolling to the end loads further pages
 * while the last response says more exist. Each list request remembers its type and page, so a
 * response that arrives after a tab change is dropped, and a failure rolls back pageNum only when
 * it is still current. Back first closes the detail view.
 */
package com.dz.financing.activity.more;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.more.MessageDetailAdapter;
import com.dz.financing.adapter.more.MessageListAdapter;
import com.dz.financing.api.more.MessageCenterAPI;
import com.dz.financing.api.more.MessageDetailAPI;
import com.dz.financing.api.more.MessageReadAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.constant.AppConstant;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.more.MessageDetailModel;
import com.dz.financing.model.more.MessageListModel;
import com.dz.financing.model.more.MessageReadModel;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息中心：系统消息 / 活动消息 / 站内信，分页列表，点击查看消息明细
 */
public class MessageCenterActivity extends BaseSwipeActivity {

    /**
     * TYPES, NAMES and mCounts are parallel by index, with one entry per tab and three in all.
     */
    private static final String[] TYPES = {AppConstant.MSG_TYPE_SYSTEM_MSG, AppConstant.MSG_TYPE_ACTIVE_MSG, AppConstant.MSG_TYPE_IN_MSG};
    private static final String[] NAMES = {"系统消息", "活动消息", "站内信"};

    private Toolbar mToolbar;
    private TabLayout mTab;
    private RecyclerView mRvList;
    private RecyclerView mRvDetail;
    private TextView mTvNoData;
    private LinearLayoutManager mLinearLayoutManager;
    private MessageListAdapter mAdapterList;
    private ArrayList<MessageListModel.InfosItem> mListData = new ArrayList<>();
    private ArrayList<MessageListModel.InfosItem> mDetailData = new ArrayList<>();
    private MessageDetailAdapter mAdapterDetail;
    //未读条数（来自上一页面，可能为空）
    private String[] mCounts = new String[3];
    private String mType = TYPES[0];
    /**
     * 1-based page of the current type. It is advanced before a next-page request and rolled back
     * when that request cannot be made or fails.
     */
    private int pageNum = 1;
    /**
     * True while a list request is in flight; the scroll listener starts no new page while it is
     * set.
     */
    private boolean isLoading = false;
    /**
     * Latest response for the current type. It is null after a type switch until page one arrives,
     * and its bizSucc and next fields decide whether paging continues.
     */
    private MessageListModel mModelList;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_message_center);
        mTab = (TabLayout) findViewById(R.id.tab_message_center);
        mRvList = (RecyclerView) findViewById(R.id.rv_message_center_list);
        mRvDetail = (RecyclerView) findViewById(R.id.rv_message_center_detail);
        mTvNoData = (TextView) findViewById(R.id.tv_message_center_no_data);
    }

    @Override
    public void setViewData() {
        // Counts come from intent extras and may be null.
        mCounts[0] = getIntent().getStringExtra("system_msg");
        mCounts[1] = getIntent().getStringExtra("active_msg");
        mCounts[2] = getIntent().getStringExtra("station_msg");
        for (int i = 0; i < TYPES.length; i++) {
            String count = mCounts[i];
            // A null, empty or "0" count shows the bare name; a count of "5" shows the name
            // followed by "(5)".
            mTab.addTab(mTab.newTab().setText(TextUtils.isEmpty(count) || "0".equals(count) ? NAMES[i] : NAMES[i] + "(" + count + ")"));
        }

        mAdapterList = new MessageListAdapter(mContext, mListData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(mAdapterList);
        mAdapterDetail = new MessageDetailAdapter(mDetailData);
        mRvDetail.setLayoutManager(new LinearLayoutManager(mContext));
        mRvDetail.setAdapter(mAdapterDetail);

        // The first type is loaded explicitly here; later types load from the tab-selection
        // listener.
        openType(0);
    }

    @Override
    public void setClickEvent() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only onTabSelected reloads, so tapping the tab already shown does nothing.
                openType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging applies only while the last response succeeded and reports a next page;
                // otherwise the footer gets status 2, the same status a final page gets.
                if (mModelList != null && mModelList.bizSucc && mModelList.next) {
                    //滑动到最后一项时加载下一页
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
                            && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == mLinearLayoutManager.getItemCount()) {
                        // Reached when scrolling stops with the last item visible and no load
                        // running. With 10 items, for example, last visible position 9 gives 9 + 1
                        // == 10.
                        mAdapterList.updateLoadStatus(0);
                        pageNum++;
                        requestList();
                    }
                } else {
                    mAdapterList.updateLoadStatus(2);
                }
            }
        });
        mAdapterList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicked positions index mListData, the list the adapter was built on.
                requestDetail(mListData.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        //明细显示时先回到列表
        if (mRvDetail.getVisibility() == View.VISIBLE) {
            showDetail(false);
        } else {
            super.onBackPressed();
        }
    }

    private void showDetail(boolean show) {
        // The detail list and the tabs swap visibility and the title changes; the message list
        // itself is not hidden here.
        mRvDetail.setVisibility(show ? View.VISIBLE : View.GONE);
        mTab.setVisibility(show ? View.GONE : View.VISIBLE);
        mToolbar.setTitle(show ? "消息详情" : "消息中心");
    }

    /**
     * 切换消息类型：标为已读，再从第一页加载
     */
    private void openType(final int index) {
        // Paging state is reset before the network check, so even offline the previous type's
        // items and page count are dropped.
        mType = TYPES[index];
        pageNum = 1;
        mModelList = null;
        mListData.clear();
        mAdapterList.updateLoadStatus(3);
        mTvNoData.setVisibility(View.GONE);
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // The mark-read call runs first. requestList follows from onCompleted or onError, so one
        // list load starts whatever the read result.
        MessageReadAPI.requestRead(mContext, mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageReadModel>() {
                    @Override
                    public void onCompleted() {
                        requestList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestList();
                    }

                    @Override
                    public void onNext(MessageReadModel messageReadModel) {
                        if (messageReadModel.bizSucc) {
                            // Once the type is marked read, its tab loses the count suffix.
                            mTab.getTabAt(index).setText(NAMES[index]);
                        }
                    }
                });
    }

    /**
     * 消息列表（当前类型、当前页）
     */
    private void requestList() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // Offline, a next-page attempt is undone: pageNum goes back by one and the footer is
            // set to status 1.
            if (pageNum > 1) {
                pageNum--;
                mAdapterList.updateLoadStatus(1);
            }
            return;
        }
        isLoading = true;
        // Snapshot of type and page for the callbacks, which compare them with the fields to
        // detect a tab switch or a newer request.
        final String type = mType;
        final int page = pageNum;
        MessageCenterAPI.requestMessageCenter(mContext, page, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // Rolls back only if this request is still the latest page of the current
                        // type; a page-one failure keeps pageNum at 1.
                        if (page > 1 && page == pageNum && type.equals(mType)) {
                            pageNum = page - 1;
                            mAdapterList.updateLoadStatus(1);
                        }
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(MessageListModel messageListModel) {
                        isLoading = false;
                        //已切换到其他类型时丢弃
                        if (!type.equals(mType)) {
                            return;
                        }
                        // Saved before the bizSucc check, so a failed response also stops paging
                        // through the scroll listener's bizSucc test.
                        mModelList = messageListModel;
                        if (messageListModel.bizSucc) {
                            // Page one replaces the list and later pages append to it; a null
                            // infos adds nothing.
                            if (page == 1) {
                                mListData.clear();
                            }
                            if (messageListModel.infos != null) {
                                mListData.addAll(messageListModel.infos);
                            }
                            mAdapterList.updateLoadStatus(messageListModel.next ? 1 : 2);
                            // The empty-state text appears only when no items are held after this
                            // page.
                            mTvNoData.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            showFail(messageListModel.errCode, messageListModel.errMsg);
                        }
                    }
                });
    }

    /**
     * 消息明细
     */
    private void requestDetail(final MessageListModel.InfosItem item) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // The detail request pairs the item's message id with the current type.
        MessageDetailAPI.requestMessageDetail(mContext, item.msgId, mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(MessageDetailModel messageDetailModel) {
                        if (messageDetailModel.bizSucc) {
                            //已读，隐藏红点
                            item.state = "3";
                            // The list is redrawn so this item's changed state shows.
                            mAdapterList.notifyDataSetChanged();
                            // Detail rows are replaced, not appended, each time a message is
                            // opened.
                            mDetailData.clear();
                            if (messageDetailModel.infos != null) {
                                mDetailData.addAll(messageDetailModel.infos);
                            }
                            mAdapterDetail.notifyDataSetChanged();
                            showDetail(true);
                        } else {
                            showFail(messageDetailModel.errCode, messageDetailModel.errMsg);
                        }
                    }
                });
    }
}
