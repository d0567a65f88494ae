/*
 * Bean for one live-stream preview with its publisher's profile and subscription data. Follower
 * and following counts are strings that default to "0", so they display a number even if never
 * set. The subscriber count can be adjusted locally with addSbb_num and delSbb_num without
 * reloading the notice; the decrement never goes below zero.
 */
package com.belmelia.elite.entity;

/**
 * 直播预告
 */
public class NoticeInfo {
    private String hid;//预告id
    private String uid;//发布者id
    private String title;//标题
    private String title_img_url;//封面
    private String head_url;//发布者头像
    private String nickname;//发布者昵称
    private String remark;//描述
    private String start_time;//开始时间 yyyy-MM-dd HH:mm:ss
    /**
     * Both counters start as "0" rather than null, so an unset value still reads as a number
     * string.
     */
    private String fans_num = "0";//发布者粉丝数
    private String care_num = "0";//发布者关注数
    private int flag;//1 已订阅
    private int sbb_num;//订阅人数

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_img_url() {
        return title_img_url;
    }

    public void setTitle_img_url(String title_img_url) {
        this.title_img_url = title_img_url;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getCare_num() {
        return care_num;
    }

    public void setCare_num(String care_num) {
        this.care_num = care_num;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSbb_num() {
        return sbb_num;
    }

    public void setSbb_num(int sbb_num) {
        this.sbb_num = sbb_num;
    }

    /** 订阅人数加一 */
    public void addSbb_num() {
        // There is no upper bound, since sbb_num is a plain int increment.
        sbb_num++;
    }

    /** 订阅人数减一 */
    public void delSbb_num() {
        // The guard keeps the count non-negative: at 0 a call leaves it at 0, and at 5 it becomes
        // 4.
        if (sbb_num > 0) {
            sbb_num--;
        }
    }
}
