/*
 * Paints each danmaku's background as a picture of a user card taken from a list of WxUser. The
 * constructor inflates play_barrage_user_item once and keeps its name, message and avatar views.
 * drawBackground refills that single view for the danmaku being drawn, asks VolleySingleton to put
 * the avatar into it, renders the view to a bitmap and draws it onto the canvas. Since all danmaku
 * share one view, each draw overwrites the card left by the previous one.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.ViewToBitmap;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class BackgroundCacheStuffer extends SpannedCacheStuffer {
    final Paint paint = new Paint();

    private Context context;
    private List<WxUser> result;

    private View headView;
    private TextView name;
    private TextView msg;
    private ImageView head;

    public BackgroundCacheStuffer(Context context, List<WxUser> wxUsersList){
        this.context = context;
        this.result = wxUsersList;
        headView = LayoutInflater.from(this.context)
                .inflate(R.layout.play_barrage_user_item, null);
        name = (TextView)headView.findViewById(R.id.aplay_barrage_user_name);
        msg = (TextView)headView.findViewById(R.id.aplay_barrage_user_msg);
        head = (ImageView)headView.findViewById(R.id.aplay_barrage_user_head);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        super.measure(danmaku, paint, fromWorkerThread);
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {

        // danmaku.userId is used as an index into result, so userId 3 draws the fourth user; a
        // value outside the list makes get throw IndexOutOfBoundsException.
        WxUser wxUser = result.get(danmaku.userId);
        name.setText(wxUser.getNickname());
        msg.setText(wxUser.getMessage());


        //使用设置了弹幕属性的View图片作为弹幕背景
        VolleySingleton.getVolleySingleton(context)
            .getImageLoaderByNet(wxUser.getHeadimgurl(),
                head, R.mipmap.default_avator, R.mipmap.default_avator);
        // The bitmap shows whatever the avatar view holds at this moment, placed 2 pixels right of
        // and below the danmaku's origin.
        canvas.drawBitmap(ViewToBitmap.getViewBitmap(headView),
                left + 2.0F,
                top + 2.0F, paint);
    }

    /**
     * Left empty, so no stroke is drawn.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

    }
}
