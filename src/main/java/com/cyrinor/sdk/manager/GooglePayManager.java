/*
 * Runs Google Play in-app purchases and makes sure each successful purchase is reported to the
 * server. init builds the report handler, restores saved unreported purchases, and, when Play
 * Services is present, starts the billing helper, which consumes any owned purchases once setup
 * finishes. pay launches the purchase flow for the order that creatOrder produced. A successful
 * purchase is recorded in payInfo, reported with growing retry delays, consumed, and passed to the
 * pay listener. The instance registers as an ActivityLifeListener, so host pause and destroy
 * events dispatched through ListenerManager save payInfo and release the helper.
 */
package com.cyrinor.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.dialog.ProgressDialog;
import com.cyrinor.sdk.http.HttpRequestCallback;
import com.cyrinor.sdk.http.HttpUtil;
import com.cyrinor.sdk.listener.ActivityLifeListener;
import com.cyrinor.sdk.listener.ListenerManager;
import com.cyrinor.sdk.model.GoogleConsumerModel;
import com.cyrinor.sdk.util.LogUtil;
import com.cyrinor.sdk.util.ResourceUtil;
import com.cyrinor.sdk.util.XiYouSharedPUtils;
import com.cyrinor.sdk.util.googlepaylib.googlepay.IabHelper;
import com.cyrinor.sdk.util.googlepaylib.googlepay.IabResult;
import com.cyrinor.sdk.util.googlepaylib.googlepay.Inventory;
import com.cyrinor.sdk.util.googlepaylib.googlepay.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooglePayManager extends  BasePayManager implements ActivityLifeListener {
    /**
     * Created lazily on the first getInstance call; all payment state below lives in this one
     * instance.
     */
    private static GooglePayManager googlePayManager;
    private IabHelper mHelper;
    /**
     * Purchases whose server report is still pending. An entry is removed when the report succeeds
     * or after nine failed attempts, saved on pause, and restored in init.
     */
    private ArrayList<GoogleConsumerModel> payInfo = new ArrayList<GoogleConsumerModel>();
    /**
     * A Handler built with no Looper argument binds to the calling thread's looper, so init must
     * run on a thread that has one, such as the main thread.
     */
    private Handler payRelsutHandler;

    public static GooglePayManager getInstance() {
        if (googlePayManager == null) {
            googlePayManager = new GooglePayManager();
        }
        return googlePayManager;
    }

    @Override
    public void init(final Activity mActvity) {
        this.mActvity = mActvity;
        // Must come before loadLocalPayInfo, which queues restored reports on this handler.
        initPayReslutHandler();
        loadLocalPayInfo();
        // Without Play Services, mHelper stays null and pay reports failure instead of launching a
        // purchase.
        if (checkPlayServices()) {
            initHelper();
        }
        progressDialog = ProgressDialog.createDialog(mActvity);
        progressDialog.setCancelable(false);
        // Calling init twice would register this instance twice, and each pause would then save
        // twice.
        ListenerManager.getInstance().addListener(ActivityLifeListener.class,this);
    }


    public void initPayReslutHandler() {
        // Each message carries one GoogleConsumerModel. It is attached as the request tag so the
        // callbacks know which entry the response belongs to.
        payRelsutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GoogleConsumerModel googleConsumerModel = (GoogleConsumerModel) msg.obj;
                HttpUtil.newInstance().httpPost(HttpConstant.XYO_URL_PAY_SYNCHRONIZATION, googleConsumerModel.objTOMap(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object reslut) {
                        // ArrayList.remove(Object) matches by equals, so the tagged entry is
                        // dropped from pending reports.
                        payInfo.remove(getTag());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        GoogleConsumerModel tag = (GoogleConsumerModel) getTag();
                        // 每上报一次增加一次上报次数
                        tag.incrementReportNum();
                        // Worked example: the count rises from 1 to 9 across failures. Retries at
                        // counts 1–2 wait 1 minute, 3–5 wait 3 minutes and 6–8 wait 5 minutes, so
                        // nine attempts span 26 minutes before the entry is dropped.
                        if (tag.getReportNum() >= 9) {
                            payInfo.remove(tag);
                        } else {
                            callPayReslut(tag);
                        }
                    }
                }.callbackOnUI(mActvity).setTag(googleConsumerModel));
            }
        };
    }


    // 后台配置，写入google支付密钥
    public void initHelper() {
        // The license public key comes from the SDK params.
        mHelper = new IabHelper(this.mActvity, CyriNorSDK.getInstance().getSdkParams().getGooglePublicKey());
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    LogUtil.d("google pay connect fail");
                } else {
                    LogUtil.d("google pay connect success");
                    // Purchases found by this query are only consumed; they are not added to
                    // payInfo or reported.
                    queryproduct();
                }
            }
        });
    }

    // 判断是否支持
    public boolean checkPlayServices() {
        // Any result other than SUCCESS, such as a missing or outdated Play Services, counts as
        // unsupported.
        int resultAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActvity);
        if (resultAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else {
            LogUtil.d("无支付环境");
            return false;
        }
    }



    // 引导用户跳转下载
    public void requestInstallGooglePay() {
        Uri uri = Uri.parse("market://details?id=com.android.vending");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mActvity.startActivity(it);
    }

    private void queryproduct() {
        // Any exception is printed and ignored, which leaves owned purchases unconsumed until a
        // later setup queries again.
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isSuccess()) {
                        List<Purchase> purchases = inv.getAllPurchases();
                        consume(purchases);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Map<String, String> payParams, final Map<String, Object> resultParam) {
        // mHelper is null when Play Services was unavailable or after onDestroy; the dialog that
        // creatOrder opened is still closed here.
        if (mHelper == null) {
            String msg=ResourceUtil.getStringValue(mActvity,"xyo_goole_not_support");
            Toast.makeText(mActvity, msg, Toast.LENGTH_SHORT).show();
            CyriNorSDK.getInstance().getPayListener().onFial();
            progressDialog.dismiss();
        } else {
            // The server order id is passed as the last argument. The purchase result arrives only
            // if the host forwards onActivityResult, which calls handleActivityResult.
            mHelper.launchPurchaseFlow(mActvity, payParams.get(Constant.SDK_PAY_PARAMS_PRODUCT_ID).toString(), Constant.SDK_GOOGLE_PAY_REQUST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            ArrayList<Purchase> purchases = new ArrayList<Purchase>();
                            if (result.isSuccess() && info.getPurchaseState() == 0) {
                                // The purchase is recorded and its report queued before it is
                                // consumed, so the server report does not depend on consumption
                                // finishing.
                                addGoogleConsumer(info);
                                purchases.add(info);
                                consume(purchases);
                                CyriNorSDK.getInstance().getPayListener().onSucess(resultParam);
                            } else {
                                // On response code 7 the returned purchase is consumed, but the
                                // listener still receives a failure.
                                if (result.getResponse()==7){
                                    purchases.add(info);
                                    consume(purchases);
                                }
                                CyriNorSDK.getInstance().getPayListener().onFial();

                            }
                            // Reached on both branches, so the dialog always closes once the flow
                            // finishes.
                            progressDialog.dismiss();
                        }
                    }, payParams.get(Constant.SDK_PAY_PARAMS_CPORDER).toString()
            );

        }
    }

    /**
     * Consumes the purchases asynchronously so the products can be bought again; the completion
     * callback does nothing.
     */
    public void consume(List<Purchase> purchases) {
        mHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            }
        });
    }

    public void addGoogleConsumer(Purchase purchase) {
        GoogleConsumerModel googleConsumerModel = GoogleConsumerModel.creatGooleConsumer(purchase);
        // Added to payInfo before the report is queued, so a pause before the server answers still
        // saves it.
        payInfo.add(googleConsumerModel);
        callPayReslut(googleConsumerModel);
    }

    public void loadLocalPayInfo() {
        // With nothing saved, the default "[]" parses to an empty list and no reports are queued.
        String localPayInfoStr = XiYouSharedPUtils.getString(mActvity, Constant.SDK_KEY_GOOGLE_PAY_INFO, "[]");
        ArrayList<GoogleConsumerModel> localPayInfo = (ArrayList<GoogleConsumerModel>) JSON.parseArray(localPayInfoStr, GoogleConsumerModel.class);
        payInfo.addAll(localPayInfo);
        for (GoogleConsumerModel googleConsumerModel:localPayInfo){
            callPayReslut(googleConsumerModel);
        }
    }
    /**
     * Serializes the whole pending list, replacing whatever was saved before.
     */
    public void savePayInfo(){
        String payInfoStr=JSON.toJSONString(payInfo);
        XiYouSharedPUtils.putString(mActvity,Constant.SDK_KEY_GOOGLE_PAY_INFO,payInfoStr);
    }
    /**
     * Schedules one report with a delay taken from the entry's failure count: 0 sends at once, 1–2
     * wait 60000 ms, 3–5 wait 180000 ms, and 6 or more wait 300000 ms.
     */
    public void callPayReslut(GoogleConsumerModel googleConsumerModel) {
        Message msg = new Message();
        msg.obj = googleConsumerModel;
        int delayTime = 0;
        // 进行上报时间延长如下：
        if (googleConsumerModel.getReportNum()==0){
            delayTime=0;
        }else if (googleConsumerModel.getReportNum()<3){
            delayTime=60000;
        }else if (googleConsumerModel.getReportNum()<6){
            delayTime=3*60000;
        }else  {
            delayTime=5*60000;
        }
        payRelsutHandler.sendMessageDelayed(msg, delayTime);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper is null without Play Services or after onDestroy; results are then dropped.
        if (mHelper!=null){
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // Persists pending reports so they survive the process being killed while in the
        // background.
        savePayInfo();
    }

    @Override
    public void onResum() {

    }

    @Override
    public void onDestroy() {
        try {
            // If mHelper is already null, the resulting exception is caught and printed; mHelper
            // stays null, and later pay calls take the not-supported path.
            mHelper.dispose();
            mHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
