package com.bravotra.googlelib.entity.request;

/* Signs an account out (renews its token). */
public class SignoutRequestBean extends BaseRequest {
    String account, usertoken;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
