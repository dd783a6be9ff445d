package com.solnero.sensors.bean;

/* User profile properties the app hands to analytics. */
public class SensorsUserProfile {
    public String uid, username, nickname, head_portrait, bindMobile, bindEmail, lastLoginIp;
    public int user_type;
    public long createTime, lastLoginTime, nowTime, vipEndTime;
    public boolean isVIP;
}
