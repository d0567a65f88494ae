/*
 * Stand-in for Aliyun OSS object storage (one bucket, "media-bucket"): what the OSS Android SDK
 * sends for PutObject and for resumable (multipart) uploads - InitiateMultipartUpload
 * (POST ?uploads), UploadPart (PUT ?partNumber&uploadId), ListParts (GET ?uploadId),
 * CompleteMultipartUpload (POST ?uploadId), Abort (DELETE ?uploadId) - and GET/HEAD/DELETE of
 * objects, which also serves them back on every media host. Signatures are not checked.
 * Stored objects are reported to the backend (a video under yueqiu/user/<uid>/ becomes a video).
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectStore {
    public static final String BUCKET = "media-bucket";

    public static final class Obj {
        public final byte[] data;
        public final String type;
        public final String etag;
        public final Date modified = new Date();

        Obj(byte[] data, String type) {
            this.data = data;
            this.type = type;
            this.etag = md5(data);
        }
    }

    private static final class Upload {
        final String key;
        final TreeMap<Integer, Obj> parts = new TreeMap<Integer, Obj>();

        Upload(String key) {
            this.key = key;
        }
    }

    /** object key -> object. */
    public final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private final Backend backend;

    public ObjectStore(Backend backend) {
        this.backend = backend;
    }

    public synchronized void put(String key, byte[] data, String type) {
        objects.put(key, new Obj(data, type));
        if (backend != null) {
            backend.objectStored(key);
        }
    }

    public synchronized Obj get(String key) {
        return objects.get(key);
    }

    /** Number of multipart uploads started and not yet completed or aborted. */
    public synchronized int openUploads() {
        return uploads.size();
    }

    public synchronized Http.Resp handle(Http.Req req) {
        String key = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        if (key.startsWith(BUCKET + "/") && !req.host.startsWith(BUCKET + ".")) {
            key = key.substring(BUCKET.length() + 1);   // path-style access
        }
        String uploadId = req.param("uploadId");
        String m = req.method;
        if (m.equals("POST") && req.has("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(id, new Upload(key));
            return xml(200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key) + "</Key><UploadId>"
                    + id + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (uploadId != null) {
            Upload up = uploads.get(uploadId);
            if (up == null) {
                return error(404, "NoSuchUpload", "The specified upload does not exist.");
            }
            if (m.equals("PUT")) {
                int n = Backend.parseInt(req.param("partNumber"));
                if (n < 1 || n > 10000) {
                    return error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000.");
                }
                // Part sizes are not checked, so parts of any size are joined at completion,
                // whereas OSS requires every part except the last to be at least 100 KB.
                Obj part = new Obj(req.body, "application/octet-stream");
                up.parts.put(n, part);
                return ok(new byte[0], "text/plain").header("ETag", "\"" + part.etag + "\"");
            }
            if (m.equals("GET")) {
                // ListParts always answers in one page with IsTruncated false and every stored
                // part, and ignores max-parts and part-number-marker, whereas OSS pages the list
                // when there are more parts than max-parts.
                StringBuilder x = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(up.key) + "</Key><UploadId>"
                        + uploadId + "</UploadId><PartNumberMarker>0</PartNumberMarker><NextPartNumberMarker>"
                        + (up.parts.isEmpty() ? 0 : up.parts.lastKey()) + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, Obj> e : up.parts.entrySet()) {
                    x.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><LastModified>").append(iso(e.getValue().modified))
                            .append("</LastModified><ETag>\"").append(e.getValue().etag).append("\"</ETag><Size>").append(e.getValue().data.length)
                            .append("</Size></Part>");
                }
                return xml(200, x.append("</ListPartsResult>").toString());
            }
            if (m.equals("DELETE")) {
                uploads.remove(uploadId);
                return ok(new byte[0], "text/plain").status(204);
            }
            if (m.equals("POST")) {
                // Only the PartNumber values of the request are read: their ETags are not compared
                // with the stored parts and their order is not checked, so parts are joined in the
                // order listed, repeats included, whereas OSS rejects a wrong ETag or parts that
                // are not in ascending order.
                Matcher pm = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").matcher(new String(req.body, StandardCharsets.UTF_8));
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                int count = 0;
                while (pm.find()) {
                    Obj part = up.parts.get(Integer.parseInt(pm.group(1)));
                    if (part == null) {
                        return error(400, "InvalidPart", "One or more of the specified parts could not be found.");
                    }
                    all.write(part.data, 0, part.data.length);
                    count++;
                }
                if (count == 0) {
                    return error(400, "MalformedXML", "The XML you provided was not well-formed.");
                }
                uploads.remove(uploadId);
                put(up.key, all.toByteArray(), typeOf(up.key, null));
                String etag = objects.get(up.key).etag + "-" + count;
                return xml(200, "<CompleteMultipartUploadResult><Location>http://" + BUCKET + ".oss.example/" + esc(up.key) + "</Location><Bucket>"
                        + BUCKET + "</Bucket><Key>" + esc(up.key) + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>");
            }
        }
        if (m.equals("PUT")) {
            if (key.isEmpty()) {
                return error(400, "InvalidObjectName", "The object name is empty.");
            }
            put(key, req.body, typeOf(key, req.headers.get("content-type")));
            return ok(new byte[0], "text/plain").header("ETag", "\"" + objects.get(key).etag + "\"");
        }
        if (m.equals("GET") || m.equals("HEAD")) {
            Obj o = objects.get(key);
            if (o == null) {
                return error(404, "NoSuchKey", "The specified key does not exist.");
            }
            // Range headers are not read, so each GET answers 200 with the whole object, where OSS
            // answers a byte range with 206 and only those bytes.
            return ok(o.data, o.type).header("ETag", "\"" + o.etag + "\"").header("Last-Modified", http(o.modified));
        }
        if (m.equals("DELETE")) {
            objects.remove(key);
            return ok(new byte[0], "text/plain").status(204);
        }
        return error(405, "MethodNotAllowed", "The specified method is not allowed.");
    }

    private static Http.Resp ok(byte[] body, String type) {
        return withId(Http.Resp.of(200, type, body));
    }

    private static Http.Resp xml(int status, String body) {
        return withId(Http.Resp.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body));
    }

    private static Http.Resp error(int status, String code, String msg) {
        Http.Resp r = xml(status, "<Error><Code>" + code + "</Code><Message>" + msg + "</Message><RequestId>"
                + "REQ" + System.nanoTime() + "</RequestId><HostId>" + BUCKET + ".oss.example</HostId></Error>");
        return r;
    }

    private static Http.Resp withId(Http.Resp r) {
        return r.header("x-oss-request-id", "REQ" + System.nanoTime()).header("Date", http(new Date()));
    }

    static String typeOf(String key, String given) {
        if (given != null && !given.isEmpty() && !given.startsWith("application/octet-stream")) {
            return given;
        }
        String k = key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".mp4")) return "video/mp4";
        if (k.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static String http(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
