/*
 * Checks each bottom tab of MainActivity, and the index tab's pages, against data seeded into the
 * stub backend: followed live rooms, subscribed notices, history, the map grid, the task list and
 * the mine profile. Shared helpers build that data and the screen. room opens a live room for a
 * new user and notice adds a notice. main starts the activity while holding the backend's lock.
 * page, tab and pull find or drive the index pages. Two tests destroy the activity while answers
 * are still pending, and pass as long as settling afterwards raises nothing.
 */
package com.belmelia.elite.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.mine.AccountManagementActivity;
import com.belmelia.elite.activity.mine.AccountNoticeActivity;
import com.belmelia.elite.activity.mine.AccountSettingsActivity;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.activity.mine.MineFansActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.activity.task.NoticeEditActivity;
import com.belmelia.elite.activity.task.NoticeShowActivity;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.mine.MineCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Backend;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppCase {

    @Test
    public void carePageListsFollowedLiveRoomsReloadsOnPullAndLinksToTheMap() {
        WxUser me = login("关注者");
        // Cloud type 1 is the type the map grid test shows opening the Letv player.
        JSONObject room = room("主播甲", 1);
        backend.follow(room.getIntValue("uid"), me.getUid());
        MainActivity a = main();
        View care = page(a);
        assertTrue(Flow.texts(care).contains(room.getString("title")));
        // While a room is listed, the empty-state layout is hidden.
        assertFalse(care.findViewById(R.id.index_nodata_ll).isShown());

        // The room ends only in the backend; the page changes only after the pull below reloads
        // it.
        backend.endLive(room.getString("room_id"));
        pull(care.findViewById(R.id.swipe_refresh_layout));
        // After the reload, the page's texts are exactly the empty-state message and the link to
        // live rooms, with nothing else left over.
        assertEquals(Arrays.asList("您关注的主播还没有开播", "前往观看直播"), Flow.texts(care));

        // The link switches to the map tab, showing the grid and hiding the care page.
        Flow.click(care.findViewById(R.id.index_play_other));
        assertTrue(a.findViewById(R.id.grid_view).isShown());
        assertFalse(care.isShown());
    }

    @Test
    public void subscribePageListsSubscribedNoticesAndUnsubscribesFromARow() {
        WxUser me = login("订阅者");
        // The notice belongs to a second, newly added user, so the logged-in user subscribes to
        // someone else's notice.
        JSONObject n = notice(backend.addPhoneUser(phone(), "123456", "预告主").getIntValue("uid"));
        int hid = n.getIntValue("hid");
        backend.subscribe(hid, me.getUid());
        MainActivity a = main();
        View page = tab(a, "订阅");
        assertTrue(Flow.texts(page).contains(n.getString("title")));

        Flow.click(page.findViewById(R.id.notice_list_subscribe));
        // subscriptions maps a notice hid to its subscriber uids and is read under the backend's
        // lock.
        synchronized (backend) {
            assertFalse(backend.subscriptions.get(hid).contains(me.getUid()));
        }
        // The row leaves the page once the subscription is dropped, without a reload.
        assertFalse(Flow.texts(page).contains(n.getString("title")));
    }

    @Test
    public void historyPageShowsItsEmptyState() {
        login("历史");
        View page = tab(main(), "历史");
        assertEquals(Arrays.asList("你还没有历史内容", "前往观看直播"), Flow.texts(page));
    }

    @Test
    public void mapGridShowsTheNewestRoomAsHeaderAndTapsOpenTheRoomsPlayer() {
        login("看地图");
        JSONObject other = room("主播乙", 0);
        // head is opened after other, so as the newest room it is the grid's first row.
        JSONObject head = room("主播丙", 1);
        MainActivity a = main();
        Flow.click(a, R.id.amain_tab_map_layout);
        ListView grid = a.findViewById(R.id.grid_view);
        assertTrue(Flow.texts(grid.getChildAt(0)).contains(head.getString("title")));
        assertTrue(Flow.texts(grid.getChildAt(1)).contains(other.getString("title")));

        // Row 0 has cloud type 1 and opens PlayLetvActivity, with the room's RTMP url as path in
        // the data bundle. Row 1 has cloud type 0 and opens SimpleRealPlayActivity. Both players
        // get the room info as JSON in real_play_room_info.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent letv = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayLetvActivity.class.getName(), letv.getComponent().getClassName());
        assertEquals(head.getString("live_rtmp_url"), letv.getBundleExtra("data").getString("path"));
        assertEquals(head.getString("room_id"),
                JSONObject.parseObject(letv.getStringExtra("real_play_room_info")).getString("room_id"));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent simple = shadowOf(a).getNextStartedActivity();
        assertEquals(SimpleRealPlayActivity.class.getName(), simple.getComponent().getClassName());
        assertEquals(other.getString("room_id"),
                JSONObject.parseObject(simple.getStringExtra("real_play_room_info")).getString("room_id"));
    }

    @Test
    public void aMapGridAnswerArrivingAfterTheAppClosedIsDropped() {
        login("先关");
        room("主播丁", 0);
        // Built without main() so the lock can surround the tab click and the teardown instead of
        // the setup.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Flow.settle();
        Flow.pause();
        // As main's doc describes, holding the backend's lock keeps the servers from answering.
        // The map request is therefore still pending when the activity is destroyed, and the final
        // settle lets the answer arrive after that.
        synchronized (backend) {
            c.get().findViewById(R.id.amain_tab_map_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            c.pause().stop().destroy();
        }
        Flow.settle();
    }

    @Test
    public void taskTabSubscribesAndUnsubscribesWithTheCountAndOpensTheNoticeScreens() {
        WxUser me = login("任务");
        JSONObject n = notice(backend.addPhoneUser(phone(), "123456", "预告主").getIntValue("uid"));
        int hid = n.getIntValue("hid");
        MainActivity a = main();
        Flow.click(a, R.id.amain_tab_task_layout);
        View row = ((ViewGroup) a.findViewById(R.id.recycler_task_notice_list)).getChildAt(0);
        // A new notice shows zero subscribers, and its stored start time is shown without seconds
        // after a label.
        assertTrue(Flow.texts(row).containsAll(Arrays.asList(n.getString("title"), "开播时间:2030-01-01 20:00", "0人订阅")));

        // Each tap on the subscribe button toggles the subscription: the count goes 0 to 1 and
        // back to 0, and the backend's subscriber set follows it.
        Flow.click(row.findViewById(R.id.notice_list_subscribe));
        assertTrue(Flow.texts(row).contains("1人订阅"));
        synchronized (backend) {
            assertTrue(backend.subscriptions.get(hid).contains(me.getUid()));
        }
        Flow.click(row.findViewById(R.id.notice_list_subscribe));
        assertTrue(Flow.texts(row).contains("0人订阅"));
        synchronized (backend) {
            assertFalse(backend.subscriptions.get(hid).contains(me.getUid()));
        }

        // The put button opens the notice editor. A tap on the row's background opens the notice
        // viewer, with the notice's hid inside notice_info_json_activity.
        Flow.click(a, R.id.ftask_put_btn);
        assertEquals(NoticeEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Flow.click(row.findViewById(R.id.notice_list_bg));
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(String.valueOf(hid),
                JSONObject.parseObject(show.getStringExtra("notice_info_json_activity")).getString("hid"));
    }

    @Test
    public void mineTabShowsTheProfileWithItsCounts() throws Exception {
        // The media provider is set up before the files are created. The expected local-video
        // count of 2 matches the two files under PalTV, with the DCIM file not counted.
        Robolectric.setupContentProvider(MineCase.Media.class, "media");
        for (String f : new String[]{"PalTV/a.mp4", "PalTV/b.mp4", "DCIM/c.mp4"}) {
            File file = new File(Environment.getExternalStorageDirectory(), f);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        WxUser me = login("我自己");
        int uid = me.getUid();
        // The user follows one account and is followed by two, giving the counts 1 and 2. The
        // single notice added below gives the count of one.
        backend.follow(backend.addPhoneUser(phone(), "123456", "偶像").getIntValue("uid"), uid);
        backend.follow(uid, backend.addPhoneUser(phone(), "123456", "粉丝一").getIntValue("uid"));
        backend.follow(uid, backend.addPhoneUser(phone(), "123456", "粉丝二").getIntValue("uid"));
        notice(uid);
        MainActivity a = main();
        Flow.click(a, R.id.amain_tab_mine_layout);
        assertTrue(Flow.texts(a.findViewById(R.id.main_framelayout)).containsAll(
                Arrays.asList("我自己", "ID：" + uid, "关注 1", "粉丝 2", "1个", "本地视频（2）")));
    }

    @Test
    public void mineTabLinksOpenTheAccountScreens() {
        // Read access to external storage is granted before any link is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        login("链接");
        MainActivity a = main();
        Flow.click(a, R.id.amain_tab_mine_layout);
        List<String> opened = new ArrayList<>();
        // Each id is clicked in turn and the started activity's class is recorded, with the isfans
        // extra appended when present. The follow count opens the list with false, and the fans
        // count opens it with true.
        for (int id : new int[]{R.id.fmine_user_icon_image, R.id.fmine_notice_iv, R.id.fmine_follow_count,
                R.id.fmine_fans_count, R.id.fmine_local_iv, R.id.fmine_setting_ll}) {
            Flow.click(a, id);
            Intent i = shadowOf(a).getNextStartedActivity();
            opened.add(i.getComponent().getClassName() + (i.hasExtra("isfans") ? " " + i.getBooleanExtra("isfans", false) : ""));
        }
        assertEquals(Arrays.asList(AccountManagementActivity.class.getName(), AccountNoticeActivity.class.getName(),
                MineFansActivity.class.getName() + " false", MineFansActivity.class.getName() + " true",
                LocalVideoActivity.class.getName(), AccountSettingsActivity.class.getName()), opened);
    }

    @Test
    public void aFailingServerStopsTheSpinnersAndShowsTheEmptyState() {
        login("断网者");
        // The property is set before the activity starts. Every page's spinner must then stop and
        // the care page must show its empty state; the notice screen is checked the same way.
        System.setProperty("stubs.backend.down", "true");
        MainActivity a = main();
        ViewGroup pages = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertFalse(((SwipeRefreshLayout) pages.getChildAt(i).findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        }
        assertTrue(page(a).findViewById(R.id.index_nodata_ll).isShown());
        Flow.Screens s = new Flow.Screens(AccountNoticeActivity.class, null);
        assertFalse(((SwipeRefreshLayout) s.top().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void answersArrivingAfterTheTabsAreGoneAreDropped() {
        login("离开者");
        ActivityController<MainActivity> c;
        // The mine tab is opened and the activity destroyed while the backend lock is held, so its
        // requests can only be answered after destroy. Settling must then finish, with the
        // activity still reporting destroyed.
        synchronized (Servers.backend()) {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            c.get().findViewById(R.id.amain_tab_mine_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            c.pause().stop().destroy();
        }
        Flow.settle();
        assertTrue(c.get().isDestroyed());
    }

    /** MainActivity with its first frame drawn before the servers answer, as on a device. */
    static MainActivity main() {
        ActivityController<MainActivity> c;
        // Setup and a 100 ms idle of the main looper happen under the backend's lock, so the
        // activity lays out before any request is answered. Settling after the lock is released
        // lets the answers in.
        synchronized (Servers.backend()) {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Flow.settle();
        return c.get();
    }

    /** A streamer's room, live now, newest of all. */
    static JSONObject room(String nickname, int cloudType) {
        Backend backend = Servers.backend();
        // Each room gets a new user, and its title takes a second phone() value, so titles differ
        // between rooms.
        JSONObject u = backend.addPhoneUser(phone(), "123456", nickname);
        synchronized (backend) {
            JSONObject r = backend.openRoom(u.getIntValue("uid"), "直播" + phone(), 30.5, 114.3, true);
            // cloud_type is written into the opened record before roomInfo builds the returned
            // object, all under the same lock as openRoom.
            r.put("cloud_type", cloudType);
            return backend.roomInfo(r);
        }
    }

    /**
     * Adds a notice owned by uid, with a title made unique by phone(), a fixed remark, a fixed
     * start time and an empty last argument.
     */
    JSONObject notice(int uid) {
        return backend.addNotice(uid, "预告" + phone(), "备注", "2030-01-01 20:00:00", "");
    }

    /** The index tab's page shown now. */
    static View page(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Pages are told apart by visibility: the first VISIBLE child of the pager is returned, or
        // null if none is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the index tab's page title. */
    static View tab(Activity a, String title) {
        // Collects views under the tab indicator whose text contains the title, ignoring case, and
        // clicks the first. If nothing matches, found.get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.index_tab_indicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        Flow.click(found.get(0));
        return page(a);
    }

    /** A finger drawn down the view from its top. */
    static void pull(View v) {
        // All four events share one down time and event time, at x 100. y goes 10, then 150, then
        // 300, a 290-pixel drag downward, and the finger lifts at 300.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // Settles so the reload started by the pull has been answered before the caller asserts.
        Flow.settle();
    }
}
