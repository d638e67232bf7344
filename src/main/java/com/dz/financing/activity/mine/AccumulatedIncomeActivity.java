/*
 * Shows the user's accumulated income as a donut pie chart with seven fixed text rows underneath.
 * findViewById binds the views, configures the chart and starts with the chart hidden behind a
 * no-income image. setViewData wires the back button and the detail link, then calls
 * requestIncome, which fetches the chart model on an IO thread and handles the result on the main
 * thread. When the response is successful, its total amount decides whether the chart or the image
 * shows, and updateData builds the slices from the positive items and fills the rows.
 */
package com.dz.financing.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.api.mine.AccumulatedIncomeAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.IncomeChartModel;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccumulatedIncomeActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;

    private PieChart mChart;
    private ImageView mIvNoIncome;

    private ImageView mIvIncome1;
    private TextView mTvIncome1;
    private TextView mTvIncome1Num;

    private ImageView mIvIncome2;
    private TextView mTvIncome2;
    private TextView mTvIncome2Num;

    private ImageView mIvIncome3;
    private TextView mTvIncome3;
    private TextView mTvIncome3Num;

    private ImageView mIvIncome4;
    private TextView mTvIncome4;
    private TextView mTvIncome4Num;

    private ImageView mIvIncome5;
    private TextView mTvIncome5;
    private TextView mTvIncome5Num;

    private ImageView mIvIncome6;
    private TextView mTvIncome6;
    private TextView mTvIncome6Num;

    private ImageView mIvIncome7;
    private TextView mTvIncome7;
    private TextView mTvIncome7Num;

    /**
     * Holds the latest response assigned in onNext, which can be null if the request returned
     * null.
     */
    private IncomeChartModel mIncomeChartData;

    /**
     * Slice colors are picked by the item's position in the response list, so its seven entries
     * cover positions 0 to 6.
     */
    public static final String[] colorStr = {
            "#fb497c", "#ffc760", "#6fe621", "#4fccff","#4c7af3",
            "#f55832", "#b208ee"
    };

    /**
     * drawable[k] is the dot image for row k+1 in updateData.
     */
    public int[] drawable = new int[]{
            R.drawable.dot_pink, R.drawable.dot_yellow, R.drawable.dot_green,
            R.drawable.dot_green_young, R.drawable.dot_blue, R.drawable.dot_blue_indigo,
            R.drawable.dot_purple
    };

    public int[] color = new int[]{
            R.color.app_pink, R.color.app_yellow, R.color.app_green,
            R.color.app_green_young, R.color.app_blue, R.color.app_orange,
            R.color.app_purple
    };

    @Override
    public boolean handleExtra(Bundle state) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_accumulated_income);
    }

    @Override
    public void findViewById() {
        // Every field bound here is used by requestIncome and updateData, so this must run before
        // setViewData starts the request.
        mToolbar = (Toolbar) findViewById(R.id.toolbar_accumulated_income);
        mChart = (PieChart) findViewById(R.id.pc_income);

        mIvNoIncome = (ImageView) findViewById(R.id.iv_no_income);

        mIvIncome1 = (ImageView) findViewById(R.id.iv_income_1);
        mTvIncome1 = (TextView) findViewById(R.id.tv_income_1);
        mTvIncome1Num = (TextView) findViewById(R.id.tv_income_1_num);

        mIvIncome2 = (ImageView) findViewById(R.id.iv_income_2);
        mTvIncome2 = (TextView) findViewById(R.id.tv_income_2);
        mTvIncome2Num = (TextView) findViewById(R.id.tv_income_2_num);

        mIvIncome3 = (ImageView) findViewById(R.id.iv_income_3);
        mTvIncome3 = (TextView) findViewById(R.id.tv_income_3);
        mTvIncome3Num = (TextView) findViewById(R.id.tv_income_3_num);

        mIvIncome4 = (ImageView) findViewById(R.id.iv_income_4);
        mTvIncome4 = (TextView) findViewById(R.id.tv_income_4);
        mTvIncome4Num = (TextView) findViewById(R.id.tv_income_4_num);

        mIvIncome5 = (ImageView) findViewById(R.id.iv_income_5);
        mTvIncome5 = (TextView) findViewById(R.id.tv_income_5);
        mTvIncome5Num = (TextView) findViewById(R.id.tv_income_5_num);

        mIvIncome6 = (ImageView) findViewById(R.id.iv_income_6);
        mTvIncome6 = (TextView) findViewById(R.id.tv_income_6);
        mTvIncome6Num = (TextView) findViewById(R.id.tv_income_6_num);

        mIvIncome7 = (ImageView) findViewById(R.id.iv_income_7);
        mTvIncome7 = (TextView) findViewById(R.id.tv_income_7);
        mTvIncome7Num = (TextView) findViewById(R.id.tv_income_7_num);

        mChart.setUsePercentValues(true);//显示成百分比
        mChart.getDescription().setEnabled(false);//不显示右下角的内容文本
        mChart.setDrawCenterText(true);//显示中心文本
        mChart.getLegend().setEnabled(false);//不显示图例
        mChart.setDrawEntryLabels(false);//不显示文本

        mChart.setDrawHoleEnabled(true);//设置饼状图是否为空心，false为实心饼状图
        mChart.setHoleColor(Color.WHITE);//空心的颜色
        // A hole radius of 80 percent leaves a thin ring, and the center text is drawn inside the
        // hole.
        mChart.setHoleRadius(80f);//空心的半径大小

        mChart.setExtraOffsets(5, 5, 5, 5);

        // Friction 0.95 keeps a flung chart spinning a while before it stops; this only matters
        // because rotation is enabled below.
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDragDecelerationEnabled(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);//围绕中心旋转
        mChart.setHighlightPerTapEnabled(true);//点击相应区域并显示缩放（选中状态时）

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);//设置动画

        //没有数据前先隐藏饼状图，显示无收益图片
        mChart.setVisibility(View.INVISIBLE);
        mIvNoIncome.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen without extras.
                Intent i_income_detail = new Intent(AccumulatedIncomeActivity.this, AccumulatedIncomeDetailActivity.class);
                startActivity(i_income_detail);
            }
        });
        requestIncome();
    }

    @Override
    public void setClickEvent() {

    }

    /**
     * 请求累计收益图数据
     */
    private void requestIncome() {
        // With no network the method shows a toast and returns without a request, so the
        // placeholder image set in findViewById stays visible.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // subscribeOn moves the request to an IO thread, and observeOn delivers onNext on the main
        // thread, where the view changes below are allowed.
        AccumulatedIncomeAPI.requestIncomeChart(mContext).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeChartModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IncomeChartModel accumulatedIncome) {
                        mIncomeChartData = accumulatedIncome;
                        // The null check runs before bizSucc is read, so a null response falls to
                        // the else branch and shows the placeholder.
                        if (accumulatedIncome != null && mIncomeChartData.bizSucc) {
                            // totalAmount arrives as text; Double.valueOf throws
                            // NumberFormatException if it is not a number.
                            Double totalAmount = Double.valueOf(mIncomeChartData.obj.totalAmount);
                            if (totalAmount > 0) {
                                mChart.setVisibility(View.VISIBLE);
                                mIvNoIncome.setVisibility(View.INVISIBLE);
                                // A positive total, for example "1234.56", shows the chart with
                                // that same text as the center label.
                                mChart.setCenterText(generateCenterSpannableText(mIncomeChartData.obj.totalAmount));
                            } else {
                                mChart.setVisibility(View.INVISIBLE);
                                mIvNoIncome.setVisibility(View.VISIBLE);
                            }
                            // This runs for a zero total too, so the rows are still filled while
                            // the chart stays hidden.
                            updateData(mIncomeChartData.obj.accumulativeIncomeList);
                        } else {
                            mChart.setVisibility(View.INVISIBLE);
                            mIvNoIncome.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private SpannableString generateCenterSpannableText(String amount) {
        // The label "累计收益" is four characters, so index 4 is the newline and the amount begins at
        // index 5. For amount "1234.56" the string is 12 characters long.
        SpannableString s = new SpannableString("累计收益\n" + amount);
        // Range 0 to 4 covers only the label, which is drawn gray at 1.6 times size.
        s.setSpan(new RelativeSizeSpan(1.6f), 0, 4, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 4, 0);
        // Range 4 to length covers the newline and the amount, drawn in a darker gray at twice the
        // size.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")), 4, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(2f), 4, s.length(), 0);
        return s;
    }

    private void updateData(List<IncomeChartModel.ObjBean.AccumulativeIncomeListBean> accumulativeIncomeList) {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Items with an amount of zero or less get no slice, but colorStr[i] uses the list index
        // rather than the slice count, so each item keeps its color. For amounts "30", "0", "70",
        // two slices are built: 30 with #fb497c and 70 with #6fe621.
        for (int i = 0; i < accumulativeIncomeList.size(); i++) {
            // Float.valueOf throws on non-numeric text, so every amount must parse.
            float amount = Float.valueOf(accumulativeIncomeList.get(i).amount);
            if (amount > 0) {
                colors.add(Color.parseColor(colorStr[i]));
                entries.add(new PieEntry(amount, accumulativeIncomeList.get(i).name));
            }
        }
        // The legend is disabled in findViewById, so this label is never drawn.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(0f);
        // A selection shift of 0 keeps a tapped slice from moving outward when it is highlighted.
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(76f);
        dataSet.setValueLinePart1Length(0.1f);
        dataSet.setValueLinePart2Length(0.5f);
        dataSet.setValueLineColor(Color.GRAY);
        // Values are drawn outside the slices on two-part lines: the first part starts at 76
        // percent of the slice radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues(true), each slice shows its share of the positive
        // amounts. In the example above that is 30.0 % and 70.0 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.GRAY);
        // Setting data replaces any slices from an earlier response.
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        // invalidate redraws the chart with the new data and the cleared highlight.
        mChart.invalidate();
        // Rows read list positions 0 to 6 directly, so the list must hold at least seven items.
        // Unlike the pie, rows show zero amounts too, as the raw text from the response.
        mIvIncome1.setImageResource(drawable[0]);
        mTvIncome1.setText(accumulativeIncomeList.get(0).name);
        mTvIncome1Num.setText(accumulativeIncomeList.get(0).amount);

        mIvIncome2.setImageResource(drawable[1]);
        mTvIncome2.setText(accumulativeIncomeList.get(1).name);
        mTvIncome2Num.setText(accumulativeIncomeList.get(1).amount);

        mIvIncome3.setImageResource(drawable[2]);
        mTvIncome3.setText(accumulativeIncomeList.get(2).name);
        mTvIncome3Num.setText(accumulativeIncomeList.get(2).amount);

        mIvIncome4.setImageResource(drawable[3]);
        mTvIncome4.setText(accumulativeIncomeList.get(3).name);
        mTvIncome4Num.setText(accumulativeIncomeList.get(3).amount);

        mIvIncome5.setImageResource(drawable[4]);
        mTvIncome5.setText(accumulativeIncomeList.get(4).name);
        mTvIncome5Num.setText(accumulativeIncomeList.get(4).amount);

        mIvIncome6.setImageResource(drawable[5]);
        mTvIncome6.setText(accumulativeIncomeList.get(5).name);
        mTvIncome6Num.setText(accumulativeIncomeList.get(5).amount);

        mIvIncome7.setImageResource(drawable[6]);
        mTvIncome7.setText(accumulativeIncomeList.get(6).name);
        mTvIncome7Num.setText(accumulativeIncomeList.get(6).amount);
    }

}
