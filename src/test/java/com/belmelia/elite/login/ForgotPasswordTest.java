/*
 * Checks the password-by-SMS button on the phone-login screen. For a registered phone, the backend
 * texts the stored password and the button counts down while not clickable. After 90 s of
 * main-looper time, it shows its original label and is clickable again. A number with no account
 * gets a not-registered toast instead.
 */
package com.belmelia.elite.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.launch.LaunchActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppCase {
    @Test
    public void theServerTextsThePasswordAndTheButtonCountsDown() {
        String phone = phone();
        backend.addPhoneUser(phone, "246810", "小赵");
        Activity login = PhoneLoginTest.phoneScreen(new Flow.Screens(LaunchActivity.class, null));
        Flow.type(login, R.id.alogin_mobile_edit, phone);
        TextView button = login.findViewById(R.id.alogin_verification_code_btn);
        Flow.click(button);
        assertEquals("已向您的手机号码发送密码，请注意查收!", toast());
        // Read under the backend's lock because the server thread appends to sms.
        synchronized (backend) {
            assertTrue(backend.sms.contains(phone + ": 您的密码是 246810"));
        }
        // The pattern allows a remaining count from 0 to 89 in parentheses.
        assertTrue(button.getText().toString().matches("重新获取\\((\\d|[1-8]\\d)\\)"));
        assertFalse(button.isClickable());
        // Advancing 90 s passes any count the pattern allows, so the countdown must have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(login.getString(R.string.get_verification_code), button.getText().toString());
        assertTrue(button.isClickable());

        // A new number from phone(), with no user added for it.
        Flow.type(login, R.id.alogin_mobile_edit, phone());
        Flow.click(button);
        assertEquals("该手机号未注册", toast());
    }
}
