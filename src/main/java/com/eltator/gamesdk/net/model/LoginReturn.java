/*
 * Holds the session fields returned by login, read by field name from the top-level JSON object.
 * Flags come in two forms. fcm and bindPhone are strings compared against "1". is_verify,
 * cancel_reset_login and isHaveAccountUpgrade are ints that default to 0 when absent.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录返回的会话信息
 */
public class LoginReturn extends BaseData {

    private String uid;
    private String uname;
    private String sessionid;
    private String fcm; // "1" 已实名
    private String bindPhone; // "1" 已绑定手机
    private int is_verify;
    private IsForceBean is_force;
    private int cancel_reset_login;
    private String cancel_reset_msg;
    private int isHaveAccountUpgrade; // 1 游客账号可升级

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getFcm() {
        return fcm;
    }

    /**
     * The only setter, so fcm is the one field whose value can change in place after parsing.
     */
    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public int getIs_verify() {
        return is_verify;
    }

    /**
     * Null when the response carries no is_force object, so check it before calling getLogin() or
     * getP().
     */
    public IsForceBean getIs_force() {
        return is_force;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }

    public int getIsHaveAccountUpgrade() {
        return isHaveAccountUpgrade;
    }

    /**
     * 强制实名：login 登录时，p 支付时（1 强制）
     */
    public static class IsForceBean {
        private int login;
        private int p;

        public int getLogin() {
            return login;
        }

        public int getP() {
            return p;
        }
    }
}
