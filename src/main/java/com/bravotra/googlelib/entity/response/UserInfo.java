package com.bravotra.googlelib.entity.response;

/* Account as the server sends it (times in UTC seconds; isvip/isforevervip 0/1). */
public class UserInfo {
    public int uid, accounttype, isvip, isforevervip;
    public String username, usertoken, nickname, head_portrait, bindmobile, bindemail, lastloginip;
    public long createtime, lastlogintime, nowtime, vipexpiretime;

    public String getUsername() {
        return username;
    }

    public String getUsertoken() {
        return usertoken;
    }
}
