/*
 * Lists returned-money records page by page in a RecyclerView wrapped in a pull-to-refresh layout.
 * setViewData reads the views that findViewById stores, so it must run after it. It wires the
 * adapter over mListData, a scroll listener that starts load-more and a refresh handler, then
 * requests page 1. requestList replaces mListData through updateList, while requestLoadMoreList
 * appends to it through updateLoadMoreList. Both store each response in mModelReturnedMoney, whose
 * bizSucc and next flags decide on every scroll state change whether another page may be fetched,
 * and both work on the shared pageNum counter.
 */
package com.dz.financing.fragment.mine;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.ReturnedMoneyAdapter;
import com.dz.financing.api.mine.ReturnedMoneyAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ReturnedMoneyModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReturnedMoneyFragment extends BaseFragment {

    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;

    private LinearLayout mLlNoData;

    /**
     * Holds the latest response from either request, even a failed one; it stays null until the
     * first reply arrives, and until then the scroll listener never starts a load-more.
     */
    private ReturnedMoneyModel mModelReturnedMoney;

    private ReturnedMoneyAdapter mAdapterReturnedMoney;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter; it is only cleared and appended to, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ReturnedMoneyModel.ListObjectItem> mListData = new ArrayList<>();
    private int lastVisibleItem;
    /**
     * One-based number of the page most recently requested; requestList resets it to 1 and each
     * load-more raises it by one.
     */
    private int pageNum = 1;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_returned_money;
    }

    @Override
    public void findViewById(View view) {
        mPtr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_returned_money);
        mRv = (RecyclerView) view.findViewById(R.id.rv_returned_money);
        mLlNoData = (LinearLayout) view.findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mAdapterReturnedMoney = new ReturnedMoneyAdapter(getContext(), mListData);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLinearLayoutManager);
        // The adapter is wrapped for the fade-in animation, but status updates and notifications
        // go to mAdapterReturnedMoney directly.
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapterReturnedMoney));
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is offered only after a successful response that reports a further
                // page; with no response yet, a business failure, or next false, every scroll
                // state change instead sets the adapter to status 2.
                if (null != mModelReturnedMoney && mModelReturnedMoney.bizSucc && mModelReturnedMoney.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        //如果进来就只有一项，并且在第一首项，
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapterReturnedMoney.updateLoadStatus(3);
                        }
                        // The bottom is reached when the last visible position is the final index:
                        // with 10 items, position 9 gives 9 + 1 == 10 and starts a load-more,
                        // while position 8 does not.
                        if ((lastVisibleItem + 1) == mLinearLayoutManager.getItemCount()) {
                            mAdapterReturnedMoney.updateLoadStatus(1);
                            mAdapterReturnedMoney.updateLoadStatus(0);
                            // The request is made after a one-second delay, and the model flags
                            // are checked again inside the runnable because a refresh finishing
                            // during that second can replace mModelReturnedMoney.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The page number is advanced before the request and is
                                    // stepped back if the load-more fails.
                                    pageNum = pageNum + 1;
                                    if (null != mModelReturnedMoney && mModelReturnedMoney.bizSucc && mModelReturnedMoney.next) {
                                        requestLoadMoreList();
                                    } else {
                                        mAdapterReturnedMoney.updateLoadStatus(3);
                                    }
                                }
                            }, 1000);
                        }
                    }
                } else {
                    mAdapterReturnedMoney.updateLoadStatus(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current while the list moves; the idle branch above reads
                // it fresh anyway before comparing.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }

        });
        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestList();
                pageNum = 1;
            }
        });
        requestList();
    }

    @Override
    public void setClickEvent() {

    }

    /**
     * Reloads page 1 and replaces the whole list. Without a network a toast is shown, and a
     * pull-to-refresh header that is already showing is completed on that path.
     */
    private void requestList() {
        // Every refresh restarts paging at page 1, so the next load-more asks for page 2.
        pageNum = 1;
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // The header is finished only when it is showing, since requestList also runs from
            // setViewData without any pull.
            if (mPtr.isRefreshing()) {
                mPtr.refreshComplete();
            }
        } else {
            ReturnedMoneyAPI.requestList(getContext(), pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ReturnedMoneyModel>() {
                        @Override
                        public void onCompleted() {
                            // The pull header is finished on both completion and error so it does
                            // not stay spinning; onCompleted follows onNext, so the list is
                            // already updated by then.
                            if (mPtr.isRefreshing()) {
                                mPtr.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mPtr.isRefreshing()) {
                                mPtr.refreshComplete();
                            }
                        }

                        @Override
                        public void onNext(ReturnedMoneyModel returnedMoneyModel) {
                            // Stored even when bizSucc is false, so after a failed reply the
                            // scroll listener stops offering load-more.
                            mModelReturnedMoney = returnedMoneyModel;
                            if (mModelReturnedMoney.bizSucc) {
                                updateList();
                            } else {
                                // A FORCE_LOG_OUT code opens a dialog whose button calls
                                // logoutAndToHome and then dismisses the dialog; any other error
                                // code shows the server's errMsg as a toast.
                                if (mModelReturnedMoney.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(getContext(), new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            logoutAndToHome(getContext());
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(), mModelReturnedMoney.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void updateList() {
        // A non-empty first page replaces the list and shows the refresh layout; a null or empty
        // one hides the whole refresh layout and shows the no-data view instead.
        if (null != mModelReturnedMoney.listObject && mModelReturnedMoney.listObject.size() > 0) {
            mListData.clear();
            mListData.addAll(mModelReturnedMoney.listObject);
            mAdapterReturnedMoney.notifyDataSetChanged();
            mPtr.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        } else {
            mPtr.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the page at the current pageNum and appends it. It has the same network and error
     * handling as requestList, and steps pageNum back when the request cannot be made or fails.
     */
    private void requestLoadMoreList() {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // The scroll runnable has already advanced pageNum, so without a network it is stepped
            // back and the next scroll to the bottom asks for the same page again.
            pageNum = pageNum - 1;
        } else {
            ReturnedMoneyAPI.requestList(getContext(), pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ReturnedMoneyModel>() {
                        @Override
                        public void onCompleted() {
                            // Load-more never starts the pull header, so this only finishes a
                            // refresh that happens to be showing.
                            if (mPtr.isRefreshing()) {
                                mPtr.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After requesting page 3 and failing, pageNum returns to 2, and the
                            // next scroll to the bottom advances it to 3 and asks for that page
                            // again.
                            pageNum = pageNum - 1;
                            if (mPtr.isRefreshing()) {
                                mPtr.refreshComplete();
                            }
                        }

                        @Override
                        public void onNext(ReturnedMoneyModel returnedMoneyModel) {
                            // Replacing the model here also updates next, so when the server
                            // reports no further page the scroll listener stops offering
                            // load-more.
                            mModelReturnedMoney = returnedMoneyModel;
                            if (mModelReturnedMoney.bizSucc) {
                                updateLoadMoreList();
                            } else {
                                if (mModelReturnedMoney.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(getContext(), new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            logoutAndToHome(getContext());
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(), mModelReturnedMoney.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Appends listObject when it is not null.
     */
    private void updateLoadMoreList() {
        if (null != mModelReturnedMoney.listObject) {
            mListData.addAll(mModelReturnedMoney.listObject);
        }
        // The adapter is notified even when listObject is null, so it rebinds after every
        // successful load-more reply.
        mAdapterReturnedMoney.notifyDataSetChanged();
    }

}
