/*
 * A Robolectric test class that also plays the game. It builds a real Activity, points the config
 * at the shared loopback server with app key app-key-1 and channel 12, inits MLSDK with itself as
 * listener, and records every report for other tests to assert on. Its static helpers build a
 * fixed order and drive the main looper while worker threads finish. Each construction re-inits
 * MLSDK, so every test starts from this config.
 */
package com.melredor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;

import com.melredor.MelreDorPay;
import com.melredor.sdk.manling.ManweiSDK;
import com.melredor.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.concurrent.Callable;

// The example, and the game that the tests play: its listener keeps and prints what it gets.
@RunWith(RobolectricTestRunner.class)
public class HostExample implements MLSDKListener {
    /**
     * Static so that all HostExample instances in one JVM share one server and its order
     * numbering. Port 0 lets the system pick a free port.
     */
    private static GameServer server;

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final Map<String, String> config = new HashMap<String, String>();
    /**
     * Wraps config itself, so a test can change a key and call init again to have MLSDK read the
     * new value.
     */
    public final MLSDKParams params = new MLSDKParams(config);
    /**
     * Each entry is "code msg", for example "11 get order failed", so tests can compare the whole
     * list as one string.
     */
    public final List<String> results = new ArrayList<String>();
    public Map<String, String> login;
    public int logouts;

    public HostExample() throws Exception {
        if (server == null) {
            server = new GameServer("app-key-1");
        }
        config.put("ML_MainURL", server.getURL());
        config.put("ML_AppKey", "app-key-1");
        config.put("ML_Channel", "12");
        config.put("Vivo_AppID", "vivo-app-1");
        init();
        // Fakes the running task list so this Activity is on top. ManweiSDKTest swaps in another
        // component to see how login reacts.
        setTopActivity(activity.getComponentName());
    }

    @Test
    public void run() throws Exception {
        // These static flags gate TeaAgent reporting, and run sets them before any channel work.
        MLSDK.isPermission = true;
        MLSDK.isContainTouTiao = true;
        MLSDK.channle = "own";

        ViVoSDK.getInstance().initSDK(params);
        ViVoSDK.getInstance().login();
        ViVoPay pay = new ViVoPay(activity);
        MelreDorPay.getInstance().init(pay);
        pay.toChannelPayExt(activity, order(), new HashMap<String, String>());
        // The order is placed on a worker thread and its result is posted to the main looper.
        // Without await idling that looper, the count would never reach three.
        await(() -> results.size() == 3);

        // With no MLPay set, the next placed order only fills the params and no channel pay
        // follows.
        MelreDorPay.getInstance().init(null);
        ManweiSDK.getInstance().initSDK(activity, params);
        ManweiSDK.getInstance().login();
        MLPayParams order = order();
        ManweiSDK.getInstance().toChannelPayExt(activity, order, new HashMap<String, String>());
        // orderID is set on the worker thread once the server's reply is parsed, so polling for
        // non-null is the completion signal.
        await(() -> order.getOrderID() != null);
        System.out.println("[game] order " + order.getOrderID() + " placed");
    }

    public void init() {
        MLSDK.getInstance().init(activity, params, this);
    }

    public void setTopActivity(ComponentName component) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        // Robolectric's ActivityManager shadow returns this one-task list from getRunningTasks.
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    public static MLPayParams order() {
        MLPayParams params = new MLPayParams();
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setPrice(599);
        return params;
    }

    // Runs the main looper until the condition holds.
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds, sleeping 20 ms between checks. A condition that is already
        // true returns before any idling. Otherwise each round runs the main looper's pending
        // tasks, so runnables posted by worker threads get a chance to satisfy the condition.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void cancelExitDialog() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissal is awaited rather than asserted at once, giving the looper time to process the
        // click.
        await(() -> !dialog.isShowing());
    }

    public String log(String tag) {
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A newline follows every message, so tests compare the whole multi-line log of a tag
            // in a single assertion.
            log += item.msg + "\n";
        }
        return log;
    }

    @Override
    public void onResult(int code, String msg) {
        results.add(code + " " + msg);
        System.out.println("[game] result " + code + " " + msg);
    }

    @Override
    public void onLoginResult(Map<String, String> data) {
        login = data;
        System.out.println("[game] login " + data);
    }

    @Override
    public void onLogout() {
        logouts++;
    }
}
