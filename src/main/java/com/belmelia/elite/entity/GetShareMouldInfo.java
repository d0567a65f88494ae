/*
 * Plain bean for one share template: the template image URL and a type string that stays "0"
 * unless a value is set.
 */
package com.belmelia.elite.entity;

/**
 * 分享模板(Share/libList, Share/RSSlibList)
 */
public class GetShareMouldInfo {
    private String url;//模板图片
    private String type = "0";//"0" 为默认模板

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
