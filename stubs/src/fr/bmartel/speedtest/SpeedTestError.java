/* Stand-in for jspeedtest's SpeedTestError: why a speed test failed. */
package fr.bmartel.speedtest;

public enum SpeedTestError {
    SOCKET_ERROR,
    INVALID_HTTP_RESPONSE
}
