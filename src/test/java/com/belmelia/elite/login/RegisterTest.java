/*
 * Registers a new phone number end to end: launch screen, phone login, then the registration
 * screen. It requests a texted code, reads that code back from the stub backend and submits it
 * with a password. A first submit while the backend property is set must leave no progress dialog
 * showing. A second submit, after the property is cleared, must land on the main tabs, with the
 * backend holding the typed password and Global holding the new uid.
 */
package com.belmelia.elite.login;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.MobileRegistActivity;
import com.belmelia.elite.control.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppCase {
    @Test
    public void theTextedCodeRegistersThePhoneAndLogsIn() {
        String phone = phone();
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Flow.click(PhoneLoginTest.phoneScreen(screens), R.id.alogin_goregist);
        Activity regist = screens.run();
        assertTrue(regist instanceof MobileRegistActivity);
        Flow.type(regist, R.id.alogin_mobile_edit, phone);
        Flow.click(regist, R.id.alogin_verification_code_btn);
        // Advances the main looper by 90 seconds so the code request, and anything it schedules,
        // has run before the code is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        String code = backend.lastCode(phone);
        assertNotNull(code);
        Flow.type(regist, R.id.alogin_verification_code_edit, code);
        Flow.type(regist, R.id.alogin_psw_edit, "135790");
        System.setProperty("stubs.backend.down", "true");
        Flow.click(regist, R.id.alogin_login_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the property lets the same filled-in form succeed on the next click.
        System.clearProperty("stubs.backend.down");
        Flow.click(regist, R.id.alogin_login_btn);
        assertTrue(screens.run() instanceof MainActivity);
        JSONObject user = backend.userByPhone(phone);
        assertEquals("135790", user.getString("passwd"));
        assertEquals(user.getIntValue("uid"), Global.getWxUser().getUid());
    }
}
