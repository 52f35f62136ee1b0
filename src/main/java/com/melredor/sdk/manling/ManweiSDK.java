/*
 * Drives the Manwei account SDK through a lazily created singleton that holds the activity, a
 * login state and a list of orders to poll. startInit installs the activity callback, marks the
 * state inited and reports init success. login checks that state and the top activity before
 * opening the MelreDor login. After payment, checkOrder queues the order id and starts one
 * OrderPollTask thread, which confirms orders against the server and passes results to the message
 * handler. Registration and purchase events go to TouTiao analytics only when MLSDK.isPermission
 * and MLSDK.isContainTouTiao are both true.
 */
package com.melredor.sdk.manling;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.manling.account.MelreDor;
import com.melredor.MelreDorPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.MLUserExtraData;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManweiSDK {
    private static ManweiSDK instance;
    private Activity activity;
    /**
     * Static, so the TouTiao onResume call in startInit runs at most once in the process, even
     * when login triggers startInit again.
     */
    private static boolean firstResume = true;

    LoginState loginState = LoginState.StateDefault;
    String tag = "MANWESDK";

    /**
     * Shared with OrderPollTask, which counts and removes entries from its own thread.
     */
    List<OrderFind> orderList;
    Handler handler;
    /**
     * Message id that OrderPollTask sets on a confirmed payment, for the handler created in the
     * constructor.
     */
    static final int payMessageWhat = 1110;

    private ManweiSDK() {
        orderList = new ArrayList<>();
        handler = new ManweiMessageHandler(this);
    }

    private void startInit(Activity activity) {
        this.activity = activity;

        MLSDK.getInstance().setActivityCallback(new ManweiActivityCallback(this));

        if (firstResume) {
            Log.e(tag, "onResume");
            firstResume = false;
            if (MLSDK.isPermission && MLSDK.isContainTouTiao)
                TeaAgent.onResume(MLSDK.getInstance().getContext());
        }

        loginState = LoginState.StateInited;
        MLSDK.getInstance().onResult(1, "init success");
    }

    // Reports a confirmed order payment to the TouTiao analytics.
    static void reportPurchaseEvent(String data) {
        try {
            // Expects the payment nested under data.data as a JSON string.
            String payData = new JSONObject(data).getJSONObject("data").getString("data");
            JSONObject payObj = new JSONObject(payData);
            if (MLSDK.isPermission && MLSDK.isContainTouTiao) {
                EventUtils.setAccessAcount("zhifubao", true);
                // The amount is divided by 100 in integer arithmetic, so 1999 reports 19 and 50
                // reports 0.
                EventUtils.setPurchase("zhifibao", payObj.optString("productName"), payObj.optString("productId"), 1,
                        "zhifubao", payObj.optString("currency"), true, payObj.optInt("amount") / 100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ManweiSDK getInstance() {
        if (instance == null) {
            instance = new ManweiSDK();
        }
        return instance;
    }

    public void checkOrder(MLPayParams params) {
        Log.d(tag, "checkOrder");
        String orderId = params.getOrderID();

        OrderFind orderFind = new OrderFind(orderId);
        orderList.add(orderFind);

        // Only the add that brings the list to one entry starts a thread; later orders join the
        // loop that is already running.
        if (orderList.size() == 1) {
            new Thread(new OrderPollTask(this)).start();
        }
    }

    public void exit() {
        MLSDK.getInstance().runOnMainThread(new ExitRunnable(this));
    }

    public void initSDK(Activity activity, MLSDKParams data) {
        startInit(activity);
    }

    public boolean isInited() {
        // Relies on LoginState declaration order: any state declared at or after StateInited
        // counts as inited.
        return loginState.ordinal() >= LoginState.StateInited.ordinal();
    }

    public boolean isLogined() {
        return loginState.ordinal() >= LoginState.StateLogined.ordinal();
    }

    public void login() {
        // When the SDK is not yet inited, this call only initialises with the stored activity and
        // returns, so login has to be called again.
        if (!this.isInited()) {
            startInit(this.activity);
            return;
        }

        boolean isTop = false;
        if (MLSDK.getInstance().getContext() != null) {
            ActivityManager am = (ActivityManager) MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at the top activity of the newest running task; when its class name contains
            // account.Login, the call returns without starting another login.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            Log.d("classname", "isTopActivity = " + cn.getClassName());
            if (cn.getClassName().contains("account.Login")) {
                isTop = true;
            }
            Log.d("classname", "isTop = " + isTop);
        }

        if (isTop) {
            return;
        }

        loginState = LoginState.StateLogin;
        MelreDor.getInstance().Login(activity, new ManweiLoginCallback(this));
    }

    public void loginResponse(String data) {
        try {
            Log.d("Register", "Register:" + MLSDK.channle);
            if (MLSDK.isPermission && MLSDK.isContainTouTiao) {
                JSONObject jsonObj = new JSONObject(data);
                // optInt gives 0 when regFlag is absent, so only an explicit 1 reports a
                // registration.
                int regFlag = jsonObj.optInt("regFlag");
                Log.d("Register", "Register:" + regFlag);
                if (regFlag == 1) {
                    EventUtils.setRegister(MLSDK.channle, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout(int type) {
        // Only type 1 while logged in resets the state to inited and reports the logout; other
        // types, or a call when not logged in, do nothing.
        if (this.isLogined()) {
            if (type == 1) {
                loginState = LoginState.StateInited;
                MLSDK.getInstance().onLogout();
            }
        }
    }

    public void submitExtraData(MLUserExtraData data) {
        Log.d(tag, "submitExtraData");
        // Only logs: the server name when present, otherwise fields from the map, which must then
        // be non-null.
        if (data.getServerName() != null && data.getServerName().length() > 0) {
            Log.d(tag, "serverName:" + data.getServerName());
        } else {
            Map map = data.getMapUserExtraData();
            Log.d(tag, "eventName:" + map.get("eventName"));
            Log.d(tag, "serviceId:" + map.get("serverId"));
            Log.d(tag, "roleId:" + map.get("roleId"));
        }
    }

    public void toChannelPayExt(Activity activity, MLPayParams params, Map map) {
        MelreDorPay.getInstance().toGetOrder(activity, params, map);
    }
}
