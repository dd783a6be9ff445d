package com.bravotra.googlelib.entity.request;

/* Registers this device as a guest account. */
public class VirtualRegisterRequest extends BaseRequest {
    String devicetype;

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
}
