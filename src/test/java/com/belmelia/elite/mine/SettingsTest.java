/*
 * Checks the version line on the account settings screen. settings seeds the server's version name
 * and download URL, logs in and opens the screen, which must show the installed version as 1.0. A
 * newer server version is offered, and tapping it queues one DownloadManager request for its URL;
 * the same version shows the up-to-date text and queues nothing.
 */
package com.belmelia.elite.mine;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.mine.AccountSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MineCase {
    private Activity settings(String serverVersion) {
        backend.version.put("version_name", serverVersion);
        // The download URL is built from the version, so "2.3" gives .../EliteTV-2.3.apk.
        backend.version.put("downloads_url", "http://www.service.example/apk/EliteTV-" + serverVersion + ".apk");
        login("阿灰");
        Activity a = mine(R.id.fmine_setting_ll);
        assertTrue(a instanceof AccountSettingsActivity);
        assertEquals("当前版本 1.0", ((TextView) a.findViewById(R.id.action_settings_version_tv)).getText().toString());
        return a;
    }

    /**
     * Robolectric's shadow of the activity's download service, which records the requests enqueued
     * on it.
     */
    private static ShadowDownloadManager downloads(Activity a) {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void aNewerVersionDownloadsOnATap() {
        Activity a = settings("2.3");
        TextView update = a.findViewById(R.id.action_settings_new_version_tv);
        assertTrue(update.getText().toString().contains("2.3"));
        Flow.click(update);
        assertEquals(1, downloads(a).getRequestCount());
        DownloadManager.Request r = null;
        // Tries request ids 0 to 4 and keeps the first one the shadow holds.
        for (long id = 0; r == null && id < 5; id++) {
            r = downloads(a).getRequest(id);
        }
        assertEquals("http://www.service.example/apk/EliteTV-2.3.apk", shadowOf(r).getUri().toString());
    }

    @Test
    public void theSameVersionOffersNoDownload() {
        Activity a = settings("1.0");
        TextView update = a.findViewById(R.id.action_settings_new_version_tv);
        assertEquals("已是最新版", update.getText().toString());
        // Tapping the up-to-date text must enqueue nothing.
        Flow.click(update);
        assertEquals(0, downloads(a).getRequestCount());
    }
}
