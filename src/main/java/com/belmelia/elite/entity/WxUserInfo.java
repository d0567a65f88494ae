package com.belmelia.elite.entity;

/**
 * 用户详情(User/isFan 返回): 关注数、粉丝数、是否已关注
 */
public class WxUserInfo {
    private int uid;//用户id, 0 为未找到
    private String nickname;
    private String headimgurl;
    private String sex = "1";//性别 1男 2女
    private int care_num;//关注数
    private int fans_num;//粉丝数
    private int status;//0 未关注

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex == null || sex.length() == 0 ? "1" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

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
        return "WxUserInfo{uid=" + uid + ", nickname=" + nickname + ", sex=" + sex
                + ", care_num=" + care_num + ", fans_num=" + fans_num + ", status=" + status + "}";
    }
}
