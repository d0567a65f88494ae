/*
 * Bean for one row of a following or follower list: the two user ids of the relation, plus the
 * avatar URL and nickname shown for that row.
 */
package com.belmelia.elite.entity;

/**
 * 关注、粉丝列表项
 */
public class WxUserFansInfo {
    /**
     * The ids are strings here, while WxUser.uid is an int, so comparing the two needs a
     * conversion.
     */
    private String care_uid;//被关注者id
    private String fans_uid;//粉丝id
    private String head_url;
    private String nickname;

    public String getCare_uid() {
        return care_uid;
    }

    public void setCare_uid(String care_uid) {
        this.care_uid = care_uid;
    }

    public String getFans_uid() {
        return fans_uid;
    }

    public void setFans_uid(String fans_uid) {
        this.fans_uid = fans_uid;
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
}
