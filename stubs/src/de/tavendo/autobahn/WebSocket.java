/* Stand-in for Autobahn's WebSocket interface: the connection calls the app makes and the
 * ConnectionHandler the app implements. */
package de.tavendo.autobahn;

public interface WebSocket {

    interface ConnectionHandler {
        /**
         * Autobahn's own CLOSE_NORMAL is 1; this stub uses the WebSocket close code 1000 instead.
         */
        int CLOSE_NORMAL = 1000;

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }

    void connect(String wsUri, ConnectionHandler handler) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);
}
