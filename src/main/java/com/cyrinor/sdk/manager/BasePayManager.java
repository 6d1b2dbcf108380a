/*
 * Base for payment providers. creatOrder asks the server for an order, then hands the order id and
 * product id to the subclass's pay, which runs the store purchase. The subclass's init must set
 * mActvity and progressDialog before creatOrder is called, because creatOrder shows the dialog and
 * binds its callback to that activity.
 */
package com.cyrinor.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.dialog.ProgressDialog;
import com.cyrinor.sdk.http.HttpRequestCallback;
import com.cyrinor.sdk.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePayManager {
    public Activity mActvity;
    public  ProgressDialog progressDialog;
    public  abstract  void  init(Activity mActvity);
    public abstract  void pay(final Map<String, String> payParams,final Map<String, Object> resultParam);
    // 向服务器请求下单
    public  void creatOrder(final Map<String, Object> payParams){
        // The dialog stays shown on success; pay is then responsible for dismissing it.
        progressDialog.show();
        final HttpUtil httpUtil=HttpUtil.newInstance();
        httpUtil.httpPost(HttpConstant.XYO_URL_ORDER, payParams, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String reslut) {
                try {
                    JSONObject jsonObject=JSON.parseObject(reslut);
                    // 解析下订单信息
                    Map<String, String>  data= new HashMap<>();
                    // If productID is missing, toString throws, and the catch turns that into a
                    // pay failure with the dialog dismissed.
                    data.put(Constant.SDK_PAY_PARAMS_CPORDER,jsonObject.getString("orderid"));
                    data.put(Constant.SDK_PAY_PARAMS_PRODUCT_ID,payParams.get("productID").toString());
                    // The original request map is passed as resultParam, so the pay listener
                    // receives the same parameters that were sent.
                    pay(data,payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    CyriNorSDK.getInstance().getPayListener().onFial();
                    progressDialog.dismiss();
                }

            }
            @Override
            public void onFail(int code, String message) {
                CyriNorSDK.getInstance().getPayListener().onFial();
                progressDialog.dismiss();
            }
        }.callbackOnUI(mActvity));
    };
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
