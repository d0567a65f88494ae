/*
 * Static holder for the single chat websocket. getWSC returns the current connection if it is
 * connected, and otherwise builds a new one through initWSC, which needs a logged-in user. On
 * every open, the connection sends the user's id, avatar and nickname, starts a heartbeat thread
 * that sends a type-999 frame every 3 s, and passes the string "10010" to the listener. Text
 * frames go to the listener registered through openInputListen, and any close code other than 1000
 * triggers a reconnect.
 */
package com.belmelia.elite.utils.socket;

import com.belmelia.elite.control.Global;
import com.belmelia.elite.handler.MainActHandler;
import com.belmelia.elite.utils.tools.L;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import org.json.JSONObject;

/**
 * 与弹幕socket连接工具类
 * <br/>心跳包发送落地方法
 */
public class WebSocketUitls {

    private static WebSocketConnection wsConnection;

    /**
     * The system property "elite.chat" overrides the URL when set; otherwise the default is used.
     */
    private static final String WS = System.getProperty("elite.chat", "ws://203.0.113.10:22099");


    private static MainActHandler mHandler;

    private static InputListen socketInputListen;

    public static void openInputListen(InputListen in) {
        socketInputListen = in;
    }

    public static InputListen getInputListen() {
        return socketInputListen;
    }

    public static WebSocketConnection getWSC() {
        // Can return null when not connected and no user is logged in.
        return wsConnection != null && wsConnection.isConnected() ? wsConnection : initWSC();
    }

    /**
     * Handed to the listener as a string after each open, so the listener can tell a fresh
     * connection from chat data.
     */
    public static final int RECONNECT = 10010;

    public WebSocketUitls(MainActHandler mHandler) {
        // Stored statically, so the last handler passed to any instance is the one kept.
        WebSocketUitls.mHandler = mHandler;
        if (wsConnection == null || !wsConnection.isConnected()) {
            initWSC();
        }
    }

    /**
     * 初始化Socket
     */
    private static WebSocketConnection initWSC() {
        L.e("WebSocketUitls", "WebSocketConnection----------initWSC");
        // Without a user nothing is built, and the previous wsConnection, if any, is left as it
        // was.
        if (Global.getWxUser() == null) {
            L.e("WebSocketUitls", "用户未登陆!");
            return null;
        }
        // Each call replaces the static field, and the callbacks below read that field, so
        // reconnects and heartbeats act on the newest connection.
        wsConnection = new WebSocketConnection();

        try {
            wsConnection.connect(WS, new WebSocket.ConnectionHandler() {

                @Override
                public void onOpen() {
                    //心跳包
                    openCount++;
                    L.e("WebSocketUitls", "onOpen:" + openCount);
                    // Each open bumps openCount, and older heartbeat threads exit once their
                    // captured count differs. For example, the first open sets 1 and thread A
                    // loops; a reconnect sets 2, so A stops at its next check and only thread B
                    // keeps beating.
                    final int threadCount = openCount;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Send errors are logged and the loop keeps running; it ends only when
                            // a newer open changes the count.
                            while (threadCount == openCount) {
                                try {
                                    wsConnection.sendTextMessage("{\"type\":\"999\"}");
                                    Thread.sleep(1000 * 3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e("WebSocketUitls", "心跳异常");
                                }
                            }
                        }
                    }).start();
                    //向webSocket发送用户信息
                    wsConnection.sendTextMessage("{\"type\":\"0\",\"uid\":\"UID\",\"head_url\":\"HEADURL\",\"nick_name\":\"NICKNAME\"}".replace("UID", String.valueOf(Global.getWxUser().getUid())).replace("HEADURL", jsonStringContent(Global.getWxUser().getHeadimgurl())).replace("NICKNAME", jsonStringContent(Global.getWxUser().getNickname())));
                    if(socketInputListen != null){
                        L.e("WebSocketUitls", "onInputStream:"+RECONNECT);
                        socketInputListen.onInputStream(String.valueOf(RECONNECT));
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    //断线重连
                    L.e("WebSocketUitls", "onClose:" + code + "," + reason);
                    // 1000 is the websocket normal-closure code, so only abnormal closes are
                    // retried.
                    if (code != 1000) {
                        wsConnection.reconnect();
                    }
                }

                @Override
                public void onTextMessage(final String result) {
                    if (socketInputListen != null) {
                        L.e("WebSocketUitls", "onInputStream:" + result);
                        socketInputListen.onInputStream(result);
                    }
                }

                @Override
                public void onRawTextMessage(byte[] bytes) {
                }

                @Override
                public void onBinaryMessage(byte[] bytes) {
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
            L.e("WebSocket连接异常");
        }
        return wsConnection;
    }


    //转义为JSON字符串内容(不含两端引号)
    private static String jsonStringContent(String value) {
        // quote escapes the text and wraps it in quotes, and substring removes the quotes so the
        // result fits inside the template's own quotes. For example, a"b becomes "a\"b" and then
        // a\"b; null becomes an empty string.
        String quoted = JSONObject.quote(value == null ? "" : value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private static void disConnect() {
        if (wsConnection != null && !wsConnection.isConnected()) {
            wsConnection.disconnect();
        }
    }

    /**
     * Shared by all connections, and changed only in onOpen.
     */
    private static int openCount = 0;

}
