/*
 * Gives every API class one Retrofit instance that turns service interfaces into RxJava
 * Observables and parses JSON bodies with Gson. The instance is rebuilt when the base-URL system
 * property or the application context changes. Its OkHttp client runs every call through an
 * interceptor that adds a session cookie to requests for the base URL and turns unsuccessful
 * responses into IOExceptions.
 */
package com.dz.financing.helper;

import android.content.Context;

import com.dz.financing.constant.AppConstant;
import com.dz.financing.constant.AppInterfaceAddress;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：所有API共用的Retrofit
 */
public class RestHelper {

    // 设置后替代AppInterfaceAddress.BASE_URL的系统属性
    public static final String BASE_URL_PROPERTY = "financing.base.url";

    /**
     * These fields are read and written only inside the synchronized getBaseRetrofit, which keeps
     * the three consistent with each other.
     */
    private static Retrofit sRetrofit;
    private static String sBaseUrl;
    private static Context sAppContext;

    /**
     * 接口根地址：系统属性financing.base.url，未设置时为AppInterfaceAddress.BASE_URL
     */
    public static String getBaseUrl() {
        // The property is read on every call, so setting it takes effect on the next
        // getBaseRetrofit.
        return System.getProperty(BASE_URL_PROPERTY, AppInterfaceAddress.BASE_URL);
    }

    public static synchronized Retrofit getBaseRetrofit(Context context) {
        String baseUrl = getBaseUrl();
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held by the shared client.
        Context appContext = context.getApplicationContext();
        // Rebuilt on first use, after the base URL changes, or when the application context
        // differs; otherwise the cached instance is returned.
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl) || appContext != sAppContext) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new SessionInterceptor(appContext, baseUrl))
                    .build();
            // Retrofit.Builder.baseUrl rejects a URL whose path does not end in "/", so the
            // property value must end with one.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            sBaseUrl = baseUrl;
            sAppContext = appContext;
        }
        return sRetrofit;
    }

    /**
     * 给发往接口地址的请求带上会话信息（与CommonH5Activity.setCookie给网页的相同），
     * 非2xx的应答按服务器升级处理
     */
    private static class SessionInterceptor implements Interceptor {
        private final Context mContext;
        private final String mBaseUrl;

        SessionInterceptor(Context context, String baseUrl) {
            mContext = context;
            mBaseUrl = baseUrl;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Prefix match on the full URL string: only requests under the base URL get the
            // cookie, and any Cookie header already on them is replaced.
            if (request.url().toString().startsWith(mBaseUrl)) {
                // The same stime value goes into both the STIME field and the sign call, so both
                // describe one moment within a single request.
                String stime = AppSafeHelper.getSTime();
                String cookie = AppConstant.USE_ID + "=" + UserInfoHelper.getUserId(mContext)
                        + "; " + AppConstant.STIME + "=" + stime
                        + "; " + AppConstant.SIGN + "=" + AppSafeHelper.sign(stime)
                        + "; " + AppConstant.VERSION + "=" + AppHelper.getVersion(mContext)
                        + "; " + AppConstant.TOKEN + "=" + DeviceHelper.getDeviceId(mContext)
                        + "; " + AppConstant.APP_TYPE + "=" + "appType"
                        + "; " + AppConstant.PLATFORMCODE + "=" + "YOUMI";
                request = request.newBuilder().header("Cookie", cookie).build();
            }
            Response response = chain.proceed(request);
            // Any status outside 200–299 closes the body and fails the call with an IOException
            // whose message is AppConstant.SERVER_UPDATE, which reaches subscribers through
            // onError.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException(AppConstant.SERVER_UPDATE);
            }
            return response;
        }
    }
}
