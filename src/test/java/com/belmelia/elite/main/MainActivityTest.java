/*
 * Exercises MainActivity behaviour beyond the tab contents: rooms dropping out when their
 * streamer's chat connection closes, the upgrade prompt and its download, the double back-press
 * exit, and the camera permission gate before going live. Each test logs a user in and opens the
 * activity through MainTabsTest.main, reusing that class's room and page helpers. streamerLeaves
 * plays the streamer's side over a raw WebSocket to the stub chat server on Servers.CHAT_PORT. The
 * room's end is therefore driven through the chat server, and the backend's flag is checked
 * afterwards.
 */
package com.belmelia.elite.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.live.LiveReadyActivity;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.socket.WebSocketUitls;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    @Test
    public void aRoomWhoseStreamerLeavesDropsFromTheMapGridAndTheCarePage() throws Exception {
        WxUser me = login("守候者");
        // Both rooms use cloud type 0. Only ending is followed by the user, so only ending is
        // expected on the care page, while both appear on the map grid.
        JSONObject ending = MainTabsTest.room("要下播", 0);
        backend.follow(ending.getIntValue("uid"), me.getUid());
        JSONObject staying = MainTabsTest.room("还在播", 0);
        MainActivity a = MainTabsTest.main();
        // on the main screen the user is in no room, even if a play screen of another test joined one
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        View care = MainTabsTest.page(a);
        assertTrue(Flow.texts(care).contains(ending.getString("title")));
        Flow.click(a, R.id.amain_tab_map_layout);
        View grid = a.findViewById(R.id.grid_view);
        assertTrue(Flow.texts(grid).contains(ending.getString("title")));

        streamerLeaves(ending);
        // Once the streamer has left, the room's flag in the backend reads 0 and the grid drops
        // its title, while the other room stays listed.
        assertEquals(0, backend.roomById(ending.getString("room_id")).getIntValue("flag"));
        assertFalse(Flow.texts(grid).contains(ending.getString("title")));
        assertTrue(Flow.texts(grid).contains(staying.getString("title")));
        streamerLeaves(staying);
        assertFalse(Flow.texts(grid).contains(staying.getString("title")));
        // Back on the index tab, the care page has lost the ended room and shows its empty-state
        // text.
        Flow.click(a, R.id.amain_tab_index_layout);
        assertFalse(Flow.texts(care).contains(ending.getString("title")));
        assertTrue(Flow.texts(care).contains("您关注的主播还没有开播"));
    }

    @Test
    public void aNewerVersionAsksAndItsDownloadOpensTheInstaller() {
        // The usual version record is kept here and restored in finally, so later tests see it
        // again even if an assertion fails.
        JSONObject current = backend.version;
        JSONObject newer = new JSONObject();
        newer.put("version_name", "9.9");
        newer.put("downloads_url", "http://media.example/app/EliteTV-9.9.apk");
        backend.version = newer;
        try {
            login("升级者");
            MainActivity a = MainTabsTest.main();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            assertEquals("大牛直播有新的版本，是否升级？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Settles so that the download queued by the positive button exists before the shadow
            // DownloadManager is inspected.
            Flow.settle();

            ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, downloads.getRequestCount());
            assertEquals(newer.getString("downloads_url"), shadowOf(downloads.getRequest(0)).getUri().toString());

            // The completion broadcast carries download id 0. It is handed straight to each
            // receiver registered for it, rather than sent through the system.
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(done)) {
                r.onReceive(a, done);
            }
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer opens a file ending in EliteTV.apk with the package-archive type, not
            // a file named after the download URL.
            assertTrue(install.getData().toString().endsWith("/EliteTV.apk"));
        } finally {
            backend.version = current;
        }
    }

    @Test
    public void theBackKeyExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        login("返回者");
        MainActivity a = MainTabsTest.main();
        // onKeyDown is called directly; the first press only shows the exit toast.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        // Sleeping 2.1 seconds of wall time puts the second press outside the two-second window,
        // so it counts as a new first press and the activity keeps running. The third press
        // follows at once and finishes the activity.
        Thread.sleep(2100);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theLiveButtonAsksForTheCameraAndGoesOnlyWhenAllowed() {
        login("开播者");
        MainActivity a = MainTabsTest.main();
        Flow.click(a, R.id.amain_tab_live_image);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drops the activity recorded for the permission request, so the checks below see only
        // what the result handler starts.
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        // A denial starts nothing. The same request code with a grant starts LiveReadyActivity.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LiveReadyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The streamer's own chat connection: it identifies, joins its room and closes. */
    private static void streamerLeaves(JSONObject room) throws Exception {
        // All four callbacks are empty; the helper only sends messages and watches the server's
        // side.
        WebSocketClient ws = new WebSocketClient(URI.create("ws://127.0.0.1:" + Servers.CHAT_PORT)) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // Fails the test if the stub chat server does not accept the connection within five
        // seconds.
        assertTrue(ws.connectBlocking(5, TimeUnit.SECONDS));
        // Messages go out in the order the Javadoc gives: first the type 0 message carrying the
        // streamer's uid, then type 1 with the room id.
        ws.send("{\"type\":\"0\",\"uid\":\"" + room.getString("uid") + "\",\"head_url\":\"\",\"nick_name\":\"\"}");
        ws.send("{\"type\":\"1\",\"roomid\":\"" + room.getString("room_id") + "\"}");
        // Polls up to 50 times at 100 ms, about five seconds, until the server lists a member in
        // the room. If no member appears, the loop simply ends and the close still happens.
        for (int i = 0; i < 50 && Servers.chat().members(room.getString("room_id")).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Closing the joined connection is what ends the room. Settling afterwards lets the app
        // process the change before the caller asserts.
        ws.closeBlocking();
        Flow.settle();
    }
}
