/*
 * Uploads local files to one OSS bucket through a client set up with 15-second connection and
 * socket timeouts and up to 2 retries. Callers set the object key and file path with
 * initPutObjectData, which returns this for chaining, and then start either a single put or a
 * resumable upload. Both read those two fields, so they must be set first. The resumable path
 * reports through a LocalVideoActHandler and keeps Global.historyVideoList and each item's
 * progress updated on that handler's thread. On success it asks the server for the video's hvid.
 */
package com.belmelia.elite.utils.oss;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.adapter.VideoAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LocalVideoInfo;
import com.belmelia.elite.handler.LocalVideoActHandler;
import com.belmelia.elite.utils.tools.JsonFilter;

import java.io.File;

import org.json.JSONObject;

/**
 * OSS 上传: initPutObjectData 设定对象名和本地文件, 然后普通上传(图片)或断点续传(视频)。
 */
public class PutObjectSamples {

    private static final String ENDPOINT = "http://oss.example";
    private static final String BUCKET = "media-bucket";

    private final Context context;
    private final OSS oss;
    private String objectKey;
    private String uploadFilePath;

    public PutObjectSamples(Context context) {
        this.context = context;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(context, ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"), conf);
    }

    /** 设定下一次上传的对象名和本地文件路径 */
    public PutObjectSamples initPutObjectData(String objectKey, String uploadFilePath) {
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        return this;
    }

    /** 异步上传本地文件, 结果回调给 callback(在 OSS 的线程上) */
    public void asyncPutObjectFromLocalFile(OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // Uses the key and path from the last initPutObjectData call; unlike the resumable path,
        // nothing is reported to a handler.
        oss.asyncPutObject(new PutObjectRequest(BUCKET, objectKey, uploadFilePath), callback);
    }

    /**
     * 断点续传(记录保存在 files/oss_record, 下次同一文件从已传的分片继续)。
     * 进度和结果发给 handler: VIDEO_UPLOAD(arg1 = 百分比), VIDEO_UPLOAD_OK, VIDEO_UPLOAD_FAIL, obj = holder。
     */
    public void resumableUploadWithRecordPathSetting(final LocalVideoInfo item, final VideoAdapter.ViewHolder holder,
                                                     final LocalVideoActHandler handler) {
        // Checkpoints are kept in this directory, so a retry of the same file and key continues
        // from the parts already sent. mkdirs simply returns false when the directory already
        // exists.
        File recordDir = new File(context.getFilesDir(), "oss_record");
        recordDir.mkdirs();
        ResumableUploadRequest request = new ResumableUploadRequest(BUCKET, objectKey, uploadFilePath, recordDir.getAbsolutePath());
        // The item is added on the handler's thread, like the removal in send, so the list is only
        // changed there. The contains check keeps a retried item from appearing twice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Global.historyVideoList.contains(item)) {
                    Global.historyVideoList.add(item);
                }
            }
        });
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            // Holds the last percent sent. It starts at -1, so the first callback sends even at 0.
            private int last = -1;

            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // For example, 52,428,800 of 104,857,600 bytes gives 50. A zero total reports 0
                // instead of dividing by zero, and the long product avoids int overflow.
                int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
                // Many byte-level callbacks fall on the same percent; only a change produces a
                // message, so the UI gets one update per step.
                if (percent != last) {
                    last = percent;
                    send(handler, LocalVideoActHandler.VIDEO_UPLOAD, percent, holder, item, false);
                }
            }
        });
        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // 服务器记下了上传的视频: 取回它的 hvid, 条目从此为已上传
                VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                        "http://www.server.example:80/bigman/index.php/Service?method=Video/videoList&param={\"uid\":\"UID\"}"
                                .replace("UID", String.valueOf(Global.getWxUser().getUid())), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    // Each server entry whose title equals the file name sets
                                    // hvid, so the last match wins; after that, getIsUpload
                                    // returns true for this item.
                                    for (LocalVideoInfo video : JSON.parseArray(JsonFilter.getString(jsonObject, "data"), LocalVideoInfo.class)) {
                                        if (video.getVideo_title().equals(item.getVideoName())) {
                                            item.setHvid(video.getHvid());
                                        }
                                    }
                                }
                                // This is sent whether or not the list reply reported success, so
                                // a finished upload still ends at 100 even if no hvid was found.
                                send(handler, LocalVideoActHandler.VIDEO_UPLOAD_OK, 100, holder, item, true);
                            }
                        });
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure, progress goes back to 0 and the item leaves the history list.
                send(handler, LocalVideoActHandler.VIDEO_UPLOAD_FAIL, 0, holder, item, true);
            }
        });
    }

    /** 在 handler 的线程上记下进度, 再发消息 */
    private static void send(LocalVideoActHandler handler, final int what, final int percent, VideoAdapter.ViewHolder holder,
                             final LocalVideoInfo item, final boolean done) {
        // Posted before the message is sent, both to the same handler at the same time. The queue
        // therefore runs this Runnable first, and the handler sees the updated progress and list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                item.setProgress(percent);
                if (done) {
                    Global.historyVideoList.remove(item);
                }
            }
        });
        // The holder travels as obj and the percent as arg1, so the handler can update that row.
        Message.obtain(handler, what, percent, 0, holder).sendToTarget();
    }
}
