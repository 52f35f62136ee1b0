/*
 * Runs on the main looper. A message whose what equals ManweiSDK.payMessageWhat must carry a
 * String in obj, which goes to reportPurchaseEvent; all other messages are ignored.
 */
package com.melredor.sdk.manling;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ManweiMessageHandler extends Handler {
    ManweiMessageHandler(ManweiSDK sdk) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ManweiSDK.payMessageWhat) {
            ManweiSDK.reportPurchaseEvent((String) msg.obj);
        }
    }
}
