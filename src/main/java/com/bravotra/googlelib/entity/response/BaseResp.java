package com.bravotra.googlelib.entity.response;

/* Status of an account-server answer; code 10000 is success. */
public class BaseResp {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 10000;
    }
}
