// Part of the backend stand-in (see BackendServer): the account server's paths. An init hands out
// an access token that every other path needs. Accounts, e-mail codes, orders and roles live in
// memory, made from what the requests send; each e-mail code "sent" is printed.
package com.valrovan.backend;

import com.valrovan.backend.BackendServer.Refused;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {
    static class Account {
        String name, password, uid, token, email;
        boolean guest;
    }

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "guest:device" or "provider:id" to account name. */
    private static final Map<String, String> links = new ConcurrentHashMap<>();
    /** "type:email" to the code last sent. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** union_uid to the role last reported. */
    private static final Map<String, String> roles = new ConcurrentHashMap<>();

    static void register(BackendServer server) {
        server.route("/official/init", form -> {
            String token = "ot-" + UUID.randomUUID();
            tokens.add(token);
            return BackendServer.operatorSet(json("access_token", token, "name", "Demo game", "is_login", "1", "is_pay", "1", "is_guest", "1",
                    "is_email", "1", "is_bind", "1", "facebook_online", "1", "google_online", "1", "is_valrovan", "1",
                    "is_autologin", "1", "is_log", "1", "login_sec", "3", "bind_sec", "0", "pos", "1", "is_red", "00000",
                    "reg_type", "1", "protocal_url", "file:///android_asset/protocol.html", "protocal_version", "1",
                    "current_time", String.valueOf(System.currentTimeMillis() / 1000)), "login_notice", "pay_notice", "is_login", "is_pay");
        });
        route(server, "/official/user/guest", form -> {
            String link = "guest:" + required(form, "device_id");
            Account a = accounts.get(links.getOrDefault(link, ""));
            if (a == null) {
                a = create("guest" + (accounts.size() + 1), UUID.randomUUID().toString().substring(0, 8), null);
                a.guest = true;
                links.put(link, a.name);
            }
            return user(a);
        });
        route(server, "/official/user/register", form -> {
            String name = required(form, "account");
            if (find(name) != null) {
                throw new Refused(71007, "This account already exists");
            }
            return user(create(name, required(form, "password"), null));
        });
        route(server, "/official/user/login", form -> {
            Account a = existing(form.get("account"));
            if (!a.password.equals(form.get("password"))) {
                throw new Refused(71009, "Wrong password");
            }
            return user(a);
        });
        route(server, "/official/user/token", form -> user(session(form)));
        route(server, "/official/user/code_login", form -> {
            Account a = existing(form.get("account"));
            useCode("1", form.get("account"), form.get("code"));
            return user(a);
        });
        route(server, "/official/user/third", form -> {
            String provider = required(form, "provider");
            String id = form.getOrDefault("open_id", "");
            String link = provider + ":" + (id.isEmpty() ? required(form, "token") : id);
            if (!links.containsKey(link)) {
                links.put(link, create(provider + (accounts.size() + 1), UUID.randomUUID().toString(), null).name);
            }
            return user(accounts.get(links.get(link)));
        });
        route(server, "/official/email/code", form -> {
            String email = required(form, "email");
            String type = required(form, "type");
            boolean registering = "2".equals(type) || "4".equals(type);
            if (registering && find(email) != null) {
                throw new Refused(71012, "This e-mail is already in use");
            } else if (!registering) {
                existing(email);
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes.put(type + ":" + email, code);
            System.out.println("backend e-mail to " + email + ": your code is " + code);
            return null;
        });
        route(server, "/official/email/register", form -> {
            String email = required(form, "email");
            useCode("2", email, form.get("code"));
            if (find(email) != null) {
                throw new Refused(71012, "This e-mail is already in use");
            }
            return user(create(email, required(form, "password"), email));
        });
        route(server, "/official/email/reset", form -> {
            Account a = existing(form.get("email"));
            useCode("3", form.get("email"), form.get("code"));
            a.password = required(form, "password");
            return null;
        });
        route(server, "/official/email/bind", form -> {
            Account a = session(form);
            String email = required(form, "email");
            useCode("4", email, form.get("code"));
            a.email = email;
            return user(a);
        });
        route(server, "/official/pay/order", form -> {
            Account a = accounts.values().stream().filter(x -> x.uid.equals(form.get("union_uid"))
                    && x.token.equals(form.get("login_token"))).findFirst().orElse(null);
            if (a == null) {
                throw new Refused(71010, "Please log in again");
            }
            String orderId = required(form, "order_id");
            orders.put(orderId, form);
            return json("url", server.url() + "/official/pay/page?order_id=" + orderId,
                    "hackjs", "document.title='Order " + orderId + "';");
        });
        server.route("/official/pay/page", form -> {
            Map<String, String> order = orders.get(form.getOrDefault("order_id", ""));
            if (order == null) {
                throw new Refused(2001, "no such order");
            }
            return new JSONObject(order);
        });
        route(server, "/official/role", form -> {
            roles.put(form.getOrDefault("union_uid", ""), required(form, "role"));
            return null;
        });
        route(server, "/official/log/bug", form -> null);
    }

    /** A path that needs the access token of an init. */
    private static void route(BackendServer server, String path, BackendServer.Route route) {
        server.route(path, form -> {
            if (!tokens.contains(form.getOrDefault("access_token", ""))) {
                throw new Refused(1002, "not initialised: unknown access_token");
            }
            return route.handle(form);
        });
    }

    private static Account create(String name, String password, String email) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.email = email;
        a.uid = "u" + (accounts.size() + 1);
        a.token = UUID.randomUUID().toString();
        accounts.put(name, a);
        return a;
    }

    /** The account of that name or e-mail. */
    private static Account find(String name) {
        Account a = name == null ? null : accounts.get(name);
        return a != null ? a : accounts.values().stream().filter(x -> name != null && name.equals(x.email))
                .findFirst().orElse(null);
    }

    private static Account existing(String name) throws Refused {
        Account a = find(name);
        if (a == null) {
            throw new Refused(71008, "This account does not exist");
        }
        return a;
    }

    private static Account session(Map<String, String> form) throws Refused {
        Account a = accounts.get(form.getOrDefault("account", ""));
        if (a == null || !a.token.equals(form.get("login_token"))) {
            throw new Refused(71010, "Please log in again");
        }
        return a;
    }

    private static void useCode(String type, String email, String code) throws Refused {
        if (code == null || !code.equals(codes.get(type + ":" + email))) {
            throw new Refused(71011, "Wrong verification code");
        }
        codes.remove(type + ":" + email);
    }

    private static String required(Map<String, String> form, String key) throws Refused {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(1001, key + " is required");
        }
        return value;
    }

    /** The account as the SDK keeps it; a guest also gets the password the server made. */
    private static JSONObject user(Account a) {
        return json("account", a.name, "union_uid", a.uid, "login_token", a.token, "is_guest", a.guest ? "1" : "0",
                "is_bind_email", a.email != null ? "1" : "0", "password", a.guest ? a.password : null);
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
}
