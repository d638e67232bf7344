/*
 * Shows the user's income detail records for either one month or the last three months, with the
 * period chosen in a two-column year/month picker. initDateOption builds the picker options from
 * the current calendar and the start year. A selection becomes the startDate/endDate strings, and
 * getIncomeDetailData sends them through AccumulatedIncomeAPI on an IO thread and handles the
 * reply on the main thread. updateIncomeList fills the shared mListData behind the adapter, or
 * swaps in the no-data view when the reply is empty. The first load and pull-to-refresh reuse the
 * last chosen dates; these stay null until a selection is made, so the current month is requested
 * by default.
 */
package com.dz.financing.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dz.financing.R;
import com.dz.financing.adapter.mine.AccumulatedIncomeDetailAdapter;
import com.dz.financing.api.mine.AccumulatedIncomeAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.AccumulatedIncomeDetailModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 累计收益详情
 */
public class AccumulatedIncomeDetailActivity extends BaseSwipeActivity {

    /**
     * Twelve two-digit month labels, copied in as the second-column options of every year row; the
     * picker handler gets the number back by dropping the trailing character.
     */
    public static final String[] MONTH = new String[]{"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
    //申明控件
    private Toolbar mToolbar;
    private PtrClassicFrameLayout mViewRefresh;
    private LinearLayout mLlNoData;
    private RecyclerView mRvList;
    //申明对象
    private Calendar calendar;
    /**
     * First picker column: one "年"-suffixed label for each year from startYear through the current
     * year, followed by a single "最近三个月" entry.
     */
    private ArrayList<String> years = new ArrayList<>();
    /**
     * Second picker column, parallel to years: month.get(i) holds the options shown under
     * years.get(i), so both lists must grow together.
     */
    private ArrayList<ArrayList<String>> month = new ArrayList<>();

    private int startYear = 2017;

    private AccumulatedIncomeDetailAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private OptionsPickerView datePicker;
    private ArrayList<AccumulatedIncomeDetailModel.ObjBean> mListData = new ArrayList<>();
    // 默认加载第一页
    private int pageNum = 1;

    private AccumulatedIncomeDetailModel mModelAccumulatedIncome;

    /**
     * Footer text handed to the adapter with each successful list; it starts as the current month
     * and is replaced on every accepted picker selection.
     */
    private String footTip;

    /**
     * Request period in "yyyy-MM" form; an empty endDate asks for only the month in startDate.
     */
    private String startDate;
    private String endDate;

    /**
     * currentMonth is 0-based until initDateOption adds one, and 1-based (1–12) for every later
     * use.
     */
    private int currentYear;
    private int currentMonth;

    /**
     * Pads to two digits, e.g. 5 becomes "05", to match the MONTH labels and the request format.
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_accumulated_income_detail);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_accumulated_income);
        mViewRefresh = (PtrClassicFrameLayout) findViewById(R.id.view_accumulated_income_refresh);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
        mRvList = (RecyclerView) findViewById(R.id.rv_accumulated_income_list);

        initDateOption();

        findViewById(R.id.tv_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datePicker != null) {
                    datePicker.show();
                } else {
                    initDateOption();
                    datePicker.show();
                }
            }
        });
    }

    /**
     * 筛选日期数据初始化
     */
    public void initDateOption() {

        // getIncomeDetailData also reads this Calendar for its default month, so that default
        // stays the month in which the screen was set up.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);

        footTip = String.format("%s月的流水记录加载完啦~", decimalFormat.format(calendar.get(Calendar.MONTH) + 1));

        // One row per year, each offering all twelve months; a future month of the current year is
        // refused later in the selection handler, not left out here.
        while (startYear <= currentYear) {

            years.add(startYear + "年");
            ArrayList<String> optionsMonth = new ArrayList<>();
            optionsMonth.addAll(Arrays.asList(MONTH));

            month.add(optionsMonth);
            startYear++;
        }

        years.add("最近三个月");


        // 0， 1， 2
        currentMonth += 1;

        // Start month of the three-month range, wrapping into the previous year: currentMonth 1
        // gives 11 (Nov–Jan), 2 gives 12 (Dec–Feb), and 5 gives 3.
        int beforeMonth;

        if(currentMonth == 1){
            beforeMonth =11;
        }else if(currentMonth ==2){
            beforeMonth =12;
        }else{
            beforeMonth = currentMonth - 2;
        }

        DecimalFormat decimalFormat = new DecimalFormat("00");

        ArrayList<String > optionsMonth =  new ArrayList<>();

        // The only option under "最近三个月"; for example, currentMonth 3 gives "01月 - 03月".
        optionsMonth.add(String.format("%s月 - %s月", decimalFormat.format(beforeMonth), decimalFormat.format(currentMonth)));

        month.add(optionsMonth);

        datePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                String tMonth = month.get(options1).get(options2);
                String tYear = years.get(options1);

                if ("最近三个月".equals(years.get(options1))) {

                    // Splitting "01月 - 03月" on "-" gives "01月 " and " 03月"; the text before "月" is
                    // the month number, and the end part needs trim to drop its leading space.
                    String[] mon = tMonth.split("-");

                    // A currentMonth of 1 or 2 means the range began in the previous year; e.g.
                    // currentMonth 2 gives startDate "(year-1)-12" and endDate "year-02".
                    if (currentMonth < 3) {
                        startDate = (currentYear - 1) + "-" + mon[0].substring(0, mon[0].indexOf("月"));
                    } else {
                        startDate = currentYear + "-" + mon[0].substring(0, mon[0].indexOf("月"));
                    }

                    endDate = currentYear + "-" + mon[1].substring(0, mon[1].indexOf("月")).trim();

                    footTip = "最近三个月的流水记录加载完啦~";

                } else {
                    // Dropping the last character of each label gives the numbers, e.g. "05月"
                    // becomes 5; in the current year, a month after currentMonth is refused and no
                    // request is made.
                    if ((Integer.valueOf(tYear.substring(0, tYear.length() - 1)) == currentYear) && (Integer.valueOf(tMonth.substring(0, tMonth.length() - 1)) > currentMonth)) {
                        Toast.makeText(mContext, "请选择有效时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing endDate makes this a single-month query; e.g. picking "05月" under a
                    // year gives startDate "year-05".
                    endDate = "";
                    startDate = tYear.substring(0, tYear.length() - 1) + "-" + tMonth.substring(0, tMonth.length() - 1);
                    footTip = tMonth + "的流水记录加载完啦~";
                }

                getIncomeDetailData(startDate, endDate);
            }
        })
                .setContentTextSize(20)//设置滚轮文字大小
                .setCancelColor(Color.parseColor("#c4c4c4"))//取消按钮文字颜色
                .setSubmitColor(Color.parseColor("#f96b3f"))//确定按钮文字颜色
                .setSelectOptions(0, 0)//默认选中项
                .isCenterLabel(false)
                .setLabels("", "", "")//设置选择的三级单位
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        datePicker.setPicker(years, month);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                AccumulatedIncomeDetailActivity.this.finish();
            }
        });

        // The adapter shares mListData, so later clear/addAll calls followed by
        // notifyDataSetChanged are what refresh the list.
        mAdapter = new AccumulatedIncomeDetailAdapter(mContext, mListData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapter));


        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getIncomeDetailData(startDate, endDate);
            }
        });

        getIncomeDetailData(startDate, endDate);
    }

    @Override
    public void setClickEvent() {

    }

    private void getIncomeDetailData(String startDate, String endDate) {

        // When no start has been chosen, the month of the calendar captured in initDateOption is
        // used; e.g. month index 4 gives "year-05".
        startDate = TextUtils.isEmpty(startDate) ? String.format("%s-%s", calendar.get(Calendar.YEAR), decimalFormat.format(calendar.get(Calendar.MONTH) + 1)) : startDate;

        endDate = TextUtils.isEmpty(endDate) ? "" : endDate;

        Map<String, String> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        // With no network only a toast is shown and a running pull-to-refresh is completed.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {

            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            if(mViewRefresh.isRefreshing()){
                mViewRefresh.refreshComplete();
            }
        } else {

            AccumulatedIncomeAPI.requestIncomeDetailList(mContext, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccumulatedIncomeDetailModel>() {
                        @Override
                        public void onCompleted() {
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the list is emptied so that records from an older period
                            // do not stay on screen.
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                            mListData.clear();
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(AccumulatedIncomeDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(AccumulatedIncomeDetailModel accumulatedIncomeModel) {
                            mModelAccumulatedIncome = accumulatedIncomeModel;

                            // Only a successful business result reaches updateIncomeList.
                            // "FORCE_LOG_OUT" opens the two-device dialog, whose button calls
                            // logoutAndToHome and dismisses it, and any other error shows errMsg.
                            if (mModelAccumulatedIncome.bizSucc) {

                                updateIncomeList();

                            } else if (mModelAccumulatedIncome.errCode.equals("FORCE_LOG_OUT")) {//在其他设备登录
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(AccumulatedIncomeDetailActivity.this, mModelAccumulatedIncome.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void updateIncomeList(){
        mListData.clear();
        if(mModelAccumulatedIncome.obj != null && mModelAccumulatedIncome.obj.size() > 0){
            mLlNoData.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);

            // Hands the footer text for the period just loaded to the adapter before the new rows
            // are added.
            mAdapter.updateLoadStatus(4, footTip);
            mListData.addAll(mModelAccumulatedIncome.obj);
            mAdapter.notifyDataSetChanged();
        }else{
            // A null or empty obj hides the refresh container and shows the no-data view instead.
            mViewRefresh.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }
}
