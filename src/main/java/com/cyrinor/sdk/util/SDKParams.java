/*
 * Keeps SDK configuration in one key-value map whose keys come from Constant. Typed setters store
 * values, and the matching getters read them back through getStr, getBoolean or getInt, each of
 * which supplies a fallback for an absent key. checkParam reports whether the five required string
 * values are present.
 */
package com.cyrinor.sdk.util;

import android.text.TextUtils;

import com.cyrinor.sdk.constant.Constant;

import java.util.HashMap;

public class SDKParams {
    /**
     * Values keep their stored type, and the getters cast them or call toString on them. Each key
     * should therefore be set through its matching setter, or the getter's cast fails.
     */
    private HashMap<String, Object> sdkParams = new HashMap<>();

    public SDKParams() {
    }

    public void put(String key, Object value) {
        this.sdkParams.put(key, value);
    }

    /**
     * Returns null for an absent key and the value's toString otherwise, so a stored number comes
     * back as text; for example, 1 gives "1".
     */
    public String getStr(String key) {
        if (!this.sdkParams.containsKey(key)) {
            return null;
        } else {
            return this.sdkParams.get(key).toString();
        }
    }

    /**
     * The default applies only when the key is absent; a stored value is cast to Boolean.
     */
    public Boolean getBoolean(String key, boolean defalut) {
        if (!this.sdkParams.containsKey(key)) {
            return defalut;
        } else {
            return (Boolean) this.sdkParams.get(key);
        }
    }

    /**
     * Returns -1 for an absent key, which getOrientation treats as unset.
     */
    public int getInt(String key) {
        if (!this.sdkParams.containsKey(key)) {
            return -1;
        } else {
            return (Integer) this.sdkParams.get(key);
        }
    }

    /**
     * Unlike the typed getters, this returns the stored object uncast, or the given default when
     * the key is absent.
     */
    public Object getObject(String key, Object defalut) {
        return this.sdkParams.containsKey(key) ? this.sdkParams.get(key) : defalut;
    }

    public String getAppid() {
        return this.getStr(Constant.SDK_KEY_APPID);
    }

    public void setAppid(String appid) {
        this.put(Constant.SDK_KEY_APPID, appid);
    }

    public String getSecret() {
        return this.getStr(Constant.SDK_KEY_SECRET);
    }

    public void setSecret(String secret) {
        this.put(Constant.SDK_KEY_SECRET, secret);
    }

    public void setLoginSecret(String loginSecret) {
        this.put(Constant.SDK_KEY_LOGIN_SECRET, loginSecret);
    }

    public String getLoginSecret() {
        return this.getStr(Constant.SDK_KEY_LOGIN_SECRET);
    }

    public String getGoogleOauth() {
        return this.getStr(Constant.SDK_KEY_GOOGLEOAUTH);
    }

    public void setGoogleOauth(String googleOauth) {
        this.put(Constant.SDK_KEY_GOOGLEOAUTH, googleOauth);
    }

    public void setGoogleAppID(String googleAppID) {
        this.put(Constant.SDK_KEY_GOOGLE_APPID, googleAppID);
    }

    public String getGoogleAppID() {
        return this.getStr(Constant.SDK_KEY_GOOGLE_APPID);
    }

    public void setGooglePublicKey(String publicKey) {
        this.put(Constant.SDK_KEY_GOOGLE_PUBLIC_KEY, publicKey);
    }

    public String getGooglePublicKey() {
        return this.getStr(Constant.SDK_KEY_GOOGLE_PUBLIC_KEY);
    }

    public void setOrientation(int orientation) {
        this.put(Constant.SDK_KEY_ORIENTATION, orientation);
    }

    public void setDebug(boolean isDebug) {
        this.put(Constant.SDK_KEY_ISDEBUG, isDebug);
    }

    public boolean isDebug() {
        return this.getBoolean(Constant.SDK_KEY_ISDEBUG, false);
    }

    public int getOrientation() {
        int orientate = this.getInt(Constant.SDK_KEY_ORIENTATION);
        // Unset or -1 falls back to portrait.
        return orientate == -1 ? Constant.ORIENTATION_PORTRAIT : orientate;
    }

    public void setChannel(String chaanel) {
        this.put(Constant.SDK_KEY_CHANNEL, chaanel);
    }

    public String getChannel() {
        return this.getStr(Constant.SDK_KEY_CHANNEL);
    }

    public void setRecordLogin(boolean isRecordLogin) {
        this.put(Constant.SDK_KEY_IS_RECORD_LOGIN, isRecordLogin);
    }

    public boolean isRecordLogin() {
        // Login recording defaults to on when never set, while debug and permission requests
        // default to off.
        return this.getBoolean(Constant.SDK_KEY_IS_RECORD_LOGIN, true);
    }

    public void setPermissionRequest(boolean isRequest) {
        this.put(Constant.SDK_KEY_IS_PERMISSION, isRequest);
    }

    public boolean isPermissionRequest() {
        return this.getBoolean(Constant.SDK_KEY_IS_PERMISSION, false);
    }

    /**
     * Checks the app id, secret, login secret, Google OAuth and Google public key in that order.
     * It logs only the first one that is null or empty and returns false. The Google app id,
     * channel and orientation are not checked.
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
