/*
 * Runs one purchase in two stages: a worker thread posts the signed order request to MLSDK's main
 * URL, then the outcome is handed back to the main looper. There the params go to the MLPay stored
 * by init, or code 11 goes to the game's listener. MLSDK.init must have run first, because the
 * URL, app key and channel all come from it. The MLPay is kept in the singleton between calls.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Places an order at the game server, then hands it to the channel's MLPay.
 */
public class MelreDorPay {
    private static MelreDorPay instance;
    private MLPay pay;

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    private MelreDorPay() {
    }

    // Null where the channel only places the order.
    public void init(MLPay pay) {
        this.pay = pay;
    }

    // The server's order id and extension go into the params, which then reach MLPay.pay.
    public void toGetOrder(Activity activity, final MLPayParams params, final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MLSDK sdk = MLSDK.getInstance();
                // Copying leaves the caller's map untouched. The four keys put next replace any
                // same-named keys the caller passed, while other keys reach the server as sent,
                // such as an extInfo entry.
                Map<String, String> body = new HashMap<String, String>(map);
                body.put("channel", sdk.getCurrChannel() + "");
                body.put("price", params.getPrice() + "");
                body.put("productId", params.getProductId());
                body.put("productName", params.getProductName());
                Map<String, String> headers = MLHttpUtils.getHeaderParams();
                // This must come after the body is complete, because the signature covers every
                // non-null body value; a key added later would be sent unsigned. The header map is
                // fresh on each call, so adding to it is local to this request.
                headers.put("X-App-Sign", MLHttpUtils.Sign(body, headers, sdk.getAppKey()));
                String jsonStr = MLHttpUtils.sendPost(sdk.getMainURL() + "/payment/pay/getorder", body, headers);
                // Only a reply whose result is 200 and that carries data.orderId sets this flag.
                // getString throws when orderId is missing, and so does any unparsable reply; both
                // are caught below and leave the flag false. A missing extension becomes an empty
                // string through optString.
                boolean placed = false;
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.optInt("result") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        params.setOrderID(data.getString("orderId"));
                        params.setExtension(data.optString("extension"));
                        placed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is copied into a final local so the main-thread runnable can capture
                // it.
                final boolean ok = placed;
                // Both the failure report and MLPay.pay therefore run on the main thread, even
                // though the request ran on the worker.
                sdk.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            sdk.onResult(11, "get order failed");
                        } else if (pay != null) {
                            pay.pay(params);
                        }
                    }
                });
            }
        }).start();
    }
}
