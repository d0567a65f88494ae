/*
 * Checks where LaunchActivity leads. With nobody logged in, the first settled screen is
 * LoginActivity. After AppCase's login(...), it is MainActivity with its index tab layout showing.
 */
package com.belmelia.elite;

import android.app.Activity;

import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.launch.LaunchActivity;
import com.belmelia.elite.activity.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {
    @Test
    public void withNoSavedUserTheAppOpensTheLoginScreen() {
        Activity top = new Flow.Screens(LaunchActivity.class, null).top();
        assertTrue(top instanceof LoginActivity);
    }

    @Test
    public void withASavedUserTheAppOpensTheTabs() {
        login("阿明");
        Activity top = new Flow.Screens(LaunchActivity.class, null).top();
        assertTrue(top instanceof MainActivity);
        // isShown also requires every ancestor to be visible, so this proves the index tab is on
        // screen, not merely inflated.
        assertTrue(top.findViewById(R.id.amain_tab_index_layout).isShown());
    }
}
