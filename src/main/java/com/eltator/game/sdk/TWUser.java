/*
 * An immutable snapshot of a login result: the uid parsed to an int, the session id kept as the
 * token, and the user name.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.LoginReturn;

/**
 * 当前登录用户，由登录返回的会话对象生成
 */
public class TWUser {
    private int userID;
    private String token;
    private String username;

    public TWUser(LoginReturn loginReturn) {
        try {
            // Any parse failure, including a null or non-numeric uid, leaves userID at 0. For
            // example, "1024" gives 1024 and "abc" gives 0.
            userID = Integer.parseInt(loginReturn.getUid());
        } catch (Exception e) {
            userID = 0;
        }
        token = loginReturn.getSessionid();
        username = loginReturn.getUname();
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
