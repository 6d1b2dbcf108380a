/*
 * Stand-in for the SDK's account and payment server (it cannot be had here). It serves the five
 * /mob/ endpoints on 127.0.0.1: each request carries the field "data" (form or query), the JSON
 * of its params, signed with the login secret; users and orders are kept in memory and every
 * answer is made from what was sent: {"errcode":0,"errmsg":"","data":{...}}.
 */
package com.cyrinor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {
    private final HttpServer server;
    private final String loginSecret;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private int lastId = 10000;

    public SdkServer(String loginSecret) throws IOException {
        this.loginSecret = loginSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mob/", this::handle);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The params of each request received at the path, oldest first. */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> params = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(path)) {
                params.add(JSON.parseObject(request[1]));
            }
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String fields = exchange.getRequestURI().getRawQuery() + "&" + read(exchange.getRequestBody());
        String data = null;
        for (String field : fields.split("&")) {
            if (field.startsWith("data=")) {
                data = URLDecoder.decode(field.substring(5), "UTF-8");
            }
        }
        JSONObject answer;
        synchronized (this) {
            received.add(new String[] {path, data});
            JSONObject params = data == null ? null : JSON.parseObject(data);
            if (params == null) {
                answer = error(1, "no data");
            } else if (!sign(params).equals(params.getString("sign"))) {
                answer = error(2, "sign error");
            } else {
                answer = answer(path, params);
            }
        }
        byte[] body = answer.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** MD5 of the values sorted by key, lang and sign left out, then the login secret. */
    private String sign(JSONObject params) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("lang") && !entry.getKey().equals("sign") && entry.getValue() != null) {
                values.append(entry.getValue());
            }
        }
        return DigestUtils.md5Hex(values + loginSecret);
    }

    private JSONObject answer(String path, JSONObject params) {
        String platform = params.getIntValue("type") == 1 ? "facebook" : params.getIntValue("type") == 2 ? "google" : null;
        String token = params.getString("access_token");
        JSONObject user;
        switch (path) {
            case "/mob/login_anonymous":
                String device = params.getString("deviceID");
                if (empty(device)) {
                    return error(3, "no deviceID");
                }
                user = find("device", device);
                if (user == null) {
                    user = newUser();
                    user.put("device", device);
                }
                return login(user, "GUEST");
            case "/mob/login_3rdplatform":
                if (platform == null || empty(token)) {
                    return error(4, "no platform login");
                }
                user = find(platform, token);
                if (user == null) {
                    user = newUser();
                    user.put(platform, token);
                }
                return login(user, platform.toUpperCase());
            case "/mob/bind_3rdplatform":
                user = users.get(params.getString("userid"));
                if (user == null || platform == null || empty(token)) {
                    return error(5, "unknown user or platform");
                }
                JSONObject owner = find(platform, token);
                if (owner != null && owner != user) {
                    return error(6, "already bound to another user");
                }
                user.put(platform, token);
                return login(user, platform.toUpperCase());
            case "/mob/make_order":
                if (!users.containsKey(params.getString("userid")) || empty(params.getString("productID"))) {
                    return error(7, "unknown user or product");
                }
                String orderid = "O" + (++lastId);
                orders.put(orderid, params);
                JSONObject order = new JSONObject();
                order.put("orderid", orderid);
                return ok(order);
            case "/mob/payed_order":
                JSONObject made = orders.get(params.getString("orderid"));
                if (made == null) {
                    return error(8, "unknown order");
                }
                for (String key : new String[] {"payorderid", "paytoken", "paysignture"}) {
                    made.put(key, params.getString(key));
                }
                return ok(new JSONObject());
            default:
                return error(404, "no such endpoint");
        }
    }

    private JSONObject newUser() {
        JSONObject user = new JSONObject();
        user.put("userid", String.valueOf(++lastId));
        user.put("facebook", "");
        user.put("google", "");
        users.put(user.getString("userid"), user);
        return user;
    }

    private JSONObject find(String key, String value) {
        for (JSONObject user : users.values()) {
            if (value.equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject login(JSONObject user, String loginType) {
        String token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        data.put("userid", user.getString("userid"));
        data.put("token", token);
        data.put("sign", DigestUtils.md5Hex(user.getString("userid") + token + loginSecret));
        data.put("facebook", user.getString("facebook"));
        data.put("google", user.getString("google"));
        data.put("loginType", loginType);
        return ok(data);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = error(0, "");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(int errcode, String errmsg) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
