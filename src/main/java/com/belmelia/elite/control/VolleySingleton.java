/*
 * Holds one Volley request queue and one ImageLoader for the app. They are created on first use
 * and rebuilt only when a different application context is passed in. JSON and string requests
 * made through it skip Volley's response cache and log failures under the class tag. Images are
 * either decoded straight into a view with an ImageRequest or fetched through the ImageLoader,
 * whose in-memory LruCache is sized to an eighth of the heap limit. getContext hands the stored
 * context to code that has none of its own.
 */
package com.belmelia.elite.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belmelia.elite.utils.tools.L;

import org.json.JSONObject;

/**
 * Volley 请求队列和图片加载, 整个应用一个(随 Application)
 */
public class VolleySingleton {
    private static final String TAG = "VolleySingleton";
    private static VolleySingleton mInstance;

    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        // The budget is in bytes to match sizeOf: with a 256 MB heap limit, maxMemory()/8 gives
        // 33,554,432 bytes (32 MB).
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each entry is weighed by its pixel bytes, so eviction follows memory use;
                // without this override LruCache would count each bitmap as 1 against a byte-sized
                // limit.
                return bitmap.getByteCount();
            }
        };
        // Adapts Volley's ImageCache interface to the LruCache, keyed by whatever string
        // ImageLoader passes in.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The check compares against the application context, so every Activity of the app reuses one
     * instance. A different application context first stops the old queue's dispatchers, so
     * nothing keeps running on the queue being replaced.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != app) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new VolleySingleton(app);
        }
        return mInstance;
    }

    /**
     * 应用的 Context (BaseApplication 启动时创建本单例), 尚未创建时为 null
     */
    public static synchronized Context getContext() {
        return mInstance == null ? null : mInstance.mContext;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * JSON 请求, 回调在主线程; 失败只记日志
     */
    public void addJsonObjectRequest(int method, final String url, JSONObject jsonRequest,
                                     Response.Listener<JSONObject> listener) {
        addJsonObjectRequest(method, url, jsonRequest, listener, null);
    }

    /**
     * JSON 请求, 回调在主线程; 失败记日志后回调 errorListener(可为 null)
     */
    public void addJsonObjectRequest(int method, final String url, JSONObject jsonRequest,
                                     Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // The wrapping error listener always logs first, then forwards to the caller's listener if
        // one was given.
        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonRequest, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, url + " : " + error);
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        }
                    }
                });
        // With caching off, each call reaches the network instead of being answered from a stored
        // response for the same URL.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * GET 请求, 返回字符串; listener 可为 null
     */
    public void addToRequestQueueForStringAndGet(final String url, Response.Listener<String> listener) {
        // A null listener is replaced by one that only logs the body, so the request always has a
        // listener to deliver to.
        if (listener == null) {
            listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    L.e(TAG, url + " : " + response);
                }
            };
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, url + " : " + error);
                    }
                });
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * 加载网络图片到 ImageView
     */
    public void addBitmapRequest(String url, ImageView imageView) {
        // 0 for both limits keeps the bitmap at its full decoded size, because Volley's
        // ImageRequest treats 0 as unbounded.
        addBitmapRequest(url, imageView, 0, 0);
    }

    /**
     * 加载网络图片到 ImageView, 按最大宽高缩小
     */
    public void addBitmapRequest(final String url, final ImageView imageView, int maxWidth, int maxHeight) {
        // An empty URL returns without touching the view, so the view keeps whatever image it
        // showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This goes straight onto the queue and bypasses the ImageLoader memory cache, so repeated
        // calls for one URL decode the image each time.
        mRequestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, url + " : " + error);
                    }
                }));
    }

    /**
     * 经 ImageLoader(带内存缓存)加载网络图片到 ImageView, 须在主线程调用
     *
     * @param defaultImageResId 加载中显示的图片
     * @param errorImageResId   失败时显示的图片
     */
    public void getImageLoaderByNet(String url, ImageView imageView, int defaultImageResId, int errorImageResId) {
        // Unlike addBitmapRequest, an empty URL shows the error image at once instead of leaving
        // the view unchanged.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImageResId);
            return;
        }
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId));
    }

    /**
     * 经 ImageLoader 加载图片到内存缓存, 图片就绪后回调 listener.onResponse 一次(带图片);
     * 失败回调 onErrorResponse。须在主线程调用。
     */
    public void getImageLoaderSynByNet(final String url, final ImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL is reported synchronously, before this method returns.
            listener.onErrorResponse(new VolleyError("empty url"));
            return;
        }
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // When the image is not cached yet, ImageLoader first calls back at once with a
                // null bitmap and later with the decoded one. Dropping the null call means the
                // caller only sees a ready bitmap; a cache hit gives a single call with
                // isImmediate true.
                if (response.getBitmap() != null) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(TAG, url + " : " + error);
                listener.onErrorResponse(error);
            }
        });
    }
}
