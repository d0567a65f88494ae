/*
 * Robolectric tests that drive the live-play screens end to end. Each test creates users and a
 * room on the backend stub and connects extra WebSocket clients that stand in for other phones in
 * that room. It then opens the room from MainActivity's map grid and checks views, private player
 * fields read by reflection, and the messages the chat server recorded. Every client opened by
 * phoneInRoom is kept in phones, and hangUp closes them after each test. click idles the main
 * looper so posted work runs before the next assertion, and surfaceCreated fires the surface
 * callbacks that Robolectric never fires itself.
 */
package com.belmelia.elite.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.play.ManyScreenActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.activity.share.ShareMouldActivity;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.view.LoveFrameLayout;
import com.belmelia.elite.utils.view.MediaController;
import com.letv.universal.widget.ReSurfaceView;
import com.letv.universal.iplay.ISplayer;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.ui.widget.DanmakuView;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, phone(), backend, app and toast() are not declared here or statically imported, so they
 * come from AppCase.
 */
public class PlayTest extends AppCase {
    /**
     * Every fake phone that phoneInRoom connects, kept until hangUp; clients a test closes itself
     * stay in the list.
     */
    private final List<WebSocketClient> phones = new ArrayList<>();

    /**
     * Runs after each test, so no fake phone stays in a chat room and shows up in the next test's
     * member lists.
     */
    @After
    public void hangUp() throws Exception {
        for (WebSocketClient c : phones) {
            c.closeBlocking();
        }
    }

    @Test
    public void watchesALiveRoom() throws Exception {
        WxUser me = login("看客" + phone());
        JSONObject streamer = backend.addPhoneUser(phone(), "123456", "主播" + phone());
        JSONObject room = liveRoom(streamer, 0);
        String id = room.getString("room_id");
        // vod_url and vod_since are put on the room object after openRoom returns, with vod_since
        // 12000 ms before now; the VideoView check further down expects exactly this URL.
        room.put("vod_url", "http://media.example/vod/rec.mp4");
        room.put("vod_since", System.currentTimeMillis() - 12000);
        WebSocketClient host = phoneInRoom(streamer, id);
        JSONObject early = phoneInRoomUser("早到", id);

        // Snapshot of the like-view threads taken before the screen opens, so the last line can
        // require that every thread the screen started has ended.
        Set<Thread> loveThreads = loveThreads();
        ActivityController<?> c = openFromGrid(room);
        SimpleRealPlayActivity a = (SimpleRealPlayActivity) c.get();
        // Without these callbacks the player is never started, so the isPlaying check below would
        // fail.
        surfaceCreated(a.findViewById(R.id.SurfaceView));
        PLMediaPlayer player = field(SimpleRealPlayActivity.class, a, "mMediaPlayer");
        assertEquals(room.getString("live_rtmp_url"), player.getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.realplay_loading_iv).getVisibility());
        assertEquals(streamer.getString("nickname"), text(a, R.id.realplay_live_nickname));
        // early joined the room before the screen opened, yet it must still reach topUserList.
        assertTrue(Flow.until(() -> strip(a).contains(early.getIntValue("uid")), 9000));
        // members reads the chat server's own list, so this proves the activity joined the room
        // under the logged-in uid.
        assertTrue(members(id).contains(me.getUid()));

        click(a.findViewById(R.id.realplay_care_bt));
        // Once the follow lands, the button is made INVISIBLE, not GONE, which is the state this
        // waits for.
        assertTrue(Flow.until(() -> a.findViewById(R.id.realplay_care_bt).getVisibility() == View.INVISIBLE, 9000));
        assertTrue(backend.follows(streamer.getIntValue("uid"), me.getUid()));

        JSONObject late = backend.addPhoneUser(phone(), "123456", "晚到");
        WebSocketClient lateClient = phoneInRoom(late, id);
        assertTrue(Flow.until(() -> strip(a).contains(late.getIntValue("uid")), 9000));
        // The count label must equal the strip size both after a join and, below, after a leave.
        assertEquals(String.valueOf(strip(a).size()), text(a, R.id.realplay_zhibo_count));
        cards(a, me.getUid(), early, late);
        lateClient.closeBlocking();
        assertTrue(Flow.until(() -> !strip(a).contains(late.getIntValue("uid")), 9000));
        assertEquals(String.valueOf(strip(a).size()), text(a, R.id.realplay_zhibo_count));

        String chat = "你好" + phone(), barrage = "弹幕" + phone();
        say(a, chat);
        // The barrage toggle is pressed between the two messages, so the first goes out as type
        // 101 chat and the second as type 102.
        click(a.findViewById(R.id.realplay_message_barrage_iv));
        say(a, barrage);
        click(a.findViewById(R.id.realplay_love_btn));
        assertTrue(Flow.until(() -> Flow.texts(a.findViewById(R.id.recycler_message_room)).contains(chat), 9000));
        DanmakuView danmaku = a.findViewById(R.id.sv_danmaku);
        assertTrue(Flow.until(() -> danmaku.getDanmakus().size() == 1, 9000));
        assertTrue(danmaku.getDanmakus().get(0).text.toString().contains(barrage));
        View love = a.findViewById(R.id.realplay_loveout_lfl);
        // bubbles is read from whatever class the like view has; the single like above must yield
        // exactly one bubble.
        assertTrue(Flow.until(() -> ((List<?>) field(love.getClass(), love, "bubbles")).size() == 1, 9000));
        // Each recorded entry starts with the sender's uid and ": ". The expected strings stop
        // inside the msg value, so only the start of each sent JSON is matched.
        String sent = String.join("\n", Servers.chat().received);
        assertTrue(sent.contains(me.getUid() + ": {\"type\":\"101\",\"wrap\":{\"msg\":\"" + chat));
        assertTrue(sent.contains(me.getUid() + ": {\"type\":\"102\",\"wrap\":{\"msg\":\"" + barrage));
        assertTrue(sent.contains(me.getUid() + ": {\"type\":\"100\"}"));

        VideoView vod = a.findViewById(R.id.realplay_local_vv);
        assertEquals(View.VISIBLE, vod.getVisibility());
        assertEquals("http://media.example/vod/rec.mp4", shadowOf(vod).getVideoURIString());
        // Server messages are injected straight into the input listener: type 133 hides the
        // recording, type 132 shows it again with its video_url.
        WebSocketUitls.getInputListen().onInputStream("{\"type\":133}");
        assertEquals(View.GONE, vod.getVisibility());
        WebSocketUitls.getInputListen().onInputStream("{\"type\":132,\"video_url\":\"http://media.example/vod/next.mp4\"}");
        assertEquals(View.VISIBLE, vod.getVisibility());
        assertEquals("http://media.example/vod/next.mp4", shadowOf(vod).getVideoURIString());

        click(a.findViewById(R.id.realplay_share_iv));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        click(share.getContentView().findViewById(R.id.play_share_wx_ll));
        // The share entry must start ShareMouldActivity with share_type 0; that activity is then
        // built from the same intent.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareMouldActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(0, shared.getIntExtra("share_type", -1));
        ListView tiles = Robolectric.buildActivity(ShareMouldActivity.class, shared).setup().get().findViewById(R.id.grid_view);
        assertTrue(Flow.until(() -> tiles.getAdapter().getCount() > 0, 9000));
        int shares = backend.shares.size();
        click(tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.btn_go));
        assertTrue(Flow.until(() -> backend.shares.size() > shares, 9000));
        // Index shares, the size before the click, picks the new record; this relies on values()
        // listing records in insertion order.
        assertEquals(streamer.getString("uid"), new ArrayList<>(backend.shares.values()).get(shares).getString("uid"));

        // Closing the streamer's socket ends the stream: the back panel appears, the player is
        // released to null and the room's flag goes to 0.
        host.closeBlocking();
        assertTrue(Flow.until(() -> a.findViewById(R.id.liveplay_back_ll).isShown(), 9000));
        assertEquals("1", text(a, R.id.liveplay_back_lovecount_tv));
        assertEquals("1", text(a, R.id.liveplay_back_msgcount_tv));
        assertNull(field(SimpleRealPlayActivity.class, a, "mMediaPlayer"));
        assertEquals(0, backend.roomById(id).getIntValue("flag"));
        // Back from the background: the ended stream is not played again.
        surfaceCreated(a.findViewById(R.id.SurfaceView));
        assertNull(field(SimpleRealPlayActivity.class, a, "mMediaPlayer"));

        click(a.findViewById(R.id.realplay_close_iv));
        assertTrue(a.isFinishing());
        // The lifecycle is driven by hand after finishing, and only after destroy must the user
        // leave the room, the danmaku clear and the like threads return to the snapshot.
        c.pause().stop().destroy();
        assertTrue(Flow.until(() -> !members(id).contains(me.getUid()), 9000));
        assertTrue(danmaku.getDanmakus().isEmpty());
        assertTrue(Flow.until(() -> loveThreads().equals(loveThreads), 9000));
    }

    @Test
    public void watchesALetvRoom() throws Exception {
        WxUser me = login("乐视看客");
        JSONObject streamer = backend.addPhoneUser(phone(), "123456", "乐视主播");
        // cloud_type 1 makes the grid open PlayLetvActivity instead of SimpleRealPlayActivity.
        JSONObject room = liveRoom(streamer, 1);
        String id = room.getString("room_id");
        phoneInRoom(streamer, id);
        JSONObject early = phoneInRoomUser("早到", id);

        PlayLetvActivity a = (PlayLetvActivity) openFromGrid(room).get();
        ViewGroup container = a.findViewById(R.id.videoContainer);
        assertTrue(Flow.until(() -> a.findViewById(R.id.realplay_loading_iv).getVisibility() == View.GONE, 9000));
        // The ReSurfaceView is the container's last child, added at runtime once loading ends,
        // which is why the loading check comes first.
        surfaceCreated((ReSurfaceView) container.getChildAt(container.getChildCount() - 1));
        // The video container is expected to span the full screen width.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, container.getLayoutParams().width);
        ISplayer player = field(PlayLetvActivity.class, a, "player");
        assertTrue(player.isPlaying());
        assertEquals("乐视主播", text(a, R.id.realplay_live_nickname));
        assertTrue(Flow.until(() -> strip(a).contains(early.getIntValue("uid")), 9000));
        assertTrue(members(id).contains(me.getUid()));

        JSONObject late = backend.addPhoneUser(phone(), "123456", "晚到");
        WebSocketClient lateClient = phoneInRoom(late, id);
        assertTrue(Flow.until(() -> strip(a).contains(late.getIntValue("uid")), 9000));
        cards(a, me.getUid(), early, late);
        lateClient.closeBlocking();
        assertTrue(Flow.until(() -> !strip(a).contains(late.getIntValue("uid")), 9000));
    }

    @Test
    public void sendsAGiftFromTheGiftPanel() throws Exception {
        WxUser me = login("送礼" + phone());
        JSONObject streamer = backend.addPhoneUser(phone(), "123456", "收礼主播");
        JSONObject room = liveRoom(streamer, 0);
        phoneInRoom(streamer, room.getString("room_id"));
        Activity a = openFromGrid(room).get();
        assertTrue(Flow.until(() -> members(room.getString("room_id")).contains(me.getUid()), 9000));

        click(a.findViewById(R.id.realplay_gift_iv));
        assertTrue(a.findViewById(R.id.realplay_gift_rl).isShown());
        // One page in the gift pager, and its first cell is checked by its label.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.realplay_gift_choose_vp)).getAdapter().getCount());
        GridView gifts = a.findViewById(R.id.aplay_gift_fragment_gv);
        assertEquals("+10经验值", ((TextView) gifts.getChildAt(0).findViewById(R.id.play_gift_item_tv)).getText().toString());
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        // The banner's 6 s fade runs to its end within one idle of the looper, past its 5.9 s removal: keep it as it is added.
        List<View> banners = new ArrayList<>();
        ((ViewGroup) a.findViewById(R.id.recycler_gift_show)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                banners.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(a.findViewById(R.id.realplay_gift_put_bt));
        assertTrue(Flow.until(() -> !banners.isEmpty(), 9000));
        // The banner's texts in order: sender nickname, gift phrase, count x1; the chat server
        // must also have received type 103 with giftid 1.
        assertEquals(Arrays.asList(me.getNickname(), "送了一朵花", "x1"), Flow.texts(banners.get(0)));
        assertTrue(Servers.chat().received.contains(me.getUid() + ": {\"type\":\"103\",\"wrap\":{\"giftid\":\"1\"}}"));
    }

    @Test
    public void aGiftIsSentOnlyWhileOneIsChosen() throws Exception {
        WxUser me = login("没选" + phone());
        JSONObject streamer = backend.addPhoneUser(phone(), "123456", "主播");
        JSONObject room = liveRoom(streamer, 0);
        phoneInRoom(streamer, room.getString("room_id"));
        Activity a = openFromGrid(room).get();
        click(a.findViewById(R.id.realplay_gift_iv));
        // Sending with no gift chosen must only toast, not send.
        click(a.findViewById(R.id.realplay_gift_put_bt));
        assertEquals("请先选择礼物^.^", toast());

        GridView gifts = a.findViewById(R.id.aplay_gift_fragment_gv);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        // A second click on the same cell must clear the choice, so the send below has to toast
        // again.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        // Clears the first toast so the next assertion needs a new one.
        ShadowToast.reset();
        click(a.findViewById(R.id.realplay_gift_put_bt));
        assertEquals("请先选择礼物^.^", toast());
        // Gives any late send time to arrive before asserting that no type 103 went out at all.
        Flow.settle(1000);
        assertFalse(String.join("\n", Servers.chat().received).contains(me.getUid() + ": {\"type\":\"103\""));
    }

    @Test
    public void anEdgeFlingOpensManyScreensAndAFlingBackCloses() throws Exception {
        login("多屏");
        JSONObject streamer = backend.addPhoneUser(phone(), "123456", "多屏主播");
        JSONObject room = liveRoom(streamer, 0);
        phoneInRoom(streamer, room.getString("room_id"));
        backend.addVideo(streamer.getIntValue("uid"), "全景.mp4", "http://media.example/vod/pano.mp4", "");
        Activity play = openFromGrid(room).get();

        // A rightward fling from x=50 near the left edge to x=400 starts ManyScreenActivity, which
        // follow then builds.
        fling(play, 50, 400);
        ManyScreenActivity m = (ManyScreenActivity) follow(play).get();
        // Two panes in each row, one of them a web view loaded with the streamer's uid in the rich
        // text URL.
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.many_screen_up_ll)).getChildCount());
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.many_screen_down_ll)).getChildCount());
        assertEquals("http://www.media.example/bigman/index.php/Home/Index/richtext?uid=" + streamer.getIntValue("uid"),
                shadowOf((WebView) m.findViewById(R.id.ms_pic_webview)).getLastLoadedUrl());
        assertEquals("图文 | 多屏主播的直播", text(m, R.id.ms_pic_name_tv));
        // The video pane's name comes from the video added above, prefixed by the pre-recorded
        // label.
        assertTrue(Flow.until(() -> "预录 | 全景.mp4".equals(text(m, R.id.ms_video_name_tv)), 9000));
        surfaceCreated(m.findViewById(R.id.SurfaceView));
        assertEquals(View.GONE, m.findViewById(R.id.ms_stream_loading_iv).getVisibility());

        // Tapping the video pane leaves it as the only child of the upper row, in first place.
        click(m.findViewById(R.id.many_screen_video_rl));
        ViewGroup up = m.findViewById(R.id.many_screen_up_ll);
        assertEquals(R.id.many_screen_video_rl, up.getChildAt(0).getId());
        assertEquals(1, up.getChildCount());
        assertTrue(Flow.until(() -> m.findViewById(R.id.ms_video_loading_iv).getVisibility() == View.GONE, 9000));
        PLVideoTextureView video = m.findViewById(R.id.VideoView);
        // The MediaController is the video view's last child; its first child toggles playback, so
        // one click pauses.
        MediaController controller = (MediaController) video.getChildAt(video.getChildCount() - 1);
        assertTrue(controller.isShowing());
        assertTrue(video.isPlaying());
        controller.getChildAt(0).performClick();
        assertFalse(video.isPlaying());
        click(m.findViewById(R.id.ms_video_rotate_tv));
        click(m.findViewById(R.id.ms_video_aspect_tv));
        assertEquals(90f, video.getRotation(), 0);
        // One rotate click gives 90 degrees and one aspect click gives display aspect ratio 2.
        assertEquals(2, video.getDisplayAspectRatio());

        click(m.findViewById(R.id.ms_video_icon_tv));
        assertEquals(2, up.getChildCount());
        backend.addVideo(streamer.getIntValue("uid"), "clip_01.mp4", "http://media.example/vod/clip_01.mp4", "");
        click(m.findViewById(R.id.many_screen_video_rl));
        // The new clip is expected to show as "clip", without the "_01.mp4" of its file name.
        assertTrue(Flow.until(() -> "预录 | clip".equals(text(m, R.id.ms_video_name_tv)), 9000));
        // A leftward fling from 50 px inside the upper row's right edge finishes the activity.
        fling(m, up.getRight() - 50, up.getRight() - 400);
        assertTrue(m.isFinishing());
    }

    /** Viewer A's card, B's, then A's again: each shows its own id and follow state, and its button follows only its user. */
    public static void cards(Activity a, int me, JSONObject first, JSONObject second) throws Exception {
        card(a, first);
        click(a.findViewById(R.id.realplay_dialog_follow));
        assertTrue(Flow.until(() -> "已关注".equals(text(a, R.id.realplay_dialog_follow_tv)), 9000));
        assertTrue(Servers.backend().follows(first.getIntValue("uid"), me));
        card(a, second);
        assertEquals("+ 关注", text(a, R.id.realplay_dialog_follow_tv));
        card(a, first);
        assertEquals("已关注", text(a, R.id.realplay_dialog_follow_tv));
        click(a.findViewById(R.id.realplay_dialog_follow));
        // Lets the click on the already followed card finish before second's card is opened.
        Flow.settle(1000);
        card(a, second);
        assertEquals("+ 关注", text(a, R.id.realplay_dialog_follow_tv));
        click(a.findViewById(R.id.realplay_dialog_follow));
        assertTrue(Flow.until(() -> Servers.backend().follows(second.getIntValue("uid"), me), 9000));
    }

    private static void card(Activity a, JSONObject user) throws Exception {
        ViewGroup strip = a.findViewById(R.id.recycler_top_users);
        Flow.pause();
        // The strip's child index is taken to match the user's index in topUserList, so every
        // strip row must be laid out.
        click(strip.getChildAt(strip(a).indexOf(user.getIntValue("uid"))).findViewById(R.id.aplay_online_user_head));
        // Waits for both the card to show and its nickname to match, since a card shown earlier
        // may still hold the previous user.
        assertTrue(Flow.until(() -> a.findViewById(R.id.realplay_userinfo_show).isShown()
                && user.getString("nickname").equals(text(a, R.id.fmine_nickname_tv)), 9000));
        assertEquals("ID:" + user.getIntValue("uid"), text(a, R.id.fmine_uid_tv));
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable;
        // its bounds must be non-empty.
        assertFalse(((TextView) a.findViewById(R.id.fmine_nickname_tv)).getCompoundDrawables()[2].getBounds().isEmpty());
    }

    /** MainActivity's map tab, and a tap on the room at the head of its grid. */
    private ActivityController<? extends Activity> openFromGrid(JSONObject room) throws Exception {
        // setup() runs the whole create-to-resume lifecycle before the map tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.amain_tab_map_layout));
        ListView grid = main.findViewById(R.id.grid_view);
        // Waits until the first row's title is this room's, so the tap below opens this room and
        // not another.
        assertTrue(Flow.until(() -> grid.getChildCount() > 0 && room.getString("title").equals(
                ((TextView) grid.getChildAt(0).findViewById(R.id.fmap_list_title_tv)).getText().toString()), 9000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return follow(main);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        // The target activity is started only as an intent; it is built here from that intent's
        // component class name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Lets the new screen's first network and socket work finish before the caller asserts.
        Flow.settle(500);
        return c;
    }

    private JSONObject liveRoom(JSONObject streamer, int cloudType) {
        // The room is opened at fixed coordinates 31.2, 121.4 with the last flag true; cloud_type
        // then picks the player screen: 0 for SimpleRealPlayActivity, 1 for PlayLetvActivity.
        JSONObject room = backend.openRoom(streamer.getIntValue("uid"), "直播" + phone(), 31.2, 121.4, true);
        room.put("cloud_type", cloudType);
        return room;
    }

    private JSONObject phoneInRoomUser(String nick, String room) throws Exception {
        JSONObject u = backend.addPhoneUser(phone(), "123456", nick + phone());
        phoneInRoom(u, room);
        return u;
    }

    /** Another phone on the chat server, as WebSocketUitls speaks: its identity, then the room. */
    private WebSocketClient phoneInRoom(JSONObject user, String room) throws Exception {
        // The handlers are empty because these clients only send, and tests observe their effect
        // through the chat server.
        WebSocketClient c = new WebSocketClient(new URI("ws://127.0.0.1:22099")) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // connectBlocking returns false if the handshake fails, so a missing chat server fails
        // here and not later.
        assertTrue(c.connectBlocking());
        JSONObject id = new JSONObject();
        id.put("type", "0");
        id.put("uid", user.getString("uid"));
        id.put("head_url", user.getString("headimgurl"));
        id.put("nick_name", user.getString("nickname"));
        // Identity must go first as type "0", carrying uid, head_url and nick_name; the type "1"
        // room join follows.
        c.send(id.toJSONString());
        c.send("{\"type\":\"1\",\"roomid\":\"" + room + "\"}");
        phones.add(c);
        // Returns only once the chat server lists the uid in the room, so callers can assert on
        // the room straight away.
        assertTrue(Flow.until(() -> members(room).contains(user.getIntValue("uid")), 9000));
        return c;
    }

    /** The threads the like views have started and not ended. */
    private static Set<Thread> loveThreads() {
        Set<Thread> out = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches live threads whose class is nested in LoveFrameLayout, whose name is the
            // outer name plus "$".
            if (t.isAlive() && t.getClass().getName().startsWith(LoveFrameLayout.class.getName() + "$")) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<Integer> members(String room) {
        List<Integer> out = new ArrayList<>();
        for (JSONObject m : Servers.chat().members(room)) {
            out.add(m.getIntValue("uid"));
        }
        return out;
    }

    private static List<Integer> strip(Activity a) throws Exception {
        List<Integer> out = new ArrayList<>();
        // getDeclaredField looks only at a.getClass() itself, so topUserList must be declared
        // directly on each activity type this is used with.
        for (WxUser u : (List<WxUser>) field(a.getClass(), a, "topUserList")) {
            out.add(u.getUid());
        }
        return out;
    }

    private static void say(Activity a, String message) {
        click(a.findViewById(R.id.realplay_message_iv));
        // The input row must be opened first, so that the edit text and send button are reached
        // through it.
        Flow.type(a, R.id.realplay_message_et, message);
        click(a.findViewById(R.id.realplay_message_put_bt));
    }

    private static void click(View v) {
        v.performClick();
        // Runs the handlers the click posted, so the next assertion sees their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied, so a callback that adds or removes callbacks while being
        // called does not break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        Flow.settle(500);
    }

    private static void fling(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three events 10 ms apart at y=300; for 50 to 400, the move lands at 225, a travel of 350
        // px in 20 ms.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> cls, Object o, String name) throws Exception {
        // Only fields declared on cls itself are found, not inherited ones.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
