package com.hd.rectificationlib.model;

/* Answer of user/basicinfo and user/updatebasicinfo. */
public class PersonalInfo {
    public int code;
    public String message;
    public BasicInfo data;

    public static class BasicInfo {
        private int gender;
        private String birthday;

        /** 1 male, 2 female, 0 unset. */
        public int getGender() {
            return gender;
        }

        /** yyyy-MM-dd, or empty. */
        public String getBirthday() {
            return birthday;
        }
    }
}
