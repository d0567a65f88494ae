/*
 * Unit tests of JsonFilter's reading of server answers and chat frames, run with the app context
 * from AppCase and using the latest toast to see what was reported.
 */
package com.belmelia.elite.utils;

import com.belmelia.elite.AppCase;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.JsonFilter;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonFilterTest extends AppCase {
    @Test
    public void anAnswerSucceedsOnErrcodeZeroElseItsMessageIsToasted() throws Exception {
        assertTrue(JsonFilter.getIsSuccess(app, new JSONObject("{\"errcode\":0,\"errmsg\":\"successful\",\"data\":{}}")));
        // A successful answer must not show any toast.
        assertNull(toast());
        assertFalse(JsonFilter.getIsSuccess(app, new JSONObject("{\"errcode\":2,\"errmsg\":\"密码错误\"}")));
        assertEquals("密码错误", toast());
    }

    @Test
    public void aChatFrameGivesTheSenderAndItsMessage() throws Exception {
        WxUser chat = JsonFilter.getWxUserByJSON(new JSONObject("{\"type\":101,\"from\":{\"uid\":7,\"nick_name\":\"阿明\","
                + "\"head_url\":\"http://media.example/a.png\"},\"wrap\":{\"msg\":\"你好\"}}"));
        assertEquals(7, chat.getUid());
        assertEquals("阿明", chat.getNickname());
        assertEquals("http://media.example/a.png", chat.getHeadimgurl());
        assertEquals("你好", chat.getMessage());
        // A type 100 frame without wrap still gives the sender, but no message.
        WxUser like = JsonFilter.getWxUserByJSON(new JSONObject("{\"type\":100,\"from\":{\"uid\":8,\"nick_name\":\"b\",\"head_url\":\"\"}}"));
        assertEquals(8, like.getUid());
        assertNull(like.getMessage());
    }

    @Test
    public void onlyAType119FrameGivesTheEndedRoom() {
        assertEquals("501", JsonFilter.refreshLiveRoom(app, "{\"type\":119,\"roomid\":\"501\"}"));
        // Only the last toast is read: the type 130 frame is checked only for its null result, and
        // the type 0 answer's errmsg is the toast expected after all three calls.
        assertNull(JsonFilter.refreshLiveRoom(app, "{\"type\":130,\"from\":{\"uid\":8}}"));
        assertNull(JsonFilter.refreshLiveRoom(app, "{\"type\":0,\"errmsg\":\"未登录\"}"));
        assertEquals("未登录", toast());
    }
}
