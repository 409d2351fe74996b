// Part of the backend stand-in (see BackendServer): the fusion server's and log centre's paths.
// An init hands out an access token; login, order and notify need one. Users and orders live in
// memory, made from what the requests send.
package com.valrovan.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class FusionRoutes {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    static void register(BackendServer server) {
        server.route("/sdk/init", form -> {
            String appId = required(form, "app_id");
            String token = "at-" + appId + "-" + UUID.randomUUID();
            tokens.put(token, appId);
            return BackendServer.operatorSet(json("access_token", token, "current_time", System.currentTimeMillis() / 1000, "check_login", "1",
                    "check_pay", "1", "is_sdk_log", "1", "is_silent_login", "1", "is_push", "1", "is_mail", "1", "protocal_version", "1",
                    "protocal_url", "file:///android_asset/protocol.html", "h5_url", server.url() + "/official/float/page?app_id=" + appId, "is_sdk_afpay_report", "0",
                    "is_sdk_firebase_report", "0"), "login_notice", "pay_notice", "check_login", "check_pay");
        });
        server.route("/sdk/login", form -> {
            session(form);
            String account = required(form, "account");
            required(form, "login_token");
            boolean isNew = !users.containsKey(account);
            users.putIfAbsent(account, "fu" + (users.size() + 1));
            return json("account", account, "union_uid", users.get(account), "login_token", UUID.randomUUID().toString(),
                    "is_new_user", isNew ? 1 : 0);
        });
        server.route("/sdk/order", form -> {
            session(form);
            long gold = Long.parseLong(required(form, "amount"));
            String orderId = "F" + System.currentTimeMillis() + (orders.size() + 1);
            orders.put(orderId, form);
            return json("order_id", orderId, "ext", form.get("ext"), "gold", gold, "config", json("sku", "gold_" + gold));
        });
        server.route("/sdk/google/notify", form -> {
            session(form);
            if (!orders.containsKey(form.getOrDefault("ext", ""))) {
                throw new BackendServer.Refused(2001, "no such order: " + form.get("ext"));
            }
            return null;
        });
        server.route("/sdk/push/token", form -> {
            session(form);
            required(form, "push_token");
            return null;
        });
        server.route("/sdk/android/sdkLog", form -> null);
        server.route("/log/report", form -> {
            required(form, "step");
            return null;
        });
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String required(Map<String, String> form, String key) throws BackendServer.Refused {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new BackendServer.Refused(1001, key + " is required");
        }
        return value;
    }

    private static void session(Map<String, String> form) throws BackendServer.Refused {
        if (!tokens.containsKey(form.getOrDefault("access_token", ""))) {
            throw new BackendServer.Refused(1002, "not initialised: unknown access_token");
        }
    }
}
