/*
 * Shows the user's account trade records in a paged, pull-to-refresh list, with a bottom dialog
 * that filters by trade type. setViewData wires the toolbar, the adapter, scroll-based paging and
 * the refresh handler, then asks for page 1. When an order id was passed in, it also runs a
 * red-packet activation check. Page requests run on the io scheduler and deliver on the main
 * thread into mModelTradeRecord, whose bizSucc and next flags decide whether more pages are
 * fetched. A first-page result replaces mListData while later pages append to it, and choosing a
 * filter stores it in curTradeType and reloads from page 1.
 */
package com.dz.financing.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.adapter.mine.TradeRecordAdapter;
import com.dz.financing.api.mine.TradeRecordAPI;
import com.dz.financing.api.product.ActivateRedPacketAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.event.GoToMineEvent;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.TradeRecordModel;
import com.dz.financing.model.product.ActivateRedPacketModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账户交易记录
 */

public class TradeRecordActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;//toolbar
    private RecyclerView mRvTradeRecordList;//交易记录列表
    private PtrClassicFrameLayout mViewRefresh;//下拉刷新
    private LinearLayout mLlNoData;//暂无数据布局
    private TextView mTvTradeFilter;//筛选

    private TradeRecordAdapter mAdapterTradeRecord;//交易记录适配器
    private LinearLayoutManager mLinearLayoutManager;//布局管理器
    /**
     * The same list instance is handed to the adapter in setViewData, so it is changed in place
     * and the adapter is told with notifyDataSetChanged instead of being given a new list.
     */
    private ArrayList<TradeRecordModel.ListObjectItem> mListData = new
            ArrayList<TradeRecordModel.ListObjectItem>();//数据集合
    /**
     * Holds the latest page response, first page or later. Its bizSucc and next flags are what the
     * scroll listener checks before loading another page.
     */
    private TradeRecordModel mModelTradeRecord;//交易记录实体类
    private ActivateRedPacketModel mModelActivateRedPacket;//激活红包实体类
    /**
     * The same key is used for the Intent extra written by getIntent and for the saved-state
     * bundle read back in handleExtra.
     */
    public static final String ORDER_ID = "order_id";
    /**
     * A non-empty value turns on the red-packet request in setViewData and makes toolbar back
     * navigation open HomeActivity instead of only finishing.
     */
    private String mOrderId;
    /**
     * One-based page index sent with each request. requestTradeRecord resets it to 1 and the
     * delayed load-more task increments it before requesting.
     */
    private int pageNum = 1;//交易记录页码

    private Dialog mTradeFilterDialog;//筛选弹出框
    private View mViewDialog;//筛选弹出框自定义view

    private RadioButton chbAll;//全部
    private RadioButton chbApply;//申购
    private RadioButton chbMoneyBack;//回款
    private RadioButton chbIncomeBack;//收益回款
    /**
     * Not part of chbNames, so the selection loop in filterSelectResult never touches it; only the
     * line after that loop sets its state.
     */
    private RadioButton chbTemp;//位置占位
    private TextView tvCancel;//取消

    //当前的交易类型,默认为全部
    private String curTradeType = "PURCHASE,REPAYMENT_PERIOD,REPAYMENT_PROFIT";//当前所选交易,默认为全部
    //记录各种筛选按钮集合
    private List<RadioButton> chbNames = new ArrayList<RadioButton>();

    /**
     * 启动此界面的类（方法）
     */
    public static Intent getIntent(Context context, Class<?> cls, String mOrderId) {
        // The caller picks the target class through cls, and the order id travels as the ORDER_ID
        // extra; a null id is stored as-is.
        Intent intent = new Intent();
        intent.putExtra(ORDER_ID, mOrderId);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleExtra runs before the base class's onCreate, so mOrderId is already set by the
        // time that code runs.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle bundle) {
        // This no-argument getIntent is the Activity method, not the static factory above. The
        // extra is read first, and a saved-bundle value replaces it only when the key is present.
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        if (bundle != null) {
            mOrderId = bundle.getString(ORDER_ID, mOrderId);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This two-argument overload is only called by the platform for activities that use a
        // persistable mode. Otherwise mOrderId is not written to the bundle, and restoring it
        // keeps the Intent extra.
        outState.putString(ORDER_ID, mOrderId);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads ORDER_ID again from the restored bundle, falling back to the current Intent extra
        // when the key is absent.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_trade_record);
    }

    @Override
    public void findViewById() {
        mToolbar = findViewById(R.id.toolbar_trade_record_toolbar);
        mRvTradeRecordList = findViewById(R.id.rv_trade_record_list);
        mViewRefresh = findViewById(R.id.view_trade_record_refresh);
        mLlNoData = findViewById(R.id.ll_no_data_view);
        mTvTradeFilter = findViewById(R.id.tv_trade_record_filter);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // After an order flow, the home screen is started and GoToMineEvent is posted so
                // its subscribers can switch to the mine section before this screen closes.
                if (!TextUtils.isEmpty(mOrderId)) {
                    startActivity(new Intent(TradeRecordActivity.this, HomeActivity.class));
                    EventBus.getDefault().post(new GoToMineEvent());
                    finish();
                } else {
                    finish();
                }
            }
        });
        //初始化适配器
        mAdapterTradeRecord = new TradeRecordAdapter(mContext, mListData);
        // Both callbacks are empty, so tapping or long-pressing a row has no effect.
        mAdapterTradeRecord.setOnItemClickListener(new TradeRecordAdapter.OnItemClickListener() {

            //点击事件
            @Override
            public void onItemClick(View view, int position) {
            }

            //长按事件
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //设置布局管理器
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvTradeRecordList.setLayoutManager(mLinearLayoutManager);
        //设置适配器
        mRvTradeRecordList.setAdapter(new AlphaInAnimationAdapter(mAdapterTradeRecord));
        //设置滑动监听
        mRvTradeRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is tried only when the last response succeeded and reported more pages,
                // and only once scrolling stops.
                if (mModelTradeRecord != null && mModelTradeRecord.bizSucc && mModelTradeRecord.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // With just one item in the list, which is counted by the layout manager,
                        // the adapter is set to its end state.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapterTradeRecord.updateLoadStatus(TradeRecordAdapter.LOAD_END);
                        }
                        // Example: if position 9 is the last visible one and the layout manager
                        // reports 10 items, 9 + 1 == 10, so the bottom was reached and a load
                        // starts.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                            mAdapterTradeRecord.updateLoadStatus(TradeRecordAdapter.LOAD_PULL_TO);
                            mAdapterTradeRecord.updateLoadStatus(TradeRecordAdapter.LOAD_MORE);
                            // The task runs one second later and checks the model again, because a
                            // refresh or an earlier load may have replaced mModelTradeRecord in
                            // the meantime.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    pageNum++;
                                    if (mModelTradeRecord != null && mModelTradeRecord.bizSucc && mModelTradeRecord.next) {
                                        requestLoadMoreTradeRecord();
                                    } else {
                                        mAdapterTradeRecord.updateLoadStatus(TradeRecordAdapter.LOAD_END);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current during scrolling; onScrollStateChanged reads it
                // again anyway when the list goes idle.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top, as judged
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads page 1 with the current filter and drops any paging
                // progress.
                requestTradeRecord();
            }
        });
        if (StringHelper.notEmptyAndNull(mOrderId)) {
            requestActivateRedPacket();
        }
        /*
        请求交易记录接口
         */
        requestTradeRecord();

        //筛选
        mTvTradeFilter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog and its views are created on the first tap only; later taps show the
                // same instance with its last checked state.
                if (mTradeFilterDialog == null) {
                    //设置筛选弹出框样式
                    initTradeFilterDialog();
                }
                mTradeFilterDialog.show();
            }
        });
    }

    @Override
    public void setClickEvent() {
    }


    /**
     * 请求加载红包激活信息
     */
    private void requestActivateRedPacket() {
        // Without a network a toast is shown and no retry is scheduled.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ActivateRedPacketAPI.requestRedPacket(mContext, mOrderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ActivateRedPacketModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures of this request are ignored, so the user sees nothing when the
                        // check fails.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ActivateRedPacketModel activateRedPacketModel) {
                            // When bizSucc is false, errMsg from the response is shown as a toast.
                            mModelActivateRedPacket = activateRedPacketModel;
                            if (mModelActivateRedPacket.bizSucc) {
                                updateActivateRedPacket();
                            } else {
                                Toast.makeText(mContext, mModelActivateRedPacket.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 请求加载红包激活信息成功时，更新界面
     */
    private void updateActivateRedPacket() {
        // The dialog appears only when the response marks the packet as activated, and it shows
        // line1 and line2 from the response.
        if (mModelActivateRedPacket.activited) {
            DialogHelper.showActivateRedPacket(mContext, mModelActivateRedPacket.line1, mModelActivateRedPacket.line2);
        }
    }

    /**
     * 请求第一次交易记录（下拉刷新）
     */
    private void requestTradeRecord() {
        // The page is reset even when there is no network, so the next load-more after that starts
        // from page 2.
        pageNum = 1;
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            TradeRecordAPI.requestTradeRecord(mContext, pageNum, curTradeType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TradeRecordModel>() {
                        @Override
                        public void onCompleted() {
                            // refreshComplete runs in onCompleted and in onError, so the
                            // pull-to-refresh header always finishes.
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewRefresh.refreshComplete();
                            // Only errors whose text contains this marker get a toast; all other
                            // failures only end the refresh animation.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(TradeRecordModel tradeRecordModel) {
                            mModelTradeRecord = tradeRecordModel;
                            if (mModelTradeRecord.bizSucc) {
                                updateTradeRecord();
                            } else {
                                // A forced logout shows a dialog whose button logs out and returns
                                // home; any other error code shows errMsg as a toast.
                                if (mModelTradeRecord.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(TradeRecordActivity.this, mModelTradeRecord.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 请求第一次交易记录（下拉刷新）成功，更新界面
     */
    private void updateTradeRecord() {
        // An empty or missing first page swaps the list area for the no-data view. mListData is
        // not cleared here, but its container is hidden.
        if (mModelTradeRecord.listObject == null || mModelTradeRecord.listObject.size() <= 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        } else {
            mViewRefresh.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
            // Clearing before adding makes page 1 replace earlier rows, including rows loaded
            // under a different filter.
            mListData.clear();
            mListData.addAll(mModelTradeRecord.listObject);
            mAdapterTradeRecord.notifyDataSetChanged();
        }
    }

    /**
     * 上拉加载更多
     */
    private int lastVisibleItem;

    private void requestLoadMoreTradeRecord() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Uses pageNum as already incremented by the delayed scroll task, together with the
            // current filter.
            TradeRecordAPI.requestTradeRecord(mContext, pageNum, curTradeType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TradeRecordModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(TradeRecordModel tradeRecordModel) {
                            // Overwriting the model means this page's next flag decides whether
                            // the following scroll fetches again.
                            mModelTradeRecord = tradeRecordModel;
                            if (mModelTradeRecord.bizSucc) {
                                updateLoadMoreTradeRecord();
                            } else {
                                if (mModelTradeRecord.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(TradeRecordActivity.this, mModelTradeRecord.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 请求更多交易记录成功时，更新界面
     */
    private void updateLoadMoreTradeRecord() {
        // Each further page is added to the end of the list. A null or empty page adds nothing.
        if (mModelTradeRecord.listObject != null) {
            mListData.addAll(mModelTradeRecord.listObject);
        }
        // The adapter is notified even when nothing was added.
        mAdapterTradeRecord.notifyDataSetChanged();
    }

    /**
     * 设置选择交易筛选的样式
     */
    private void initTradeFilterDialog() {
        // The style passed here sets the dialog's look; its position and width are set on the
        // window below.
        mTradeFilterDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mViewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_trade_record_filter, null);
        //交易类型
        chbAll = mViewDialog.findViewById(R.id.tv_trade_filter_all);
        chbApply = mViewDialog.findViewById(R.id.tv_trade_filter_apply);
        chbMoneyBack = mViewDialog.findViewById(R.id.tv_trade_filter_money_back);
        chbIncomeBack = mViewDialog.findViewById(R.id.tv_trade_filter_income_back);
        chbTemp = mViewDialog.findViewById(R.id.tv_trade_filter_temp);
        //取消
        tvCancel = mViewDialog.findViewById(R.id.tv_trade_filter_cancel);
        //先清空，再重新添加（避免重复添加）
        chbNames.clear();
        //勾选
        chbNames.add(chbAll);
        chbNames.add(chbApply);
        chbNames.add(chbMoneyBack);
        chbNames.add(chbIncomeBack);

        mTradeFilterDialog.setContentView(mViewDialog);
        // Touching outside does not close the dialog; only the cancel view or a filter choice
        // dismisses it.
        mTradeFilterDialog.setCanceledOnTouchOutside(false);

        Window window = mTradeFilterDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        //取消
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mTradeFilterDialog.dismiss();
            }
        });
        //勾选全部
        chbAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The "all" choice sends the three codes combined, the same value curTradeType
                // starts with.
                filterSelectResult(chbAll, "PURCHASE,REPAYMENT_PERIOD,REPAYMENT_PROFIT");
            }
        });
        //勾选申购
        chbApply.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                filterSelectResult(chbApply, "PURCHASE");
            }
        });
        //勾选回款
        chbMoneyBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                filterSelectResult(chbMoneyBack, "REPAYMENT_PERIOD");
            }
        });
        //勾选收益回款
        chbIncomeBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                filterSelectResult(chbIncomeBack, "REPAYMENT_PROFIT");
            }
        });
    }


    /**
     * 筛选结果后续处理
     *
     * @param chbName RadioButton
     */
    private void filterSelectResult(RadioButton chbName, String type) {
        //遍历所有的，设置状态，只有选中才能为true
        for (RadioButton chb : chbNames) {
            // Buttons are matched by view id, so the clicked one ends up checked and the other
            // three unchecked.
            if (chbName.getId() == chb.getId()) {//true
                chb.setChecked(true);
            } else {//false
                chb.setChecked(false);
            }
        }
        //因为选中的，只能有一个为true，所以这里，应该！chbIncomeBack.isChecked()的值chbTemp，才能勾选
        chbTemp.setChecked(!chbIncomeBack.isChecked());
        //重置type为：选中的type
        curTradeType = type;
        //请求交易记录
        requestTradeRecord();
        //取消dialog
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTradeFilterDialog.dismiss();
            }

        }, 300);
    }



}
