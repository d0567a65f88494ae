/*
 * Runs the app from LaunchActivity under Robolectric as a standalone program. main runs the nested
 * Run test through JUnitCore. Run starts the local servers and opens the launch flow through
 * Flow.Screens. If launch.phone is set and the flow stops on the login screen, it logs in by phone
 * first, then prints the final screen's texts and saves a PNG capture of it. The exit code is 0
 * only when the JUnit run succeeded.
 */
package com.belmelia.elite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.LoginActivity;
import com.belmelia.elite.activity.login.MobileLoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's start: runs the stand-in servers, launches LaunchActivity in Robolectric and follows the app,
 * then prints the screen it ends on and writes it to target/screen.png.
 * Run by exec:exec (see README); -Dlaunch.phone=P -Dlaunch.password=W log in by phone first (the stand-in backend
 * gets that account if it lacks it).
 */
public class Launcher {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Run.class);
        // Outside a JUnit runner nothing reports failures, so each trace is printed here; without
        // it a failed run would exit with status 1 and no output.
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            // Starts the servers before any activity is created, so requests made by the launch
            // screens have something to answer them.
            stubs.Servers.start();
            Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
            String phone = System.getProperty("launch.phone");
            // Login is tried only when a non-empty phone was given and the launch flow settled on
            // LoginActivity; a flow that lands elsewhere skips straight to the dump.
            if (phone != null && !phone.isEmpty() && screens.top() instanceof LoginActivity) {
                // The account is added only when missing, with the password property (empty when
                // unset) and the phone as nickname, so repeated runs reuse it.
                if (stubs.Servers.backend().userByPhone(phone) == null) {
                    stubs.Servers.backend().addPhoneUser(phone, System.getProperty("launch.password", ""), phone);
                }
                Flow.click(screens.top(), R.id.alogin_mobile_login_btn);
                Activity login = screens.run();
                // If the click led to some other screen, typing is skipped and the dump below
                // shows whatever appeared.
                if (login instanceof MobileLoginActivity) {
                    Flow.type(login, R.id.alogin_mobile_edit, phone);
                    Flow.type(login, R.id.alogin_psw_edit, System.getProperty("launch.password", ""));
                    Flow.click(login, R.id.alogin_login_btn);
                    screens.run();
                }
            }
            Activity top = screens.top();
            View root = top.getWindow().getDecorView();
            System.out.println("Screen: " + top.getClass().getName());
            for (String t : Flow.texts(root)) {
                System.out.println("  " + t);
            }
            // The bitmap takes the decor view's measured width and height; PNG is lossless and
            // ignores the quality argument of 100.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, so target/ must already exist;
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }
    }
}
