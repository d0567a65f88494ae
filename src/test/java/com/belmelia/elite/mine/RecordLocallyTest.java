/*
 * Checks that when NO.LocalVideoTitle is set, opening MainActivity starts a video capture whose
 * output file lies in a PalTV folder and whose name begins with the title and an underscore. Once
 * the recording file exists and the dialog's positive button is pressed, the local-video list must
 * show exactly that file. The title must also be cleared by then.
 */
package com.belmelia.elite.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.control.NO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordLocallyTest extends MineCase {
    @Test
    public void aRecordingGoesIntoPalTVAndTheList() throws Exception {
        backend.version.put("version_name", "1.0");
        login("阿雷");
        // A non-empty title is what makes MainActivity start the capture when it opens.
        NO.LocalVideoTitle = "晚霞";
        MainActivity main = Flow.open(MainActivity.class, null).get();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The capture's EXTRA_OUTPUT URI names the file the recording is written to.
        File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("PalTV", out.getParentFile().getName());
        assertTrue(out.getName().startsWith("晚霞_"));
        // Writing 64 bytes creates the file, so the media provider can list it.
        try (FileOutputStream f = new FileOutputStream(out)) {
            f.write(new byte[64]);
        }
        // The title must be empty again once the capture has been started.
        assertEquals("", NO.LocalVideoTitle);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Flow.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Follows the activity the positive button started; it must be LocalVideoActivity with the
        // new file as its single row.
        Activity list = Flow.follow(main);
        assertTrue(list instanceof LocalVideoActivity);
        assertTrue(Flow.texts(list.findViewById(R.id.listView)).contains(out.getName()));
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getCount());
    }
}
