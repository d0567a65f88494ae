/*
 * Extends WxUser with following and follower counts and a follow status, all ints defaulting to 0.
 * toString builds from the getters, so sex shows the "1" fallback rather than the raw value.
 */
package com.belmelia.elite.entity;

/**
 * 用户详情(User/isFan 返回): 关注数、粉丝数、是否已关注; uid 为 0 表示未找到
 */
public class WxUserInfo extends WxUser {
    private int care_num;//关注数
    private int fans_num;//粉丝数
    private int status;//0 未关注

    public int getCare_num() {
        return care_num;
    }

    public void setCare_num(int care_num) {
        this.care_num = care_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WxUserInfo{uid=" + getUid() + ", nickname=" + getNickname() + ", sex=" + getSex()
                + ", care_num=" + care_num + ", fans_num=" + fans_num + ", status=" + status + "}";
    }
}
