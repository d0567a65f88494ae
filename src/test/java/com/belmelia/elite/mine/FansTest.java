/*
 * Drives the Mine tab's follow list and fans list under Robolectric against the backend from the
 * base case, and checks what each list shows and what its swipe menu does. The helpers register
 * phone users, open a list through MineCase.mine and find a row's menu button. Each test seeds
 * follow relations with backend.follow, swipes and clicks on the ListView, then reads both the
 * backend's relations and the list's texts. Nicknames carry the logged-in uid, which ties each
 * expected text to this test's own login.
 */
package com.belmelia.elite.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.mine.MineFansActivity;
import com.belmelia.elite.entity.WxUser;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FansTest extends MineCase {
    /**
     * Registers a user with a fresh phone number and the given nickname, and returns its uid.
     */
    private int user(String nickname) {
        return backend.addPhoneUser(phone(), "123456", nickname).getIntValue("uid");
    }

    /**
     * Both the follow count and the fans count must open MineFansActivity, so the tab id alone
     * chooses which list is shown.
     */
    private Activity list(int tab) {
        Activity a = mine(tab);
        assertTrue(a instanceof MineFansActivity);
        return a;
    }

    /**
     * Returns the row's first direct TextView child, which the tests treat as the revealed menu
     * button; null means the row has no such child after the swipe.
     */
    private static View menuButton(ListView list, int position) {
        ViewGroup row = (ViewGroup) MineCase.row(list, position);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                return row.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followsListedAndUnfollowedBySwipe() {
        WxUser me = login("阿橙");
        int a = user("甲" + me.getUid()), b = user("乙" + me.getUid());
        // The followed user comes first and the follower second: after these two calls, me follows
        // a and b, and the follow list shows both.
        backend.follow(a, me.getUid());
        backend.follow(b, me.getUid());
        Activity s = list(R.id.fmine_follow_count);
        ListView list = s.findViewById(R.id.listView);
        assertTrue(Flow.texts(list).containsAll(asList("甲" + me.getUid(), "乙" + me.getUid())));
        // A 100-pixel leftward swipe opens row 1's menu, and its button unfollows only that row's
        // user and removes the row.
        swipe(list, 1, -100);
        Flow.click(menuButton(list, 1));
        assertFalse(backend.follows(b, me.getUid()));
        assertTrue(backend.follows(a, me.getUid()));
        assertEquals(asList("甲" + me.getUid()), Flow.texts(list));
        // Once b's row is gone, a sits at position 0.
        swipe(list, 0, -100);
        Flow.click(menuButton(list, 0));
        assertFalse(backend.follows(a, me.getUid()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void twoRowsUnfollowedBeforeTheAnswersLeaveTheThird() {
        WxUser me = login("阿青");
        int a = user("庚" + me.getUid()), b = user("辛" + me.getUid()), c = user("壬" + me.getUid());
        for (int u : new int[]{a, b, c}) {
            backend.follow(u, me.getUid());
        }
        ListView list = list(R.id.fmine_follow_count).findViewById(R.id.listView);
        // Both clicks are made with performClick before any settling. Row 1 at the second click is
        // still b, so the list has not dropped a's row before the answers arrive.
        swipe(list, 0, -100);
        menuButton(list, 0).performClick();
        swipe(list, 1, -100);
        menuButton(list, 1).performClick();
        // Settling lets both unfollow answers land; only the third user may remain, both on the
        // server and in the list.
        Flow.settle();
        assertFalse(backend.follows(a, me.getUid()) || backend.follows(b, me.getUid()));
        assertEquals(asList("壬" + me.getUid()), Flow.texts(list));
    }

    @Test
    public void theMenuChoosesTheSwipeDirection() {
        WxUser me = login("阿黄");
        backend.follow(user("丙"), me.getUid());
        backend.follow(user("丁"), me.getUid());
        Activity s = list(R.id.fmine_follow_count);
        ListView list = s.findViewById(R.id.listView);
        // The action_right menu item moves the menu to the other side: a left swipe then reveals
        // no button and a rightward swipe reveals it with the expected label.
        shadowOf(s).clickMenuItem(R.id.action_right);
        swipe(list, 1, -100);
        assertEquals(null, menuButton(list, 1));
        swipe(list, 1, 100);
        assertEquals("删除", ((TextView) menuButton(list, 1)).getText().toString());
    }

    @Test
    public void fansListedWithoutAMenu() {
        WxUser me = login("阿粉");
        int a = user("戊" + me.getUid()), b = user("己" + me.getUid());
        // The reversed argument order means a and b follow me, so they appear on the fans list, in
        // the order they followed.
        backend.follow(me.getUid(), a);
        backend.follow(me.getUid(), b);
        Activity s = list(R.id.fmine_fans_count);
        ListView list = s.findViewById(R.id.listView);
        assertEquals(asList("戊" + me.getUid(), "己" + me.getUid()), Flow.texts(list));
        // Rows on the fans list reveal no menu button when swiped.
        swipe(list, 1, -100);
        assertEquals(null, menuButton(list, 1));
    }
}
