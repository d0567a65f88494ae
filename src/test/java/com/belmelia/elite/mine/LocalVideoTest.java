/*
 * Checks the Mine tab's local-video screen. Video files written under external storage are found
 * through the MineCase media provider, and only those in the PalTV folder are listed, each with a
 * label for the server's upload state; rows can be deleted, uploaded or played. Each test seeds
 * files with video and server records with backend.addVideo, opens the list, and then inspects
 * rows by position. The results are read back from the server's video map and object store.
 */
package com.belmelia.elite.mine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.activity.play.RealPlayBackActivity;
import com.belmelia.elite.entity.WxUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalVideoTest extends MineCase {
    /**
     * MineCase.device has already granted storage read, so the list fills without any permission
     * round.
     */
    private ListView videos() {
        Activity a = mine(R.id.fmine_local_iv);
        assertTrue(a instanceof LocalVideoActivity);
        return a.findViewById(R.id.listView);
    }

    /**
     * Text of the row's upload-state label.
     */
    private static String state(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.video_upload)).getText().toString();
    }

    /**
     * Scans the server's videos for one with this user's uid and this title and returns its hvid,
     * or null when there is none; the tests use it to prove a delete reached the server.
     */
    private static String hvid(WxUser me, String title) {
        for (com.alibaba.fastjson.JSONObject v : Servers.backend().videos.values()) {
            if (v.getIntValue("uid") == me.getUid() && v.getString("video_title").equals(title)) {
                return v.getString("hvid");
            }
        }
        return null;
    }

    @Test
    public void deviceVideosAreListedWithTheServersState() throws Exception {
        WxUser me = login("阿云");
        File a = video("PalTV/a.mp4", 2048);
        video("PalTV/b.mp4", 4096);
        // A file outside PalTV, which the list must leave out: only two rows are expected.
        video("Movies/other.mp4", 10);
        backend.addVideo(me.getUid(), "b.mp4", "http://media-bucket.oss.example/b.mp4", "");
        // A server record with no file on the device; the final assertion expects it to be gone
        // once the screen has loaded.
        backend.addVideo(me.getUid(), "gone.mp4", "http://media-bucket.oss.example/gone.mp4", "");
        // Denying read first makes the activity ask for the permission; the test then grants it
        // and replays the result itself.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = mine(R.id.fmine_local_iv);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the screens again after the permission result, so that the loading it triggers
        // finishes before the list is read.
        ListView list = screens.run().findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertTrue(Flow.texts(list).containsAll(Arrays.asList("a.mp4", "b.mp4")));
        // Row 0 is a.mp4, which has no server record, and row 1 is b.mp4, which does; they must
        // get different labels.
        assertEquals("未上传", state(list, 0));
        assertEquals("已上传", state(list, 1));
        // The icon's tag carries the file's absolute path.
        assertEquals(a.getAbsolutePath(), row(list, 0).findViewById(R.id.video_icon).getTag());
        assertNull(hvid(me, "gone.mp4"));
    }

    @Test
    public void aFailingServerStillListsTheDeviceVideos() throws Exception {
        login("阿雾");
        video("PalTV/a.mp4", 10);
        // With this property set the backend is down, yet the device file must still be listed
        // with the not-uploaded label.
        System.setProperty("stubs.backend.down", "true");
        ListView list = videos();
        // Only the first collected text is compared, because a row also carries other texts such
        // as its state label.
        assertEquals(Arrays.asList("a.mp4"), Flow.texts(list).subList(0, 1));
        assertEquals("未上传", state(list, 0));
    }

    @Test
    public void swipeMenuDeletesUploadedAndLocalVideos() throws Exception {
        WxUser me = login("阿雨");
        File a = video("PalTV/a.mp4", 10), b = video("PalTV/b.mp4", 10), c = video("PalTV/c.mp4", 10);
        backend.addVideo(me.getUid(), "b.mp4", "http://media-bucket.oss.example/b.mp4", "");
        ListView list = videos();
        swipe(list, 1, -100);
        // Child 1 of the swiped row is the delete button; deleting b, which is uploaded, removes
        // both its server record and its file.
        Flow.click(((ViewGroup) row(list, 1)).getChildAt(1));
        assertNull(hvid(me, "b.mp4"));
        assertFalse(b.exists());
        // With b's row gone, c moves to position 1, so the same position now deletes a file that
        // is only on the device.
        swipe(list, 1, -100);
        Flow.click(((ViewGroup) row(list, 1)).getChildAt(1));
        assertFalse(c.exists());
        assertEquals(Arrays.asList("a.mp4"), Flow.texts(list).subList(0, 1));
        swipe(list, 0, -100);
        Flow.click(((ViewGroup) row(list, 0)).getChildAt(1));
        assertFalse(a.exists());
        assertEquals(0, list.getCount());
    }

    @Test
    public void uploadShowsProgressThenUploaded() throws Exception {
        WxUser me = login("阿雪");
        // A 716,800-byte file whose name includes the uid, which makes the object key unique to
        // this login.
        File v = video("PalTV/up" + me.getUid() + ".mp4", 700 * 1024);
        ListView list = videos();
        final List<String> shown = new ArrayList<String>();
        ((TextView) row(list, 0).findViewById(R.id.video_upload)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        Flow.click(row(list, 0).findViewById(R.id.video_upload_btn));
        // Settles up to 20 times, one second each, stopping once the uploaded text has appeared; a
        // 100% progress text must also have been shown along the way.
        for (int i = 0; i < 20 && !shown.contains("已上传"); i++) {
            Flow.settle(1000);
        }
        assertTrue(shown.toString(), shown.contains("上传中 : 100%"));
        assertNotNull(hvid(me, v.getName()));
        // The object stored under yueqiu/user/<uid>/<name> must hold exactly as many bytes as the
        // file.
        assertEquals(v.length(), Servers.objects().get("yueqiu/user/" + me.getUid() + "/" + v.getName()).data.length);
        // Rebinds the visible rows, so the label is read as the adapter binds it afterwards.
        list.invalidateViews();
        assertEquals("已上传", state(list, 0));
        swipe(list, 0, -100);
        Flow.click(((ViewGroup) row(list, 0)).getChildAt(1));
        assertNull(hvid(me, v.getName()));
        assertFalse(v.exists());
    }

    @Test
    public void aTapPlaysTheVideo() throws Exception {
        login("阿风");
        File v = video("PalTV/play.mp4", 10);
        ListView list = videos();
        View r = row(list, 0);
        // A click on row 0 must open RealPlayBackActivity, with the file's path both as the
        // videoPath extra and as the VideoView's URI.
        list.performItemClick(r, 0, 0);
        Activity play = screens.run();
        assertTrue(play instanceof RealPlayBackActivity);
        assertEquals(v.getAbsolutePath(), play.getIntent().getStringExtra("videoPath"));
        VideoView vv = play.findViewById(R.id.real_play_back_vv);
        assertEquals(v.getAbsolutePath(), shadowOf(vv).getVideoURIString());
    }
}
