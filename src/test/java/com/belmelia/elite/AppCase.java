/*
 * Base for the app's Robolectric tests. Before each test it starts the servers from stubs.Servers,
 * keeps the Backend for setting up data and clears the stored WeChat user; after each test it puts
 * the app's static state back. Helpers give fresh phone numbers, register and log in a user, and
 * read the latest toast.
 */
package com.belmelia.elite;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.handler.CrashHandler;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.weiboutils.WBApiUtils;

import de.tavendo.autobahn.WebSocketConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.Backend;
import stubs.Servers;

/** The app in Robolectric with the stand-in servers running; each test gets its own phone numbers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Shared by all tests in the JVM; combined with the clock, it keeps the numbers from phone()
     * distinct.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();

    protected Backend backend;
    protected Application app;

    @Before
    public void servers() {
        Servers.start();
        backend = Servers.backend();
        app = RuntimeEnvironment.getApplication();
        // Clears the stored user before the test too, so no login written earlier carries over.
        Global.clearWxUser();
    }

    /** Each test starts as a new process would: the app's static state as it is at its start, the chat connection and its heartbeat closed. */
    @After
    public void newProcess() {
        // Fields are read and written by name through reflection; a renamed field makes these
        // calls throw.
        WebSocketConnection ws = ReflectionHelpers.getStaticField(WebSocketUitls.class, "wsConnection");
        if (ws != null) {
            // Closes the chat connection so it does not outlive the test.
            ws.disconnect();
            ReflectionHelpers.setStaticField(WebSocketUitls.class, "wsConnection", null);
        }
        int opened = ReflectionHelpers.getStaticField(WebSocketUitls.class, "openCount");
        ReflectionHelpers.setStaticField(WebSocketUitls.class, "openCount", opened + 1);
        ReflectionHelpers.setStaticField(WebSocketUitls.class, "socketInputListen", null);
        // Resets the click debouncer so a click from the previous test cannot refuse the first
        // click of the next one.
        ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
        // Clearing these singletons means the next getter call builds a fresh one, as
        // getWBApiUtils does when its field is null.
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(WXApiUtils.class, "wxApiUtils", null);
        ReflectionHelpers.setStaticField(WBApiUtils.class, "wbApiUtils", null);
        NO.LocalVideoTitle = "";
        Global.isWXShare = false;
        Global.userAMapLoc = null;
        Global.historyVideoList.clear();
        Global.clearWxUser();
        // Clears the backend-down switch a test may have set as a system property.
        System.clearProperty("stubs.backend.down");
    }

    /** A phone number no other test has used. */
    protected static String phone() {
        // "139" followed by four digits of the current second count mod 10000 and four of the
        // serial: when the seconds end in 0123 and the serial is 7, the result is "13901230007".
        return String.format("139%04d%04d", (int) (System.currentTimeMillis() / 1000 % 10000), SERIAL.incrementAndGet());
    }

    /** A user registered on the backend and logged in, as the login screens leave it. */
    protected WxUser login(String nickname) {
        String phone = phone();
        // Every user created here gets the password "123456".
        JSONObject u = backend.addPhoneUser(phone, "123456", nickname);
        WxUser user = new WxUser();
        user.setUid(u.getIntValue("uid"));
        user.setNickname(nickname);
        user.setHeadimgurl(u.getString("headimgurl"));
        user.setPhone(phone);
        // Writes isLogin through SPPrivateUtils and the user through SPObject, both in the same
        // private preferences file.
        SPPrivateUtils.put(app, "isLogin", true);
        SPObject.saveObject(app, "wxuser", user);
        return user;
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
