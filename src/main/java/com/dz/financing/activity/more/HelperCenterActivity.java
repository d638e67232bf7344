/*
 * Shows help topics loaded from the server in a pull-to-refresh RecyclerView and opens a topic's
 * web page when it is tapped. setViewData builds the adapter over mListHelperCenter, wires the
 * refresh handler and starts the first request. Each later pull runs the same requestHelperCenter.
 * A successful reply replaces the shared list contents in place and notifies the adapter, while an
 * empty reply swaps in a no-data view.
 */
package com.dz.financing.activity.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.adapter.more.HelperCenterAdapter;
import com.dz.financing.api.more.HelperCenterAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.more.HelperCenterModel;
import com.dz.financing.view.refresh.YMPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelperCenterActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;
    private YMPtrFrameLayout mViewRefresh;
    private RecyclerView mRvHelperList;
    private HelperCenterModel mModelHelperCenter;
    private HelperCenterAdapter mAdapterHelperCenter;

    /**
     * The adapter keeps this same list, so updates must clear and refill it rather than assign a
     * new one.
     */
    private ArrayList<HelperCenterModel.DatasItem> mListHelperCenter = new ArrayList<>();
    private LinearLayout mLlNoData;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {

        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_helper_center);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_helper_center);
        mViewRefresh = (YMPtrFrameLayout) findViewById(R.id.view_helper_center_refresh);
        mRvHelperList = (RecyclerView) findViewById(R.id.rv_helper_center_list);

        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        mAdapterHelperCenter = new HelperCenterAdapter(mListHelperCenter,mContext);
        mAdapterHelperCenter.setOnItemClickListener(new HelperCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping an item that has no url does nothing.
                if (StringHelper.notEmptyAndNull(mListHelperCenter.get(position).url))
                    startActivity(CommonH5Activity.getIntent(mContext,CommonH5Activity.class,mListHelperCenter.get(position).url));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRvHelperList.setLayoutManager(new LinearLayoutManager(mContext));
        // AlphaInAnimationAdapter wraps the real adapter so items fade in as they are bound, while
        // clicks stay on the inner adapter.
        mRvHelperList.setAdapter(new AlphaInAnimationAdapter(mAdapterHelperCenter));

        mViewRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the content can't scroll up any further, so a pull
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestHelperCenter();
            }
        });
        // Loads once when the screen opens, without waiting for a pull gesture.
        requestHelperCenter();
    }

    @Override
    public void setClickEvent() {

    }

    private void requestHelperCenter() {
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // The refresh animation is ended on every exit path: here, in onCompleted and in
            // onError; onNext leaves it to onCompleted.
            mViewRefresh.refreshComplete();
        }else {
            HelperCenterAPI.requestHelperCenter(mContext).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HelperCenterModel>() {
                @Override
                public void onCompleted() {
                    mViewRefresh.refreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    mViewRefresh.refreshComplete();
                    //服务器报错信息
                    if(e.toString().contains("server_update")){
                        Toast.makeText(mContext,getResources().getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();}
                }

                @Override
                public void onNext(HelperCenterModel helperCenterModel) {
                    mModelHelperCenter = helperCenterModel;
                    if (mModelHelperCenter.bizSucc) {
                        updateHelperCenter();
                    } else {
                        Toast.makeText(HelperCenterActivity.this,mModelHelperCenter.errMsg,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void updateHelperCenter() {
        // A null or empty datas counts as no data.
        if (mModelHelperCenter.datas != null && mModelHelperCenter.datas.size() > 0) {
            mLlNoData.setVisibility(View.GONE);

            mListHelperCenter.clear();
            mListHelperCenter.addAll(mModelHelperCenter.datas);
            mAdapterHelperCenter.notifyDataSetChanged();
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
            // The refresh layout is hidden along with the list, leaving only the no-data view.
            mViewRefresh.setVisibility(View.GONE);
        }
    }

}
