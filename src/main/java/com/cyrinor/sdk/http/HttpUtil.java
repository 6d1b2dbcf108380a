/*
 * Sends SDK requests through one shared OkHttpClient. httpPost and httpGet check connectivity,
 * then add the common fields (language, app id, device id, channel) and an MD5 signature to the
 * caller's map, as the callback's flags allow. They serialize the whole map to JSON and send it as
 * a single "data" field, as a form body or a query string. Replies return asynchronously through
 * the HttpRequestCallback passed in.
 */
package com.cyrinor.sdk.http;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.util.DeviceUtil;
import com.cyrinor.sdk.util.LogUtil;
import com.cyrinor.sdk.util.MD5;
import com.cyrinor.sdk.util.ResourceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求工具
 */

public class HttpUtil {

    /**
     * Created on the first newInstance call and then returned to every caller, so all requests
     * share one client and its connection pool.
     */
    private static HttpUtil httpUtil;
    private OkHttpClient httpClient;

    public HttpUtil() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set, in seconds; read and write timeouts keep OkHttp's
        // defaults.
        httpClientBuilder.connectTimeout(HttpConstant.REQUEST_TIME_OUT, TimeUnit.SECONDS); //超时时间
        httpClient = httpClientBuilder.build();
    }

    public static HttpUtil newInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    public void httpPost(String url, Map<String, Object> params, HttpRequestCallback httpRequestCallback) {
        // Offline, no request is made. A toast is shown and RESPONSE_CODE_NETWORK_ERROR goes
        // through reslutFail, so onFail runs on the UI thread when an activity is attached.
        if (!DeviceUtil.isNetworkConnected()) {
            String toast = ResourceUtil.getStringValue(CyriNorSDK.getInstance().getmActivity(), "xyo_connect_networke");
            CyriNorSDK.getInstance().showToast(toast, Toast.LENGTH_SHORT);
            httpRequestCallback.reslutFail(HttpConstant.RESPONSE_CODE_NETWORK_ERROR, "no network");
            return;
        }

        // 需要附加基础参数
        if (httpRequestCallback.isBaseParam()) {
            // appendBaseParams writes into the caller's own map, so the caller sees the added keys
            // afterwards.
            params = appendBaseParams(params);
        }

        // The signature is computed after the base fields are added, so it covers them, and "sign"
        // is added only afterwards, so it is not part of its own input.
        if (httpRequestCallback.isSign()) {
            String sign = getSortMD5Sign(params);
            params.put("sign", sign);
        }

        httpRequestCallback.setRequestParams(params);
        // Example: {appid, channel, deviceID, lang, sign} is sent as the single form field
        // data={"appid":...,"sign":...}.
        Map<String, Object> newmap = new HashMap<>();
        newmap.put("data", JSON.toJSONString(params));
        requestPost(url, newmap, httpRequestCallback);
    }


    public void httpGet(String url, Map<String, Object> params, HttpRequestCallback httpRequestCallback) {
        if (!DeviceUtil.isNetworkConnected()) {
            String toast = ResourceUtil.getStringValue(CyriNorSDK.getInstance().getmActivity(), "xyo_connect_networke");
            CyriNorSDK.getInstance().showToast(toast, Toast.LENGTH_SHORT);
            // Unlike httpPost, onFail is called directly here, on the caller's thread, not through
            // reslutFail.
            httpRequestCallback.onFail(HttpConstant.RESPONSE_CODE_NETWORK_ERROR, "no network");
            return;
        }

        // 需要附加基础参数
        if (httpRequestCallback.isBaseParam()) {
            params = appendBaseParams(params);
        }

        if (httpRequestCallback.isSign()) {
            String sign = getSortMD5Sign(params);
            params.put("sign", sign);
        }


        httpRequestCallback.setRequestParams(params);
        Map<String, Object> newmap = new HashMap<>();
        newmap.put("data", JSON.toJSONString(params));
        requestGet(url, newmap, httpRequestCallback);
    }


    public Call requestGet(String url, Map params, HttpRequestCallback httpRequestCallback) {
        LogUtil.d("http request:\n" + " url:" + url + "\n params:" + JSON.toJSONString(params));

        Set<Map.Entry<String, String>> set = params.entrySet();
        StringBuilder sb = new StringBuilder();
        // Builds url?k1=v1&k2=v2, with "&" only before the second and later entries. With the one
        // "data" entry, this gives url?data=<encoded JSON>.
        sb.append(url + "?");
        int dex = 0;
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            Object object = entry.getValue();
            // Null values become empty strings before URL encoding.
            String value = URLEncoder.encode(object == null ? "" : object.toString());
            if (dex != 0) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            dex++;
        }
        String url1 = sb.toString();

        Request request = new Request.Builder()
                .url(url1)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(httpRequestCallback);
        return call;
    }

    /**
     * 网络端口请求工具类
     *
     * @param url
     * @param params
     * @return
     */
    public Call requestPost(String url, Map<String, Object> params, HttpRequestCallback httpRequestCallback) {
        LogUtil.d("http request:\n" + " url:" + url + "\n params:" + JSON.toJSONString(params));
        // Replaces the parameters stored by httpPost with the wrapped map.
        httpRequestCallback.setRequestParams(params);
        FormBody.Builder mFromBodyBuilder = new FormBody.Builder();
        Set<Map.Entry<String, Object>> set = params.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            String key = entry.getKey();
            Object object = entry.getValue();
            String value = object == null ? "" : object.toString();
            mFromBodyBuilder.add(key, value);
        }
        RequestBody fromBody = mFromBodyBuilder.build();
        Request request = new Request.Builder().url(url) // 请求的url
                .method("POST", fromBody).build();

        Call call = httpClient.newCall(request);
        call.enqueue(httpRequestCallback);
        return call;
    }


    /**
     * 获得排序加密
     *
     * @param map
     * @return
     */
    public String getSortMD5Sign(Map<String, Object> map) {
        // Example: {appid:A, channel:C, deviceID:D, lang:L, userid:U} sorts to appid, channel,
        // deviceID, lang, userid. The values concatenate to "ACDU", lang is skipped, and the hash
        // is md5("ACDU" + secret). Keys themselves never enter the string.
        Collection<String> keyset = map.keySet();
        List<String> list = new ArrayList<String>(keyset);// 通过构造函数

        Collections.sort(list); // 排序
        StringBuilder sb = new StringBuilder();

        for (String item : list) {
            // lang is excluded, so a language change does not alter the signature. Null values are
            // skipped rather than appended.
            if (!item.equals("lang") && null != map.get(item)) { //允许多语言的改变 不参与签名
                sb.append(map.get(item).toString());
            }
        }
        return MD5.md5(sb.toString() + CyriNorSDK.getInstance().getSdkParams().getLoginSecret());
    }


    public Map<String, Object> appendBaseParams(Map<String, Object> params) {
        // Overwrites any caller-supplied value under these four keys.
        params.put("lang", DeviceUtil.getSysLanguage()); //获取系统语言习惯
        params.put("appid", CyriNorSDK.getInstance().getSdkParams().getAppid());
        params.put("deviceID", DeviceUtil.getDeviceId(CyriNorSDK.getInstance().getmActivity()));
        params.put("channel", CyriNorSDK.getInstance().getSdkParams().getChannel());
        return params;
    }
}
