/*
 * Starts the stand-in servers the app talks to, all on this machine (stubs/hosts maps the app's
 * host names to 127.0.0.1): HTTP on port 80 (backend for every host, pages, gift pictures, the
 * speed-test upload target on www.qiniu.com (which drops the connection unanswered while the
 * system property stubs.speedtest.down is true; the backend answers 503 while stubs.backend.down
 * is true), and OSS object storage for everything else), HTTPS
 * on 443 (WeChat and Weibo sign-in, certificate stubs/server/certs/stubs.jks, password changeit)
 * and the chat WebSocket on 127.0.0.1:22099. Files are found under the system property stubs.dir
 * (default "stubs/server", relative to the working directory).
 */
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    public static final int HTTP_PORT = 80, HTTPS_PORT = 443, CHAT_PORT = 22099;

    private static Backend backend;
    private static ObjectStore store;
    private static SignIn signIn;
    private static Chat chat;

    private Servers() {
    }

    /** Starts every server once; later calls do nothing. Throws if a port cannot be bound. */
    public static synchronized void start() {
        if (backend != null) {
            return;
        }
        String dir = System.getProperty("stubs.dir", "stubs/server");
        try {
            Backend b = new Backend(dir + "/data/backend.json");
            ObjectStore s = new ObjectStore(b);
            s.put("avatar/default.png", Png.solid(64, 64, 0xff9e9e9e), "image/png");
            seedPictures(s, b.rssTemplates);
            seedPictures(s, b.templates);
            SignIn in = new SignIn(s);

            final CountDownLatch up = new CountDownLatch(1);
            final Exception[] failed = new Exception[1];
            Chat c = new Chat(b, CHAT_PORT) {
                @Override
                public void onStart() {
                    up.countDown();
                }

                @Override
                public void onError(org.java_websocket.WebSocket conn, Exception ex) {
                    if (conn == null) {
                        failed[0] = ex;
                        up.countDown();
                    } else {
                        super.onError(conn, ex);
                    }
                }
            };
            c.setDaemon(true);
            c.start();
            up.await(10, TimeUnit.SECONDS);
            if (failed[0] != null || up.getCount() > 0) {
                throw new IllegalStateException("chat port " + CHAT_PORT, failed[0]);
            }
            b.chat = c;

            ServerSocket http = new ServerSocket();
            http.setReuseAddress(true);
            http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT));
            Http.serve(http, Servers::dispatch);

            KeyStore ks = KeyStore.getInstance("JKS");
            char[] pw = "changeit".toCharArray();
            InputStream in2 = new FileInputStream(dir + "/certs/stubs.jks");
            ks.load(in2, pw);
            in2.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            // the first TLS provider: the JDK's, or Conscrypt where Robolectric installed it
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ServerSocket https = ssl.getServerSocketFactory().createServerSocket();
            https.setReuseAddress(true);
            https.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT));
            Http.serve(https, Servers::dispatch);

            store = s;
            signIn = in;
            chat = c;
            backend = b;
            System.out.println("[stubs] servers up: http :" + HTTP_PORT + ", https :" + HTTPS_PORT + ", chat ws://127.0.0.1:" + CHAT_PORT);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start: " + e, e);
        }
    }

    /** The backend's state (users, codes, rooms, notices, videos, ...). */
    public static Backend backend() {
        return backend;
    }

    /** The OSS object store (objects by key). */
    public static ObjectStore objects() {
        return store;
    }

    /** The chat server (room members, frames received). */
    public static Chat chat() {
        return chat;
    }

    public static SignIn signIn() {
        return signIn;
    }

    static Http.Resp dispatch(Http.Req req) {
        String p = req.path;
        if (req.host.equals("api.weixin.qq.com") || req.host.equals("api.weibo.com")) {
            Http.Resp r = signIn.handle(req);
            return r != null ? r : Http.Resp.text(404, "application/json", "{\"errcode\":404,\"errmsg\":\"no such api\"}");
        }
        if (p.matches("/(bigman|api)/index\\.php/Service/?")) {
            if (Boolean.getBoolean("stubs.backend.down")) {
                return Http.Resp.text(503, "text/plain", "backend down");
            }
            JSONObject answer = backend.call(req.param("method"), paramOf(req.rawQuery), req.host);
            return Http.Resp.text(200, "application/json; charset=utf-8", answer.toJSONString());
        }
        if (p.matches("/(bigman|api)/index\\.php/Home/.*")) {
            String html = backend.page(p, req);
            return html != null ? Http.Resp.text(200, "text/html; charset=utf-8", html) : Http.Resp.text(404, "text/html", "<h1>404</h1>");
        }
        if (p.matches("/test/public/gift/gift_\\d+\\.png")) {
            int n = Integer.parseInt(p.replaceAll("\\D", ""));
            return Http.Resp.of(200, "image/png", Png.solid(48, 48, 0xff000000 | (0xe91e63 * n & 0xffffff)));
        }
        if (req.host.equals("www.qiniu.com")) {
            if (Boolean.getBoolean("stubs.speedtest.down")) {
                return null;
            }
            return Http.Resp.text(200, "text/plain", "received " + req.body.length + " bytes");
        }
        return store.handle(req);
    }

    /** The param value: everything after "param=" (JSON may hold '&'), decoded once. */
    private static String paramOf(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        int at = rawQuery.startsWith("param=") ? 0 : rawQuery.indexOf("&param=") + 1;
        return at == 0 && !rawQuery.startsWith("param=") ? "" : Http.decode(rawQuery.substring(at + "param=".length()));
    }

    private static void seedPictures(ObjectStore s, JSONArray templates) {
        int i = 0;
        for (Object o : templates) {
            String url = ((JSONObject) o).getString("url");
            if (url != null && url.startsWith("http://media.example/")) {
                s.put(url.substring("http://media.example/".length()), Png.solid(240, 320, 0xff000000 | (0x3f51b5 + 0x204010 * i++)), "image/png");
            }
        }
    }
}
