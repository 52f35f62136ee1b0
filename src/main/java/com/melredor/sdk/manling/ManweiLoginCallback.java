/*
 * Receives the account SDK's login outcome and updates ManweiSDK before the game hears of it. On
 * success the raw string goes to loginResponse, then its top-level JSON fields are flattened into
 * a string map for onLoginResult. On failure the state falls back to StateInited and code 5 is
 * reported.
 */
package com.melredor.sdk.manling;

import com.manling.account.LoginCallback;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ManweiLoginCallback implements LoginCallback {
    final ManweiSDK sdk;

    ManweiLoginCallback(ManweiSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onLoginSuccess(String data) {
        // The state is set before loginResponse and before the listener runs, so code reached from
        // either already sees a logged-in SDK.
        sdk.loginState = LoginState.StateLogined;
        sdk.loginResponse(data);
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLSDK.getInstance().onLoginResult(map);
    }

    @Override
    public void onLoginFailed(String msg) {
        sdk.loginState = LoginState.StateInited;
        MLSDK.getInstance().onResult(5, "login failed: " + msg);
    }
}
