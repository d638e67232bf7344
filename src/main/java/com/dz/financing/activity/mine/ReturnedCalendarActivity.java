/*
 * Shows a repayment calendar: a month pager with two rows of month tabs, day badges, and a paged
 * list of repayment entries for the day the user taps. Paging the month view or tapping a tab
 * formats that page's date span into "year-MM-dd" strings and fetches a summary, which fills the
 * totals and the counts drawn on each day. Tapping a day fetches a detail list, and scrolling to
 * its end loads further pages after a one-second delay. Shared fields carry the formatted dates,
 * page number and latest responses between these requests. EventBus messages switch the screen
 * between collapsed and expanded calendar modes.
 */
package com.dz.financing.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.BaseActivity;
import com.dz.financing.adapter.mine.ReturnedCalendarAdapter;
import com.dz.financing.api.mine.ReturnedCalendarAPI;
import com.dz.financing.api.mine.ReturnedCalendarDetailAPI;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.model.mine.ReturnedCalendarModel;
import com.dz.financing.model.mine.ReturnedMoneyModel;
import com.dz.financing.view.ChildClickableRelativeLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.EventBusPostData;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.WeekViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes day taps from the calendar view through onDateSelected. It must be registered with
 * EventBus in initView and unregistered in onDestroy so posted events reach onEventMainThread.
 */
public class ReturnedCalendarActivity extends BaseActivity implements CalendarView.OnDateSelectedListener {

    CalendarView mCalendarView;
    TextView mTextYear;
    TextView mTvMonth;
    TextView mTvToday;
    TabLayout mHlv;
    TabLayout mHlv2;
    ChildClickableRelativeLayout ccrl;
    RecyclerView mRecyclerView;
    private int mYear;
    /**
     * Tab labels built by getMonthList, one per month pager position.
     */
    private List<String> lisr;
    /**
     * Detail page to request. onDateSelected resets it to 1 and the scroll listener raises it.
     */
    private int pageNum = 1;
    private ReturnedCalendarModel returnedCalendar;
    /**
     * Last summary body. updateList reads its month total when a detail page comes back empty.
     */
    private ReturnedCalendarModel.ReturnedCalendarDetail obj;
    private List<ReturnedCalendarModel.ReturnedCalendarDetail.FundRepayInvestCount> fundRepayInvestCount;
    /**
     * List backing the adapter. On a first page, index 0 always holds a blank placeholder item.
     */
    private ArrayList<ReturnedMoneyModel.ListObjectItem> mListData = new ArrayList<>();
    /**
     * Display mode: 2 is expanded, with tabs visible and clickable, and 1 is collapsed. It is set
     * by EventBus messages.
     */
    private int mType = 2;
    private ReturnedCalendarAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True when the next detail response should replace the list rather than append to it.
     */
    private boolean isFirst = true;
    /**
     * Latest detail response. Its bizSucc and next flags decide whether scrolling loads another
     * page.
     */
    private ReturnedMoneyModel detailModel;
    private MonthViewPager mMonthPager;
    private CalendarLayout mCl;
    private int mMonth;
    private int lastVisibleItem;
    /**
     * Summary responses cached by month pager position. A request is skipped while a non-null
     * entry exists for the current index.
     */
    HashMap<Integer, ReturnedCalendarModel> dataPage = new HashMap<Integer, ReturnedCalendarModel>();
    /**
     * Day marks rebuilt from each summary response and handed to the calendar view.
     */
    List<Calendar> schemes = new ArrayList<>();
    private String startCalenMonth;
    private String startCalenDay;
    private String endCalenDay;
    private String endCalenMonth;
    /**
     * Formatted pieces and results. mStartCalen and mEndCalen are "year-MM-dd" strings, and
     * mCalendarMonth is "year-MM". Each request reads them from these fields.
     */
    private String curMonth;
    private String mStartCalen;
    private String mEndCalen;
    private String mCalendarMonth;
    private WeekViewPager weekPager;
    private MonthViewPager.MonthViewPagerAdapter monthViewPagerAdapter;
    /**
     * Current month pager position, used as the dataPage key. It starts at 1 until a page is
     * selected.
     */
    private int index = 1;
    /**
     * Lets only the first start/end callback from the calendar view trigger a summary request.
     */
    boolean isNotFirst;

    public static void show(Context context) {
        context.startActivity(new Intent(context, ReturnedCalendarActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_returned_calendar;
    }

    @Override
    protected void initView() {
        // Registers for EventBus here so the shrink/expand messages handled below arrive while the
        // screen exists.
        EventBus.getDefault().register(this);
        setStatusBarDarkMode();
        isNotFirst = true;
        ccrl = (ChildClickableRelativeLayout) findViewById(R.id.ccrl);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextYear = (TextView) findViewById(R.id.tv_year22);
        mCl = findViewById(R.id.cl);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mTvMonth = (TextView) findViewById(R.id.tv_month);
        mTvToday = (TextView) findViewById(R.id.tv_today);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mHlv = (TabLayout) findViewById(R.id.listview);
        mHlv2 = (TabLayout) findViewById(R.id.listview2);
        mCalendarView.setOnDateSelectedListener(this);
        // The month of today seeds getMonthList, so the first tab label is the current month.
        mMonth = mCalendarView.getCurMonth();
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()) + "年");
        mAdapter = new ReturnedCalendarAdapter(this, mListData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Wraps the adapter so new rows fade in. Data changes are still reported to mAdapter
        // itself.
        mRecyclerView.setAdapter(new AlphaInAnimationAdapter(mAdapter));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging runs only while the last detail response succeeded and reported a further
                // page. Otherwise the footer is reset to LOAD_NONE.
                if (detailModel != null && detailModel.bizSucc && detailModel.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // A count of 1 means only the placeholder row is present, so the footer
                        // shows the end state.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_END);
                        }
                        // The last visible position equals count minus 1 only when the final row
                        // is on screen. With 11 rows, position 10 triggers the next page.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                            mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_PULL_TO);
                            mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_MORE);
                            // Waits one second so the loading footer is seen, then increments the
                            // page and checks the flags again before fetching. isFirst set to
                            // false makes updateList append.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    pageNum++;
                                    if (detailModel != null && detailModel.bizSucc && detailModel.next) {
                                        isFirst = false;
                                        getCalendarDetail();
                                    } else {
                                        mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_END);
                                        mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_NONE);
                                    }
                                }
                            }, 1000);
                        }
                    }
                } else {
                    mAdapter.updateLoadStatus(ReturnedCalendarAdapter.LOAD_NONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

            }
        });
        // Keeps the calendar's month and week pagers and the month adapter, which maps a position
        // to that month's first and last Calendar.
        mMonthPager = mCalendarView.getViewPager();
        weekPager = mCalendarView.getWeekViewpager();
        monthViewPagerAdapter = (MonthViewPager.MonthViewPagerAdapter) mMonthPager.getAdapter();
        initDefaultYean();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume and replaces any earlier listener. Selecting a page drops that
        // position's cache entry, so the month is always fetched again.
        mMonthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                dataPage.remove(index);
                // Keeps both tab rows on the same position as the pager. Selecting a tab in mHlv
                // calls setCurrentItem, which is a no-op for the page already shown.
                final TabLayout.Tab tab = mHlv.getTabAt(position);
                if (tab != null)
                    tab.select();
                final TabLayout.Tab tab2 = mHlv2.getTabAt(position);
                if (tab2 != null)
                    tab2.select();
                final Calendar[] startEnd = monthViewPagerAdapter.getYearMonth(position);
                requestDataParams(startEnd[0], startEnd[1]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Turns the start and end Calendars into zero-padded strings and starts the summary request
     * only when no non-null summary is cached for index. For year Y, month 3, day 7 the start
     * becomes "Y-03-07".
     */
    private void requestDataParams(Calendar startCalen, Calendar endCalen) {
        if (!dataPage.containsKey(index) || dataPage.get(index) == null) {
            if (startCalen.getMonth() < 10) {
                startCalenMonth = "-0" + startCalen.getMonth();
            } else {
                startCalenMonth = "-" + startCalen.getMonth();
            }
            if (startCalen.getDay() < 10) {
                startCalenDay = "-0" + startCalen.getDay();
            } else {
                startCalenDay = "-" + startCalen.getDay();
            }

            if (endCalen.getDay() < 10) {
                endCalenDay = "-0" + endCalen.getDay();
            } else {
                endCalenDay = "-" + endCalen.getDay();
            }
            if (endCalen.getMonth() < 10) {
                endCalenMonth = "-0" + endCalen.getMonth();
            } else {
                endCalenMonth = "-" + endCalen.getMonth();
            }

            // The month parameter always comes from today's month, not from the page's span.
            if (mCalendarView.getCurMonth() < 10) {
                curMonth = "-0" + mCalendarView.getCurMonth();
            } else {
                curMonth = "-" + mCalendarView.getCurMonth();
            }

            mStartCalen = startCalen.getYear() + startCalenMonth + startCalenDay;
            mEndCalen = endCalen.getYear() + endCalenMonth + endCalenDay;

            mCalendarMonth = mCalendarView.getCurYear() + curMonth;

            requestData();
        }
    }

    /**
     * Limits the calendar to a span starting this month, then builds the tab rows. For month 1 the
     * span ends at month 12 of the next year; for any other month m it ends at month m-1 two years
     * later.
     */
    private void initDefaultYean() {
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int nextmonth, nextyear;
        if (month == 1) {
            nextmonth = 12;
            nextyear = year + 1;
        } else {
            nextmonth = month - 1;
            nextyear = year + 2;
        }
        // The listener receives the start and end of the month first shown. isNotFirst makes only
        // the first call trigger a request, and later pages go through onPageSelected.
        mCalendarView.setStart(year, month, new CalendarView.QiSHiJieShuLister() {
            @Override
            public void qiShiJieShu(Calendar start, Calendar end) {
                if (isNotFirst) {
                    requestDataParams(start, end);
                    isNotFirst = false;
                }
            }
        });
        mCalendarView.setRange(year, month, nextyear, nextmonth);
        // Labels must exist before getTabs, which makes one tab per label.
        lisr = getMonthList();
        getTabs(mHlv);
        getTabs(mHlv2);
        // Only the first tab row drives the pager. Selecting a tab moves the month pager, whose
        // listener then syncs both rows and requests data.
        mHlv.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv_title = tab.getCustomView().findViewById(R.id.tv_title);
                tv_title.setSelected(true);
                int currentItem = tab.getPosition();
                mMonthPager.setCurrentItem(currentItem);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_title = tab.getCustomView().findViewById(R.id.tv_title);
                tv_title.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Adds one tab per label with a custom view. Its click listener selects the tab unless the
     * screen is in collapsed mode, mType 1.
     */
    private void getTabs(final TabLayout tabLayout) {
        for (int i = 0; i < lisr.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            final View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
            final TextView tv_title = view.findViewById(R.id.tv_title);
            tab.setCustomView(view);
            final int finalI = i;
            tv_title.setText(lisr.get(i));
            View parent = (View) tab.getCustomView().getParent();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType != 1) {
                        TabLayout.Tab tab = tabLayout.getTabAt(finalI);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
            });
            tabLayout.addTab(tab, i);
        }
    }

    /**
     * Returns 24 labels: two passes of twelve months starting at mMonth and wrapping past 12. For
     * mMonth 5 each pass runs 5月 through 12月, then 1月 through 4月.
     */
    private List<String> getMonthList() {
        List<String> lisrw = new ArrayList<>();
        lisrw.clear();
        int month;
        for (int ii = 0; ii < 2; ii++) {
            for (int j = 0; j < 12; j++) {
                month = mMonth + j;
                if (month > 12) {
                    month = month - 12;
                }
                lisrw.add(month + "月");
            }
        }
        return lisrw;
    }

    /**
     * Fetches the summary for mStartCalen through mEndCalen. It blocks month swipes and tab clicks
     * until a result arrives, and without a network connection it only shows a toast.
     */
    private void requestData() {
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            if (mMonthPager != null) {
                mMonthPager.setNoScroll(true);
            }
            mHlv.setClickable(false);
            ReturnedCalendarAPI.requestReturnedCalendar(this, mStartCalen, mEndCalen, mCalendarMonth)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ReturnedCalendarModel>() {
                        @Override
                        public void onCompleted() {
                            mMonthPager.setNoScroll(false);
                            mHlv.setClickable(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Releases swiping so a failed request does not leave the pager stuck.
                            mMonthPager.setNoScroll(false);
                        }

                        @Override
                        public void onNext(ReturnedCalendarModel returnedCalendarModel) {
                            mMonthPager.setNoScroll(false);
                            returnedCalendar = returnedCalendarModel;
                            if (returnedCalendar != null) {
                                // Caches the response under the position current when it arrives,
                                // so requestDataParams skips that month until the page is selected
                                // again.
                                dataPage.put(index, returnedCalendar);
                                obj = returnedCalendar.obj;
                                if (obj != null) {
                                    mTvToday.setText(obj.dayAmount);
                                    mTvMonth.setText(obj.monthAmount);
                                    fundRepayInvestCount = obj.fundRepayInvestCountModels;
                                    if (fundRepayInvestCount != null) {
                                        schemes.clear();
                                        for (ReturnedCalendarModel.ReturnedCalendarDetail.FundRepayInvestCount item : fundRepayInvestCount) {
                                            // Each date is expected as "year-month-day". Splitting
                                            // on "-" gives the three parts, parsed as integers,
                                            // and the count becomes the text shown on that day.
                                            String[] splt = item.date.split("-");
                                            schemes.add(getSchemeCalendar(Integer.parseInt(splt[0]), Integer.parseInt(splt[1]), Integer.parseInt(splt[2]), 0xFF13ACF0, item.count + ""));
                                        }
                                        // Replaces every mark on the calendar with this response's
                                        // list.
                                        mCalendarView.setSchemeDate(schemes);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        // Sets the calendar's selected-day and marked-day colours from resources.
        mCalendarView.setSelectedColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.black));
        mCalendarView.setSchemeColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.black));
    }

    /**
     * Builds a calendar entry that marks one day with a colour and text, for setSchemeDate.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        mTextYear.setText(String.valueOf(calendar.getYear()) + "年");
        startCalenMonth = String.valueOf(calendar.getDay());
        mCalendarMonth = String.valueOf(calendar.getMonth());
        if (calendar.getMonth() < 10) {
            startCalenMonth = "-0" + calendar.getMonth();

        } else {
            startCalenMonth = "-" + calendar.getMonth();

        }
        if (calendar.getDay() < 10) {
            startCalenDay = "-0" + calendar.getDay();
        } else {
            startCalenDay = "-" + calendar.getDay();
        }
        mStartCalen = calendar.getYear() + startCalenMonth + startCalenDay;//点击日期选择
        mEndCalen = mStartCalen;
        mCalendarMonth = calendar.getYear() + startCalenMonth;
        if (!TextUtils.isEmpty(mStartCalen) && !TextUtils.isEmpty(mCalendarMonth)) {
            pageNum = 1;
            isFirst = true;
            getCalendarDetail();
        }
    }

    /**
     * Fetches detail page pageNum for the current range. Month swipes stay blocked until the
     * response, an error or completion releases them, and without a network connection it only
     * shows a toast.
     */
    private void getCalendarDetail() {
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            if (mMonthPager != null) {
                mMonthPager.setNoScroll(true);
            }
            ReturnedCalendarDetailAPI.requestReturnedCalendarDetail(this, mStartCalen, mEndCalen, mCalendarMonth, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<ReturnedMoneyModel>() {
                        @Override
                        public void onCompleted() {
                            if (mMonthPager != null) {
                                mMonthPager.setNoScroll(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mMonthPager != null) {
                                mMonthPager.setNoScroll(false);
                            }
                        }

                        @Override
                        public void onNext(ReturnedMoneyModel returnedMoneyModel) {
                            if (mMonthPager != null) {
                                mMonthPager.setNoScroll(false);
                            }
                            detailModel = returnedMoneyModel;
                            // An unsuccessful response leaves the list as it is and shows the
                            // server's error message.
                            if (detailModel.bizSucc) {
                                updateList();
                            } else {
                                Toast.makeText(ReturnedCalendarActivity.this, detailModel.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * On a first page the list is rebuilt with the placeholder at index 0. On later pages the rows
     * are appended.
     */
    private void updateList() {
        if (isFirst) {
            if (detailModel.listObject != null && detailModel.listObject.size() > 0) {
                // A first item with an empty amount counts as no data: the list keeps only the
                // placeholder, the adapter shows its empty state, and today's total is 0.00.
                if (TextUtils.isEmpty(detailModel.listObject.get(0).amount)) {
                    mListData.clear();
                    ReturnedMoneyModel.ListObjectItem listObjectItem = new ReturnedMoneyModel.ListObjectItem();
                    mListData.add(0, listObjectItem);
                    mAdapter.setEmpty(true);
                    mAdapter.notifyDataSetChanged();
                    mTvMonth.setText(detailModel.listObject.get(0).monthMoney);
                    mTvToday.setText("0.00");
                } else {
                    mTvToday.setText(detailModel.listObject.get(0).todayMoney);
                    mTvMonth.setText(detailModel.listObject.get(0).monthMoney);
                    mListData.clear();//必须放到初始化数据之前
                    ReturnedMoneyModel.ListObjectItem listObjectItem = new ReturnedMoneyModel.ListObjectItem();
                    mListData.add(0, listObjectItem);
                    mListData.addAll(detailModel.listObject);

                    mAdapter.setEmpty(false);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty or missing list also shows the empty state.
                mTvToday.setText("0.00");
                // Takes the month total from the last summary response, when requestData has
                // loaded one.
                if (obj != null) {
                    mTvMonth.setText(obj.monthAmount);
                }
                mListData.clear();
                ReturnedMoneyModel.ListObjectItem listObjectItem = new ReturnedMoneyModel.ListObjectItem();
                mListData.add(0, listObjectItem);
                mAdapter.setEmpty(true);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Appends the next page's rows after the existing ones.
            mListData.addAll(detailModel.listObject);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData != null) {
                if (postData.come.equals("shrink") && postData.whatGo.equals("ReturnedCalendarActivity")) {
                    // Collapsed mode shows the ccrl layout, hides the clickable tab row and sets
                    // mType to 1, which also stops tab clicks in getTabs.
                    ccrl.setVisibility(View.VISIBLE);
                    mHlv.setVisibility(View.GONE);
                    mType = 1;
                    mAdapter.setData(mType);
                }
                if (postData.come.equals("expand") && postData.whatGo.equals("ReturnedCalendarActivity")) {
                    ccrl.setVisibility(View.GONE);
                    mHlv.setVisibility(View.VISIBLE);
                    mType = 2;
                    mAdapter.setData(mType);
                }
                if (postData.come.equals("shrink") && postData.whatGo.equals("ReturnedCalendarAdapter")) {
                    // Collapses the calendar layout to its week row when the adapter asks for it.
                    mCl.shrink();
                }
                if (postData.come.equals("expand") && postData.whatGo.equals("ReturnedCalendarAdapter")) {
                    mCl.expand();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer holds this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
