/*
 * Robolectric tests of the Vivo channel, with HostExample as the game and VivoUnionSDK's static
 * fields used both to script the channel's answers and to reach the callbacks it registered. setUp
 * clears the scripted values and inits the channel, so every result list starts with "1 init suc".
 * Orders go through the real MelreDorPay and the loopback server, and Vivo calls are checked
 * through the VivoUnionSDK log tag.
 */
package com.melredor.sdk;

import static org.junit.Assert.*;

import com.melredor.MelreDorPay;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViVoSDKTest {
    /**
     * ViVoSDK is a singleton, so setUp re-inits it against each new HostExample and its listener.
     */
    private final ViVoSDK sdk = ViVoSDK.getInstance();
    private HostExample game;

    @Before
    public void setUp() throws Exception {
        game = new HostExample();
        // Both scripted values are reset so that answers set by one test do not reach the next.
        VivoUnionSDK.channelInfo = null;
        VivoUnionSDK.payResult = -1;
        sdk.initSDK(game.params);
    }

    @Test
    public void initAndGetAppid() {
        assertEquals("[1 init suc]", game.results.toString());
        assertEquals("vivo-app-1", sdk.getAppid(game.params));
        // Null params are expected to give an empty id rather than throw.
        assertEquals("", sdk.getAppid(null));
    }

    @Test
    public void loginCancelAndLogout() {
        VivoUnionSDK.channelInfo = "ad7";
        sdk.login();
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        sdk.logout();
        // With no account, the login result is expected to be a guest_ name under code 4, and the
        // cancel to report code 5.
        assertTrue(game.results.toString().matches("\\[1 init suc, 4 guest_\\w+, 5 user canceled]"));
        // The login map is expected to carry channelInfo as adId, a 36-character authtoken and the
        // server URL as host.
        assertEquals("ad7 36 " + game.config.get("ML_MainURL"),
                game.login.get("adId") + " " + game.login.get("authtoken").length() + " " + game.login.get("host"));
        // Both the Vivo logout callback and the direct logout() are expected to reach the game's
        // onLogout.
        assertEquals(2, game.logouts);
    }

    @Test
    public void orderIsPlacedAtTheServerThenPaidThroughVivo() throws Exception {
        ViVoPay pay = new ViVoPay(game.activity);
        MelreDorPay.getInstance().init(pay);
        MLPayParams params = HostExample.order();
        Map<String, String> map = new HashMap<String, String>();
        pay.toChannelPayExt(game.activity, params, map);
        // The version is expected in the caller's map before MelreDorPay copies it into the order
        // request.
        assertEquals("4.4.2", map.get("version"));
        HostExample.await(() -> game.results.size() == 2);
        // Without a login, the Vivo pay is expected to fail with "pay fail1". The log shows the
        // server's order id with extInfo vivo@sdk, which the server echoed back in the extension.
        assertEquals("11 pay fail1", game.results.get(1));
        assertTrue(game.log("VivoUnionSDK").contains("cpOrderNo=" + params.getOrderID() + ", extInfo=vivo@sdk,"));

        VivoUnionSDK.channelInfo = "ad7";
        sdk.login();
        pay.toChannelPayExt(game.activity, params, map);
        // After a login with channelInfo ad7, the same map is expected to carry ad7 as extInfo.
        assertEquals("ad7", map.get("extInfo"));
        HostExample.await(() -> game.results.size() == 4);

        // With the wrong key in config, MelreDorPay signs with wrong-key while the server checks
        // against app-key-1. The server answers result 401, so MelreDorPay reports code 11 "get
        // order failed" and no Vivo pay follows.
        game.config.put("ML_AppKey", "wrong-key");
        game.init();
        pay.toChannelPayExt(game.activity, params, map);
        HostExample.await(() -> game.results.size() == 5);
        assertEquals("11 get order failed", game.results.get(4));
    }

    @Test
    public void payAndOrderEventsReportVivoResults() {
        // Drives the login callback directly; the openid it passes is expected to appear as extUid
        // in payV2.
        VivoUnionSDK.accountCallback.onVivoAccountLogin("Ann", "openid-1", "token-1");
        MLPayParams params = HostExample.order();
        params.setOrderID("ML1");
        params.setExtension("{\"accessKey\":\"ak-1\"}");
        // The scripted payResult 0 is expected to give "10 pay suc", -1 to give "pay fail1", and
        // other values "pay fail" followed by the value.
        for (int result : new int[]{0, -1, -100, 3}) {
            VivoUnionSDK.payResult = result;
            sdk.pay(params);
        }
        // An extension without accessKey is expected to fail as "11 pay fail", with no number
        // after it.
        params.setExtension("{}");
        sdk.pay(params);
        assertEquals("[1 init suc, 4 Ann, 10 pay suc, 11 pay fail1, 11 pay fail-100, 11 pay fail3, 11 pay fail]", game.results.toString());
        // The first payV2 is expected to use accessKey as vivoSignature, the main URL plus channel
        // 12 as notifyUrl and 599 as orderAmount. After a successful pay, a completion
        // notification for ML1 is expected.
        assertTrue(game.log("VivoUnionSDK").startsWith("payV2 {appId=vivo-app-1, cpOrderNo=ML1, extInfo=, extUid=openid-1, "
                + "notifyUrl=" + game.config.get("ML_MainURL") + "/v2/Pay/Callback/12, orderAmount=599, productDesc=null, "
                + "productName=60 gems, roleId=null, roleLevel=0, roleName=null, serverName=null, vivoSignature=ak-1}\n"
                + "sendCompleteOrderNotification ML1,0\n"));

        // An order result event is also expected to send a completion notification, here for ML9.
        VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("ML9", 0));
        assertTrue(game.log("VivoUnionSDK").endsWith("sendCompleteOrderNotification ML9,0\n"));
    }

    @Test
    public void extraDataReportsTheRoleByType() {
        MLUserExtraData data = new MLUserExtraData();
        data.setServerID(8);
        // Of the four event names, chat is expected to send no role report. With the chat map
        // still set, the data types 1, 5 and 3 are together expected to send only one report,
        // which carries server id 8.
        for (String event : new String[]{"createRole", "enterGame", "UPGRADE", "chat"}) {
            data.setMapUserExtraData(Collections.singletonMap("eventName", event));
            sdk.submitExtraData(data);
        }
        for (int type : new int[]{1, 5, 3}) {
            data.setDataType(type);
            sdk.submitExtraData(data);
        }
        String fromMap = "reportRoleInfo null,null,null,null,null\n";
        assertEquals(fromMap + fromMap + fromMap + "reportRoleInfo null,null,null,8,null\n", game.log("VivoUnionSDK"));
    }

    @Test
    public void exitCancelKeepsTheGame() throws Exception {
        // Cancelling the exit dialog is expected to leave the Activity running.
        sdk.sdkExit();
        game.cancelExitDialog();
        assertFalse(game.activity.isFinishing());
    }
}
