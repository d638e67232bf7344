/*
 * Stand-in for Umeng Share's entry point (com.umeng.socialize.UMShareAPI), which no registry
 * serves here. No share app is ever started, so there is no result to take back.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
