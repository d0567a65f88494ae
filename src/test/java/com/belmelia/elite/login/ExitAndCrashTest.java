/*
 * Covers two ways out of the app. Back on the login screen finishes it and leaves nothing further
 * to run. An uncaught exception on any thread kills the process and schedules an alarm whose
 * intent reopens LoginActivity.
 */
package com.belmelia.elite.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;

import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitAndCrashTest extends AppCase {
    @Test
    public void backOnTheLoginScreenExitsTheApp() {
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Activity login = screens.top();
        // Only ACTION_DOWN is dispatched, so the finish must already happen on the key-down.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // run() returns null here because the finish started no further activity.
        assertNull(screens.run());
    }

    @Test
    public void aCrashRestartsTheAppAtTheLoginScreen() throws Exception {
        // The exception is thrown on a plain thread, so the process-wide default
        // uncaught-exception handler is what reacts.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // The join is capped at 10 s so a handler that hangs cannot stall the test.
        crashing.join(10000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's PendingIntent must wrap an intent for LoginActivity, which is where the
        // restart lands.
        assertEquals(LoginActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }
}
