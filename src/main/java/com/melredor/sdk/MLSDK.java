/*
 * A process-wide hub. init stores the host Activity, the game's listener and three config values:
 * main URL, app key and channel number. The payment code reads these values, channel code reports
 * results, logins and logouts through it, and lifecycle calls pass on to a replaceable callback.
 * runOnMainThread lets worker threads deliver their reports on the UI thread.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * What the game inits with its Activity, config and listener; the channel in use reports through it.
 */
public class MLSDK {
    private static MLSDK instance;

    /**
     * Both flags must be true before ManweiActivityCallback passes resume and pause on to
     * TeaAgent. The flags are read at each call, not at init.
     */
    public static boolean isPermission;
    public static boolean isContainTouTiao;
    public static String channle;

    private Activity context;
    private MLSDKListener listener;
    /**
     * Starts as the empty adapter, so lifecycle forwarding works even before a channel installs
     * its own callback.
     */
    private MLActivityCallbackAdapter activityCallback = new MLActivityCallbackAdapter();
    private String mainURL;
    private String appKey;
    private int currChannel;

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    private MLSDK() {
    }

    public void init(Activity activity, MLSDKParams params, MLSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        mainURL = params.getString("ML_MainURL");
        appKey = params.getString("ML_AppKey");
        // Integer.parseInt throws NumberFormatException when ML_Channel is missing or not numeric;
        // "12" gives 12. Calling init again replaces all stored values; the tests do this to swap
        // the app key.
        currChannel = Integer.parseInt(params.getString("ML_Channel"));
    }

    public Activity getContext() { return context; }
    public String getMainURL() { return mainURL; }
    public String getAppKey() { return appKey; }
    public int getCurrChannel() { return currChannel; }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onCreate() {
        activityCallback.onCreate();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    /**
     * This requires init to have run first. Before that, listener is null and every report throws
     * NullPointerException.
     */
    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(Map<String, String> data) {
        listener.onLoginResult(data);
    }

    public void onLogout() {
        listener.onLogout();
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns. From any
        // other thread it is posted and runs only when the main looper processes it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
