/*
 * One type serves both a video file on the device and an entry in the server's video list, so
 * which fields are filled depends on the source. getPic_url falls back to a cover path derived
 * from the file path. getIsUpload reports upload status purely from whether hvid is set. The
 * uploader writes hvid after a successful upload and progress while it runs.
 */
package com.belmelia.elite.entity;

import android.text.TextUtils;

/**
 * 视频信息: 本机视频(名称、路径、添加时间、大小、上传进度)和服务器上的视频(Video/videoList)
 */
public class LocalVideoInfo {
    // 服务器字段
    private String hvid;//视频id
    private String video_title;//标题
    private String pic_url;//封面
    private String video_url;//播放地址
    private String remark;//描述
    private String create_time;//上传时间

    // 本机字段
    private String videoName;//文件名
    private String data;//文件路径
    private long addtime;//添加时间(秒)
    private long size;//大小(字节)
    /**
     * The resumable uploader stores the last percentage it reported here, 100 on success and 0 on
     * failure.
     */
    private long progress;//上传进度

    public String getHvid() {
        return hvid;
    }

    public void setHvid(String hvid) {
        this.hvid = hvid;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    /**
     * 封面; 本机视频没有时为视频旁同名的 .jpg
     */
    public String getPic_url() {
        // The path is derived only when no server cover is set and a file path exists; otherwise
        // pic_url is returned as is, even if null.
        if (TextUtils.isEmpty(pic_url) && !TextUtils.isEmpty(data)) {
            int dot = data.lastIndexOf('.');
            // A dot counts as an extension only if it comes after the last slash. For example,
            // "/sdcard/v/a.mp4" gives "/sdcard/v/a.jpg", while "/sdcard/v.d/clip" gives
            // "/sdcard/v.d/clip.jpg".
            return (dot > data.lastIndexOf('/') ? data.substring(0, dot) : data) + ".jpg";
        }
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * 是否已上传: 服务器上有同名视频(有 hvid)
     */
    public boolean getIsUpload() {
        // Any non-empty hvid counts as uploaded; null and "" both mean not uploaded.
        return !TextUtils.isEmpty(hvid);
    }

    @Override
    public String toString() {
        return "LocalVideoInfo{videoName=" + videoName + ", data=" + data + ", size=" + size
                + ", addtime=" + addtime + ", hvid=" + hvid + ", progress=" + progress + "}";
    }
}
