/* Stand-in for TouTiao's analytics. */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.Arrays;

public class EventUtils {

    /**
     * Each method here only writes the event to the log and sends nothing.
     */
    public static void setRegister(String method, boolean success) {
        Log.i("EventUtils", "setRegister " + method + " " + success);
    }

    public static void setAccessAcount(String type, boolean success) {
        Log.i("EventUtils", "setAccessAcount " + type + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int number, String channel,
                                   String currency, boolean success, int amount) {
        Log.i("EventUtils", "setPurchase " + Arrays.asList(type, name, id, number, channel, currency, success, amount));
    }
}
