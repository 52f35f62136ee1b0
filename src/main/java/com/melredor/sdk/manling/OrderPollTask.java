/*
 * Runs on its own thread to confirm queued orders with the server. After a 25 s wait, each round
 * posts a signed checkorder request for every order in the SDK's shared orderList. A result of 200
 * marks the order paid, removes it and sends the response to the SDK's handler, and orders still
 * unconfirmed after 25 attempts are dropped. Rounds repeat every 20 s until the list is empty, and
 * then the thread ends.
 */
package com.melredor.sdk.manling;

import android.os.Message;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderPollTask implements Runnable {

    final ManweiSDK sdk;

    OrderPollTask(ManweiSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        boolean polling = false;
        try {
            Thread.sleep(25000);
            polling = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            polling = true;
        }

        // polling never becomes false, so the loop ends only through the break below.
        while (polling) {
            for (int i = 0; i < sdk.orderList.size(); i++) {
                OrderFind orderFind = sdk.orderList.get(i);
                // Counted before the request, so attempts that get no response or unparsable JSON
                // still count toward the limit of 25.
                orderFind.setCount(orderFind.getCount() + 1);

                Map bodyParams = new HashMap();
                bodyParams.put("orderId", orderFind.getOrderId());
                bodyParams.put("channelId", MLSDK.getInstance().getCurrChannel() + "");

                Map headers = MLHttpUtils.getHeaderParams();
                // The signature covers the body and the headers before X-App-Sign is added, so
                // that header is not part of what is signed.
                String signKey = MLHttpUtils.Sign(bodyParams, headers, MLSDK.getInstance().getAppKey());
                headers.put("X-App-Sign", signKey);
                String jsonStr = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/payment/pay/checkorder", bodyParams, headers);

                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int result = jsonObject.optInt("result");
                        // result is 0 when the field is missing, so only an explicit 200 confirms
                        // the order.
                        if (!orderFind.getPayState() && result == 200) {
                            orderFind.setPayState(true);
                            sdk.orderList.remove(i);
                            // Steps the index back after the removal so the element shifted into
                            // slot i is not skipped.
                            i--;

                            Message msg = new Message();
                            // The handler receives the raw response JSON.
                            msg.what = ManweiSDK.payMessageWhat;
                            msg.obj = jsonStr;
                            if (sdk.handler != null) {
                                sdk.handler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            for (int i = 0; i < sdk.orderList.size(); i++) {
                OrderFind orderFind = sdk.orderList.get(i);
                // With the 25 s first wait and 20 s between rounds, the 25th attempt begins no
                // sooner than 25 + 24 × 20 = 505 s after the thread starts; the order is dropped
                // in that same round.
                if (orderFind.getCount() == 25) {
                    sdk.orderList.remove(i);
                    i--;
                }
            }

            if (sdk.orderList.size() != 0) {
                try {
                    Thread.sleep(20000);
                    polling = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }
}
