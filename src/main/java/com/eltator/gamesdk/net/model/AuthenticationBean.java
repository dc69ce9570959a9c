/*
 * Response of the real-name check: it inherits code and msg from BaseData and adds the user's age,
 * the playero display mode and the tip text. Only age has a setter.
 */
package com.eltator.gamesdk.net.model;

/**
 * 实名认证结果（setFcm 返回）
 */
public class AuthenticationBean extends BaseData {

    private int age;
    private String playero; // "dialog" 时显示 data_tips
    private String data_tips;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPlayero() {
        return playero;
    }

    public String getData_tips() {
        return data_tips;
    }
}
