/*
 * Holds the four values the game gets after login; they are set once in the constructor and only
 * read afterwards, and UserModel.obationBaseInfo is what builds it.
 */
package com.cyrinor.sdk.model;

import com.cyrinor.sdk.model.type.LoginType;

/**
 * What the game is told of a logged-in user.
 */
public class UserBaseInfo {
    private String userid;
    private String token;
    private String sign;
    private LoginType loginType;

    public UserBaseInfo(String userid, String token, String sign, LoginType loginType) {
        this.userid = userid;
        this.token = token;
        this.sign = sign;
        this.loginType = loginType;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
