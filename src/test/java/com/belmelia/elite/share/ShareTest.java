/*
 * Robolectric tests that drive the app's share flows for notices and live shows through its
 * screens and dialogs, then read the share records the in-memory backend kept. Each test logs in,
 * seeds data through backend, reaches a template screen with shareNotice or shareLive (which also
 * set the shared screens field), and clicks a template tile taken from tile. Custom templates open
 * a config dialog that pick and type fill before its next button is pressed. The checks look at
 * which activity screens.run() yields, the dialogs ShadowDialog saw last, and the newest record
 * from lastShare. Two tests set the stubs.backend.down property before confirming.
 */
package com.belmelia.elite.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.live.RecorderActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.share.ShareModelActivity;
import com.belmelia.elite.activity.share.ShareMouldActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.belmelia.elite.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubs.Png;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppCase {
    /**
     * Set afresh by shareNotice and shareLive, so it is null until one of them has run in the
     * current test.
     */
    private Flow.Screens screens;

    @Before
    public void storageAllowed() {
        // Runs before each test; the camera and audio permissions that only the live flow needs
        // are granted later, in shareLive.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aNoticeIsSharedToWechatWithTheDefaultTemplateAndTheScreenCloses() {
        WxUser me = login("分享者");
        JSONObject notice = notice(me);
        // addNotice stores hid as an int, so getIntValue reads it back unchanged for the
        // comparison with the share record below.
        int hid = notice.getIntValue("hid");
        Activity mould = shareNotice(notice.getString("title"), R.id.tvShareWechat);
        // A notice's share target opens ShareModelActivity, while the live flow expects
        // ShareMouldActivity.
        assertTrue(mould instanceof ShareModelActivity);
        assertTrue(Flow.texts(mould.getWindow().getDecorView()).contains("选择分享模板"));

        // Tile 0 is the default template: no config dialog is filled, and the record's type is
        // expected as 0.
        Flow.click(tile(mould, 0));

        assertTrue(screens.run() instanceof MainActivity);
        JSONObject share = lastShare();
        assertEquals("notice", share.getString("kind"));
        // Three fields are joined into one string so a single assertion shows all of them on
        // failure; the kind notice is what Share/addRss sets in Backend, which also refuses a hid
        // it does not hold.
        assertEquals(hid + "/" + me.getUid() + "/0", share.getString("hid") + "/" + share.getString("uid") + "/" + share.getString("type"));
    }

    @Test
    public void aNoticeIsSharedToWeiboWithACustomTemplateAndItsUploadedIcon() throws IOException {
        WxUser me = login("微博分享者");
        JSONObject notice = notice(me);
        int hid = notice.getIntValue("hid");
        Activity mould = shareNotice(notice.getString("title"), R.id.tvShareWeibo);

        // Tile 1 opens the config dialog, which is then taken as the latest dialog ShadowDialog
        // saw.
        Flow.click(tile(mould, 1));
        Dialog config = ShadowDialog.getLatestDialog();
        // With hid 3 and a logged-in uid of 10001, pick returns the key
        // yueqiu/user/10001/icon3.png.
        String key = pick(mould, config, "icon" + hid + ".png");
        type(config, R.id.share_config_title, "今晚开播");
        type(config, R.id.share_config_content, "一起来看");
        Flow.click(config.findViewById(R.id.share_config_next_btn));
        // The dialog must already be closed right after the click; the stored picture and the
        // share record are checked only after screens.run().
        assertFalse(config.isShowing());

        assertTrue(screens.run() instanceof MainActivity);
        // The picture is expected in the object store under the very key pick computed, and the
        // share's wx_imgurl is that key behind the bucket host.
        assertNotNull(Servers.objects().get(key));
        JSONObject share = lastShare();
        assertEquals(String.valueOf(hid), share.getString("hid"));
        assertEquals("1", share.getString("type"));
        assertEquals("今晚开播", share.getString("wx_title"));
        assertEquals("一起来看", share.getString("wx_content"));
        assertEquals("http://media-bucket.oss.example/" + key, share.getString("wx_imgurl"));

        // After the share, the same notice is reached twice more: from its detail screen's share
        // button and, after going back, from the mine tab's notice list; each time the Weibo
        // target must open the template screen again.
        Flow.click(row(screens.top().findViewById(R.id.recycler_task_notice_list), notice.getString("title")).findViewById(R.id.notice_list_bg));
        weibo(screens.run().findViewById(R.id.notice_show_share_btn));
        screens.back();
        Flow.click(screens.top(), R.id.amain_tab_mine_layout);
        Flow.click(screens.top(), R.id.fmine_notice_iv);
        weibo(row(screens.run().findViewById(R.id.recycler_task_notice_list), notice.getString("title")).findViewById(R.id.notice_list_shareBtn));
    }

    @Test
    public void theNoticeConfigDialogRefusesAnEmptyTitleOrContentAndAMissingIcon() {
        WxUser me = login("漏填者");
        Activity mould = shareNotice(notice(me).getString("title"), R.id.tvShareWechatZone);
        Flow.click(tile(mould, 1));
        Dialog config = ShadowDialog.getLatestDialog();
        View next = config.findViewById(R.id.share_config_next_btn);
        // Counted before any click, so the final check proves that none of the three refused
        // confirms stored a share.
        int before = backend.shares.size();

        // Each click adds one more filled field: the empty title is refused first, then the empty
        // content, then the missing icon, so the fields are filled one by one in that order to
        // reach each message.
        Flow.click(next);
        assertEquals("标题输入不能为空", toast());
        type(config, R.id.share_config_title, "标题");
        Flow.click(next);
        assertEquals("内容输入不能为空", toast());
        type(config, R.id.share_config_content, "内容");
        Flow.click(next);
        assertEquals("请先选择图标", toast());
        assertEquals(before, backend.shares.size());
        assertTrue(screens.run() instanceof ShareModelActivity);
    }

    @Test
    public void aRefusedNoticeShareEndsTheSpinner() throws IOException {
        WxUser me = login("分享失败");
        Activity mould = shareNotice(notice(me).getString("title"), R.id.tvShareWechat);
        Flow.click(tile(mould, 1));
        Dialog config = ShadowDialog.getLatestDialog();
        pick(mould, config, "down" + me.getUid() + ".png");
        type(config, R.id.share_config_title, "标题");
        type(config, R.id.share_config_content, "内容");
        // Set only now, after the picture and both fields are in place, so that only the confirm
        // click runs with it.
        System.setProperty("stubs.backend.down", "true");
        Flow.click(config.findViewById(R.id.share_config_next_btn));

        // The spinner that confirm showed must be the latest dialog and already closed, while the
        // template screen stays in front.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screens.run() instanceof ShareModelActivity);
    }

    @Test
    public void anIconUploadFailingAfterConfirmEndsTheSpinner() throws Exception {
        WxUser me = login("图标失败");
        Activity mould = shareNotice(notice(me).getString("title"), R.id.tvShareWechat);
        Flow.click(tile(mould, 1));
        Dialog config = ShadowDialog.getLatestDialog();
        // Picks by hand instead of through pick: the returned path names a gone<phone>.png file in
        // the cache that is never written, so the picker result is accepted but the picture behind
        // it does not exist when confirm runs.
        Flow.click(config.findViewById(R.id.choose_config_pic));
        shadowOf(mould).receiveResult(shadowOf(mould).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "select_result", new ArrayList<>(Collections.singletonList(new File(app.getCacheDir(), "gone" + phone() + ".png").getPath()))));
        type(config, R.id.share_config_title, "标题");
        type(config, R.id.share_config_content, "内容");
        config.findViewById(R.id.share_config_next_btn).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);

        // Waits, with a limit of 20000 passed to Flow.until, for the spinner to close before the
        // toast is read.
        assertTrue(Flow.until(() -> !spinner.isShowing(), 20000));
        assertEquals("图片上传失败，请重试!", toast());
        assertTrue(screens.run() instanceof ShareModelActivity);
    }

    @Test
    public void aRefusedLiveShareEndsTheSpinner() {
        login("直播分享失败");
        Activity mould = shareLive(R.id.alive_share_wechat_iv);
        // Set after shareLive has reached the template screen, so the ready screen's start button
        // ran without it and only the tile click runs with it.
        System.setProperty("stubs.backend.down", "true");
        // Tile 0 confirms at once on the live template screen, so the spinner checked below comes
        // straight from this click.
        Flow.click(tile(mould, 0));

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screens.run() instanceof ShareMouldActivity);
    }

    @Test
    public void aLiveShowIsSharedToWechatWithTheDefaultTemplateThenTheReadyScreenGoesLive() {
        WxUser me = login("主播");
        // The player share comes first; lastShare below is expected to be the one made from the
        // template screen after it.
        shareFromLetvPlayer();
        Activity mould = shareLive(R.id.alive_share_wechat_iv);
        assertTrue(mould instanceof ShareMouldActivity);
        assertTrue(Flow.texts(mould.getWindow().getDecorView()).contains("选择分享模板"));

        Flow.click(tile(mould, 0));

        // With the default template the live flow goes on to RecorderActivity, rather than back to
        // MainActivity as the notice flow does.
        assertTrue(screens.run() instanceof RecorderActivity);
        JSONObject share = lastShare();
        assertEquals("live", share.getString("kind"));
        assertEquals(me.getUid() + "/0", share.getString("uid") + "/" + share.getString("type"));
    }

    @Test
    public void aLiveShowIsSharedToMomentsInTwoStepsWithTheIconThenTheCover() throws IOException {
        WxUser me = login("朋友圈主播");
        Activity mould = shareLive(R.id.alive_share_friend_iv);

        Flow.click(tile(mould, 1));
        Dialog link = ShadowDialog.getLatestDialog();
        // The first pick is replaced by the second on the same dialog; only the second key is
        // expected in wx_imgurl.
        pick(mould, link, "first" + me.getUid() + ".png");
        String icon = pick(mould, link, "icon" + me.getUid() + ".png");
        // The quotes in the title check that the text reaches wx_title unchanged.
        type(link, R.id.share_config_title, "\"好戏\"");
        type(link, R.id.share_config_content, "快来");
        Flow.click(link.findViewById(R.id.share_config_next_btn));
        assertFalse(link.isShowing());
        // Confirming the link dialog opens a second dialog for the share page's title, content and
        // cover, which are expected as title, content and imgurl in the record.
        Dialog content = ShadowDialog.getLatestDialog();
        String cover = pick(mould, content, "cover" + me.getUid() + ".png");
        type(content, R.id.share_config_title, "直播间");
        type(content, R.id.share_config_content, "正在播");
        Flow.click(content.findViewById(R.id.share_config_next_btn));
        assertFalse(content.isShowing());

        assertTrue(screens.run() instanceof RecorderActivity);
        JSONObject share = lastShare();
        assertEquals("1", share.getString("type"));
        assertEquals("\"好戏\"/快来/直播间/正在播", share.getString("wx_title") + "/" + share.getString("wx_content") + "/"
                + share.getString("title") + "/" + share.getString("content"));
        assertEquals("http://media.storage.example/" + icon, share.getString("wx_imgurl"));
        assertEquals("http://media.storage.example/" + cover, share.getString("imgurl"));
        // Only the cover's object is looked up in the store; the icon is checked through wx_imgurl
        // alone.
        assertNotNull(Servers.objects().get(cover));
    }

    private JSONObject notice(WxUser owner) {
        // The title built from phone() is what row() later searches the task list for; the start
        // time is fixed and the image URL is empty.
        return backend.addNotice(owner.getUid(), "预告" + phone(), "来看", "2020-01-01 20:00:00", "");
    }

    /** The task tab, the share dialog of the notice's row, one of its targets. */
    private Activity shareNotice(String title, int target) {
        // A new Screens starting at MainActivity on each call, replacing any earlier one in the
        // field.
        screens = new Flow.Screens(MainActivity.class, null);
        Flow.click(screens.top(), R.id.amain_tab_task_layout);
        // The notice's row must already be laid out in the task tab's list, otherwise row() fails
        // with the title.
        View row = row(screens.top().findViewById(R.id.recycler_task_notice_list), title);
        Flow.click(row.findViewById(R.id.notice_list_shareBtn));
        // The share dialog is the latest one ShadowDialog saw; target chooses the platform entry
        // in it.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(target));
        return screens.run();
    }

    /** Located already, MainActivity's live button, the ready screen with a share target chosen, the start button. */
    private Activity shareLive(int target) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Global.userAMapLoc is filled before MainActivity is built, so the screens started below
        // already find a location.
        Global.userAMapLoc = new AMapLocation(fix);
        screens = new Flow.Screens(MainActivity.class, null);
        Flow.click(screens.top(), R.id.amain_tab_live_image);
        Activity ready = screens.run();
        // The title is never empty here, which matters because Room/startPlay in Backend refuses
        // an empty trimmed title.
        Flow.type(ready, R.id.alive_ready_title, "开播" + phone());
        // target is one of the ready screen's share buttons, and it is clicked before the start
        // button.
        Flow.click(ready, target);
        Flow.click(ready, R.id.alive_start_btn);
        return screens.run();
    }

    /** The share dialog's 微博 opens the template screen for Weibo; back from it. */
    private void weibo(View shareButton) {
        Flow.click(shareButton);
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeibo));
        Activity mould = screens.run();
        assertTrue(mould instanceof ShareModelActivity);
        // The intent's share_type is checked here; it is a different field from the record's type
        // checked in the Weibo test.
        assertEquals(2, mould.getIntent().getIntExtra("share_type", -1));
        // Going back leaves the screen the share button was on in front for the caller's next
        // step.
        screens.back();
    }

    /** A Letv room opened as the map grid opens it and shared to WeChat from its player, which is then closed. */
    private void shareFromLetvPlayer() {
        // A separate streamer with its own live room; openRoom returns the record held in
        // backend.rooms itself, so putting cloud_type 1 on it also changes the stored room.
        JSONObject room = backend.openRoom(backend.addPhoneUser(phone(), "123456", "乐视主播").getIntValue("uid"), "乐视" + phone(), 31.2, 121.4, true);
        room.put("cloud_type", 1);
        Bundle data = new Bundle();
        // The player gets the room's RTMP address as path inside a data bundle, and the whole room
        // record as a JSON string.
        data.putString("path", room.getString("live_rtmp_url"));
        ActivityController<PlayLetvActivity> player = Robolectric.buildActivity(PlayLetvActivity.class,
                new Intent().putExtra("real_play_room_info", room.toJSONString()).putExtra("data", data)).setup();
        Flow.pause();
        player.get().findViewById(R.id.realplay_share_iv).performClick();
        // The share icon opens a popup window, not a dialog, so its WeChat entry is found through
        // the latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.play_share_wx_ll).performClick();
        Flow.pause();
        // The player is paused, stopped and destroyed before the activity it started is followed,
        // which must be WXEntryActivity.
        player.pause().stop().destroy();
        assertTrue(Flow.follow(player.get()) instanceof WXEntryActivity);
    }

    private static View row(ViewGroup list, String title) {
        // Only the list's current child views are searched, matching any text inside a row; the
        // first row containing the title is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Flow.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with the title in the message.
        throw new AssertionError(title + " not listed");
    }

    private static View tile(Activity mould, int position) {
        ListView grid = mould.findViewById(R.id.grid_view);
        // The tile view is built straight from the adapter with no recycled view, so the position
        // need not be on screen; btn_go inside it is what callers click.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_go);
    }

    /** Picks a new picture in the dialog as the picker would return it; the object key it is uploaded under. */
    private String pick(Activity mould, Dialog dialog, String name) throws IOException {
        Flow.click(dialog.findViewById(R.id.choose_config_pic));
        // The picker launch is taken from the activity's started intents and answered directly, so
        // no picker screen runs.
        Intent picker = shadowOf(mould).getNextStartedActivity();
        File file = new File(app.getCacheDir(), name);
        // A real 40 by 40 PNG is written so the path handed back names an existing image file.
        Files.write(file.toPath(), Png.solid(40, 40, 0xff3366cc));
        shadowOf(mould).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        Flow.settle();
        return "yueqiu/user/" + Global.getWxUser().getUid() + "/" + name;
    }

    /**
     * Sets the field's text directly; an id that is missing from the dialog or is not a TextView
     * fails with a null or cast error.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private JSONObject lastShare() {
        // Backend's methods synchronize on the backend object, so holding the same lock keeps
        // shares from changing while it is copied.
        synchronized (backend) {
            // shares is a LinkedHashMap filled in increasing sid order, so its last value is the
            // newest share; with no shares, get(-1) throws IndexOutOfBoundsException.
            return new ArrayList<>(backend.shares.values()).get(backend.shares.size() - 1);
        }
    }
}
