/*
 * The payment side of a channel. MelreDorPay calls pay only after the server has placed the order
 * and filled orderID and extension.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public interface MLPay {

    void pay(MLPayParams data);

    boolean isSupportMethod(String method);

    void toChannelPayExt(Activity activity, MLPayParams params, Map<String, String> map);
}
