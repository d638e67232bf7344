/*
 * Shows a contract PDF for one fund investment. The fund code and investment number arrive as
 * intent extras and are kept across recreation through the saved-state bundle. Once the view is
 * set up they are sent to the contract API. A successful reply yields a list whose first URL is
 * downloaded through a newly built Retrofit client and written into the app cache directory. The
 * file is then loaded into the PDF view. Network and file work run on the io scheduler, and
 * results come back on the main thread, so the view fields are only touched there.
 */
package com.dz.financing.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.api.mine.DownloadFileAPI;
import com.dz.financing.api.mine.ViewContractAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.RestHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ViewContractModel;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ViewContractActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;

    private PDFView mViewPDF;

    /**
     * Last contract reply; onNext sets it before updateContract reads its list.
     */
    private ViewContractModel mModelViewContract;

    /**
     * Each key names both the intent extra and the saved-state entry, so both sources are read
     * with the same name.
     */
    public static final String FUND_CODE = "fund_code";
    public static final String INVEST_NO = "invest_no";

    private String fundCode;
    private String investNo;


    /**
     * Builds the launch intent carrying both extras; the caller passes the target class, and
     * handleExtra reads the same keys back.
     */
    public static Intent getIntent(Context context, Class<?> cls, String fundCode, String investNo) {
        Intent intent = new Intent();
        intent.putExtra(FUND_CODE, fundCode);
        intent.putExtra(INVEST_NO, investNo);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so fundCode and investNo are already set before any work done
        // inside the base class's onCreate.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(FUND_CODE, fundCode);
        outState.putString(INVEST_NO, investNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reloads the values after recreation from the same bundle onCreate already read, so the
        // fields end up unchanged.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Intent extras are the default. A non-null saved bundle then wins even for a key it
        // lacks, in which case getString yields null.
        fundCode = getIntent().getStringExtra(FUND_CODE);
        investNo = getIntent().getStringExtra(INVEST_NO);

        if (savedInstanceState != null) {
            fundCode = savedInstanceState.getString(FUND_CODE);
            investNo = savedInstanceState.getString(INVEST_NO);
        }
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_view_contract);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_view_contract);
        mViewPDF = (PDFView) findViewById(R.id.view_view_contract_pdf);
    }

    @Override
    public void setViewData() {

        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The request starts only after the toolbar listener is attached, once per setViewData
        // call.
        requestContract();
    }

    @Override
    public void setClickEvent() {

    }

    private void requestContract() {
        // With no network only a toast is shown; no later retry is scheduled here, so the PDF view
        // stays empty.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ViewContractAPI
                    .requestContract(mContext, fundCode, investNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ViewContractModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any transport or parsing failure shows the same no-network message.
                            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ViewContractModel viewContractModel) {
                            mModelViewContract = viewContractModel;
                            if (mModelViewContract.bizSucc) {
                                updateContract();
                            } else {
                                // A forced-logout code opens a dialog whose button logs the user
                                // out, goes home and closes the dialog; any other failure shows
                                // the server's message.
                                if (mModelViewContract.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelViewContract.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void updateContract() {
        // A null or empty list does nothing and shows no message; with several entries only the
        // first URL is used.
        if (mModelViewContract.datas != null && !mModelViewContract.datas.isEmpty()) {
            String pdfUrl = mModelViewContract.datas.get(0).url;
            requestPDF(pdfUrl);
        }
    }

    private void requestPDF(String url) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            downloadZipFile(url);
        }
    }

    /**
     * Builds a new Retrofit instance on every call, on RestHelper's base URL and with its own
     * default OkHttpClient rather than a reused one.
     */
    public void downloadZipFile(String url) {

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(RestHelper.getBaseUrl())
                .client(new OkHttpClient.Builder().build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        DownloadFileAPI downloadService = retrofit.create(DownloadFileAPI.class);

        // The subscribeOn further down applies to the whole chain, so both the HTTP call and the
        // file write inside flatMap run on an io thread; only the Observer callbacks run on the
        // main thread.
        downloadService.downloadFile(url)
                .flatMap(new Func1<Response<ResponseBody>, Observable<File>>() {

                    @Override
                    public Observable<File> call(final Response<ResponseBody> response) {
                        return Observable.create(new Observable.OnSubscribe<File>() {

                            @Override
                            public void call(Subscriber<? super File> subscriber) {
                                try {
                                    // Every download writes to the same fixed cache file name, so
                                    // a newer contract replaces the previous one on disk.
                                    String fileName = "pdf";
                                    File file = new File(ViewContractActivity.this.getCacheDir().getAbsoluteFile(), fileName);
                                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                                    // The whole body is streamed into the file and the sink is
                                    // closed before the file is emitted, so the PDF view only
                                    // receives a fully written file.
                                    sink.writeAll(response.body().source());
                                    sink.close();
                                    // Emits exactly one file and then completes; an IOException
                                    // goes to onError instead.
                                    subscriber.onNext(file);
                                    subscriber.onCompleted();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d("downloadZipFile", "Error " + e.getMessage());
                        // Logs the message and shows the no-network toast whatever the cause, file
                        // write errors included.
                        Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(File file) {
                        // Opens the cached file at page zero, the first page.
                        mViewPDF.fromFile(file)
                                .defaultPage(0)
                                .load();
                    }
                });
    }

}
