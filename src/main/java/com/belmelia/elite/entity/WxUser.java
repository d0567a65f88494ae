/*
 * Serializable user record holding profile fields and, optionally, the text of a chat message from
 * that user. getSex falls back to "1" whenever the stored value is null or empty, while toString
 * prints the raw field.
 */
package com.belmelia.elite.entity;

import java.io.Serializable;

/**
 * 用户信息(登录用户、房间内用户、聊天消息的发送者)
 */
public class WxUser implements Serializable {
    /**
     * A fixed value keeps Java serialization from rejecting stored data when the class changes in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private int uid;//用户id
    private String nickname;//昵称
    private String headimgurl;//头像url
    private String sex = "1";//性别 1男 2女
    private String phone;//手机号
    private String message;//聊天、弹幕内容

    public WxUser() {
    }

    /**
     * 本人发出的聊天消息
     */
    public WxUser(String nickname, String message) {
        // The uid stays 0, the avatar stays null and sex stays "1" for messages built this way.
        this.nickname = nickname;
        this.message = message;
    }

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
        // setSex accepts null or "" but reads still return "1" in those cases.
        return sex == null || sex.length() == 0 ? "1" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WxUser{uid=" + uid + ", nickname=" + nickname + ", headimgurl=" + headimgurl
                + ", sex=" + sex + ", phone=" + phone + ", message=" + message + "}";
    }
}
