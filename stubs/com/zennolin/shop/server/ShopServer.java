// Stand-in for the shop's server (not served): answers the app's login and pay calls on the JDK's HttpServer.
package com.zennolin.shop.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ShopServer {

    private HttpServer server;
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final AtomicLong prepayCounter = new AtomicLong();

    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer();
        shop.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        shop.server.createContext("/", shop::handle);
        shop.server.start();
        return shop;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer at http://localhost:" + shop.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean login = path.equals("/api/auth/login");
        if (!login && !path.equals("/api/pay/alipay") && !path.equals("/api/pay/wxpay")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8).trim(),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject data = new JSONObject();
        for (String name : login ? new String[]{"bind_id"} : new String[]{"order_id", "perm_key"}) {
            if (form.getOrDefault(name, "").isEmpty() && !data.containsKey("error")) {
                data.put("error", name + " is missing");
            }
        }
        if (data.isEmpty() && login) {
            String key = keys.computeIfAbsent(form.get("bind_id"), id -> UUID.randomUUID().toString().replace("-", ""));
            String url = "http://localhost:" + port() + "/wap/tmpl/member/member.html?key=" + key;
            data.put("url", URLEncoder.encode(url, StandardCharsets.UTF_8));
        } else if (data.isEmpty() && path.equals("/api/pay/alipay")) {
            data.put("orderString", "app_id=shop&method=alipay.trade.app.pay&out_trade_no="
                    + URLEncoder.encode(form.get("order_id"), StandardCharsets.UTF_8));
        } else if (data.isEmpty()) {
            data.put("orderString", new JSONObject().fluentPut("appid", "shop").fluentPut("mch_id", "1000000001")
                    .fluentPut("prepay_id", "wx" + prepayCounter.incrementAndGet())
                    .fluentPut("nonce_str", UUID.randomUUID().toString().replace("-", "")));
        }
        JSONObject answer = new JSONObject().fluentPut("status", !data.containsKey("error")).fluentPut("data", data);
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
