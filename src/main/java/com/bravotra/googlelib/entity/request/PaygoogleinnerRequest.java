/*
 * Receipt upload body for pay/googleinner. Plain setters fill the fields, which Gson writes under
 * their own names alongside the deviceid and timestamp set by the inherited build().
 */
package com.bravotra.googlelib.entity.request;

/* Uploads a Play purchase receipt for the account. */
public class PaygoogleinnerRequest extends BaseRequest {
    String productinfo, account, devicetype, deviceos, tradeno, applereceipt, signature;
    /**
     * Sent as a number, and stays 0 when setEnvironment is never called.
     */
    int environment;

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDeviceos(String deviceos) {
        this.deviceos = deviceos;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public void setApplereceipt(String applereceipt) {
        this.applereceipt = applereceipt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
