/*
 * Holds the streamer data a viewer needs to open a live room: ids, name, activity title, two play
 * stream URLs, room, avatar and cover images, city, coordinates, cloud provider type, fan count
 * and a follow flag. Most members are plain getters and setters. Two are not: setCare_uid also
 * writes uid so both ids match, and getTitle_url falls back to head_url when no cover URL was set.
 */
package com.belmelia.elite.entity;

import android.text.TextUtils;

/**
 * 观看直播时候需要的主播信息
 */
public class LivePlayInfo {
    /**
     * A value cloud_type can hold; since the field starts at 0, a freshly built object never
     * matches it until setCloud_type is called.
     */
    public static final int LETV_CLOUD_TYPE = 1;

    private String uid;//主播id
    private String care_uid;//被关注的主播id
    private String nickname;//主播姓名
    private String title;//活动名称
    private String live_rtmp_url;//播放流
    private String live_hls_url;//播放流
    private String room_id;//房间id
    private String head_url;//主播头像url
    private String title_url;//活动头像
    private String city;//城市
    private double lat;//主播直播时候的纬度
    private double lng;//主播直播时候的经度
    private int cloud_type = 0;//云服务供应商
    private int fans_num;//粉丝个数
    private int flag;//是否关注

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLive_rtmp_url() {
        return live_rtmp_url;
    }

    public void setLive_rtmp_url(String live_rtmp_url) {
        this.live_rtmp_url = live_rtmp_url;
    }

    public String getLive_hls_url() {
        return live_hls_url;
    }

    public void setLive_hls_url(String live_hls_url) {
        this.live_hls_url = live_hls_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCare_uid() {
        return care_uid;
    }

    /**
     * Writes uid first, so after setCare_uid("42") both getUid() and getCare_uid() return "42"; a
     * later setUid call can make the two differ again.
     */
    public void setCare_uid(String care_uid) {
        //同时设置主播id
        this.setUid(care_uid);
        this.care_uid = care_uid;
    }

    public String getTitle_url() {
        // TextUtils.isEmpty treats null and "" alike, so either one triggers the fallback. The
        // fallback is stored back into title_url, so after this call toString shows the avatar URL
        // too, and a later setHead_url no longer changes what this getter returns.
        if(TextUtils.isEmpty(title_url)){
            title_url = head_url;
        }
        return title_url;
    }

    public int getCloud_type() {
        return cloud_type;
    }

    public void setCloud_type(int cloud_type) {
        this.cloud_type = cloud_type;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Prints every field as stored, so title_url shows null here until getTitle_url or
        // setTitle_url has filled it.
        return "LivePlayInfo{" +
                "uid='" + uid + '\'' +
                ", care_uid='" + care_uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", live_rtmp_url='" + live_rtmp_url + '\'' +
                ", live_hls_url='" + live_hls_url + '\'' +
                ", room_id='" + room_id + '\'' +
                ", head_url='" + head_url + '\'' +
                ", title_url='" + title_url + '\'' +
                ", city='" + city + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", cloud_type=" + cloud_type +
                ", fans_num=" + fans_num +
                ", flag=" + flag +
                '}';
    }
}
