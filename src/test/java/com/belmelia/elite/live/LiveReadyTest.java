/*
 * Tests the live-ready screen reached from MainActivity's live button: the prefilled title, the
 * chooser listing only the user's own notices, the cover upload, starting a room, title checks,
 * the local-recording fallback when the speed test fails, and the microphone-permission path. The
 * helpers ready(), goLive(), where() and Viewer are shared with RecorderTest and StreamingTest.
 * ready() grants permissions, binds the AMap location service and feeds GPS fixes until
 * Global.userAMapLoc is set. Viewer joins the chat server over WebSocket like another phone.
 * Titles and names carry the user's uid, so tests sharing one backend do not collide.
 */
package com.belmelia.elite.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.live.RecorderActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.entity.WxUser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Png;
import stubs.Servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveReadyTest extends AppCase {
    @Test
    public void readyScreenPrefillsOffersOwnNoticesUploadsTheCoverAndStartsTheRoom() throws Exception {
        WxUser me = login("主播甲");
        // A previous room for this user supplies the title the ready screen must prefill.
        backend.openRoom(me.getUid(), "上回的标题" + me.getUid(), 0, 0, false);
        JSONObject notice = backend.addNotice(me.getUid(), "今晚唱歌" + me.getUid(), "", "2030-01-01 20:00:00", "");
        // A second user's notice is added only so the chooser can be checked to leave it out.
        int other = backend.addPhoneUser(phone(), "123456", "别人").getIntValue("uid");
        backend.addNotice(other, "别人的预告" + other, "", "2030-01-01 20:00:00", "");
        Flow.Screens s = ready();
        Activity ready = s.top();

        assertEquals("上回的标题" + me.getUid(), title(ready));
        // This is the fix that ready() fed in; its latitude and longitude must later be copied
        // into the room.
        AMapLocation fix = Global.userAMapLoc;
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, fix.getLocationType());
        assertEquals(31.23, fix.getLatitude(), 0.01);
        assertEquals(121.47, fix.getLongitude(), 0.01);
        // Exactly two items are expected: this user's notice with its start time on a second line,
        // and the option to go live with new content; the other user's notice must be absent.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("预告：今晚唱歌" + me.getUid() + "\n将开始于：2030-01-01 20:00:00", "No,想直播新内容"),
                asStrings(shadowOf(choice).getItems()));
        // Picking item 0 and confirming replaces the prefilled title with the notice's title.
        shadowOf(choice).clickOnItem(0);
        Flow.click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("今晚唱歌" + me.getUid(), title(ready));

        // The pic button starts a picker activity; the test answers it with receiveResult, passing
        // the cover path under select_result.
        Flow.click(ready, R.id.live_ready_pic_tv);
        Intent pick = shadowOf(ready).getNextStartedActivity();
        // The file must exist in the cache dir before the result is delivered, because the upload
        // reads from that path.
        File cover = new File(app.getCacheDir(), "cover" + me.getUid() + ".png");
        Files.write(cover.toPath(), Png.solid(60, 80, 0xff3366cc));
        shadowOf(ready).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(cover.getPath()))));
        // The upload finishes on another thread, so the test waits up to 20 s for the toast;
        // where(s) describes the screen if the assertion fails.
        Flow.until(() -> toast() != null, 20000);
        assertEquals(where(s), "图片上传完成", toast());
        String key = "yueqiu/user/" + me.getUid() + "/" + cover.getName();
        assertNotNull(Servers.objects().objects.get(key));
        assertEquals("http://media.example/" + key, backend.rooms.get(me.getUid()).getString("img_url"));

        Flow.click(ready, R.id.alive_start_btn);
        // Starting finishes the ready screen and starts the streaming activity; the notice's
        // checkin flag is set asynchronously, hence the separate wait below.
        Flow.until(ready::isFinishing, 20000);
        Intent live = shadowOf(ready).getNextStartedActivity();
        Flow.until(() -> backend.notices.get(notice.getIntValue("hid")).getIntValue("checkin") == 1, 20000);
        JSONObject room = backend.rooms.get(me.getUid());
        assertEquals(RecorderActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(room.getString("room_id"), live.getStringExtra("room_id"));
        assertEquals("rtmp://push.example/live/" + room.getString("room_id"), live.getStringExtra("stream_json_str"));
        assertEquals("今晚唱歌" + me.getUid(), live.getStringExtra("room_title"));
        // Compared element by element, so both the four values and their order are fixed.
        assertArrayEquals(new int[]{30, 1000 * 1024, 36, 12}, live.getIntArrayExtra("StreamingProfile"));
        // flag 1 marks the room as live; lat and lng must equal the fix to within 1e-6.
        assertEquals(1, room.getIntValue("flag"));
        assertEquals("今晚唱歌" + me.getUid(), room.getString("title"));
        assertEquals(fix.getLatitude(), room.getDoubleValue("lat"), 1e-6);
        assertEquals(fix.getLongitude(), room.getDoubleValue("lng"), 1e-6);
        assertEquals(1, backend.notices.get(notice.getIntValue("hid")).getIntValue("checkin"));
    }

    @Test
    public void startRefusesAnEmptyTitleAndWaitsForTheCoverUpload() throws Exception {
        WxUser me = login("主播乙");
        Activity ready = ready().top();
        // An empty title is refused with a toast before anything is sent.
        Flow.type(ready, R.id.alive_ready_title, "");
        Flow.click(ready, R.id.alive_start_btn);
        assertEquals("请先输入标题", toast());

        Flow.type(ready, R.id.alive_ready_title, "封面没好" + me.getUid());
        File cover = new File(app.getCacheDir(), "slow" + me.getUid() + ".png");
        Files.write(cover.toPath(), Png.solid(60, 80, 0xff00aa00));
        // Start is pressed right after the cover arrives, while its upload is still running, so
        // the latest dialog's first text must be the uploading message.
        deliverCover(ready, cover.getPath());
        ready.findViewById(R.id.alive_start_btn).performClick();
        assertEquals("图片上传中", Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        Flow.until(() -> "图片上传完成".equals(toast()), 20000);
        // The press made during the upload must not have put a live room in the backend; having no
        // room at all also passes.
        assertFalse(backend.rooms.containsKey(me.getUid()) && backend.rooms.get(me.getUid()).getIntValue("flag") == 1);
    }

    @Test
    public void whenTheSpeedTestFailsTheReadyScreenOffersLocalRecording() throws Exception {
        WxUser me = login("主播丙");
        Robolectric.setupContentProvider(com.belmelia.elite.mine.MineCase.Media.class, "media");
        // The speed-test failure is switched on only while ready() runs and is cleared in finally,
        // so a throwing ready() cannot leave it on for later tests.
        System.setProperty("stubs.speedtest.down", "true");
        Flow.Screens s;
        try {
            s = ready();
        } finally {
            System.clearProperty("stubs.speedtest.down");
        }
        Flow.type(s.top(), R.id.alive_ready_title, "本地录" + me.getUid());
        Flow.click(s.top(), R.id.alive_start_btn);
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(where(s), local);
        assertEquals("本地录制", shadowOf(local).getTitle().toString());
        // Confirming local recording stores the typed title in NO.LocalVideoTitle and returns to
        // MainActivity, which shows the recording-ended dialog; no backend room is created.
        Flow.click(local.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("本地录" + me.getUid(), NO.LocalVideoTitle);
        assertTrue(s.run() instanceof MainActivity);
        assertEquals("录制结束", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(backend.rooms.containsKey(me.getUid()));
    }

    @Test
    public void aFailedStartHidesItsDialogAndWithoutTheMicrophoneNothingGoesLive() throws Exception {
        WxUser me = login("主播己");
        Activity ready = ready().top();
        // A title of only spaces counts as empty, and the dialog raised for the attempt must be
        // hidden again.
        Flow.type(ready, R.id.alive_ready_title, "  ");
        Flow.click(ready, R.id.alive_start_btn);
        assertEquals("请先输入标题", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Quotes and an ampersand check that the title reaches the backend unchanged.
        String title = "唱\"歌\" & 跳" + me.getUid();
        Flow.type(ready, R.id.alive_ready_title, title);
        // The backend is down for this one click only; after the failure the dialog must again be
        // hidden.
        System.setProperty("stubs.backend.down", "true");
        Flow.click(ready, R.id.alive_start_btn);
        System.clearProperty("stubs.backend.down");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With RECORD_AUDIO denied, the room is still opened with the title, but the activity
        // requests the permission with code 11 instead of starting the stream.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Flow.click(ready, R.id.alive_start_btn);
        assertEquals(title, backend.rooms.get(me.getUid()).getString("title"));
        assertEquals(11, shadowOf(ready).getLastRequestedPermission().requestCode);
        // Delivering the denial: the app toasts, hides its dialog and stays on the ready screen,
        // and the only intent started is the permission request, so nothing goes live.
        ready.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先授予录音权限!", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ready.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ready).getNextStartedActivity().getAction());
        assertNull(shadowOf(ready).getNextStartedActivity());
    }

    /**
     * The same picker round trip as in the first test, without waiting for the upload.
     */
    private static void deliverCover(Activity ready, String path) {
        Flow.click(ready, R.id.live_ready_pic_tv);
        shadowOf(ready).receiveResult(shadowOf(ready).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(path))));
    }

    private static List<String> asStrings(CharSequence[] items) {
        List<String> out = new ArrayList<String>();
        for (CharSequence c : items) {
            out.add(c.toString());
        }
        return out;
    }

    private static String title(Activity ready) {
        // Returns "" when the title view yields no text, otherwise its first text.
        return Flow.texts(ready.findViewById(R.id.alive_ready_title)).isEmpty() ? "" : Flow.texts(ready.findViewById(R.id.alive_ready_title)).get(0);
    }

    /** The logged-in user from MainActivity's live button to the ready screen, once the device's GPS fix has reached the app's AMap client. */
    static Flow.Screens ready() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Camera, microphone and storage are granted up front, so the live button leads straight
        // to the ready screen; one test later denies the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Binding APSService is answered with the binder of a real, created instance, so the app's
        // AMap client reaches a working service.
        ComponentName aps = new ComponentName(app, APSService.class);
        Intent bind = new Intent().setComponent(aps);
        shadowOf(app).setComponentNameAndServiceForBindService(aps, Robolectric.buildService(APSService.class, bind).create().get().onBind(bind));
        Flow.Screens s = new Flow.Screens(MainActivity.class, null);
        Flow.click(s.top(), R.id.amain_tab_live_image);
        s.run();
        // A GPS fix at 31.23, 121.47 with 5 m accuracy; tests compare against these coordinates.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(31.23);
        device.setLongitude(121.47);
        device.setAccuracy(5);
        Flow.until(() -> {
            // Each pass restamps and resends the fix until the AMap callback sets
            // Global.userAMapLoc, giving up after 20 s.
            device.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(device);
            return Global.userAMapLoc != null;
        }, 20000);
        return s;
    }

    /** Runs the app, its clock keeping pace with real time, until the condition holds (answers come from other threads; some sights stay only seconds), at most 20 s. */
    static String where(Flow.Screens s) {
        // Builds an assertion message naming the top activity, the latest toast and the texts of
        // the latest dialog, or null when no dialog was shown.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return "top=" + s.top() + " toast=" + toast() + " dialog=" + (d == null ? null : Flow.texts(d.getWindow().getDecorView()));
    }

    /** Types the title on the ready screen, starts, and follows to the streaming screen. */
    static Activity goLive(Flow.Screens s, String title) throws Exception {
        // Returns the activity the ready screen started once it finishes; callers check its type
        // themselves.
        Activity ready = s.top();
        Flow.type(ready, R.id.alive_ready_title, title);
        Flow.click(ready, R.id.alive_start_btn);
        Flow.until(ready::isFinishing, 20000);
        return s.run();
    }

    /** A viewer on the chat server, as another phone would be. */
    static final class Viewer extends WebSocketClient {
        /**
         * Synchronized because onMessage adds from the socket thread while tests read on the main
         * thread.
         */
        final List<String> got = java.util.Collections.synchronizedList(new ArrayList<String>());

        Viewer(JSONObject user) throws Exception {
            super(new URI("ws://127.0.0.1:" + Servers.CHAT_PORT));
            // Blocks until the socket is open; sending on a client that is not yet open throws.
            connectBlocking();
            // The type 0 join frame carries uid, head image URL and nickname, built by plain
            // concatenation, so these values must not contain quotes or the JSON breaks.
            send("{\"type\":\"0\",\"uid\":\"" + user.getIntValue("uid") + "\",\"head_url\":\"" + user.getString("headimgurl")
                    + "\",\"nick_name\":\"" + user.getString("nickname") + "\"}");
        }

        /** Sends a frame and runs the app until the screen shows it (some sights go away again on the app's clock). */
        void say(String frame, Callable<Boolean> shown) throws Exception {
            send(frame);
            // The frame itself is the assertion message, so a failure names the frame the screen
            // never showed.
            assertTrue(frame, Flow.until(shown, 20000));
        }

        @Override
        public void onOpen(ServerHandshake h) {
        }

        @Override
        public void onMessage(String m) {
            // Every frame from the server is kept, so a test can wait for a given frame, such as
            // the room-ended one.
            got.add(m);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
