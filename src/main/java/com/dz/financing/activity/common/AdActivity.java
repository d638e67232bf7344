/*
 * Shows a splash advert with a skip countdown, then sends the user on to the next screen.
 * setViewData starts a version check. It then either sends users with no saved first-launch value
 * to GuideActivity, or starts a background ticker that posts one message per second to mHandler.
 * mHandler updates the skip label and, once downTime reaches 0, takes the exit route. Tapping the
 * skip label takes the same route at once and clears flag, which stops the ticker. The advert
 * image comes from a cached file, then a saved URL, then a bundled drawable.
 */
package com.dz.financing.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.api.more.VersionAPI;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.common.SplashAdModel;
import com.dz.financing.model.more.VersionModel;
import com.squareup.picasso.Picasso;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdActivity extends BaseActivity {

    private ImageView mIvPic;
    private TextView mTvAdJump;
    private VersionModel mModelVersion;
    private SplashAdModel mModelSplashAd;

    /**
     * Loop condition for the ticker thread; it is set true when the countdown starts and cleared
     * on skip or destroy, which lets the thread exit.
     */
    private boolean flag;
    /**
     * Seconds left, read by the ticker thread and decremented only on the main thread in mHandler.
     */
    private int downTime = 3;

    public static final String HOME_AD_URL = "home_ad_url";

    private String mHomeAdUrl;

    /**
     * Builds an Intent carrying the home advert URL under HOME_AD_URL for the given target class.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String homeAdUrl) {
        Intent intent = new Intent();
        intent.putExtra(HOME_AD_URL, homeAdUrl);
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Runs on the main thread, so label updates and navigation happen there rather than on the
     * ticker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1994 is the tick code posted by the ticker in setViewData; other message codes are
            // ignored.
            if (msg.what == 1994) {
                mTvAdJump.setText("跳过 " + downTime);
                // Each handled tick shows the current count and then decrements it, starting from
                // 3. The tick that finds 0 shows "跳过 0" and navigates.
                if (downTime == 0) {
                    String userIsFirst = UserInfoHelper.getUserIsFirst(AdActivity.this);
                    // A saved first-launch value means the user goes on to gesture verification or
                    // home. With no value, the activity just finishes.
                    if (StringHelper.notEmptyAndNull(userIsFirst)) {
                        // The stored gesture flag must equal "is_gesture" to route to
                        // GestureVerifyActivity with tag "has_gesture". Any other value goes to
                        // HomeActivity.
                        if (UserInfoHelper.getUserIsGesture(AdActivity.this).equals("is_gesture")) {
                            Intent intent = new Intent(AdActivity.this, GestureVerifyActivity.class);
                            intent.putExtra("tag", "has_gesture");
                            startActivity(intent);
                        } else {
                            startActivity(HomeActivity.getIntent(AdActivity.this, HomeActivity.class));
                        }
                        finish();
                    } else {
                        finish();
                    }
                }
                downTime--;
            }
        }
    };
    /**
     * The skip button uses the same exit route as the countdown reaching zero, but runs it
     * immediately.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mTvAdJump) {
                // Clearing flag first makes the ticker thread leave its loop, so no more ticks
                // reach mHandler.
                flag = false;
                String userIsFirst = UserInfoHelper.getUserIsFirst(AdActivity.this);
                if (StringHelper.notEmptyAndNull(userIsFirst)) {
                    if (UserInfoHelper.getUserIsGesture(AdActivity.this).equals("is_gesture")) {
                        Intent intent = new Intent(AdActivity.this, GestureVerifyActivity.class);
                        intent.putExtra("tag", "has_gesture");
                        startActivity(intent);
                    } else {
                        startActivity(HomeActivity.getIntent(AdActivity.this, HomeActivity.class));
                    }
                    finish();
                } else {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before delegating to the base onCreate.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        mHomeAdUrl = getIntent().getStringExtra(HOME_AD_URL);
        // A saved instance state takes precedence over the launching Intent's extra.
        if (savedInstanceState != null) {
            mHomeAdUrl = savedInstanceState.getString(HOME_AD_URL);
        }
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void findViewById() {
        mIvPic = (ImageView) findViewById(R.id.iv_ad_pic);
        mTvAdJump = (TextView) findViewById(R.id.tv_ad_jump);
    }

    @Override
    public void setViewData() {
        // The version request is fired on every launch, before the routing decision, so it runs
        // even when the guide screen is shown.
        requestVersion();
        String userIsFirst = UserInfoHelper.getUserIsFirst(mContext);
        // An empty or null first-launch value sends the user to the guide instead of showing the
        // advert.
        if (!StringHelper.notEmptyAndNull(userIsFirst)) {
            Intent intent = new Intent(GuideActivity.getIntent(mContext, GuideActivity.class));
            startActivity(intent);
            if (!isFinishing()) {
                finish();
            }
        } else {
            flag = true;
            // Countdown: posts one tick per second until skipped or the count runs out
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread ends either when flag is cleared or when it sees downTime at 0.
                    // Each pass sleeps one second and then posts one tick.
                    while (flag) {
                        if (downTime > 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = new Message();
                            message.what = 1994;
                            mHandler.sendMessage(message);
                        } else {
                            return;
                        }
                    }
                }
            }).start();

            // The cached advert file in the app cache directory is preferred over the saved URL.
            String path = getCacheDir().getAbsolutePath() + "/splash_ad_pic.png";
            File file = new File(path);
            if (file.exists()) {
                Picasso.with(mContext).load(file).error(R.mipmap.ic_splash_new).into(mIvPic);
            } else if (!TextUtils.isEmpty(UserInfoHelper.getSplashAdUrl(mContext))) {
                Picasso.with(mContext).load(UserInfoHelper.getSplashAdUrl(mContext)).error(R.mipmap.ic_splash_new).into(mIvPic);
            } else {
                // With no cached file and no URL, the bundled splash drawable is set as the
                // background.
                mIvPic.setBackgroundResource(R.mipmap.ic_splash_new);
            }
        }
    }

    @Override
    public void setClickEvent() {
        mTvAdJump.setOnClickListener(noDoubleClickListener);
    }

    private void requestVersion() {
        // Without a network connection, the check is skipped and only a toast is shown.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            String version = AppHelper.getVersion(this);
            // The request runs on the IO scheduler and delivers its results on the main thread, so
            // the toasts and saves in the callbacks run on the UI thread.
            VersionAPI.requestVersion(this, version).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<VersionModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors whose text contains "server_update" produce a toast;
                            // other failures are silent.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(AdActivity.this,
                                        AdActivity.this.getResources().getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(VersionModel versionModel) {
                            mModelVersion = versionModel;
                            // On success, the model is persisted under the key "update_home".
                            // Otherwise the server's errMsg is shown.
                            if (mModelVersion.bizSucc) {
                                if (mModelVersion != null) {
                                    UserInfoHelper.saveObject(AdActivity.this, mModelVersion, "update_home");
                                }
                            } else {
                                Toast.makeText(AdActivity.this, mModelVersion.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker loop so the thread ends after the activity is destroyed.
        flag = false;
    }

}
