/*
 * Gson bean for the profile answers: a numeric code, a message, and the nickname and head_portrait
 * of the user, read through getters.
 */
package com.hd.rectificationlib.model;

/* Answer of user/userinfo and user/updatenickname. */
public class UserInfoApi {
    /**
     * UserInfoPresenter counts only 10000 here as success.
     */
    public int code;
    public String message;
    public UserInfo userinfo;

    public static class UserInfo {
        private String nickname;
        private String head_portrait;

        public String getNickname() {
            return nickname;
        }

        public String getHead_portrait() {
            return head_portrait;
        }
    }
}
