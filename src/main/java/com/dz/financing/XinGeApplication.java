/*
 * Starts the Qiyu customer-service SDK when the process starts, but only if a non-empty user id is
 * already stored. initUnicorn passes this application, the app key and default YSFOptions.
 */
package com.dz.financing;

import android.app.Application;

import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

public class XinGeApplication extends Application {

    //七鱼客服的AppKey
    private static final String QIYU_APP_KEY = "YOUR_QIYU_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // 已登录的用户不再经过登录页，在此初始化客服
        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(this))) {
            initUnicorn();
        }
    }

    /**
     * 初始化七鱼客服
     */
    public void initUnicorn() {
        Unicorn.init(this, QIYU_APP_KEY, new YSFOptions(), null);
    }
}
