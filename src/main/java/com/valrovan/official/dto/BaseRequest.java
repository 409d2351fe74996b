package com.valrovan.official.dto;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.sdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * One form POST to a path of the account server. Every request carries the app id, the language
 * and, after init, the access token, and is signed with the app secret (which is not sent).
 */
public class BaseRequest {
    private final String apiUrl;
    private final TreeMap<String, String> params = new TreeMap<>();

    public BaseRequest(String apiUrl) {
        this.apiUrl = apiUrl;
        if (ValroVanContext.appInfo != null) {
            put("appid", ValroVanContext.appInfo.getAppId());
        }
        if (ValroVanContext.isInitSucc()) {
            put("access_token", ValroVanContext.initResultBean.access_token);
        }
        put("lang", AndroidUtil.getHttpAcceptLanguage());
    }

    public BaseRequest put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * The fields as an x-www-form-urlencoded body, in key order, null values left out, then
     * "sign=md5(body + secret)".
     */
    public String getHttpPostContent() {
        StringBuilder content = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    content.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String secret = ValroVanContext.appInfo == null ? "" : ValroVanContext.appInfo.getAppSeceret();
        return content + "sign=" + Md5Util.getMd5(content + secret);
    }
}
