/*
 * Shows a paged product list in a pull-to-refresh RecyclerView, and a service icon that opens a
 * customer-service chat or a login screen. The refresh handler calls requestList, which resets
 * pageNum to 1 and replaces the list. Scrolling to the last item waits one second and advances
 * pageNum. If the last response's next flag is set, it then calls requestLoadMoreProduct, which
 * appends. Both requests run on the io scheduler and store their response in mModelProductList on
 * the main thread. The adapter holds the same mListProduct instance, so every update changes that
 * list in place and then calls notifyDataSetChanged.
 */
package com.dz.financing.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.adapter.product.ProductListAdapter;
import com.dz.financing.api.product.ProductListAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.QyUserInfo;
import com.dz.financing.model.product.ProductListModel;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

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
 * 产品
 */
public class ProductFragment extends BaseFragment {

    private PtrClassicFrameLayout mViewRefresh;
    private RecyclerView mRvProductList;
    private ImageView mIvKeFu;
    private LinearLayout mLlLoadingState;

    /**
     * Shared with the adapter by reference, so it is cleared and refilled rather than reassigned,
     * keeping the adapter's view of the data current.
     */
    private ArrayList<ProductListModel.ListObjectItem> mListProduct = new ArrayList<>();
    private ProductListAdapter mAdapterProductList;              // 产品列表适配器
    /**
     * Latest response from either request; its next flag decides whether the delayed scroll
     * callback fetches another page.
     */
    private ProductListModel mModelProductList;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Updated on every scroll and again when scrolling stops, then compared with the item count to
     * detect reaching the bottom.
     */
    private int lastVisibleItem;                                 // 上次显示在页面上列表最后一item的位置

    /**
     * One-based index of the page most recently requested; it is decremented when a load-more
     * request cannot be sent or fails, so the next attempt asks for the same page.
     */
    private int pageNum = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    public void findViewById(View view) {
        mViewRefresh = (PtrClassicFrameLayout) view.findViewById(R.id.view_product_refresh);
        mRvProductList = (RecyclerView) view.findViewById(R.id.rv_product_list);
        mIvKeFu = (ImageView) view.findViewById(R.id.tv_product_refresh);
        mLlLoadingState = (LinearLayout) view.findViewById(R.id.ll_loading_state);
    }

    @Override
    public void setViewData() {
        // 产品列表适配器
        mAdapterProductList = new ProductListAdapter(getContext(), mListProduct);
        mAdapterProductList.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into mListProduct to get the
                // product code passed to the detail screen.
                startActivity(ProductDetailActivityXinGe.getIntent(getContext(), ProductDetailActivityXinGe.class, mListProduct.get(position).code));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // 设置线性布局
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvProductList.setLayoutManager(mLinearLayoutManager);
        // 使用动画适配器
        mRvProductList.setAdapter(new AlphaInAnimationAdapter(mAdapterProductList));
        mRvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling comes to rest, so the bottom check runs once per stop
                // rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个显示的ItemPosition
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    // The number of items in the list is 1 and scrolls to the bottom.
                    if (mLinearLayoutManager.getItemCount() == 1)
                        mAdapterProductList.updateLoadStatus(ProductListAdapter.LOAD_END);
                    // if the bottom is scrolled and more items can be loaded
                    if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                        // Reached when the last visible position is the final one, for example 10
                        // items with lastVisibleItem 9; the footer state is then set to
                        // LOAD_PULL_TO and then to LOAD_MORE.
                        mAdapterProductList.updateLoadStatus(ProductListAdapter.LOAD_PULL_TO);
                        mAdapterProductList.updateLoadStatus(ProductListAdapter.LOAD_MORE);
                        // 延迟1秒后加载更多
                        Handler handler = new Handler();
                        // Runs one second later on the calling thread's looper; pageNum is
                        // advanced before the next flag is checked, and each stop at the bottom
                        // posts its own runnable.
                        final Runnable r = new Runnable() {
                            public void run() {
                                pageNum++;
                                // A null model means nothing has loaded yet, which is handled the
                                // same as having no next page and ends with LOAD_NONE in the
                                // footer.
                                if (mModelProductList != null && mModelProductList.next) {
                                    requestLoadMoreProduct();
                                } else {
                                    // no new data
                                    mAdapterProductList.updateLoadStatus(ProductListAdapter.LOAD_NONE);
                                }
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // 刷新控件
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh can start only when the list content is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestList();
            }
        });
        // Fires onRefreshBegin once during setup, which performs the first page load.
        mViewRefresh.autoRefresh();
    }

    @Override
    public void setClickEvent() {
        // Clicks are filtered by NoDoubleClickListener and handled in the noDoubleClickListener
        // field below.
        mIvKeFu.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 请求产品列表
     */
    private void requestList() {
        //显示加载状态
        mLlLoadingState.setVisibility(View.VISIBLE);
        // A refresh always restarts paging from the first page.
        pageNum = 1;
        // With no network, no subscriber callback will run, so the refresh header and loading view
        // must be dismissed here.
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewRefresh.refreshComplete();
            mLlLoadingState.setVisibility(View.GONE);
        } else {
            ProductListAPI.requestProductList(getContext(), pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductListModel>() {
                @Override
                public void onCompleted() {
                    // The list is updated in onNext; onCompleted only ends the refresh header and
                    // the loading view.
                    mViewRefresh.refreshComplete();
                    //隐藏加载状态
                    mLlLoadingState.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    mViewRefresh.refreshComplete();
                    mLlLoadingState.setVisibility(View.GONE);
                    // Only errors whose text contains server_update show a toast; any other error
                    // just ends the loading state without a message.
                    if (e.toString().contains("server_update"))
                        Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(ProductListModel productListModel) {
                    mModelProductList = productListModel;
                    // When bizSucc is false, the old list stays on screen and the server's errMsg
                    // is shown as a toast.
                    if (mModelProductList.bizSucc)
                        updateList();
                    else
                        Toast.makeText(getContext(), mModelProductList.errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 更新产品列表
     */
    private void updateList() {
        // The list is replaced, not appended to, so any pages loaded earlier are discarded.
        mListProduct.clear();
        mListProduct.addAll(mModelProductList.listObject);
        mAdapterProductList.notifyDataSetChanged();
    }

    /**
     * 请求加载更多产品列表
     */
    private void requestLoadMoreProduct() {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // Undoes the increment made in the delayed runnable, so the next bottom hit requests
            // the same page again.
            pageNum--;
        } else {
            ProductListAPI.requestProductList(getContext(), pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductListModel>() {
                @Override
                public void onCompleted() {
                    // Only the refresh header is reset here; the footer load state stays as the
                    // scroll listener last set it.
                    mViewRefresh.refreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    // Rolls back pageNum as in the no-network case, so a failed page is retried on
                    // the next bottom hit.
                    pageNum--;
                    if (e.toString().contains("server_update"))
                        Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(ProductListModel productListModel) {
                    // Replaces the stored model, so this page's next flag controls whether a
                    // following page is fetched.
                    mModelProductList = productListModel;
                    if (mModelProductList.bizSucc) {
                        updateLoadMoreProduct();
                    } else
                        Toast.makeText(getContext(), mModelProductList.errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 更新加载的产品列表
     */
    private void updateLoadMoreProduct() {
        // Appends after the existing items, so page 2 follows page 1 in the list.
        mListProduct.addAll(mModelProductList.listObject);
        mAdapterProductList.notifyDataSetChanged();
    }

    /**
     * Rebuilt on every service-icon click by a user with a stored user id.
     */
    private ConsultSource source;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Only the service icon is registered with this listener.
            if (v == mIvKeFu) {
                // A non-empty stored user id counts as logged in; the chat opens with the phone
                // number and user id as its consult source.
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(getActivity()))) {
                    source = new ConsultSource("手机号:" + UserInfoHelper.getUserTel(getActivity()), "userId:" + UserInfoHelper.getUserId(getActivity()), "");
                    Unicorn.openServiceActivity(getActivity(), "示例客服", source);

                    // User info is set after the service screen opens; it holds the user id and a
                    // Gson-serialized JSON array with real_name and mobile_phone pairs.
                    YSFUserInfo userInfo = new YSFUserInfo();
                    userInfo.userId = UserInfoHelper.getUserId(getContext());
                    ArrayList<QyUserInfo> list = new ArrayList<>();
                    QyUserInfo qyName = new QyUserInfo("real_name", UserInfoHelper.getRealName(getContext()));
                    QyUserInfo qyCell = new QyUserInfo("mobile_phone", UserInfoHelper.getUserCell(getContext()));
                    list.add(qyName);
                    list.add(qyCell);
                    Gson gson = new Gson();
                    String user = gson.toJson(list);
                    userInfo.data = user;
                    Unicorn.setUserInfo(userInfo);
                } else {
                    // A user who is not logged in but has a stored phone number goes to the
                    // password screen; otherwise they go to phone entry.
                    if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(getActivity())))
                        startActivity(InputLoginPwdHasLoginActivity.getIntent(getActivity(), InputLoginPwdHasLoginActivity.class));
                    else
                        startActivity(InputPhoneActivity.getIntent(getActivity(), InputPhoneActivity.class));
                }
            }
        }
    };
}
