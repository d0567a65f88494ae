/*
 * Tests the account management screen reached from the mine tab: editing the nickname, sex and
 * avatar, binding a phone to an account that has none, and logging out. Edits go through the
 * latest AlertDialog. Each test checks the screen's text and the stub backend's user record, and
 * some also check Global's user. tap clicks while the resend countdown runs, and connections
 * counts the chat server's sockets whose attached client carries a given uid.
 */
package com.belmelia.elite.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.login.LoginActivity;
import com.belmelia.elite.activity.login.MobileRegistActivity;
import com.belmelia.elite.activity.mine.AccountManagementActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.yancy.imageselector.ImageSelectorActivity;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.Chat;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends MineCase {
    /**
     * Opens the account screen through MineCase's mine helper with the avatar id, and fails if a
     * different screen comes up.
     */
    private Activity account() {
        Activity a = mine(R.id.fmine_user_icon_image);
        assertTrue(a instanceof AccountManagementActivity);
        return a;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText nicknameInput(Activity a) {
        Flow.click(a, R.id.edit_nickname_layout);
        // The nickname dialog's custom view is taken to be the EditText itself.
        return (EditText) shadowOf(dialog()).getView();
    }

    @Test
    public void nicknameIsSaved() {
        WxUser me = login("阿青");
        Activity a = account();
        nicknameInput(a).setText("新名字");
        Flow.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("新名字", ((TextView) a.findViewById(R.id.nickname_text)).getText().toString());
        assertEquals("新名字", backend.user(me.getUid()).getString("nickname"));
    }

    @Test
    public void nicknameMustHave1To14Characters() {
        WxUser me = login("阿蓝");
        Activity a = account();
        EditText input = nicknameInput(a);
        // An empty name disables the OK button. A 15-character name can still be submitted, but
        // the backend must then hold at most 14 characters.
        input.setText("");
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("一二三四五六七八九十一二三四五");
        Flow.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(backend.user(me.getUid()).getString("nickname").length() <= 14);
    }

    @Test
    public void sexIsSaved() {
        WxUser me = login("阿红");
        Activity a = account();
        Flow.click(a, R.id.edit_sex_layout);
        ListView items = (ListView) shadowOf(dialog()).getView();
        // Item index 1 is chosen; it is shown as the second option and stored as 2 in both the
        // backend and Global.
        shadowOf(items).performItemClick(1);
        Flow.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("女", ((TextView) a.findViewById(R.id.sex_text)).getText().toString());
        assertEquals("2", backend.user(me.getUid()).getString("sex"));
        assertEquals("2", Global.getWxUser().getSex());
    }

    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        WxUser me = login("阿紫");
        Activity a = account();
        Flow.click(a, R.id.edit_user_icon);
        // The picker is started for a result. The test plays its answer by sending back
        // select_result holding the path of a generated 8 by 8 PNG.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // System.nanoTime in the name keeps each run's file, and so its upload key, distinct.
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/me" + System.nanoTime() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(png.getAbsolutePath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        Flow.settle();
        // The upload key combines the uid and the file name. The backend and Global must both hold
        // the media URL built from that key.
        String key = "yueqiu/user/" + me.getUid() + "/" + png.getName();
        assertNotNull(Servers.objects().get(key));
        assertEquals("http://media.example/" + key, backend.user(me.getUid()).getString("headimgurl"));
        assertEquals("http://media.example/" + key, Global.getWxUser().getHeadimgurl());
    }

    @Test
    public void phoneIsBound() {
        // Starts from an open-platform user with no phone. That user is saved as logged in
        // directly through the preferences instead of through login.
        JSONObject u = backend.addOpenUser("o" + phone(), "u" + phone(), "阿绿");
        WxUser me = new WxUser();
        me.setUid(u.getIntValue("uid"));
        me.setNickname("阿绿");
        me.setHeadimgurl(u.getString("headimgurl"));
        SPPrivateUtils.put(app, "isLogin", true);
        SPObject.saveObject(app, "wxuser", me);
        Activity a = account();
        Flow.click(a, R.id.option_platform_layout);
        Activity bind = screens.run();
        assertTrue(bind instanceof MobileRegistActivity);
        String phone = phone();
        Flow.type(bind, R.id.alogin_mobile_edit, phone);
        // tap is used instead of Flow.click because the code button starts the countdown.
        tap(bind, R.id.alogin_verification_code_btn);
        Flow.type(bind, R.id.alogin_verification_code_edit, backend.lastCode(phone));
        Flow.type(bind, R.id.alogin_psw_edit, "654321");
        tap(bind, R.id.alogin_login_btn);
        // After binding, the account screen comes back and shows the bound phone number.
        assertTrue(screens.run() instanceof AccountManagementActivity);
        assertEquals(phone, backend.user(me.getUid()).getString("phone"));
        assertEquals(phone, ((TextView) screens.top().findViewById(R.id.platform_text)).getText().toString());
    }

    @Test
    public void logoutLeavesNobodyAndClosesTheChat() {
        WxUser me = login("阿白");
        Activity a = account();
        // The logged-in user holds exactly one chat connection before logout; afterwards the count
        // must be 0.
        assertEquals(1, connections(me.getUid()));
        Flow.click(a, R.id.logout_btn);
        Flow.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Flow.settle(3000);
        // After logout the login screen is on top, Global holds no user and the private
        // preferences are empty.
        assertTrue(screens.run() instanceof LoginActivity);
        assertNull(Global.getWxUser());
        assertTrue(SPPrivateUtils.getSP(app).getAll().isEmpty());
        assertEquals(0, connections(me.getUid()));
    }

    /** A click while the resend countdown ticks, which keeps the looper from ever going quiet. */
    private static void tap(Activity a, int id) {
        // Flow.pause before the click and a bounded settle of 2000 afterwards take the place of a
        // settle that would wait for the looper to go quiet.
        Flow.pause();
        a.findViewById(id).performClick();
        Flow.settle(2000);
    }

    private static int connections(int uid) {
        int n = 0;
        for (WebSocket c : Servers.chat().getConnections()) {
            Chat.Client cl = c.getAttachment();
            // Sockets with no attached client are skipped, and the uid is compared as a string.
            n += cl != null && cl.uid.equals(String.valueOf(uid)) ? 1 : 0;
        }
        return n;
    }
}
