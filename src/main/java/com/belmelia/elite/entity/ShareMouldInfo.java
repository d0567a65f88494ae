/*
 * Carries two parallel sets of share text, each with a title, content and image (one set prefixed
 * wx, the other url), plus a type string. Only getters, setters and toString are here; nothing in
 * this class chooses between the two sets, so callers decide which set to read based on type.
 */
package com.belmelia.elite.entity;

public class ShareMouldInfo {
    private String wxtitle;
    private String wxcontent;
    private String wximage;
    private String urltitle;
    private String urlcontent;
    private String urlimage;
    /**
     * A string rather than a number, starting as "0", so an object whose type was never set
     * reports "0" instead of null.
     */
    private String type = "0";

    public String getWxtitle() {
        return wxtitle;
    }

    public void setWxtitle(String wxtitle) {
        this.wxtitle = wxtitle;
    }

    public String getWxcontent() {
        return wxcontent;
    }

    public void setWxcontent(String wxcontent) {
        this.wxcontent = wxcontent;
    }

    public String getWximage() {
        return wximage;
    }

    public void setWximage(String wximage) {
        this.wximage = wximage;
    }

    public String getUrltitle() {
        return urltitle;
    }

    public void setUrltitle(String urltitle) {
        this.urltitle = urltitle;
    }

    public String getUrlcontent() {
        return urlcontent;
    }

    public void setUrlcontent(String urlcontent) {
        this.urlcontent = urlcontent;
    }

    public String getUrlimage() {
        return urlimage;
    }

    public void setUrlimage(String urlimage) {
        this.urlimage = urlimage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShareMouldInfo{" +
                "wxtitle='" + wxtitle + '\'' +
                ", wxcontent='" + wxcontent + '\'' +
                ", wximage='" + wximage + '\'' +
                ", urltitle='" + urltitle + '\'' +
                ", urlcontent='" + urlcontent + '\'' +
                ", urlimage='" + urlimage + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
