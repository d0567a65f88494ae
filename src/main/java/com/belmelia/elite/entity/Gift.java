/*
 * Gift record whose image URL, id and description are set only in the constructor and then read
 * through getters; there are no setters.
 */
package com.belmelia.elite.entity;

/**
 * 礼物
 */
public class Gift {
    private String url;//礼物图片
    private String id;//礼物id
    private String content;//礼物说明

    public Gift(String url, String id, String content) {
        this.url = url;
        this.id = id;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
