/*
 * Stand-in for the app's chat server (WebSocket on 127.0.0.1:22099), speaking the protocol of
 * utils/socket/WebSocketUitls and the play/recorder screens: type 0 sets the connection's
 * identity, 999 is a heartbeat, 1/2 join/leave a room (broadcast as 130/131), the like, chat,
 * danmaku and gift frames of control.NO.WEBSOCKET_PLAY_SEND go to everyone in the sender's room
 * (sender included) as 100-103 with `from`, and when a streamer leaves its room or its connection
 * closes, 119 goes to the room and to clients in no room and the backend's live flag goes off.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chat extends WebSocketServer {
    /**
     * Incoming frame type -> outgoing type, from control.NO.WEBSOCKET_PLAY_SEND: like {"type":"100"},
     * chat {"type":"101","wrap":{"msg":..}}, danmaku {"type":"102","wrap":{"msg":..}}, gift
     * {"type":"103","wrap":{"giftid":..}}. The frame's other fields (wrap) go out unchanged.
     */
    static final Map<String, Integer> RELAY = new LinkedHashMap<String, Integer>();

    static {
        RELAY.put("100", 100);
        RELAY.put("101", 101);
        RELAY.put("102", 102);
        RELAY.put("103", 103);
    }

    /** One connection's identity and room. */
    public static final class Client {
        public volatile String uid = "0", nick = "", head = "";
        public volatile String room;
    }

    private final Backend backend;
    /** Every frame received, as "uid: frame", for tests. */
    public final List<String> received = new ArrayList<String>();

    public Chat(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
    }

    /** The identities in a room (WxUser fields uid, headimgurl, nickname), one per uid. */
    public List<JSONObject> members(String room) {
        Map<String, JSONObject> m = new LinkedHashMap<String, JSONObject>();
        for (WebSocket c : new ArrayList<WebSocket>(getConnections())) {
            Client cl = c.getAttachment();
            if (cl != null && room != null && room.equals(cl.room) && !m.containsKey(cl.uid)) {
                JSONObject u = new JSONObject(true);
                u.put("uid", uidValue(cl.uid));
                u.put("headimgurl", cl.head);
                u.put("nickname", cl.nick);
                m.put(cl.uid, u);
            }
        }
        return new ArrayList<JSONObject>(m.values());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Client());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Client me = conn.getAttachment();
        JSONObject f;
        try {
            f = JSON.parseObject(message);
        } catch (Exception e) {
            f = null;
        }
        if (f == null || !f.containsKey("type")) {
            conn.send("{\"type\":-1,\"errmsg\":\"bad frame\"}");
            return;
        }
        String type = f.getString("type");
        if (type.equals("999")) {
            return;
        }
        synchronized (this) {
            received.add(me.uid + ": " + message);
            if (type.equals("0")) {
                me.uid = f.getString("uid") == null ? "0" : f.getString("uid");
                me.nick = f.getString("nick_name") == null ? "" : f.getString("nick_name");
                me.head = f.getString("head_url") == null ? "" : f.getString("head_url");
            } else if (type.equals("1")) {
                String room = f.getString("roomid") == null ? "" : f.getString("roomid");
                if (!room.equals(me.room)) {
                    leave(conn, me);
                }
                me.room = room;
                toRoom(room, frame(130, me));
            } else if (type.equals("2")) {
                leave(conn, me);
            } else if (RELAY.containsKey(type)) {
                if (me.room == null) {
                    conn.send("{\"type\":-1,\"errmsg\":\"not in a room\"}");
                    return;
                }
                int out = RELAY.get(type);
                JSONObject wrap = f.get("wrap") instanceof JSONObject ? f.getJSONObject("wrap") : new JSONObject();
                if ((out == 101 || out == 102) && (wrap.getString("msg") == null || wrap.getString("msg").trim().isEmpty())) {
                    conn.send("{\"type\":-1,\"errmsg\":\"empty message\"}");
                    return;
                }
                JSONObject o = frame(out, me);
                for (Map.Entry<String, Object> e : f.entrySet()) {
                    if (!e.getKey().equals("type")) {
                        o.put(e.getKey(), e.getValue());
                    }
                }
                toRoom(me.room, o);
            } else {
                conn.send("{\"type\":-1,\"errmsg\":\"unknown type " + type + "\"}");
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client me = conn.getAttachment();
        if (me != null) {
            synchronized (this) {
                leave(conn, me);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[stubs] chat error: " + ex);
    }

    @Override
    public void onStart() {
    }

    /** Leaves the current room: 131 to the room, and 119 if the streamer left its own room. */
    private void leave(WebSocket conn, Client me) {
        String room = me.room;
        if (room == null) {
            return;
        }
        toRoom(room, frame(131, me));
        me.room = null;
        JSONObject r = backend.roomById(room);
        if (r != null && r.getString("uid").equals(me.uid)) {
            backend.endLive(room);
            String end = "{\"type\":119,\"roomid\":\"" + room + "\"}";
            for (WebSocket c : new ArrayList<WebSocket>(getConnections())) {
                Client cl = c.getAttachment();
                if (c.isOpen() && cl != null && (cl.room == null || cl.room.equals(room))) {
                    c.send(end);
                }
            }
        }
    }

    private void toRoom(String room, JSONObject frame) {
        String text = frame.toJSONString();
        for (WebSocket c : new ArrayList<WebSocket>(getConnections())) {
            Client cl = c.getAttachment();
            if (c.isOpen() && cl != null && room.equals(cl.room)) {
                c.send(text);
            }
        }
    }

    private static JSONObject frame(int type, Client me) {
        JSONObject from = new JSONObject(true);
        from.put("uid", uidValue(me.uid));
        from.put("nick_name", me.nick);
        from.put("head_url", me.head);
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("from", from);
        return o;
    }

    private static Object uidValue(String uid) {
        return uid.matches("\\d{1,9}") ? (Object) Integer.valueOf(uid) : uid;
    }
}
