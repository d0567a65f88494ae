/*
 * Drives the phone-number login screen, opened from the launch screen, through typed text and
 * clicks against the stub backend. It checks both the successful path into the main tabs and each
 * refusal. phoneScreen is shared with RegisterTest: it taps the phone-login button on whatever
 * screen is on top, then lets the Flow.Screens stack run and returns the activity that was
 * started. Each test first registers a fresh phone user through backend.addPhoneUser, so that user
 * exists before the screen opens.
 */
package com.belmelia.elite.login;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.MobileLoginActivity;
import com.belmelia.elite.control.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends AppCase {
    /**
     * Requires the top screen to carry the phone-login button. The returned activity is whatever
     * screens.run() yields after the click, and callers treat it as the login screen.
     */
    static Activity phoneScreen(Flow.Screens screens) {
        Flow.click(screens.top(), R.id.alogin_mobile_login_btn);
        return screens.run();
    }

    @Test
    public void theRightPasswordLogsInAndLandsOnTheTabs() {
        String phone = phone();
        // The same password, with a space, quotes and a backslash, is typed below. The login only
        // succeeds if those characters reach the backend as stored.
        int uid = backend.addPhoneUser(phone, "6 5&\"#\\21", "小王").getIntValue("uid");
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Activity login = phoneScreen(screens);
        Flow.type(login, R.id.alogin_mobile_edit, phone);
        Flow.type(login, R.id.alogin_psw_edit, "6 5&\"#\\21");
        Flow.click(login, R.id.alogin_login_btn);
        assertTrue(screens.run() instanceof MainActivity);
        ViewGroup pages = screens.top().findViewById(R.id.viewpager);
        // No tab page may still show a spinner once the login lands, so each child of the view
        // pager is checked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertFalse(((SwipeRefreshLayout) pages.getChildAt(i).findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        }
        assertEquals(uid, Global.getWxUser().getUid());
        assertEquals("小王", Global.getWxUser().getNickname());
    }

    @Test
    public void shortFieldsAndAWrongPasswordAreRefused() {
        String phone = phone();
        backend.addPhoneUser(phone, "654321", "小李");
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Activity login = phoneScreen(screens);
        // A seven-digit number is too short, so the phone check refuses the form before the
        // password matters.
        Flow.type(login, R.id.alogin_mobile_edit, "1390000");
        Flow.type(login, R.id.alogin_psw_edit, "654321");
        Flow.click(login, R.id.alogin_login_btn);
        assertEquals("请输入格式正确的手机号码", toast());
        Flow.type(login, R.id.alogin_mobile_edit, phone);
        // Five characters are refused, because the message asks for more than five; the
        // six-character wrong password below passes this check and reaches the backend.
        Flow.type(login, R.id.alogin_psw_edit, "65432");
        Flow.click(login, R.id.alogin_login_btn);
        assertEquals("请输入密码,且大于5位", toast());
        Flow.type(login, R.id.alogin_psw_edit, "000000");
        Flow.click(login, R.id.alogin_login_btn);
        assertEquals("密码错误", toast());
        // With this property set, the next request ends in the system-error message the assertion
        // expects.
        System.setProperty("stubs.backend.down", "true");
        Flow.click(login, R.id.alogin_login_btn);
        assertEquals("登录失败，系统异常", toast());
        // After the failure, the progress dialog must be hidden, the phone login screen stays on
        // top and Global holds no user.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screens.run() instanceof MobileLoginActivity);
        assertNull(Global.getWxUser());
    }
}
