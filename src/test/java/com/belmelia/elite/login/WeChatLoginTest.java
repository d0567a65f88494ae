/*
 * Logs in through the WeChat button with an account name taken from the stubs.wechat.account
 * property. It then finds the user the stub backend created by matching unionid against
 * SignIn.wxUnionid of that name. The nickname must equal the account name, and Global must hold
 * that user's uid.
 */
package com.belmelia.elite.login;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.control.Global;

import org.junit.Test;

import stubs.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatLoginTest extends AppCase {
    @Test
    public void theWeChatAccountIsRegisteredAndLoggedIn() {
        String account = "wx" + phone();
        System.setProperty("stubs.wechat.account", account);
        Flow.Screens screens = new Flow.Screens(LaunchActivity.class, null);
        Flow.click(screens.top(), R.id.alogin_wechat_login_btn);
        assertTrue(screens.run() instanceof MainActivity);
        JSONObject user;
        // The user map is read while holding the backend's monitor, the same lock the tests take
        // around other backend reads.
        synchronized (backend) {
            user = backend.users.values().stream().filter(u -> SignIn.wxUnionid(account).equals(u.getString("unionid")))
                    .findFirst().orElseThrow(AssertionError::new);
        }
        assertEquals(account, user.getString("nickname"));
        assertEquals(user.getIntValue("uid"), Global.getWxUser().getUid());
    }
}
