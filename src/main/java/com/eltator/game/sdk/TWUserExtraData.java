/*
 * A mutable bean for the role data a game submits. Every field starts at Java's zero or null and
 * nothing is validated, so range rules such as the dataType span are left to whoever reads it.
 * TwConnectSDK keeps one JSON-serialized copy and rewrites its userID, and the channel user plugin
 * reports instances as they arrive.
 */
package com.eltator.game.sdk;

/**
 * 游戏提交的角色数据（dataType 0-6；additionalParameters 为 JSON 对象字符串）
 */
public class TWUserExtraData {
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String profession;
    private int roleGender;
    /**
     * The role level is a string, unlike power and vip, so it is reported exactly as the game
     * formats it.
     */
    private String roleLevel;
    /**
     * A long value; no unit is enforced here.
     */
    private long roleCreateTime;
    private long power;
    private int vip;
    /**
     * Also a string, so large or decimal balances pass through without int overflow.
     */
    private String moneyNum;
    /**
     * When a cached copy exists, TwConnectSDK.extraChanged overwrites this with the parsed userId.
     */
    private int userID;
    private String eventType;
    /**
     * Kept as raw text; nothing here checks that it is valid JSON.
     */
    private String additionalParameters;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
