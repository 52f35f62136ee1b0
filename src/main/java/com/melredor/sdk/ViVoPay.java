/*
 * Adapts the MLPay interface to the vivo channel. Payment and order-extension calls go to the
 * shared ViVoSDK singleton, and every method name is reported as supported.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public class ViVoPay implements MLPay {

    public ViVoPay(Activity context) {
    }

    @Override
    public void pay(MLPayParams data) {
        ViVoSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void toChannelPayExt(Activity activity, MLPayParams params, Map map) {
        ViVoSDK.getInstance().toChannelPayExt(activity,params,map);
    }
}
