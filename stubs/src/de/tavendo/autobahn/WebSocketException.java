/* Stand-in for Autobahn's WebSocketException: thrown by connect for a URL it cannot use. */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
