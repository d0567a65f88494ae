/*
 * Covers the other cloud path. With stubs.cloud_type set to 2, going live opens
 * SWCodecCameraStreamingActivity, whose stream_json_str extra is JSON carrying publish_url rather
 * than a bare URL. The chat server must list the broadcaster with the quoted nickname intact, and
 * a viewer's join and chat must show on screen. The @After hook clears the property, so later
 * tests use the default path even when this one fails.
 */
package com.belmelia.elite.live;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belmelia.elite.AppCase;
import com.belmelia.elite.Flow;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.live.SWCodecCameraStreamingActivity;
import com.belmelia.elite.entity.WxUser;

import org.junit.After;
import org.junit.Test;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StreamingTest extends AppCase {
    @After
    public void letvAgain() {
        System.clearProperty("stubs.cloud_type");
    }

    @Test
    public void otherCloudPushesToTheStreamJsonAndShowsTheRoom() throws Exception {
        // The nickname contains quotes, which checks that it reaches the chat server unchanged.
        WxUser me = login("主播\"戊\"");
        JSONObject fan = backend.addPhoneUser(phone(), "123456", "看客" + me.getUid());
        // Set before going live, so the app takes this cloud's path when the room starts.
        System.setProperty("stubs.cloud_type", "2");
        Flow.Screens s = LiveReadyTest.ready();
        Activity live = LiveReadyTest.goLive(s, "七牛" + me.getUid());
        assertTrue(LiveReadyTest.where(s), live instanceof SWCodecCameraStreamingActivity);
        String room = live.getIntent().getStringExtra("room_id");
        // The push URL is read from the JSON's publish_url field; on the recorder path the same
        // extra is the URL itself.
        assertEquals("rtmp://push.example/elite/" + room,
                JSON.parseObject(live.getIntent().getStringExtra("stream_json_str")).getString("publish_url"));
        assertEquals("直播中", ((TextView) live.findViewById(R.id.alive_streamingStatus)).getText().toString());
        assertEquals(me.getUid(), Servers.chat().members(room).get(0).getIntValue("uid"));
        assertEquals("主播\"戊\"", Servers.chat().members(room).get(0).getString("nickname"));

        LiveReadyTest.Viewer viewer = new LiveReadyTest.Viewer(fan);
        // As on the recorder path, a join must raise the count to 1 and a type 101 chat must
        // appear in the message list.
        viewer.say("{\"type\":\"1\",\"roomid\":\"" + room + "\"}",
                () -> "1".equals(((TextView) live.findViewById(R.id.liveplay_zhibo_count)).getText().toString()));
        viewer.say("{\"type\":\"101\",\"wrap\":{\"msg\":\"来了\"}}",
                () -> Flow.texts(live.findViewById(R.id.recycler_message_room)).contains("来了"));
        viewer.closeBlocking();
    }
}
