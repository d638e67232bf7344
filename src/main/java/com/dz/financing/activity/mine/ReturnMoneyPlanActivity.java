/*
 * Shows the repayment schedule for one investment. The fund code and invest number come from the
 * launching intent, or from the saved bundle after recreation, and are kept in fields for the
 * request. setViewData wires the toolbar and list and calls requestPlan once. requestPlan loads
 * the plan off the main thread. On success, updatePlan refills the shared list the adapter was
 * built with and fills the three header labels.
 */
package com.dz.financing.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.ReturnMoneyPlanAdapter;
import com.dz.financing.api.mine.ReturnMoneyPlanAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ReturnMoneyPlanModel;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 还本付息计划
public class ReturnMoneyPlanActivity extends BaseSwipeActivity {

    public static final String FUND_CODE = "fund_code";

    public static final String INVEST_NO = "invest_no";

    private Toolbar                       mToolbar;
    private TextView                      mTvTitle;
    private TextView                      mTvStartDate;
    private TextView                      mTvTotalProfit;
    private RecyclerView                  mRvList;
    private ReturnMoneyPlanAdapter        mAdapter;
    private ArrayList<ReturnMoneyPlanModel.OrdFundRepayInvestDataListItem> mListData =
            new ArrayList<>();
    private ReturnMoneyPlanModel mModelReturnMoneyPlan;

    private String               fundCode, investNo;

    /**
     * cls is the class the intent starts, so callers pass this activity's class. The id argument
     * is stored under INVEST_NO, which is the key handleExtra reads back.
     */
    public static Intent getIntent(Context context, Class<?> cls, String fundCode, String id){
        Intent intent = new Intent();
        intent.putExtra(FUND_CODE, fundCode);
        intent.putExtra(INVEST_NO, id);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleExtra is called before super.onCreate, so fundCode and investNo are already set by
        // the time the base class's onCreate runs.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are saved under the same keys used for the intent extras, so handleExtra can
        // read either source with one pair of keys.
        outState.putString(FUND_CODE, fundCode);
        outState.putString(INVEST_NO, investNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fields are read again here from the restored bundle, which overrides the values
        // taken from the intent.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Intent extras are read first. For a fresh start with no saved bundle, these are the
        // values that are used.
        fundCode = getIntent().getStringExtra(FUND_CODE);
        investNo = getIntent().getStringExtra(INVEST_NO);

        // A saved bundle takes priority. Bundle.getString returns null for a missing key, so a
        // bundle without these keys leaves the fields null.
        if(savedInstanceState != null){
            fundCode = savedInstanceState.getString(FUND_CODE);
            investNo = savedInstanceState.getString(INVEST_NO);
        }
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_return_money_plan);
    }

    @Override
    public void findViewById() {
        mToolbar = findViewById(R.id.toolbar_return_money_plan);
        mTvTitle = findViewById(R.id.tv_return_money_plan_title);
        mTvStartDate = findViewById(R.id.tv_return_money_plan_start_date);
        mTvTotalProfit = findViewById(R.id.tv_return_money_plan_total_profit);
        mRvList = findViewById(R.id.rv_return_money_plan_list);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mListData is handed to the adapter here. updatePlan later clears and refills this same
        // list object instead of assigning a new one.
        mAdapter = new ReturnMoneyPlanAdapter(mContext, mListData);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.setAdapter(mAdapter);

        // The plan is requested once, when the views are set up. Nothing else in this class calls
        // it again.
        requestPlan();
    }

    @Override
    public void setClickEvent() {

    }

    private void requestPlan(){
        // When there is no network, only a toast is shown. No request is made and the list stays
        // empty.
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT)
                    .show();
        }else {
            // Work is subscribed on the io scheduler and observed on the main thread. This lets
            // onNext and onError update views and show toasts directly.
            ReturnMoneyPlanAPI.requestPlan(mContext, fundCode, investNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ReturnMoneyPlanModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(mContext, "请求失败，请稍后重试", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onNext(ReturnMoneyPlanModel returnMoneyPlanModel) {
                            mModelReturnMoneyPlan = returnMoneyPlanModel;
                            // A response has three outcomes. bizSucc fills the screen; an errCode
                            // of FORCE_LOG_OUT opens the two-device dialog; any other failure
                            // shows errMsg as a toast.
                            if(mModelReturnMoneyPlan.bizSucc){
                                updatePlan();
                            }else if(mModelReturnMoneyPlan.errCode.equals("FORCE_LOG_OUT")){
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        // Confirming the dialog logs out and returns home, then
                                        // dismisses the dialog.
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            }else{
                                Toast.makeText(mContext, mModelReturnMoneyPlan.errMsg, Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void updatePlan(){
        // The list is cleared before new rows are added, so a later response replaces rows instead
        // of appending. For example, 3 old rows followed by a 4-row response shows 4 rows, not 7.
        mListData.clear();
        mListData.addAll(mModelReturnMoneyPlan.ordFundRepayInvestDataList);
        mAdapter.notifyDataSetChanged();
        mTvTitle.setText(mModelReturnMoneyPlan.repayTitle);
        // Each label prefix ("value start date:" and "expected total profit (yuan):") is joined to
        // the raw server string with no formatting.
        mTvStartDate.setText("起息日：" + mModelReturnMoneyPlan.effectStartTime);
        mTvTotalProfit.setText("预计总收益（元）：" + mModelReturnMoneyPlan.expectTotalProfit);
    }
}
