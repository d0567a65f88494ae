/*
 * Exercises the notice screens end to end under Robolectric against the test servers: publishing
 * from the task tab, refusing each missing field, the show screen's live, subscribe and follow
 * actions, answers that arrive after the screen has closed, failed and late picture uploads, the
 * user's own list with pull-to-refresh, and a pushed notification. Tests seed users, rooms and
 * notices through backend and drive views through Flow and tap. tap clicks and then steps the
 * looper until a condition holds. Results are read back from backend's maps and the Servers object
 * store.
 */
package com.belmelia.elite.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.mine.AccountNoticeActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.task.NoticeEditActivity;
import com.belmelia.elite.activity.task.NoticeShowActivity;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.tencent.android.tpush.XGPushManager;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Png;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppCase {

    @Test
    public void publishFromTheTaskTabPutsTheNoticeOnTheServer() throws IOException {
        // Appending a fresh phone number makes the nickname unique.
        WxUser me = login("预告主" + phone());
        Flow.Screens s = new Flow.Screens(MainActivity.class, null);
        // shown finds only views that are on screen, so the tab and the button clicked are the
        // visible ones.
        Flow.click(shown(s.top(), R.id.amain_tab_task_layout));
        Flow.click(shown(s.top(), R.id.ftask_put_btn));
        Activity edit = s.run();
        assertTrue(edit instanceof NoticeEditActivity);

        // The title includes double quotes, which must reach the stored notice intact.
        String title = "新\"预告\"" + phone();
        Flow.type(edit, R.id.notice_title_edit, title);
        String time = chooseTime(edit, null);
        String key = pickPicture(edit, me);
        Flow.type(edit, R.id.notice_hint_edit, "今晚见");
        // The submit succeeds once the edit screen is finishing.
        tap(edit, R.id.title_right, edit::isFinishing);

        // The server record must carry the owner, the remark, the start time exactly as the field
        // showed it, and a picture URL made of the bucket host plus the uploaded key.
        JSONObject n = notice(title);
        assertEquals(me.getUid(), n.getIntValue("uid"));
        assertEquals("今晚见", n.getString("remark"));
        assertEquals(time, n.getString("start_time"));
        assertEquals("http://media.bucket.example/" + key, n.getString("title_img_url"));
        // After the editor closes, MainActivity is on top again and its task list shows the new
        // title.
        assertEquals(MainActivity.class, s.run().getClass());
        assertTrue(Flow.texts(s.top().getWindow().getDecorView()).contains(title));
    }

    @Test
    public void publishRefusesEachMissingFieldAndAPastTime() throws IOException {
        WxUser me = login("预告主" + phone());
        // Starts on AccountNoticeActivity, whose ftask_put_btn opens the same editor.
        Flow.Screens s = new Flow.Screens(AccountNoticeActivity.class, null);
        Flow.click(s.top(), R.id.ftask_put_btn);
        Activity edit = s.run();
        String title = "缺项" + phone();

        // Each refusal's toast is compared literally; filling the field just checked moves the
        // refusal on to the next field.
        refused(edit, "\u8bf7\u6dfb\u52a0\u6807\u9898");
        Flow.type(edit, R.id.notice_title_edit, title);
        refused(edit, "\u8bf7\u9009\u62e9\u65f6\u95f4");
        // Month 0 is January in DatePicker, so this is 1 January 2020, a past date: a toast
        // follows and the field keeps its placeholder text.
        chooseTime(edit, new int[]{2020, 0, 1});
        assertEquals("\u6240\u9009\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f53\u524d\u65f6\u95f4", toast());
        assertEquals(edit.getString(R.string.notice_put_time_change_text), text(edit, R.id.notice_time_edit));
        chooseTime(edit, null);
        refused(edit, "\u8bf7\u9009\u62e9\u56fe\u7247");
        pickPicture(edit, me);
        refused(edit, "\u8bf7\u586b\u5199\u8be6\u60c5");
        // None of the refused submits may have stored a notice.
        assertNull(notice(title));
    }

    @Test
    public void showTellsTheAuthorAndGoesToThePlayerWhenTheAuthorIsLive() {
        JSONObject author = backend.addPhoneUser(phone(), "123456", "直播主" + phone());
        int uid = author.getIntValue("uid");
        backend.follow(uid, backend.addPhoneUser(phone(), "123456", "粉丝").getIntValue("uid"));
        backend.openRoom(uid, "正在播", 30, 120, true);
        String title = "直播中" + phone(), picture = "notice/" + phone() + ".png";
        // Stores a 64x48 PNG at the picture key; the show screen's background must decode to a
        // 64-pixel-wide bitmap.
        Servers.objects().put(picture, Png.solid(64, 48, 0xff22aa44), "image/png");
        backend.addNotice(uid, title, "详情", future(1), "http://media.example/" + picture);
        login("观众");

        Flow.Screens s = new Flow.Screens(MainActivity.class, null);
        Activity show = openFromTaskTab(s, title);
        List<String> texts = Flow.texts(show.getWindow().getDecorView());
        assertTrue(texts.contains(title));
        assertTrue(texts.contains(author.getString("nickname")));
        assertEquals(64, ((BitmapDrawable) ((ImageView) show.findViewById(R.id.notice_show_bg)).getDrawable()).getBitmap().getWidth());
        // The count of 1 comes from the single follow above.
        assertEquals("1", text(show, R.id.notice_show_fans_tv));
        assertEquals("直播已经开始", text(show, R.id.notice_time_task));
        assertEquals(show.getString(R.string.notice_goplayroom), text(show, R.id.notice_show_subscribe_tv));

        // With the author live, the button starts PlayLetvActivity, and the room info it passes
        // contains the room's id.
        Flow.click(show, R.id.notice_show_subscribe_btn);
        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(PlayLetvActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("real_play_room_info").contains(backend.rooms.get(uid).getString("room_id")));
    }

    @Test
    public void subscribeAndUnsubscribeFromTheShowScreen() {
        int uid = backend.addPhoneUser(phone(), "123456", "主播").getIntValue("uid");
        String title = "可订阅" + phone();
        // future(2) is two days and one hour ahead, so the countdown must start with two days.
        int hid = backend.addNotice(uid, title, "详情", future(2), "http://media.example/n.png").getIntValue("hid");
        WxUser me = login("订阅者");

        Activity show = openFromTaskTab(new Flow.Screens(MainActivity.class, null), title);
        assertTrue(text(show, R.id.notice_time_task).startsWith("距离开播还有2天"));
        // The first tap must switch the label to the cancel text and record me as a subscriber;
        // the second must reverse both.
        tap(show, R.id.notice_show_subscribe_btn, () -> text(show, R.id.notice_show_subscribe_tv).equals(show.getString(R.string.notice_subscribe_cancel)));
        assertTrue(backend.subscriptions.get(hid).contains(me.getUid()));
        tap(show, R.id.notice_show_subscribe_btn, () -> text(show, R.id.notice_show_subscribe_tv).equals(show.getString(R.string.notice_subscribe)));
        assertFalse(backend.subscriptions.get(hid).contains(me.getUid()));
    }

    @Test
    public void yourOwnNoticeRefusesSubscribing() {
        WxUser me = login("自己" + phone());
        String title = "自己的" + phone();
        // future(-1) is 23 hours in the past.
        int hid = backend.addNotice(me.getUid(), title, "详情", future(-1), "http://media.example/n.png").getIntValue("hid");

        Activity show = openFromTaskTab(new Flow.Screens(MainActivity.class, null), title);
        // Subscribing to my own notice must end in a toast with no subscriber recorded, and the
        // follow button must be hidden.
        tap(show, R.id.notice_show_subscribe_btn, () -> "不能订阅自己的内容哦".equals(toast()));
        assertTrue(backend.subscriptions.get(hid).isEmpty());
        assertFalse(show.findViewById(R.id.notice_show_care_bt).isShown());
    }

    @Test
    public void followTheAuthorFromTheShowScreen() {
        int uid = backend.addPhoneUser(phone(), "123456", "被关注").getIntValue("uid");
        String title = "关注我" + phone();
        backend.addNotice(uid, title, "详情", future(-1), "http://media.example/n.png");
        WxUser me = login("关注者");

        Activity show = openFromTaskTab(new Flow.Screens(MainActivity.class, null), title);
        // Waits until the follow label shows its expected text, then the server must hold the
        // follow.
        tap(show, R.id.notice_show_care_bt, () -> "已关注".equals(text(show, R.id.notice_show_care_bt_tv)));
        assertTrue(backend.follows(uid, me.getUid()));
    }

    @Test
    public void theShowScreenClosedBeforeItsAnswersArriveIsLeftAlone() {
        int uid = backend.addPhoneUser(phone(), "123456", "晚到").getIntValue("uid");
        backend.openRoom(uid, "正在播", 30, 120, true);
        JSONObject n = backend.addNotice(uid, "晚到的" + phone(), "详情", future(1), "");
        WxUser me = login("先走");
        // The show screen's input is the server's notice info for me, passed as a JSON extra.
        Intent open = new Intent().putExtra("notice_info_json_activity", backend.noticeInfo(n, me.getUid()).toJSONString());
        // The screen is set up and fully destroyed inside one block synchronized on backend.
        // Settling afterwards delivers any pending answers, and the test passes if none of them
        // fails on the destroyed screen.
        synchronized (backend) {
            ActivityController<NoticeShowActivity> c = Robolectric.buildActivity(NoticeShowActivity.class, open).setup();
            c.pause().stop().destroy();
        }
        Flow.settle();
    }

    @Test
    public void aPictureUploadThatFailsAfterSubmitEndsTheSpinnerAndAsksForAPictureAgain() throws Exception {
        login("传图失败");
        Flow.Screens s = new Flow.Screens(AccountNoticeActivity.class, null);
        Flow.click(s.top(), R.id.ftask_put_btn);
        Activity edit = s.run();
        String title = "传不上" + phone();
        Flow.type(edit, R.id.notice_title_edit, title);
        chooseTime(edit, null);
        Flow.type(edit, R.id.notice_hint_edit, "详情");
        // This file is never written, so uploading it must fail.
        answerPicker(edit, new File(app.getFilesDir(), "gone" + phone() + ".png"));
        edit.findViewById(R.id.title_right).performClick();
        // Submitting shows a ProgressDialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);

        // Waits up to 20 seconds for the spinner to close; then the failure toast must show, the
        // picture preview must be hidden and no notice may be saved.
        assertTrue(Flow.until(() -> !spinner.isShowing(), 20000));
        assertEquals("图片上传失败，请重试!", toast());
        assertFalse(edit.findViewById(R.id.noticement_image).isShown());
        assertNull(notice(title));
    }

    @Test
    public void editingANoticeSavesTheNewPictureWhenSubmittedDuringItsUpload() throws Exception {
        WxUser me = login("换图");
        String title = "换图的" + phone();
        JSONObject n = backend.addNotice(me.getUid(), title, "详情", future(1), "http://media.example/old.png");
        // Opens the editor on an existing notice by passing its info JSON.
        Activity edit = Flow.open(NoticeEditActivity.class,
                new Intent().putExtra("notice_info_json_activity", backend.noticeInfo(n, me.getUid()).toJSONString())).get();
        String name = "new" + phone() + ".png";
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Png.solid(40, 30, 0xff33cc66));
        }
        // Picking and submitting happen inside a block synchronized on Servers.objects(); the
        // saved notice must then point at the new picture's key, not at the old URL.
        synchronized (Servers.objects()) {
            answerPicker(edit, f);
            edit.findViewById(R.id.title_right).performClick();
        }
        assertTrue(Flow.until(edit::isFinishing, 10000));

        assertEquals("http://media.bucket.example/yueqiu/user/" + me.getUid() + "/" + name, notice(title).getString("title_img_url"));
    }

    @Test
    public void myNoticesListMineAndRefreshOnPull() {
        WxUser me = login("我的" + phone());
        String first = "第一条" + phone();
        backend.addNotice(me.getUid(), first, "详情", future(1), "http://media.example/n.png");
        // Another user's notice, which must stay out of my list.
        backend.addNotice(backend.addPhoneUser(phone(), "123456", "别人").getIntValue("uid"), "别人的" + phone(), "详情", future(1), "");
        Flow.Screens s = new Flow.Screens(MainActivity.class, null);
        Flow.click(shown(s.top(), R.id.amain_tab_mine_layout));
        Flow.click(shown(s.top(), R.id.fmine_notice_iv));
        Activity mine = s.run();
        assertTrue(mine instanceof AccountNoticeActivity);
        View list = mine.findViewById(R.id.recycler_task_notice_list);
        // One row before the pull and two after it.
        assertEquals(1, ((ViewGroup) list).getChildCount());
        assertTrue(Flow.texts(list).contains(first));

        String second = "第二条" + phone();
        backend.addNotice(me.getUid(), second, "详情", future(2), "http://media.example/n.png");
        pull(mine.findViewById(R.id.swipe_refresh_layout));
        assertEquals(2, ((ViewGroup) list).getChildCount());
        assertTrue(Flow.texts(list).contains(second));
    }

    @Test
    public void aPushedNoticeOpensFromTheNotificationAndBackGoesHome() {
        WxUser me = login("收推送");
        // MainActivity is started before the pushes arrive.
        new Flow.Screens(MainActivity.class, null);
        int author = backend.addPhoneUser(phone(), "123456", "推送主").getIntValue("uid");
        String title = "推送的" + phone();
        push(me, author, title);
        push(me, backend.addPhoneUser(phone(), "123456", "又推送").getIntValue("uid"), "后推送的" + phone());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by author uid, so the first push's notification must still
        // be there after the second.
        Notification n = shadowOf(nm).getNotification(author);
        assertNotNull(n);
        assertEquals("预告：" + title, shadowOf(n).getContentText().toString());
        // The intent saved in the notification's PendingIntent opens the show screen on a new
        // stack; Back from it must lead to MainActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Flow.Screens s = new Flow.Screens(NoticeShowActivity.class, tap);
        assertTrue(Flow.texts(s.top().getWindow().getDecorView()).contains(title));

        s.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.run() instanceof MainActivity);
    }

    /** A new notice of the author's, pushed to me as the servers push it. */
    private void push(WxUser me, int author, String title) {
        // msg is the notification text and data is the server's notice info for me; the delivery
        // call must return true.
        JSONObject content = new JSONObject();
        content.put("msg", "预告：" + title);
        content.put("data", backend.noticeInfo(backend.addNotice(author, title, "r", future(-1), ""), me.getUid()));
        assertTrue(XGPushManager.deliverNotification(String.valueOf(me.getUid()), "新预告", content.toJSONString()));
        Flow.settle();
    }

    /** Clicks and runs the looper until the answer shows (a countdown or a dialog's animation keeps the looper busy). */
    private static void tap(Activity a, int id, BooleanSupplier answered) {
        tap(a.findViewById(id), answered);
    }

    private static void tap(View v, BooleanSupplier answered) {
        // Tries up to 100 steps of 100 ms each, about 10 seconds of looper time, and stops early
        // once answered.
        Flow.pause();
        v.performClick();
        for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) {
            Flow.settle(100);
        }
        assertTrue(answered.getAsBoolean());
    }

    /**
     * Like findViewById, but it looks only among views that are shown and fails the test when none
     * is found.
     */
    private static View shown(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        assertNotNull(v);
        return v;
    }

    private static View find(View v, int id) {
        // isShown also checks ancestors, so one hidden view drops its whole subtree from the
        // search.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String future(int days) {
        // Now, plus the given days and one extra hour, formatted in the default time zone:
        // future(1) is 25 hours ahead. The long literals keep days * 86400000L from overflowing
        // int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L + 3600000L));
    }

    /**
     * Scans backend.notices while holding backend's monitor and returns the first notice with
     * exactly this title, or null when there is none.
     */
    private JSONObject notice(String title) {
        synchronized (backend) {
            for (JSONObject n : backend.notices.values()) {
                if (title.equals(n.getString("title"))) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Opens the task tab and clicks the background of the first laid-out row whose texts contain
     * the title. It returns the screen that opens, which must be NoticeShowActivity; when no row
     * matches it fails with the title.
     */
    private Activity openFromTaskTab(Flow.Screens s, String title) {
        Flow.click(shown(s.top(), R.id.amain_tab_task_layout));
        ViewGroup list = (ViewGroup) shown(s.top(), R.id.recycler_task_notice_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Flow.texts(list.getChildAt(i)).contains(title)) {
                Flow.click(list.getChildAt(i).findViewById(R.id.notice_list_bg));
                Activity show = s.run();
                assertTrue(show instanceof NoticeShowActivity);
                return show;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the time dialog, sets the date if given, and presses OK; returns the time the field shows. */
    private static String chooseTime(Activity edit, int[] date) {
        // Remembering the previous latest dialog lets the tap wait for a new one instead of
        // accepting one left over from an earlier call.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(edit, R.id.notice_time_edit, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (date != null) {
            // date holds {year, month, day}, with the month counted from 0.
            datePicker(d.getWindow().getDecorView()).updateDate(date[0], date[1], date[2]);
        }
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE), () -> !d.isShowing());
        return text(edit, R.id.notice_time_edit);
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null when there is none.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = datePicker(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static void refused(Activity edit, String message) {
        // Taps submit and waits for a toast equal to message; any other toast fails the test.
        tap(edit, R.id.title_right, () -> message.equals(toast()));
    }

    /** Taps the picture, grants storage, answers the picker with a PNG in the app's files dir; returns the OSS key it reached. */
    private String pickPicture(Activity edit, WxUser me) throws IOException {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Waits until the tap has started the picker activity.
        tap(edit, R.id.choose_notice_pic, () -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        String name = "notice" + phone() + ".png";
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Png.solid(40, 30, 0xff3366cc));
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        String key = "yueqiu/user/" + me.getUid() + "/" + name;
        // select_result carries the chosen paths as a string list.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Waits up to 100 steps of 100 ms each for the upload to land at yueqiu/user/<uid>/<name>.
        for (int i = 0; i < 100 && Servers.objects().get(key) == null; i++) {
            Flow.settle(100);
        }
        assertNotNull(Servers.objects().get(key));
        return key;
    }

    /** Taps the picture and answers the picker with the file at once; the next tap is not taken for a double tap. */
    private void answerPicker(Activity edit, File f) {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(edit, R.id.choose_notice_pic, () -> shadowOf(edit).peekNextStartedActivity() != null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
    }

    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag length is 200 dp, for example 200 px at density 1.
        float x = v.getWidth() / 2f, h = v.getResources().getDisplayMetrics().density * 200;
        // Down at y=10, two moves to half and then all of the drag, and an up, 50 ms apart;
        // settling afterwards lets the refresh answer update the list.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10 + h / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 10 + h, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 10 + h, 0));
        Flow.settle();
    }
}
