/* Stand-in for jspeedtest's SpeedTestSocket (float-based form): startUpload opens a TCP socket to
 * host:port, sends an HTTP POST of the given size in chunks, reports progress after each chunk,
 * reads the HTTP status line of the answer, then reports 100 percent and the packets sent. An IO
 * error or an answer that is not HTTP goes to onUploadError. It runs on the calling thread. */
package fr.bmartel.speedtest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SpeedTestSocket {
    private static final int CHUNK = 64 * 1024;

    private final List<ISpeedTestListener> listeners = new ArrayList<ISpeedTestListener>();

    public void addSpeedTestListener(ISpeedTestListener listener) {
        listeners.add(listener);
    }

    /**
     * jspeedtest's startUpload returns at once and uploads on its own thread; this one blocks the
     * caller until the answer or an error.
     */
    public void startUpload(String hostname, int port, String uri, int fileSizeOctet) {
        Socket socket = null;
        try {
            socket = new Socket(hostname, port);
            OutputStream out = socket.getOutputStream();
            long start = System.currentTimeMillis();
            String head = "POST " + uri + " HTTP/1.1\r\nHost: " + hostname + "\r\nAccept: */*\r\n"
                    + "Content-Type: application/octet-stream\r\nContent-Length: " + fileSizeOctet
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("US-ASCII"));
            byte[] chunk = new byte[CHUNK];
            long sent = 0;
            while (sent < fileSizeOctet) {
                int n = (int) Math.min(CHUNK, fileSizeOctet - sent);
                out.write(chunk, 0, n);
                sent += n;
                if (sent < fileSizeOctet) {
                    SpeedTestReport report = new SpeedTestReport(start, System.currentTimeMillis(), sent, fileSizeOctet);
                    for (ISpeedTestListener listener : listeners) {
                        listener.onUploadProgress(sent * 100f / fileSizeOctet, report);
                    }
                }
            }
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            String status = in.readLine();
            if (status == null || !status.startsWith("HTTP/")) {
                for (ISpeedTestListener listener : listeners) {
                    listener.onUploadError(SpeedTestError.INVALID_HTTP_RESPONSE, "no HTTP response: " + status);
                }
                return;
            }
            SpeedTestReport report = new SpeedTestReport(start, System.currentTimeMillis(), sent, fileSizeOctet);
            for (ISpeedTestListener listener : listeners) {
                listener.onUploadProgress(100f, report);
                listener.onUploadPacketsReceived(sent, report.getTransferRateBit(), report.getTransferRateOctet());
            }
        } catch (IOException e) {
            for (ISpeedTestListener listener : listeners) {
                listener.onUploadError(SpeedTestError.SOCKET_ERROR, e.getMessage());
            }
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // nothing left to do with it
                }
            }
        }
    }
}
