package com.valrovan.official.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The server hosts, tried in turn by OkHttpUtil.
 */
public class HostList {

    public static class Host {
        public String url;
        public int timeout = 10;
        public String lnHost;
    }

    /**
     * One host per comma-separated url of the host setting.
     */
    public static List<Host> parse(String hosts) {
        List<Host> list = new ArrayList<>();
        if (hosts != null) {
            for (String url : hosts.split(",")) {
                if (!url.trim().isEmpty()) {
                    Host host = new Host();
                    host.url = url.trim();
                    list.add(host);
                }
            }
        }
        return list;
    }
}
