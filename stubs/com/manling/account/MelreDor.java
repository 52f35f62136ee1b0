/* Stand-in for the maker's account SDK. */
package com.manling.account;

import android.app.Activity;

import java.util.UUID;

public class MelreDor {
    private static final MelreDor instance = new MelreDor();
    private int regFlag = 1;

    public static MelreDor getInstance() {
        return instance;
    }

    /**
     * Ignores the activity and reports success at once, with no login screen, unlike the real
     * account SDK.
     */
    public void Login(Activity activity, LoginCallback callback) {
        callback.onLoginSuccess("{\"uid\":\"" + UUID.randomUUID() + "\",\"token\":\"" + UUID.randomUUID()
                + "\",\"regFlag\":" + regFlag + "}");
        regFlag = 0;
    }
}
