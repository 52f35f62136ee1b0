/* Stand-in for the game's payment server, in-process on loopback. */
package com.melredor.server;

import com.melredor.sdk.utils.MLHttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameServer implements HttpHandler {
    private final String appKey;
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();

    public GameServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        byte[] answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form, exchange.getRequestHeaders().getFirst("X-App-Sign")).getBytes("UTF-8");
        } catch (Exception e) {
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private String answer(String path, Map<String, String> form, String sign) throws Exception {
        Map<String, String> order = orders.get(String.valueOf(form.get("orderId")));
        JSONObject answer = new JSONObject().put("result", 200);
        if (path.startsWith("/v2/Pay/Callback/")) {
            if (order == null || !path.endsWith("/" + order.get("channel"))) {
                return "fail";
            }
            order.put("paid", "1");
            return "success";
        } else if (!MLHttpUtils.Sign(form, null, appKey).equals(sign)) {
            answer.put("result", 401);
        } else if (path.equals("/payment/pay/getorder")) {
            String orderId = "ML" + (1001 + orders.size());
            orders.put(orderId, form);
            JSONObject extension = new JSONObject().put("accessKey", MLHttpUtils.Sign(form, null, orderId))
                    .put("orderNumber", "V" + orderId).put("extInfo", form.get("extInfo"));
            answer.put("data", new JSONObject().put("orderId", orderId).put("extension", extension.toString()));
        } else if (order != null && order.containsKey("paid") && path.equals("/payment/pay/checkorder")) {
            JSONObject pay = new JSONObject().put("productName", order.get("productName"))
                    .put("productId", order.get("productId")).put("currency", "CNY")
                    .put("amount", Integer.parseInt(order.get("price")));
            answer.put("data", new JSONObject().put("data", pay.toString()));
        } else {
            answer.put("result", order == null ? 404 : 402);
        }
        return answer.toString();
    }
}
