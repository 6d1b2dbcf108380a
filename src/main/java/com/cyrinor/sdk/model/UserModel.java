/*
 * A mutable holder for a user, filled through its setters; obationBaseInfo copies userid, token,
 * sign and loginType into a new UserBaseInfo and leaves out the bound facebook and google ids.
 */
package com.cyrinor.sdk.model;

import com.cyrinor.sdk.model.type.LoginType;

/**
 * The user the server answers a login or bind with. facebook and google hold the bound ids.
 */
public class UserModel {
    private String userid;
    private String token;
    private String sign;
    private String facebook;
    private String google;
    private LoginType loginType;

    /**
     * Builds a fresh UserBaseInfo on each call, so later setter calls here do not change one
     * already handed out, though both refer to the same string and enum objects.
     */
    public UserBaseInfo obationBaseInfo() {
        return new UserBaseInfo(userid, token, sign, loginType);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
