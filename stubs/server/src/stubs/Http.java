/*
 * Stand-in servers' HTTP/1.1 transport (plain on port 80, TLS on 443). The JDK's
 * com.sun.net.httpserver refuses request lines the app really sends (raw '{', '"', spaces and
 * UTF-8 in the query, since Volley passes its URLs unencoded), so this reads the request line
 * leniently: the target is everything between the method and the trailing " HTTP/1.x".
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a small HTTP/1.1 server in which serve starts one accept thread per ServerSocket and then
 * one daemon thread per connection, and each connection loops over keep-alive requests until the
 * peer closes, the handler returns null, or the request or response opts out of keep-alive. Each
 * request's line, headers and body (by Content-Length or chunked) are parsed into a Req. The Req
 * goes to the shared Handler, whose Resp is written back with Content-Type, Content-Length and
 * Connection headers always set. A handler exception becomes a 500 text answer rather than closing
 * the connection.
 */
public final class Http {

    /** Answers a request; null closes the connection without an answer. */
    public interface Handler {
        Resp handle(Req req) throws Exception;
    }

    public static final class Req {
        public String method;
        public String host;        // Host header without port, lower case
        public String path;        // percent-decoded path
        public String rawQuery;    // query as received (may be partly encoded)
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        /** Query parameter, percent-decoded ('+' as space); null if absent. */
        public String param(String name) {
            if (rawQuery == null) {
                return null;
            }
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(k).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        public boolean has(String name) {
            return param(name) != null;
        }
    }

    public static final class Resp {
        public int status = 200;
        public String type = "text/plain; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public static Resp of(int status, String type, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        public static Resp text(int status, String type, String body) {
            return of(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Resp status(int status) {
            this.status = status;
            return this;
        }

        public Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Lenient percent-decoding: bad escapes stay as they are, bytes are UTF-8. */
    public static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit(c, 16);
    }

    /** Accepts connections on its own thread; each connection gets a thread (keep-alive). */
    public static void serve(final ServerSocket server, final Handler handler) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            public void run() {
                                connection(s, handler);
                            }
                        }, "stubs-http-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        // closed or a failed handshake: go on while open
                    }
                }
            }
        }, "stubs-http-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private static void connection(Socket s, Handler handler) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                Req req = new Req();
                int sp = line.indexOf(' ');
                req.method = line.substring(0, sp < 0 ? line.length() : sp).toUpperCase();
                String target = sp < 0 ? "/" : line.substring(sp + 1);
                String version = "HTTP/1.0";
                int v = target.lastIndexOf(" HTTP/");
                if (v >= 0) {
                    version = target.substring(v + 1).trim();
                    target = target.substring(0, v);
                }
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        req.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                    }
                }
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    int slash = target.indexOf('/', target.indexOf("//") + 2);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                int q = target.indexOf('?');
                req.path = decodePath(q < 0 ? target : target.substring(0, q));
                req.rawQuery = q < 0 ? null : target.substring(q + 1);
                String host = req.headers.containsKey("host") ? req.headers.get("host") : "";
                req.host = (host.contains(":") ? host.substring(0, host.indexOf(':')) : host).toLowerCase();
                if ("100-continue".equalsIgnoreCase(req.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                req.body = readBody(in, req.headers);
                Resp resp;
                try {
                    resp = handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = Resp.text(500, "text/plain; charset=utf-8", "server error: " + e);
                }
                if (resp == null) {
                    break;
                }
                String conn = req.headers.get("connection");
                boolean keep = version.equals("HTTP/1.1") ? !"close".equalsIgnoreCase(conn) : "keep-alive".equalsIgnoreCase(conn);
                StringBuilder head = new StringBuilder();
                head.append("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status)).append("\r\n");
                head.append("Content-Type: ").append(resp.type).append("\r\n");
                head.append("Content-Length: ").append(resp.body.length).append("\r\n");
                for (Map.Entry<String, String> e : resp.headers.entrySet()) {
                    head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                }
                head.append("Connection: ").append(keep ? "keep-alive" : "close").append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                if (!req.method.equals("HEAD")) {
                    out.write(resp.body);
                }
                out.flush();
                if (!keep) {
                    break;
                }
            }
        } catch (IOException e) {
            // peer went away
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String decodePath(String raw) {
        return decode(raw.replace("+", "%2B"));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[16384];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return "Status";
        }
    }
}
