/*
 * Stand-in for the Google Play billing helper's purchase (billing cannot be had here): read from
 * the purchase JSON and its signature as Google Play returns them.
 */
package com.cyrinor.sdk.util.googlepaylib.googlepay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final int purchaseState;
    private final String developerPayload;

    public Purchase(String jsonPurchaseInfo, String signature) {
        JSONObject json = JSON.parseObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.orderId = json.getString("orderId");
        this.purchaseState = json.getIntValue("purchaseState");
        this.developerPayload = json.getString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
