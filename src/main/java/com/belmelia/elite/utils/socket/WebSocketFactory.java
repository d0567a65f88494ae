/*
 * Opens a websocket to a fixed URL in its constructor and reports events to the given handler. A
 * connect exception is only logged, so getWebsC still returns the unconnected object. disconnect
 * acts only while connected.
 */
package com.belmelia.elite.utils.socket;

import com.belmelia.elite.utils.tools.L;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

public class WebSocketFactory {

    private WebSocketConnection wsC;
    private String wsUrl = "ws://203.0.113.10:22009";
    private WebSocketFactory webSocketFactory;

    public WebSocketFactory(WebSocket.ConnectionHandler mConnectionHandler) {
        wsC = new WebSocketConnection();
        try {
            wsC.connect(wsUrl, mConnectionHandler);
        } catch (WebSocketException e) {
            e.printStackTrace();
            L.e("WebSocket连接异常");
        }
    }

    public WebSocketConnection getWebsC() {
        return wsC;
    }

    public void disconnect() {
        if (wsC != null && wsC.isConnected()) {
            wsC.disconnect();
        }
    }

}
