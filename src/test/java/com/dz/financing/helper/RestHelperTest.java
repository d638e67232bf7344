/*
 * Drives the app's VersionAPI against a local Backend and reads the result through RxJava's
 * blocking view, so each test runs the request to completion on the test thread. setUp starts and
 * resets the Backend before every test, and gives each test the Robolectric application as its
 * Context. The tests check four things: the request's target and parameter and the parsed
 * VersionModel; how a non-success HTTP status arrives; that a FORCE_LOG_OUT body comes through as
 * an ordinary model; and that UserInfoHelper reads back values it stored without their plain text
 * showing in the user_info preferences.
 */
package com.dz.financing.helper;

import android.content.Context;

import com.dz.financing.api.more.VersionAPI;
import com.dz.financing.model.more.VersionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shared Retrofit against the backend stand-in, through the app's own API classes. */
@RunWith(RobolectricTestRunner.class)
public class RestHelperTest {
    private Backend mBackend;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mBackend = Backend.start();
        // Reset runs before every test because tests change this same Backend's answers through
        // override.
        mBackend.reset();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void apiRequestReachesConfiguredBaseUrlWithSessionAndIsParsed() {
        // toBlocking().first() waits for the first emitted item and rethrows an error as a
        // RuntimeException, which is why the error test catches that type.
        VersionModel model = VersionAPI.requestVersion(mContext, "1.0").toBlocking().first();

        assertTrue(model.bizSucc);
        assertEquals("未登录", model.realName);
        // The expected download URL is built from the Backend's own base URL, so the test holds
        // whichever port the Backend runs on.
        assertEquals(mBackend.baseUrl() + "app.apk", model.url);
        Backend.Request request = mBackend.last("andversion.do");
        assertNotNull(request);
        // The parameter is looked up under the key spelled "verison", as the request sends it.
        assertEquals("1.0", request.params.get("verison"));
    }

    @Test
    public void nonSuccessAnswerReachesOnErrorAsServerUpdate() {
        mBackend.override("andversion.do", 502, "<html>maintenance</html>");
        Throwable error = null;
        try {
            VersionAPI.requestVersion(mContext, "1.0").toBlocking().first();
        } catch (RuntimeException e) {
            // A checked error arrives wrapped in the RuntimeException and an unchecked one arrives
            // as is, so the cause is used when present and the exception itself otherwise.
            error = e.getCause() != null ? e.getCause() : e;
        }
        assertNotNull(error);
        assertTrue(error.toString(), error.toString().contains("server_update"));
    }

    @Test
    public void forceLogoutAnswerPassesThroughAsNormalModel() {
        mBackend.override("andversion.do", "{\"bizSucc\":false,\"errCode\":\"FORCE_LOG_OUT\",\"errMsg\":\"账号已在其他设备登录\"}");
        VersionModel model = VersionAPI.requestVersion(mContext, "1.0").toBlocking().first();
        assertFalse(model.bizSucc);
        assertEquals("FORCE_LOG_OUT", model.errCode);
    }

    @Test
    public void userInfoReadsBackEncryptedValues() {
        UserInfoHelper.saveUserCell(mContext, "13812345678");
        UserInfoHelper.saveUserIsFirst(mContext, "first");
        assertEquals("13812345678", UserInfoHelper.getUserCell(mContext));
        assertEquals("first", UserInfoHelper.getUserIsFirst(mContext));
        // getAll().toString() dumps every stored entry, so a missing phone number shows the value
        // was not written in plain text under any key.
        String stored = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("13812345678"));
    }
}
