package com.dz.financing.account;

import android.app.Activity;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/** Steps the login and password tests share: the way in from the start and whether a control is enabled. */
final class Flow {

    private Flow() {
    }

    /** The program's start, the More tab, its profile row: the screen that row opens. */
    static <T extends Activity> T fromProfileRow() throws IOException {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_more).performClick();
        // Lets the More tab's page attach before its row is looked up.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.rl_person_detail).performClick();
        // The screen depends on the stored session: nothing stored gives InputPhoneActivity, a
        // saved tel InputLoginPwdHasLoginActivity, and a signed-in user AccountCenterActivity.
        return AppRunner.next();
    }

    static boolean enabled(Activity activity, int id) {
        // Throws NullPointerException when the activity has no view with this id.
        return activity.findViewById(id).isEnabled();
    }
}
