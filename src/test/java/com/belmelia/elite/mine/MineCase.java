/*
 * Base case for the Mine-tab tests. Before each test it grants storage and camera permissions and
 * registers Media under the "media" authority, so the app's media-store queries see real files
 * written under external storage. mine opens MainActivity, taps the Mine tab and then a view, and
 * keeps the Flow.Screens so tests can run it further. video writes zero-filled files, while row
 * and swipe force a layout and feed touch events so that ListView rows can be reached by adapter
 * position.
 */
package com.belmelia.elite.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;


import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's screens, with the device's media store (files under external storage) in place. */
public abstract class MineCase extends AppCase {
    /**
     * Screen stack from the last mine call; it is null until mine runs, and subclasses call run()
     * on it to reach the screens opened later.
     */
    protected Flow.Screens screens;

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // "media" is the MediaStore authority, so the app's queries for media content reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** MainActivity, the Mine tab, then a tap on one of its views. */
    protected Activity mine(int viewId) {
        // Each call starts a fresh MainActivity stack and replaces any earlier one.
        screens = new Flow.Screens(MainActivity.class, null);
        Flow.click(screens.top(), R.id.amain_tab_mine_layout);
        Flow.click(screens.top(), viewId);
        return screens.run();
    }

    /**
     * Writes the given number of zero bytes to this path under external storage, creating its
     * folders first; for example, video("PalTV/a.mp4", 10) gives a 10-byte file.
     */
    protected static File video(String name, int bytes) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    protected static View row(ListView list, int position) {
        // A list that has no children or has a pending layout is measured and laid out at its own
        // size, or at 720x1280 when its size is still zero, so that getChildAt can find the rows.
        if (list.isLayoutRequested() || list.getChildCount() == 0) {
            int w = list.getWidth() > 0 ? list.getWidth() : 720, h = list.getHeight() > 0 ? list.getHeight() : 1280;
            list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        }
        // Maps the adapter position to a child index; the result is null when the position is not
        // on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger drawn across a row of the list (dx < 0: to the left). */
    protected static void swipe(ListView list, int position, int dx) {
        View row = row(list, position);
        // The touch runs along the row's vertical middle and starts at the list's horizontal
        // centre.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends a down, moves to half and then all of dx, and an up at dx; all four events share
        // one timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dx / 2f}, {MotionEvent.ACTION_MOVE, dx},
                {MotionEvent.ACTION_UP, dx}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], x + e[1], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Lays the list out again if the swipe requested it, so the views the swipe revealed are
        // in place before the caller reads the row.
        row(list, position);
    }

    /** The media store: the video files on external storage. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Without a projection, the four columns display name, size, date_added and _data are
            // returned.
            String[] cols = projection != null ? projection : new String[]{"_display_name", "_size", "date_added", "_data"};
            MatrixCursor c = new MatrixCursor(cols);
            // The first selection argument is treated as a LIKE pattern: each % becomes .* and the
            // regex must match the whole absolute path, so "%PalTV%" becomes ".*PalTV.*". With no
            // arguments every file matches.
            String like = args != null && args.length > 0 ? args[0].replace("%", ".*") : ".*";
            List<File> files = new ArrayList<File>();
            // A URI path containing /video/ selects .mp4 and .3gp files; any other URI selects
            // .jpg and .png files.
            collect(Environment.getExternalStorageDirectory(), uri.getPath().contains("/video/") ? ".+\\.(mp4|3gp)" : ".+\\.(jpg|png)", files);
            for (File f : files) {
                if (!f.getAbsolutePath().matches(like)) {
                    continue;
                }
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    // date_added is lastModified in seconds; _data, and any column name not
                    // handled here, gets the absolute path.
                    row[i] = cols[i].equals("_display_name") ? f.getName() : cols[i].equals("_size") ? f.length()
                            : cols[i].equals("date_added") ? f.lastModified() / 1000 : f.getAbsolutePath();
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Depth-first walk that adds files whose names match the pattern. Sorting each folder's
         * entries keeps the rows in path order, so PalTV/a.mp4 comes before PalTV/b.mp4; a null
         * listing ends that branch.
         */
        private static void collect(File dir, String pattern, List<File> out) {
            File[] fs = dir.listFiles();
            if (fs == null) {
                return;
            }
            Arrays.sort(fs);
            for (File f : fs) {
                if (f.isDirectory()) {
                    collect(f, pattern, out);
                } else if (f.getName().matches(pattern)) {
                    out.add(f);
                }
            }
        }

        /** The scanner: a file handed to it (a camera's output, for an app that targets SDK 23) is answered with its own URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Every method name gets the same answer: arg is taken as a file path and returned as
            // a file URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes the file whose path is the first selection argument and reports 1 row on
            // success; with no arguments, or when the delete fails, it reports 0.
            return args != null && new File(args[0]).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
