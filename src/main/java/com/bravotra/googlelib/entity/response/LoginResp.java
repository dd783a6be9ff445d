/*
 * Gson fills userinfo from the answer; it is null when the body lacks it.
 */
package com.bravotra.googlelib.entity.response;

/* Answer carrying the account. */
public class LoginResp extends BaseResp {
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
