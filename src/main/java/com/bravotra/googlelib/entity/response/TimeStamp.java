package com.bravotra.googlelib.entity.response;

/* Server clock, UTC seconds. */
public class TimeStamp extends BaseResp {
    private long utctime;

    public long getUtctime() {
        return utctime;
    }
}
