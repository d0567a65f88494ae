/*
 * Shows a video thumbnail in an ImageView, either from a small in-memory cache or by generating a
 * MINI_KIND frame on an AsyncTask. The result is cached on the main thread and shown only if the
 * view's tag still equals the path. Callers must therefore tag the view with the path before
 * calling.
 */
package com.belmelia.elite.utils.letvutils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 视频缩略图：后台生成，缓存最近的 20 张；只有 ImageView 的 tag 仍是该视频路径时才显示
 */
public class MyVideoThumbLoader {
    /**
     * There is no sizeOf override, so the limit of 20 counts bitmaps, not bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

    public void showThumbByAsynctack(String path, ImageView imgview) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imgview.setImageBitmap(bitmap);
        } else {
            // On a miss the view keeps its current image until the task finishes.
            new ThumbTask(path, imgview).execute();
        }
    }

    private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final ImageView imgview;

        ThumbTask(String path, ImageView imgview) {
            this.path = path;
            this.imgview = imgview;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed thumbnail is not cached, so the next request for that path tries again.
            if (bitmap == null) {
                return;
            }
            cache.put(path, bitmap);
            // If the view was reused for another path meanwhile, the bitmap is only cached and not
            // shown.
            if (path.equals(imgview.getTag())) {
                imgview.setImageBitmap(bitmap);
            }
        }
    }
}
