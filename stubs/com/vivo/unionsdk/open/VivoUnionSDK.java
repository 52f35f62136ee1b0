/* Stand-in for vivo's union SDK. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.UUID;

// Tests set payResult and channelInfo, and raise vivo's events through the callbacks.
public class VivoUnionSDK {
    public static VivoAccountCallback accountCallback;
    public static OrderResultEventHandler orderResultEventHandler;
    public static String channelInfo;
    public static int payResult = -1;

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        orderResultEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        String id = UUID.randomUUID().toString();
        // Logs in at once as a random guest instead of showing vivo's login screen.
        accountCallback.onVivoAccountLogin("guest_" + id.substring(0, 6), id, UUID.randomUUID().toString());
    }

    public static String getChannelInfo(Context context) {
        return channelInfo;
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // Always reports failure, whereas vivo's SDK looks up the account's real-name status.
        callback.onGetRealNameInfoFailed();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i("VivoUnionSDK", "reportRoleInfo " + roleInfo);
    }

    public static void sendCompleteOrderNotification(OrderResultInfo orderResultInfo) {
        Log.i("VivoUnionSDK", "sendCompleteOrderNotification " + orderResultInfo);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i("VivoUnionSDK", "payV2 " + payInfo);
        // Answers at once with the test-set payResult instead of going through vivo's payment
        // screen.
        callback.onVivoPayResult(payResult, new OrderResultInfo(payInfo.fields.get("cpOrderNo"), payResult == 0 ? 0 : 1));
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        };
        new AlertDialog.Builder(activity).setMessage("Exit?").setPositiveButton("Exit", listener)
                .setNegativeButton("Cancel", listener).show();
    }
}
