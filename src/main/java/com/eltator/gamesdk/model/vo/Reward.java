/*
 * Plain data holder for a rewarded-video reward: an integer amount and a name, with getters and
 * setters and no checks.
 */
package com.eltator.gamesdk.model.vo;

/**
 * 激励视频奖励
 */
public class Reward {

    private int amount;
    private String name;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
