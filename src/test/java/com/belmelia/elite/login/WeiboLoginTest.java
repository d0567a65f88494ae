/*
 * Covers the Weibo button from the launch screen. One test expects a new user keyed by
 * SignIn.weiboUid of the stubs.weibo.account name, and that uid stored in the
 * com_weibo_sdk_android preferences. The other test sets the backend property and expects the
 * login screen to remain with no progress dialog showing.
 */
package com.belmelia.elite.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.LoginActivity;
import com.belmelia.elite.control.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WeiboLoginTest extends AppCase {
    @Test
    public void theWeiboAccountIsRegisteredAndLoggedIn() {
        String account = "wb" + phone();
        System.setProperty("stubs.weibo.account", account);
        // The expected uid is computed as a string before the login, so it can be compared with
        // both the preferences entry and the backend's unionid field.
        String weiboUid = String.valueOf(SignIn.weiboUid(account));
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Flow.click(screens.top(), R.id.alogin_weibo_login_btn);
        assertTrue(screens.run() instanceof MainActivity);
        assertEquals(weiboUid, app.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("uid", null));
        JSONObject user;
        synchronized (backend) {
            user = backend.users.values().stream().filter(u -> weiboUid.equals(u.getString("unionid")))
                    .findFirst().orElseThrow(AssertionError::new);
        }
        assertEquals(account, user.getString("nickname"));
        assertEquals(user.getIntValue("uid"), Global.getWxUser().getUid());
    }

    @Test
    public void aFailedRegistrationHidesTheProgress() {
        System.setProperty("stubs.weibo.account", "wb" + phone());
        System.setProperty("stubs.backend.down", "true");
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Flow.click(screens.top(), R.id.alogin_weibo_login_btn);
        // A failed registration leaves the user on LoginActivity rather than moving on to the main
        // tabs.
        assertTrue(screens.run() instanceof LoginActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
