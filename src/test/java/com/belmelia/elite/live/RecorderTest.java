/*
 * Drives one broadcaster session on the recorder path from going live to a confirmed exit. It logs
 * in, goes live through LiveReadyTest's helpers, then works RecorderActivity both from viewer
 * sockets and from its own controls. Viewer frames of types 1, 101, 103, 100, 102 and 2 are each
 * sent with a condition the screen must reach: viewer count, chat message, gift view, bubble,
 * danmaku and count back to 0. At the end the viewer must receive the room-ended frame, the
 * backend room's flag must drop to 0 and control must return to MainActivity.
 */
package com.belmelia.elite.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.live.RecorderActivity;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.play.PlayTest;
import com.letv.recorder.controller.Publisher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecorderTest extends AppCase {
    @Test
    public void letvStreamShowsTheRoomTalksFollowsAndEndsOnConfirmedExit() throws Exception {
        WxUser me = login("主播丁");
        JSONObject fan = backend.addPhoneUser(phone(), "123456", "观众" + me.getUid());
        Flow.Screens s = LiveReadyTest.ready();
        Activity rec = LiveReadyTest.goLive(s, "乐视" + me.getUid());
        assertTrue(LiveReadyTest.where(s), rec instanceof RecorderActivity);
        String room = rec.getIntent().getStringExtra("room_id");
        // At this point the publisher must be pushing to the room's URL, and the chat server must
        // list the broadcaster as the room's first member.
        assertEquals("直播中", ((TextView) rec.findViewById(R.id.alive_streamingStatus)).getText().toString());
        assertEquals("rtmp://push.example/live/" + room, Publisher.getInstance().getUrl());
        assertEquals(me.getUid(), Servers.chat().members(room).get(0).getIntValue("uid"));

        LiveReadyTest.Viewer viewer = new LiveReadyTest.Viewer(fan);
        viewer.say("{\"type\":\"1\",\"roomid\":\"" + room + "\"}", () -> "1".equals(text(rec, R.id.liveplay_zhibo_count)));
        viewer.say("{\"type\":\"101\",\"wrap\":{\"msg\":\"主播好\"}}",
                () -> Flow.texts(rec.findViewById(R.id.recycler_message_room)).contains("主播好"));
        // Gift views can be removed again soon after they appear, so a hierarchy listener records
        // each added child and the check reads from that list.
        List<View> gifts = new ArrayList<>();
        ((ViewGroup) rec.findViewById(R.id.recycler_gift_show)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                gifts.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        viewer.say("{\"type\":\"103\",\"wrap\":{\"giftid\":\"1\"}}", () -> !gifts.isEmpty());
        assertTrue(Flow.texts(gifts.get(0)).contains(fan.getString("nickname")));
        // The bubbles list is read by reflection from the bubble layout; once it is non-empty, the
        // type 100 frame has taken effect.
        viewer.say("{\"type\":\"100\"}", () -> !((List<?>) field(rec.findViewById(R.id.liveplay_loveout_lfl), "bubbles")).isEmpty());
        viewer.say("{\"type\":\"102\",\"wrap\":{\"msg\":\"飞过去\"}}",
                () -> ((DanmakuView) rec.findViewById(R.id.sv_danmaku)).getDanmakus().size() == 1);
        assertTrue(((DanmakuView) rec.findViewById(R.id.sv_danmaku)).getDanmakus().get(0).text.toString().contains("飞过去"));

        Flow.click(rec, R.id.liveplay_message_iv);
        Flow.type(rec, R.id.liveplay_message_et, "欢迎大家");
        Flow.click(rec, R.id.liveplay_message_put_bt);
        // The chat server logs each frame as "uid: frame", so this exact string shows the
        // broadcaster's own message went out as type 101.
        assertTrue(Servers.chat().received.contains(me.getUid() + ": {\"type\":\"101\",\"wrap\":{\"msg\":\"欢迎大家\"}}"));
        assertTrue(Flow.texts(rec.findViewById(R.id.recycler_message_room)).contains("欢迎大家"));

        JSONObject other = backend.addPhoneUser(phone(), "123456", "路人" + me.getUid());
        LiveReadyTest.Viewer second = new LiveReadyTest.Viewer(other);
        // A second viewer's join must raise the count to 2.
        second.say("{\"type\":\"1\",\"roomid\":\"" + room + "\"}", () -> "2".equals(text(rec, R.id.liveplay_zhibo_count)));
        PlayTest.cards(rec, me.getUid(), fan, other);
        // After the second viewer disconnects and the first sends type 2, the count must reach 0.
        second.closeBlocking();

        // The light item needs the back camera, so with the current camera it only toasts;
        // pressing switch afterwards must leave camera id 0.
        Flow.click(rec, R.id.liveplay_swithch_iv);
        Flow.click(popup(rec).getContentView().findViewById(R.id.live_camera_light_tv));
        assertEquals("请先调节至后置摄像头.", toast());
        Flow.click(rec, R.id.liveplay_swithch_iv);
        Flow.click(popup(rec).getContentView().findViewById(R.id.live_camera_switch_tv));
        assertEquals(0, Publisher.getInstance().getCameraParams().getCameraId());

        viewer.say("{\"type\":\"2\"}", () -> "0".equals(text(rec, R.id.liveplay_zhibo_count)));

        Flow.click(rec, R.id.liveplay_close_iv);
        // Close asks for confirmation; only the positive button ends the room.
        Flow.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Here type is a number, not a quoted string, and the received frame must match this text
        // exactly.
        String ended = "{\"type\":119,\"roomid\":\"" + room + "\"}";
        // Waits for both the finish and the frame, since they happen on different threads.
        Flow.until(() -> rec.isFinishing() && viewer.got.contains(ended), 20000);
        assertTrue(LiveReadyTest.where(s), s.run() instanceof MainActivity);
        assertEquals(0, backend.roomById(room).getIntValue("flag"));
        assertTrue(viewer.got.toString(), viewer.got.contains(ended));
        viewer.closeBlocking();
    }

    private static PopupWindow popup(Activity a) {
        // The switch button's popup is the application's latest, and it holds the light and switch
        // items.
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object field(Object o, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(o, name);
    }
}
