// Part of the backend stand-in (see BackendServer): the paths of the in-game extras: the float
// button's user-centre page (h5_url), and its red dot, shown for an account until the page marks it read.
package com.valrovan.backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ExtraRoutes {
    static void register(BackendServer server) {
        Set<String> read = ConcurrentHashMap.newKeySet();
        server.route("/official/float/red_dot", form -> new JSONObject(Map.of("is_show", read.contains(uid(form)) ? 0 : 1)));
        server.route("/official/float/page", form -> null);
        server.route("/official/float/read", form -> {
            read.add(uid(form));
            return null;
        });
    }

    private static String uid(Map<String, String> form) throws BackendServer.Refused {
        String uid = form.get("union_uid");
        if (uid == null || uid.isEmpty()) {
            throw new BackendServer.Refused(1, "union_uid is required");
        }
        return uid;
    }
}
