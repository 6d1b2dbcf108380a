/*
 * Holds one Google Play purchase as the SDK reports it to its server, plus a count of failed
 * report attempts. creatGooleConsumer copies a Purchase into a fresh model with that count at
 * zero, and objTOMap turns the four purchase fields into request parameters, leaving the count
 * out.
 */
package com.cyrinor.sdk.model;

import com.cyrinor.sdk.util.googlepaylib.googlepay.Purchase;

import java.util.HashMap;
import java.util.Map;

public class GoogleConsumerModel {
    private String orderid;
    private String payorderid; //google 谷歌支付生成的订单号
    /**
     * Filled with the purchase's full original JSON, not a bare token.
     */
    private String paytoken;
    private String paysignture;
    private int reportNum; //上报失败次数

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public void incrementReportNum() {
        reportNum++;
    }

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getPaytoken() {
        return paytoken;
    }

    public void setPaytoken(String paytoken) {
        this.paytoken = paytoken;
    }

    public String getPaysignture() {
        return paysignture;
    }

    public void setPaysignture(String paysignture) {
        this.paysignture = paysignture;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * The developer payload is stored as orderid and the Google order id as payorderid.
     */
    public static GoogleConsumerModel creatGooleConsumer(Purchase purchase){
        GoogleConsumerModel googleConsumerModel = new GoogleConsumerModel();
        googleConsumerModel.setPaysignture(purchase.getSignature());
        googleConsumerModel.setPaytoken(purchase.getOriginalJson());
        googleConsumerModel.setPayorderid(purchase.getOrderId());
        googleConsumerModel.setOrderid(purchase.getDeveloperPayload());
        googleConsumerModel.setReportNum(0);
        return googleConsumerModel;
    }

    /**
     * A field left null is still put, with a null value, since HashMap accepts null values.
     */
    public Map<String, Object> objTOMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("payorderid", payorderid);
        params.put("paytoken", paytoken);
        params.put("paysignture", paysignture);
        params.put("orderid", orderid);
        return params;
    }
}
