package com.cyrinor.sdk.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * String-keyed configuration. Typed getters cast the stored Object, so a value put with the wrong
 * type fails with ClassCastException when read.
 */
public class SDKParams {
    private HashMap<String, Object> sdkParams = new HashMap<>();

    public SDKParams() {
    }

    public void put(String key, Object value) {
        this.sdkParams.put(key, value);
    }

    /**
     * A missing key gives null. A key stored with a null value must not be read here, since
     * toString is called on it.
     */
    public String getStr(String key) {
        if (!this.sdkParams.containsKey(key)) {
            return null;
        } else {
            Object object = this.sdkParams.get(key);
            return object.toString();
        }
    }

    public Boolean getBoolean(String key, boolean defalut) {
        if (!this.sdkParams.containsKey(key)) {
            return Boolean.valueOf(defalut);
        } else {
            Object object = this.sdkParams.get(key);
            return (Boolean) object;
        }
    }

    /**
     * -1 means the key is missing, so a stored -1 cannot be told apart from an absent key.
     */
    public int getInt(String key) {
        if (!this.sdkParams.containsKey(key)) {
            return -1;
        } else {
            Object object = this.sdkParams.get(key);
            return ((Integer) object).intValue();
        }
    }

    public Object getObject(String key, Object defalut) {
        return this.sdkParams.containsKey(key) ? this.sdkParams.get(key) : defalut;
    }

    public String getAppid() {
        return this.getStr("xiyou_sdk_appid");
    }

    public void setAppid(String appid) {
        this.put("xiyou_sdk_appid", appid);
    }

    public String getSecret() {
        return this.getStr("xiyou_sdk_secret");
    }

    public void setSecret(String secret) {
        this.put("xiyou_sdk_secret", secret);
    }

    public void setLoginSecret(String loginSecret) {
        this.put("xiyou_key_login_secret", loginSecret);
    }

    public String getLoginSecret() {
        return this.getStr("xiyou_key_login_secret");
    }

    public String getGoogleOauth() {
        return this.getStr("xiyou_sdk_google_oauth");
    }

    public void setGoogleOauth(String googleOauth) {
        this.put("xiyou_sdk_google_oauth", googleOauth);
    }

    public void setGoogleAppID(String googleAppID) {
        this.put("xiyou_key_google_appid", googleAppID);
    }

    public String getGoogleAppID() {
        return this.getStr("xiyou_key_google_appid");
    }

    public void setGooglePublicKey(String publicKey) {
        this.put("xiyou_key_google_public_key", publicKey);
    }

    public String getGooglePublicKey() {
        return this.getStr("xiyou_key_google_public_key");
    }

    public void setOrientation(int orientation) {
        this.put("xiyou_key_orientation", Integer.valueOf(orientation));
    }

    public void setDebug(boolean isDebug) {
        this.put("xiyou_key_isdebug", isDebug);
    }

    public boolean isDebug() {
        return this.getBoolean("xiyou_key_isdebug", false).booleanValue();
    }

    public int getOrientation() {
        int orientate = this.getInt("xiyou_key_orientation");
        // Unset or -1 falls back to 2.
        return orientate == -1 ? 2 : orientate;
    }

    public void setChannel(String chaanel) {
        this.put("xiyou_key_channel", chaanel);
    }

    public String getChannel() {
        return this.getStr("xiyou_key_channel");
    }

    public void setRecordLogin(boolean isRecordLogin) {
        this.put("xiyou_key_is_record_login", Boolean.valueOf(isRecordLogin));
    }

    public boolean isRecordLogin() {
        // Defaults to true when unset. The other boolean flags default to false.
        return this.getBoolean("xiyou_key_is_record_login", true).booleanValue();
    }

    public void setPermissionRequest(boolean isRequest) {
        this.put("xiyou_key_is_permission_requst", Boolean.valueOf(isRequest));
    }

    public boolean isPermissionRequest() {
        return this.getBoolean("xiyou_key_is_permission_requst", false).booleanValue();
    }

    /**
     * Checks the required keys in this order and logs only the first one missing. Channel,
     * orientation and Google app id are optional here.
     */
    public boolean checkParam() {
        boolean result = false;
        if(TextUtils.isEmpty(getAppid())){
            LogUtil.e("sdkparams no appid");
        }else if(TextUtils.isEmpty(getSecret())){
            LogUtil.e("sdkparams no secret");
        }else if (TextUtils.isEmpty(getLoginSecret())){
            LogUtil.e("sdkparams no LoginSecret");
        }else if(TextUtils.isEmpty(getGoogleOauth())){
            LogUtil.e("sdkparams no GoogleOAuth");
        }else if(TextUtils.isEmpty(getGooglePublicKey())){
            LogUtil.e("sdkparams no GooglePublicKey");
        }else {
            result = true;
        }


        return result;
    }
}
