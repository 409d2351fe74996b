/*
 * Singleton that POSTs form-encoded bodies to the hosts listed by Constant.Api.getHosts() and
 * returns the "data" field of the JSON reply. The constructor builds one User-Agent and
 * Accept-Language value from device info, and every request reuses them. The public doPost tries
 * each host in turn, starting at the static cursor sHostPolling. The private doPost makes the call
 * for one host. After an HttpAccessException the public doPost waits one second and tries the next
 * host, and the first success moves the cursor to that host. A ParseJsonException from any host
 * ends the rotation immediately, because only HttpAccessException is caught.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";

    private OkHttpClient client;

    /**
     * Template with five placeholders, filled once in the constructor in this order: API level,
     * device name, URL-encoded product, SDK version, network type; the network type is therefore
     * the one at creation time.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;

    private List<HostList.Host> hosts = Constant.Api.getHosts();

    private static OkHttpUtil sInstance;

    /**
     * Index of the host that last succeeded; the next request starts there so a working host is
     * tried first.
     */
    private static int sHostPolling = 0; //轮询获取host的游标位置

    /**
     * Only the first caller's context is used to build the headers; later contexts are ignored.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }

        return sInstance;
    }

    private OkHttpUtil(Context context) {
        this.client = new OkHttpClient();

        String deviceProduct = AndroidUtil.getDeviceProduct(context);
        try {
            // If encoding fails, the raw product string is kept.
            deviceProduct = URLEncoder.encode(deviceProduct, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String deviceName = AndroidUtil.getDeviceName(context);
        String netType = AndroidUtil.getNetWorkType(context);
        mUserAgent = String.format(mUserAgent,
                AndroidUtil.getAndroidApiLevel(context), deviceName, deviceProduct,
                Constant.SDK_VERSION, netType);

        mAcceptLanguage = AndroidUtil.getHttpAcceptLanguage();
    }

    public final static MediaType formReq = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * 自动轮询所有host，返回第一个成功的结果
     */
    public String doPost(BaseRequest req) throws HttpAccessException, ParseJsonException {
        // Thrown as is when the host list is empty, since the loop then never runs.
        HttpAccessException catchException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        for (int i = 0; i < hosts.size(); i++) {
            // Wraps around the list: with 3 hosts and a cursor of 2, hosts 2, 0, 1 are tried in
            // that order.
            int hostIndex = (sHostPolling + i) % hosts.size();
            try {
                Pair<Boolean, String> hostResult = doPost(req, hosts.get(hostIndex));
                if (hostResult.first) {
                    sHostPolling = hostIndex; //获取成功，记录本次获取游标
                    return hostResult.second;
                }
            } catch (HttpAccessException e) {
                catchException = e;
                e.printStackTrace();

                //线程停留1s进行下次请求
                try {
                    // The pause also happens after the last host fails, just before the final
                    // exception is thrown.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag so the caller can still see it; the loop itself
                    // goes on to the next host.
                    Thread.currentThread().interrupt();
                }
            }
        }

        // 尝试所有host都失败之后，抛出最后一个异常
        throw catchException;

    }

    /**
     * 向指定host发起服务器请求，返回响应中的data字段
     */
    private Pair<Boolean, String> doPost(BaseRequest req, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String strSysPostContent = req.getHttpPostContent();

        LogUtil.Network.i("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage);
        LogUtil.Network.i("OkHttpUtil-post", strSysPostContent + ", " + host.url + req.getApiUrl());

        // The same language value is sent under both header spellings.
        Request request = new Request.Builder()
                .url(host.url + req.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .post(RequestBody.create(formReq, strSysPostContent))
                .build();
        // Derived per host from the shared client; the read timeout is host.timeout seconds and
        // the connect timeout is double that, e.g. 10 gives 10 s read and 20 s connect.
        OkHttpClient newClient = client.newBuilder()
                .readTimeout(host.timeout, TimeUnit.SECONDS)//设置读取超时时间
                .connectTimeout(host.timeout * 2, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        // The LNHost header is added only when the host defines a non-empty value, through an
        // interceptor so every call on this client carries it.
        if (null != host.lnHost && !"".equals(host.lnHost)) {
            newClient = newClient.newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            return chain.proceed(request
                                    .newBuilder()
                                    .addHeader("LNHost", host.lnHost)
                                    .build());
                        }
                    })
                    .build();
        }

        boolean requestSuccess = false;
        Response response = null;
        String httpResponseJSON = "";
        try {
            response = newClient.newCall(request).execute();
            // Marks that a response arrived, so a later IOException while reading the body is
            // reported as a server error and not a connect error.
            requestSuccess = true;

            // A non-2xx status is turned into HttpAccessException with the status code appended,
            // which sends the caller on to the next host.
            if (!response.isSuccessful()) {
                response.close();
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
            }

            httpResponseJSON = response.body().string();
            String serverSign = response.header("server-sign");
            LogUtil.Network.i("OkHttpUtil-serverSign", serverSign);
            JSONObject jsonObject = new JSONObject(httpResponseJSON);
            // A body without a "data" key throws JSONException here, and the resulting
            // ParseJsonException stops the host rotation.
            return new Pair<>(true, jsonObject.getString("data"));

        } catch (IOException e) {
            e.printStackTrace();

            String errorMessage = req.getApiUrl() + ", " + httpResponseJSON;

            if (!requestSuccess) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, errorMessage, e);
            } else {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, errorMessage, e);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR,
                    req.getApiUrl() + ", " + httpResponseJSON, e);
        }
    }

}
