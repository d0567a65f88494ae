/* Stand-in for Autobahn's WebSocketConnection: hands on to Java-WebSocket's WebSocketClient and
 * delivers onOpen, onTextMessage, onBinaryMessage and onClose(code, reason) on the main looper.
 * The connection counts as connected from connect until it closes, and again from reconnect
 * (which opens the same URL a second later); text sent before onOpen has been delivered waits and
 * goes out right after it. disconnect closes normally (code 1000). */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WebSocketConnection implements WebSocket {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private URI uri;
    private ConnectionHandler handler;
    private Client client;
    private boolean open;
    private boolean reconnecting;
    private final List<String> pending = new ArrayList<String>();

    @Override
    public void connect(String wsUri, ConnectionHandler handler) throws WebSocketException {
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        this.handler = handler;
        start();
    }

    public void reconnect() {
        synchronized (this) {
            if (client != null || reconnecting || uri == null) {
                return;
            }
            reconnecting = true;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (WebSocketConnection.this) {
                    if (!reconnecting) {
                        return;
                    }
                }
                start();
            }
        }, 1000);
    }

    private void start() {
        Client c = new Client(uri);
        synchronized (this) {
            client = c;
            reconnecting = false;
            open = false;
        }
        c.connect();
    }

    @Override
    public void disconnect() {
        Client c;
        synchronized (this) {
            c = client;
            reconnecting = false;
            pending.clear();
        }
        if (c != null) {
            c.closedByApp = true;
            c.close();
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return client != null || reconnecting;
    }

    @Override
    public void sendTextMessage(String payload) {
        Client c;
        synchronized (this) {
            if (!isConnected()) {
                return;
            }
            if (!open) {
                pending.add(payload);
                return;
            }
            c = client;
        }
        try {
            c.send(payload);
        } catch (WebsocketNotConnectedException e) {
            // closed meanwhile: dropped, as after any close
        }
    }

    private class Client extends WebSocketClient {
        volatile boolean closedByApp;

        Client(URI uri) {
            super(uri);
            setDaemon(true);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            final Client self = this;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebSocketConnection.this) {
                        if (client != self) {
                            return;
                        }
                        open = true;
                    }
                    handler.onOpen();
                    List<String> queued;
                    synchronized (WebSocketConnection.this) {
                        queued = new ArrayList<String>(pending);
                        pending.clear();
                    }
                    for (String text : queued) {
                        sendTextMessage(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onTextMessage(message);
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onBinaryMessage(payload);
                }
            });
        }

        @Override
        public void onClose(int code, final String reason, boolean remote) {
            synchronized (WebSocketConnection.this) {
                if (client == this) {
                    client = null;
                    open = false;
                    pending.clear();
                }
            }
            // Apart from a disconnect, this passes Java-WebSocket's close code straight on, such
            // as 1006 for a dropped connection. Autobahn instead hands onClose its own small
            // reason numbers, such as cannot-connect or connection-lost.
            final int closeCode = closedByApp ? ConnectionHandler.CLOSE_NORMAL : code;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(closeCode, reason);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
