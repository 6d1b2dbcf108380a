package com.cyrinor.sdk.model;

/**
 * The server's answer: errcode 0 is success, data is the JSON text of its data object.
 */
public class HttpResponse {
    private int errcode;
    private String errmsg;
    private String data;

    public boolean isSuccess() {
        return errcode == 0;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
