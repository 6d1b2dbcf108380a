/*
 * _activity comes from Init or OnActivityCreate, so one of them must run before Login,
 * UpgradeGuestAccount, Pay or Logout. OnActivityCreate builds SDKParams from the fixed constants,
 * registers four listeners on the CyriNorSDK singleton and initializes it. Requests from Unity are
 * posted to the UI thread. Answers come back through the listeners, which store the session fields
 * _token, _userId, _sign and _loginType and then message Unity. OnLoginSuccess, Pay, IsGuest and
 * the bind listener all read those fields, so they reflect the most recent login or upgrade.
 */
package com.sdk.common;

import android.content.Intent;
import android.util.Log;

import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.listener.BindAccountListener;
import com.cyrinor.sdk.listener.LoginListener;
import com.cyrinor.sdk.listener.PayListener;
import com.cyrinor.sdk.listener.SDKInitListener;
import com.cyrinor.sdk.model.UserBaseInfo;
import com.cyrinor.sdk.model.type.LoginType;
import com.cyrinor.sdk.util.SDKParams;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Qmore channel implementation. It forwards Unity calls to CyriNorSDK and reports SDK results
 * back to Unity.
 */
public class SDKManager extends CommonSDKManager {
    final boolean DEBUG = false;
    final boolean IS_RECORD_LOGIN = true;
    /**
     * Passed to setPermissionRequest; PermissionsManager reads isPermissionRequest from these
     * params to decide whether to request every manifest permission.
     */
    final boolean IS_PERMISSION_REQUEST = true;
    /**
     * A Unity object separate from UNITY_OBJECT; it receives only SetLoginType.
     */
    final String ADJUST_OBJECT = "Game Initializer";

    /**
     * These strings fill _loginType, and IsGuest compares against CHANNEL_GUEST.
     */
    final String CHANNEL_GUEST = "guest";
    final String CHANNEL_FACEBOOK = "facebook";
    final String CHANNEL_GOOGLE = "google";

    /**
     * Created lazily by getInstance; the constructor is public, so instances made with new are
     * separate from this one.
     */
    static SDKManager _instance;

    //总渠道名称
    final String CHANNEL = "Google";
    //商户ID
    final String APP_ID = "YOUR_APP_ID";
    //API KEY
    final String APP_SECRET = "YOUR_APP_SECRET";
    //登录密钥
    final String LOGIN_SECRET = "YOUR_LOGIN_SECRET";
    final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PUBLIC_KEY";
    final String GOOGLE_OAUTH = "YOUR_GOOGLE_OAUTH_CLIENT_ID";

    /**
     * Session fields stay empty strings until the first login success.
     */
    String _token = "";
    String _userId = "";
    String _sign = "";
    String _loginType = "";

    /**
     * Both callbacks are empty, so Unity receives no notice of init success or failure.
     */
    private SDKInitListener sdkInitListener = new SDKInitListener() {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail() {
        }
    };

    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onSuccess(UserBaseInfo user) {
            _token = user.getToken();
            _userId = user.getUserid();
            _sign = user.getSign();
            LoginType type = user.getLoginType();

            // Any login type other than GUEST or GOOGLE is recorded as facebook.
            if (type == LoginType.GUEST)
                _loginType = CHANNEL_GUEST;
            else if (type == LoginType.GOOGLE)
                _loginType = CHANNEL_GOOGLE;
            else
                _loginType = CHANNEL_FACEBOOK;

            // The login type reaches ADJUST_OBJECT before OnLoginSuccess sends the full login JSON
            // to UNITY_OBJECT.
            UnityPlayer.UnitySendMessage(ADJUST_OBJECT, "SetLoginType", _loginType);

            OnLoginSuccess();
        }

        @Override
        public void onFail() {
            OnLoginFailed();
        }

        @Override
        public void logout() {
            OnLogout();
        }
    };

    private PayListener payListener = new PayListener() {

        @Override
        public void onSucess(Map<String, Object> params) {
            // The SDK's result map is not read; Unity gets an empty string.
            OnPaySuccess("");
        }

        @Override
        public void onFial() {
            OnPayFailed("");
        }

    };

    private BindAccountListener bindAccountListener = new BindAccountListener() {
        @Override
        public void onSuccess(UserBaseInfo userBaseInfo) {
            // userBaseInfo is not read, so the token, user id and sign stored at login are what
            // Unity receives.
            Log.d("TTT", "bind onSuccess");
            //guest account upgrade done
            //callback: deviceToken, token, channel
            JSONObject jsonobj = new JSONObject();
            try {
                // The "token" key carries the stored user id and "deviceToken" carries the stored
                // session token.
                jsonobj.put("token", _userId);
                jsonobj.put("deviceToken", _token);
                jsonobj.put("channel", _platformType);

                //update record login info
                _loginType = CHANNEL_GOOGLE;

                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnGuestAccountUpgradeSuccess", jsonobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail() {
            //guest account upgrade failed
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnGuestAccountUpgradeFailed", "");
        }
    };


    public SDKManager() {
        // pf_qmore becomes both channelid and channellabel in the login JSON and channel in the
        // bind JSON.
        _platformType = "pf_qmore";
        _notifyUrl = "";
    }

    public static SDKManager getInstance() {
        if (_instance == null)
            _instance = new SDKManager();
        return _instance;
    }

    public void Init() {
        // Only captures the activity; SDK setup waits for OnActivityCreate.
        super.Init();
    }

    @Override
    public void OnActivityCreate() {
        super.OnActivityCreate();
        //CyriNorSDK初始化。
        SDKParams sdkParams = new SDKParams();
        sdkParams.setDebug(DEBUG);
        sdkParams.setChannel(CHANNEL);
        sdkParams.setAppid(APP_ID);
        sdkParams.setSecret(APP_SECRET);
        sdkParams.setLoginSecret(LOGIN_SECRET);
        // 是否记录登录信息
        sdkParams.setRecordLogin(IS_RECORD_LOGIN);
        //是否在sdk中动态使用权限
        sdkParams.setPermissionRequest(IS_PERMISSION_REQUEST);
        //  0是横屏  1是竖屏
        sdkParams.setOrientation(1);
        //google 配置参数
        sdkParams.setGoogleOauth(GOOGLE_OAUTH);
        sdkParams.setGooglePublicKey(GOOGLE_PUBLIC_KEY);

        // Params and listeners are registered before init, so anything the SDK does during init
        // can already read them; PermissionsManager also reads these params later.
        CyriNorSDK.getInstance().setSdkParams(sdkParams);
        CyriNorSDK.getInstance().setLoginListener(loginListener);
        CyriNorSDK.getInstance().setPayListener(payListener);
        CyriNorSDK.getInstance().setSdkInitListener(sdkInitListener);
        CyriNorSDK.getInstance().setBindAccountListener(bindAccountListener);
        // _activity was set moments earlier by super.OnActivityCreate.
        CyriNorSDK.getInstance().init(_activity);
    }

    @Override
    public void OnActivityResume() {
        super.OnActivityResume();
        CyriNorSDK.getInstance().onResum();
    }

    @Override
    public void OnActivityPause() {
        super.OnActivityPause();
        CyriNorSDK.getInstance().onPause();
    }

    @Override
    public void OnActivityDestroy() {
        // The SDK is torn down before the base hook, which is empty here.
        CyriNorSDK.getInstance().onDestroy();
        super.OnActivityDestroy();
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        super.OnActivityResult(requestCode, resultCode, data);
        CyriNorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Login(String params) {
        // The params argument is not used; the SDK's answer arrives later through loginListener.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CyriNorSDK.getInstance().login();
            }
        });
    }

    public boolean IsGuest() {
        // compareTo returning 0 means equal strings; before any login _loginType is empty, so this
        // is false.
        return _loginType.compareTo(CHANNEL_GUEST) == 0;
    }

    public void UpgradeGuestAccount() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When checkBindAccount is true, Unity is told the upgrade failed and bindAccount
                // is not called. Otherwise the outcome comes through bindAccountListener.
                if (CyriNorSDK.getInstance().checkBindAccount()) {
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnGuestAccountUpgradeFailed", "");
                } else {
                    CyriNorSDK.getInstance().bindAccount();
                }
            }
        });
    }

    @Override
    public void Pay(int total, int currencyType, int productId, String unitName, String sdkProductId, int cnt, String cpCharge, String url) {
        //CP订单参数转Base64
        final String chargeParams = new String(Base64.encodeBase64(cpCharge.getBytes()));
        // Compared with the base signature, the fifth argument (unitDesc there) is the SDK product
        // id here.
        final Map<String, Object> payParams = new HashMap<String, Object>();
        payParams.put("productID", sdkProductId);
        payParams.put("productName", unitName);
        // The order id is the current time in milliseconds as a decimal string, not a value from
        // Unity.
        payParams.put("cpOrder", String.valueOf(System.currentTimeMillis()));
        payParams.put("payAmount", total);
        //货币的枚举
        payParams.put("payCurrency", CurrencyType.valueOf(currencyType).value());
        //计费参数
        payParams.put("chargeParams", chargeParams);
        // Before any login this sends an empty user id.
        payParams.put("userid", _userId == null ? "" : _userId);
        // payType is the fixed CHANNEL string "Google".
        payParams.put("payType", CHANNEL);// 渠道

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // payParams is complete before posting, so the UI thread reads a finished map.
                CyriNorSDK.getInstance().pay(payParams);
            }
        });
    }

    @Override
    public void Logout() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CyriNorSDK.getInstance().logout();
            }
        });
    }

    @Override
    public void OnLoginSuccess() {
        // username and customparams are always empty, and productcode carries the stored sign.
        // Called from LoginRapidly, it resends the stored fields, which may still be empty.
        JSONObject jsonobj = new JSONObject();
        try {
            Log.d("TTT", "uid " + _userId);
            jsonobj.put("username", "");
            jsonobj.put("uid", _userId);         // userID
            jsonobj.put("channelid", _platformType);    // Platform(渠道名称)
            jsonobj.put("productcode", _sign);      // ProductCode
            jsonobj.put("token", _token);           // Token
            jsonobj.put("customparams", "");
            jsonobj.put("channellabel", _platformType); // ChannelLabel(源渠道)

            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnLoginSuccess", jsonobj.toString());
        } catch (JSONException e) {
            // On a JSONException nothing is sent to Unity.
            e.printStackTrace();
        }
    }
}
