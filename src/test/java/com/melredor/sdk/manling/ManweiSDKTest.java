/*
 * Robolectric tests of the ManweiSDK singleton through HostExample. setUp resets ManweiSDK's
 * static and instance state and removes any MLPay, so placed orders go no further than the params.
 * The assertions cover result lists, login maps and logout counts, plus log lines under the
 * TeaAgent, EventUtils and ManweiSDK tags. The payment test finds the background poll threads by
 * their stack frames so it can wake them.
 */
package com.melredor.sdk.manling;

import static org.junit.Assert.*;

import android.content.ComponentName;

import com.melredor.MelreDorPay;
import com.melredor.sdk.HostExample;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.utils.MLHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ManweiSDKTest {
    private final ManweiSDK sdk = ManweiSDK.getInstance();
    private HostExample game;

    // As a new run of the game: not inited, TeaAgent not yet resumed.
    @Before
    public void setUp() throws Exception {
        Field firstResume = ManweiSDK.class.getDeclaredField("firstResume");
        firstResume.setAccessible(true);
        // The field is private and static, so only reflection can reset it between tests in the
        // same JVM.
        firstResume.set(null, true);
        // The test shares ManweiSDK's package, so it can write loginState directly.
        sdk.loginState = LoginState.StateDefault;
        game = new HostExample();
        MLSDK.isPermission = true;
        MLSDK.isContainTouTiao = true;
        MLSDK.channle = "own";
        MelreDorPay.getInstance().init(null);
    }

    @Test
    public void initResumesTeaAgentOnce() {
        sdk.initSDK(game.activity, game.params);
        // A second init is expected to report success again while TeaAgent logs only one onResume.
        sdk.initSDK(game.activity, game.params);
        assertEquals("[1 init success, 1 init success]", game.results.toString());
        assertEquals("onResume\n", game.log("TeaAgent"));
    }

    @Test
    public void loginInitsFirstSkipsTheLoginScreenThenLogsIn() {
        // A login before init is expected to init first; that init is the source of the only "1
        // init success" result.
        sdk.login();
        game.setTopActivity(new ComponentName("x", "com.manling.account.LoginActivity"));
        sdk.login();
        // With the account LoginActivity on top, login is expected to leave the state at
        // StateInited.
        assertEquals(LoginState.StateInited, sdk.loginState);
        game.setTopActivity(game.activity.getComponentName());
        sdk.login();
        assertEquals("1", game.login.get("regFlag"));
        sdk.login();
        // The account SDK sends regFlag 1 on the first login and 0 afterwards, and EventUtils is
        // expected to log setRegister only once.
        assertEquals("0", game.login.get("regFlag"));
        assertEquals("setRegister own true\n", game.log("EventUtils"));
        assertTrue(sdk.isLogined());

        new ManweiLoginCallback(sdk).onLoginFailed("offline");
        assertEquals(LoginState.StateInited, sdk.loginState);
        assertEquals("[1 init success, 5 login failed: offline]", game.results.toString());
    }

    @Test
    public void logoutOnlyTypeOneWhenLoggedIn() {
        // Only logout type 1 while logged in is expected to reach onLogout and clear the login.
        // Type 1 before login and type 2 while logged in do nothing.
        sdk.logout(1);
        sdk.loginState = LoginState.StateLogined;
        sdk.logout(2);
        assertEquals(0, game.logouts);
        sdk.logout(1);
        assertEquals(1, game.logouts);
        assertFalse(sdk.isLogined());
    }

    @Test
    public void extraDataLogsServerNameElseTheMap() {
        MLUserExtraData data = new MLUserExtraData();
        data.setServerName("S1");
        sdk.submitExtraData(data);
        // With an empty server name, the log is expected to switch to the map entries followed by
        // serviceId and roleId.
        data.setServerName("");
        data.setMapUserExtraData(Collections.singletonMap("eventName", "enterGame"));
        sdk.submitExtraData(data);
        assertEquals("submitExtraData\nserverName:S1\nsubmitExtraData\neventName:enterGame\nserviceId:null\nroleId:null\n",
                game.log(sdk.tag));
    }

    private MLPayParams placeOrder() throws Exception {
        MLPayParams params = HostExample.order();
        sdk.toChannelPayExt(game.activity, params, new HashMap<String, String>());
        // The params are filled on MelreDorPay's worker thread, so the helper waits for orderID
        // before returning.
        HostExample.await(() -> params.getOrderID() != null);
        return params;
    }

    // An interrupt starts the next poll at once.
    private static int pollThreads(boolean interrupt) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains("OrderPollTask.run")) {
                count++;
                if (interrupt) {
                    thread.interrupt();
                }
            }
        }
        return count;
    }

    @Test
    public void orderIsPlacedThenPolledUntilPaidOrTheTwentyFifthTry() throws Exception {
        MLPayParams paid = placeOrder();
        sdk.checkOrder(paid);
        sdk.checkOrder(placeOrder());
        // orderList keeps the orders in the order checkOrder was called, so index 1 is the second
        // order.
        OrderFind unpaid = (OrderFind) sdk.orderList.get(1);
        // Both orders are expected to share one poll thread. After it is interrupted, each order
        // has been checked once and both are still listed.
        HostExample.await(() -> pollThreads(true) == 1);
        HostExample.await(() -> unpaid.getCount() == 1 && sdk.orderList.size() == 2);

        // Marks the first order paid at the server; the callback path must end with the channel
        // stored with that order, here 12.
        MLHttpUtils.sendPost(game.config.get("ML_MainURL") + "/v2/Pay/Callback/12",
                Collections.singletonMap("orderId", paid.getOrderID()), MLHttpUtils.getHeaderParams());
        // With the count at 24, the next poll is this order's twenty-fifth and last try.
        unpaid.setCount(24);
        pollThreads(true);
        // Waits until the poll thread has ended and the paid order's purchase has been logged.
        HostExample.await(() -> pollThreads(false) == 0 && game.log("EventUtils").length() > 0);
        // The purchase report is expected to use the server's checkorder data: product name,
        // product id and currency CNY.
        assertEquals("setAccessAcount zhifubao true\nsetPurchase [zhifibao, 60 gems, gem60, 1, zhifubao, CNY, true, 5]\n",
                game.log("EventUtils"));
    }

    @Test
    public void exitCancelKeepsTheGame() throws Exception {
        sdk.exit();
        game.cancelExitDialog();
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void resumeAndPauseReachTeaAgent() {
        sdk.initSDK(game.activity, game.params);
        MLSDK.getInstance().onResume();
        MLSDK.getInstance().onPause();
        MLSDK.isContainTouTiao = false;
        MLSDK.getInstance().onPause();
        // onResume through MLSDK adds a second TeaAgent onResume after the one from init. Once
        // isContainTouTiao is false, the second onPause no longer reaches TeaAgent.
        assertEquals("onResume\nonResume\nonPause\n", game.log("TeaAgent"));
    }
}
