package com.valrovan.sdk.dto;

import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A form POST to the fusion server: the path, the fields in key order, and the app secret that
 * signs them (the secret itself is not sent).
 */
public class BaseRequest {
    private String apiUrl;
    private String appsecret = "";
    private final TreeMap<String, String> params = new TreeMap<>();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setTime(String time) {
        put("time", time);
    }

    public void setAccess_token(String access_token) {
        put("access_token", access_token);
    }

    /**
     * A null value is sent as "".
     */
    public BaseRequest put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * "k1=v1&k2=v2&...&sign=md5(k1=v1&k2=v2&...&secret)", values URL-encoded.
     */
    public String getHttpPostContent() {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        return content + "sign=" + Md5Util.getMd5(content + String.valueOf(appsecret));
    }
}
