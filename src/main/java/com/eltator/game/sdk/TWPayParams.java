/*
 * A serializable holder for the payment parameters a game passes in. It only stores values and
 * checks none of them. Because price is an int, only whole amounts can be expressed, for example 6
 * but not 6.5.
 */
package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * 游戏传入的支付参数，price 单位为元
 */
public class TWPayParams implements Serializable {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored exactly as given; zero and negative values are accepted here.
     */
    private int price;
    private String serverId;
    private String roleId;
    private String roleName;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
