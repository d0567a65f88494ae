/*
 * Stand-in for the app's backend (`/<bigman|api>/index.php/Service?method=A/b&param=<json>` and
 * the Home/Index pages). It keeps users, verification codes, rooms, notices (heralds),
 * subscriptions, follows, videos and shares in memory and computes every answer from them.
 * Share templates and the latest app version start from stubs/server/data/backend.json.
 * Records are fastjson JSONObjects; tests read and seed them through the public fields and
 * methods (all access under `synchronized (backend)`).
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {
    public static final String DEFAULT_HEAD = "http://media.example/avatar/default.png";

    /** uid -> user: uid, nickname, headimgurl, sex ("1"/"2"), phone, passwd, openid, unionid, province, city, country, language. */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    /** phone -> the latest verification code sent to it (Verifycode/send). */
    public final Map<String, String> codes = new LinkedHashMap<String, String>();
    /** Every text "sent" to a phone, as "phone: text", oldest first. */
    public final List<String> sms = new ArrayList<String>();
    /** care_uid -> uids of its fans (followers). */
    public final Map<Integer, Set<Integer>> fans = new LinkedHashMap<Integer, Set<Integer>>();
    /** owner uid -> room: room_id, uid, title, live_rtmp_url, live_hls_url, title_url, city, lat, lng, cloud_type, flag (1 = live), img_url (richtext), vod_url/vod_since (a recorded video playing). */
    public final Map<Integer, JSONObject> rooms = new LinkedHashMap<Integer, JSONObject>();
    /** hid -> notice: hid, uid, title, title_img_url, remark, start_time, checkin (1 once the streamer went live with it). */
    public final Map<Integer, JSONObject> notices = new LinkedHashMap<Integer, JSONObject>();
    /** hid -> uids subscribed. */
    public final Map<Integer, Set<Integer>> subscriptions = new LinkedHashMap<Integer, Set<Integer>>();
    /** hvid -> video: hvid, uid, video_title, pic_url, video_url, remark, create_time. */
    public final Map<Integer, JSONObject> videos = new LinkedHashMap<Integer, JSONObject>();
    /** sid -> share made by Share/add or Share/addRss (the request's fields plus sid, kind). */
    public final Map<Integer, JSONObject> shares = new LinkedHashMap<Integer, JSONObject>();
    /** From the data file: version {version_name, downloads_url}, rss_templates [], templates []. */
    public JSONObject version = new JSONObject();
    public JSONArray rssTemplates = new JSONArray();
    public JSONArray templates = new JSONArray();

    private int nextUid = 10001, nextRoom = 501, nextHid = 1, nextHvid = 1, nextSid = 1;
    private final Random random = new Random();
    Chat chat;

    public Backend(String dataFile) {
        try {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            version = data.getJSONObject("version");
            rssTemplates = data.getJSONArray("rss_templates");
            templates = data.getJSONArray("templates");
        } catch (Exception e) {
            System.out.println("[stubs] no backend data (" + dataFile + "): " + e);
        }
    }

    /** A call failed: errcode and errmsg for the answer. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ seeding / reading

    /** Adds a phone user; returns the user (uid is an int). */
    public synchronized JSONObject addPhoneUser(String phone, String passwd, String nickname) {
        JSONObject u = newUser(nickname);
        u.put("phone", phone);
        u.put("passwd", passwd);
        return u;
    }

    /** Adds (or finds) a WeChat/Weibo user by unionid. */
    public synchronized JSONObject addOpenUser(String openid, String unionid, String nickname) {
        JSONObject u = findBy("unionid", unionid);
        if (u == null) {
            u = newUser(nickname);
            u.put("openid", openid);
            u.put("unionid", unionid);
        }
        return u;
    }

    public synchronized JSONObject user(int uid) {
        return users.get(uid);
    }

    public synchronized JSONObject userByPhone(String phone) {
        return findBy("phone", phone);
    }

    /** The latest verification code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void follow(int careUid, int fansUid) {
        fansOf(careUid).add(fansUid);
    }

    public synchronized boolean follows(int careUid, int fansUid) {
        return fansOf(careUid).contains(fansUid);
    }

    /** Creates or updates the user's room and sets it live (or not); returns it. */
    public synchronized JSONObject openRoom(int uid, String title, double lat, double lng, boolean live) {
        JSONObject r = roomOf(uid, true);
        r.put("title", title);
        r.put("lat", lat);
        r.put("lng", lng);
        r.put("flag", live ? 1 : 0);
        return r;
    }

    public synchronized JSONObject roomById(String roomId) {
        for (JSONObject r : rooms.values()) {
            if (r.getString("room_id").equals(roomId)) {
                return r;
            }
        }
        return null;
    }

    /** The room's live flag off (the chat server calls this when the streamer leaves). */
    public synchronized void endLive(String roomId) {
        JSONObject r = roomById(roomId);
        if (r != null) {
            r.put("flag", 0);
        }
    }

    public synchronized JSONObject addNotice(int uid, String title, String remark, String startTime, String imgUrl) {
        JSONObject n = new JSONObject(true);
        int hid = nextHid++;
        n.put("hid", hid);
        n.put("uid", uid);
        n.put("title", title);
        n.put("remark", remark);
        n.put("start_time", startTime);
        n.put("title_img_url", imgUrl);
        n.put("checkin", 0);
        notices.put(hid, n);
        subscriptions.put(hid, new LinkedHashSet<Integer>());
        return n;
    }

    public synchronized void subscribe(int hid, int uid) {
        Set<Integer> s = subscriptions.get(hid);
        if (s == null) {
            throw new Fail(1, "预告不存在");
        }
        s.add(uid);
    }

    /** A video of the user's, as the OSS upload callback reports it (replaces one with the same title). */
    public synchronized JSONObject addVideo(int uid, String title, String videoUrl, String picUrl) {
        for (JSONObject v : videos.values()) {
            if (v.getIntValue("uid") == uid && v.getString("video_title").equals(title)) {
                v.put("video_url", videoUrl);
                return v;
            }
        }
        JSONObject v = new JSONObject(true);
        int hvid = nextHvid++;
        v.put("hvid", String.valueOf(hvid));
        v.put("uid", uid);
        v.put("video_title", title);
        v.put("pic_url", picUrl);
        v.put("video_url", videoUrl);
        v.put("remark", "");
        v.put("create_time", now());
        videos.put(hvid, v);
        return v;
    }

    /** Called by the object store for every stored object. */
    synchronized void objectStored(String key) {
        String[] p = key.split("/");
        if (p.length == 4 && p[0].equals("yueqiu") && p[1].equals("user") && p[3].matches("(?i).+\\.(mp4|3gp|mov|flv|avi|mkv|ts)")
                && p[2].matches("\\d+")) {
            addVideo(Integer.parseInt(p[2]), p[3], "http://media-bucket.oss.example/" + key, "");
        }
    }

    // ------------------------------------------------------------------ the service

    /** Answers one Service call: {"errcode":0,"errmsg":..,"data":..} or a non-zero errcode. */
    public synchronized JSONObject call(String method, String paramText, String host) {
        JSONObject answer = new JSONObject(true);
        try {
            JSONObject p = parseParam(paramText);
            Object data = run(method == null ? "" : method, p, host);
            answer.put("errcode", 0);
            answer.put("errmsg", "successful");
            answer.put("data", data == null ? new JSONObject() : data);
        } catch (Fail f) {
            answer.put("errcode", f.code);
            answer.put("errmsg", f.getMessage());
        }
        return answer;
    }

    private Object run(String method, JSONObject p, String host) {
        switch (method) {
            case "Version/index":
                return version;
            case "User/login": {
                JSONObject u = findBy("phone", str(p, "phone"));
                if (u == null) {
                    throw new Fail(1, "该手机号未注册");
                }
                if (!str(p, "passwd").equals(u.getString("passwd"))) {
                    throw new Fail(2, "密码错误");
                }
                return phoneUser(u);
            }
            case "Verifycode/sendPWD": {
                JSONObject u = findBy("phone", str(p, "phone"));
                if (u == null || u.getString("passwd") == null) {
                    throw new Fail(1, "该手机号未注册");
                }
                text(u.getString("phone"), "您的密码是 " + u.getString("passwd"));
                return null;
            }
            case "Verifycode/send": {
                String phone = str(p, "phone");
                if (!phone.matches("\\d{11}")) {
                    throw new Fail(1, "手机号码格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                text(phone, "您的验证码是 " + code);
                return null;
            }
            case "User/phoneRegister": {
                String phone = str(p, "phone");
                checkCode(phone, str(p, "verify_code"));
                if (findBy("phone", phone) != null) {
                    throw new Fail(4, "该手机号已注册");
                }
                checkPasswd(str(p, "passwd"));
                codes.remove(phone);
                JSONObject u = addPhoneUser(phone, str(p, "passwd"), "用户" + phone.substring(phone.length() - 4));
                return phoneUser(u);
            }
            case "User/accountBind": {
                JSONObject u = needUser(p, "uid");
                String phone = str(p, "phone");
                checkCode(phone, str(p, "verify_code"));
                JSONObject other = findBy("phone", phone);
                if (other != null && other != u) {
                    throw new Fail(4, "该手机号已绑定其他账号");
                }
                checkPasswd(str(p, "passwd"));
                codes.remove(phone);
                u.put("phone", phone);
                u.put("passwd", str(p, "passwd"));
                return null;
            }
            case "User/wxRegister": {
                String unionid = str(p, "unionid"), openid = str(p, "openid");
                if (unionid.isEmpty() && openid.isEmpty()) {
                    throw new Fail(1, "缺少用户标识");
                }
                JSONObject u = findBy("unionid", unionid.isEmpty() ? openid : unionid);
                if (u == null) {
                    u = addOpenUser(openid, unionid.isEmpty() ? openid : unionid, str(p, "nickname"));
                    u.put("headimgurl", str(p, "headimgurl").isEmpty() ? DEFAULT_HEAD : str(p, "headimgurl"));
                    u.put("sex", str(p, "sex").equals("2") ? "2" : "1");
                    for (String k : new String[]{"province", "city", "country", "language"}) {
                        u.put(k, str(p, k));
                    }
                }
                return wxUser(u);
            }
            case "User/getInfo": {
                JSONObject u = needUser(p, "uid");
                JSONObject d = wxUser(u);
                d.put("care_num", careNum(u.getIntValue("uid")));
                d.put("fans_num", fansOf(u.getIntValue("uid")).size());
                return d;
            }
            case "User/nicknameSave": {
                String nick = str(p, "nickname").trim();
                if (nick.isEmpty()) {
                    throw new Fail(1, "昵称不能为空");
                }
                needUser(p, "uid").put("nickname", nick);
                return null;
            }
            case "User/sexSave": {
                String sex = str(p, "sex");
                if (!sex.equals("1") && !sex.equals("2")) {
                    throw new Fail(1, "性别错误");
                }
                needUser(p, "uid").put("sex", sex);
                return null;
            }
            case "User/headurlSave": {
                String url = str(p, "head_url");
                if (url.isEmpty()) {
                    throw new Fail(1, "头像地址为空");
                }
                needUser(p, "uid").put("headimgurl", url);
                return null;
            }
            case "User/isFan": {
                JSONObject u = users.get(num(p, "care_uid"));
                if (u == null) {
                    JSONObject none = new JSONObject();
                    none.put("uid", 0);
                    return none;
                }
                JSONObject d = wxUser(u);
                d.put("care_num", careNum(u.getIntValue("uid")));
                d.put("fans_num", fansOf(u.getIntValue("uid")).size());
                d.put("status", fansOf(u.getIntValue("uid")).contains(num(p, "fans_uid")) ? 1 : 0);
                return d;
            }
            case "User/becomeFan": {
                int care = needUser(p, "care_uid").getIntValue("uid");
                int fan = needUser(p, "fans_uid").getIntValue("uid");
                if (care == fan) {
                    throw new Fail(1, "不能关注自己");
                }
                fansOf(care).add(fan);
                return null;
            }
            case "User/becomeFanCancel": {
                if (!fansOf(num(p, "care_uid")).remove(num(p, "fans_uid"))) {
                    throw new Fail(1, "尚未关注");
                }
                return null;
            }
            case "User/careList": {
                int uid = needUser(p, "uid").getIntValue("uid");
                JSONArray a = new JSONArray();
                for (Map.Entry<Integer, Set<Integer>> e : fans.entrySet()) {
                    if (e.getValue().contains(uid) && users.containsKey(e.getKey())) {
                        a.add(fanInfo(e.getKey(), uid, users.get(e.getKey())));
                    }
                }
                return a;
            }
            case "User/fansList": {
                int uid = needUser(p, "uid").getIntValue("uid");
                JSONArray a = new JSONArray();
                for (int fan : fansOf(uid)) {
                    if (users.containsKey(fan)) {
                        a.add(fanInfo(uid, fan, users.get(fan)));
                    }
                }
                return a;
            }
            case "Room/careList": {
                int uid = num(p, "uid");
                JSONArray a = new JSONArray();
                for (JSONObject r : liveRooms()) {
                    if (fansOf(r.getIntValue("uid")).contains(uid)) {
                        a.add(roomInfo(r));
                    }
                }
                return a;
            }
            case "Room/normalList": {
                List<JSONObject> live = liveRooms();
                int from = Math.max(0, num(p, "start_page")), to = Math.min(live.size(), num(p, "end_page"));
                JSONArray a = new JSONArray();
                for (int i = from; i < to; i++) {
                    a.add(roomInfo(live.get(i)));
                }
                return a;
            }
            case "Room/mapList": {
                double lat = dbl(p, "lat"), lng = dbl(p, "lng"), radius = dbl(p, "radius");
                JSONArray a = new JSONArray();
                for (JSONObject r : liveRooms()) {
                    if (km(lat, lng, r.getDoubleValue("lat"), r.getDoubleValue("lng")) <= radius) {
                        a.add(roomInfo(r));
                    }
                }
                return a;
            }
            case "Room/getInfoByUserid": {
                JSONObject u = needUser(p, "uid");
                JSONObject r = rooms.get(u.getIntValue("uid"));
                if (r == null) {
                    JSONObject blank = new JSONObject(true);
                    blank.put("uid", u.getString("uid"));
                    blank.put("room_id", "");
                    blank.put("title", "");
                    blank.put("nickname", u.getString("nickname"));
                    blank.put("head_url", u.getString("headimgurl"));
                    blank.put("flag", 0);
                    blank.put("cloud_type", cloudType());
                    return blank;
                }
                return roomInfo(r);
            }
            case "Room/userList": {
                JSONObject r = roomById(str(p, "room_id"));
                JSONArray a = new JSONArray();
                if (chat != null) {
                    for (JSONObject m : chat.members(str(p, "room_id"))) {
                        if (r == null || m.getIntValue("uid") != r.getIntValue("uid")) {
                            a.add(m);
                        }
                    }
                }
                return a;
            }
            case "Room/startPlay": {
                JSONObject u = needUser(p, "uid");
                String title = str(p, "title").trim();
                if (title.isEmpty()) {
                    throw new Fail(1, "请先输入标题");
                }
                JSONObject r = openRoom(u.getIntValue("uid"), title, dbl(p, "lat"), dbl(p, "lng"), true);
                r.put("cloud_type", cloudType());
                r.remove("vod_url");
                JSONObject d = roomInfo(r);
                String id = r.getString("room_id");
                if (cloudType() == 1) {
                    d.put("push_url", "rtmp://push.example/live/" + id);
                } else {
                    JSONObject stream = new JSONObject(true);
                    stream.put("id", "elite." + id);
                    stream.put("title", id);
                    stream.put("hub", "elite");
                    stream.put("publishKey", "key" + id);
                    stream.put("publishSecurity", "static");
                    stream.put("publish_url", "rtmp://push.example/elite/" + id);
                    JSONObject hosts = new JSONObject(true);
                    hosts.put("publish", JSON.parseObject("{\"rtmp\":\"push.example\"}"));
                    hosts.put("play", JSON.parseObject("{\"rtmp\":\"live.example\",\"hls\":\"live.example\"}"));
                    stream.put("hosts", hosts);
                    d.put("json_push_stream", stream.toJSONString());
                }
                return d;
            }
            case "Room/richtextChange": {
                JSONObject u = needUser(p, "uid");
                if (str(p, "img_url").isEmpty()) {
                    throw new Fail(1, "图片地址为空");
                }
                roomOf(u.getIntValue("uid"), true).put("img_url", str(p, "img_url"));
                return null;
            }
            case "Herald/heraldList": {
                int uid = num(p, "uid");
                JSONArray a = new JSONArray();
                for (JSONObject n : newestFirst(notices.values())) {
                    a.add(noticeInfo(n, uid));
                }
                return a;
            }
            case "Herald/heraldListByUid": {
                int uid = num(p, "uid");
                JSONArray a = new JSONArray();
                for (JSONObject n : newestFirst(notices.values())) {
                    if (subscriptions.get(n.getIntValue("hid")).contains(uid)) {
                        a.add(noticeInfo(n, uid));
                    }
                }
                return a;
            }
            case "Herald/personalList": {
                int uid = num(p, "uid");
                JSONArray a = new JSONArray();
                for (JSONObject n : newestFirst(notices.values())) {
                    if (n.getIntValue("uid") == uid) {
                        a.add(noticeInfo(n, uid));
                    }
                }
                return a;
            }
            case "Herald/add": {
                JSONObject u = needUser(p, "uid");
                JSONObject n = addNotice(u.getIntValue("uid"), needText(p, "title", "请输入预告标题"), str(p, "remark"),
                        startTime(str(p, "start_time")), str(p, "title_img_url"));
                for (int fan : fansOf(u.getIntValue("uid"))) {
                    push(fan, u.getString("nickname") + "发布了新预告", n, "预告：" + n.getString("title"));
                }
                return noticeInfo(n, u.getIntValue("uid"));
            }
            case "Herald/save": {
                JSONObject n = notices.get(num(p, "hid"));
                if (n == null) {
                    throw new Fail(1, "预告不存在");
                }
                n.put("title", needText(p, "title", "请输入预告标题"));
                n.put("remark", str(p, "remark"));
                n.put("start_time", startTime(str(p, "start_time")));
                if (!str(p, "title_img_url").isEmpty()) {
                    n.put("title_img_url", str(p, "title_img_url"));
                }
                return noticeInfo(n, n.getIntValue("uid"));
            }
            case "Herald/subscribe": {
                needUser(p, "uid");
                subscribe(num(p, "hid"), num(p, "uid"));
                return null;
            }
            case "Herald/unsubscribe": {
                Set<Integer> s = subscriptions.get(num(p, "hid"));
                if (s == null || !s.remove(num(p, "uid"))) {
                    throw new Fail(1, "尚未订阅");
                }
                return null;
            }
            case "Herald/heraldCheckin": {
                JSONObject n = notices.get(num(p, "hid"));
                if (n == null || n.getIntValue("uid") != num(p, "uid")) {
                    throw new Fail(1, "预告不存在");
                }
                n.put("checkin", 1);
                for (int sub : subscriptions.get(n.getIntValue("hid"))) {
                    push(sub, "直播开始了", n, n.getString("title") + " 正在直播");
                }
                return null;
            }
            case "Video/videoList": {
                int uid = num(p, "uid");
                JSONArray a = new JSONArray();
                for (JSONObject v : videos.values()) {
                    if (v.getIntValue("uid") == uid) {
                        a.add(v);
                    }
                }
                return a;
            }
            case "Video/delete": {
                if (videos.remove(num(p, "hvid")) == null) {
                    throw new Fail(1, "视频不存在");
                }
                return null;
            }
            case "Video/get": {
                JSONObject r = needRoom(p);
                JSONObject d = new JSONObject(true);
                d.put("status", r.containsKey("vod_url") ? 1 : 0);
                d.put("video_url", r.containsKey("vod_url") ? r.getString("vod_url") : "");
                d.put("diff_time", r.containsKey("vod_url") ? (System.currentTimeMillis() - r.getLongValue("vod_since")) / 1000 : 0);
                return d;
            }
            case "Video/getLastInfo": {
                JSONObject r = needRoom(p);
                JSONObject last = null;
                for (JSONObject v : videos.values()) {
                    if (v.getIntValue("uid") == r.getIntValue("uid")) {
                        last = v;
                    }
                }
                JSONObject d = new JSONObject(true);
                d.put("status", last == null ? 0 : 1);
                d.put("video_title", last == null ? "" : last.getString("video_title"));
                d.put("video_url", last == null ? "" : last.getString("video_url"));
                return d;
            }
            case "Share/RSSlibList":
                return rssTemplates;
            case "Share/libList":
                return templates;
            case "Share/addRss":
            case "Share/add": {
                needUser(p, "uid");
                if (method.equals("Share/addRss") && !notices.containsKey(num(p, "hid"))) {
                    throw new Fail(1, "预告不存在");
                }
                JSONObject s = new JSONObject(true);
                s.putAll(p);
                int sid = nextSid++;
                s.put("sid", sid);
                s.put("kind", method.equals("Share/addRss") ? "notice" : "live");
                shares.put(sid, s);
                JSONObject d = new JSONObject();
                d.put("url", "http://" + (host == null || host.isEmpty() ? "www.server.example" : host) + "/bigman/index.php/Home/Index/share/id/" + sid);
                return d;
            }
            default:
                throw new Fail(404, "未知接口: " + method);
        }
    }

    // ------------------------------------------------------------------ pages

    /** HTML for Home/Index pages, or null. */
    public synchronized String page(String path, Http.Req req) {
        String base = "/index.php/Home/Index/";
        int at = path.indexOf(base);
        if (at < 0) {
            return null;
        }
        String rest = path.substring(at + base.length());
        if (rest.startsWith("sharePage/id/")) {
            JSONObject r = roomById(rest.substring("sharePage/id/".length()));
            if (r == null) {
                return html("直播不存在", "<p>直播不存在</p>");
            }
            JSONObject info = roomInfo(r);
            return html(info.getString("title"), "<h1>" + esc(info.getString("title")) + "</h1><p>" + esc(info.getString("nickname"))
                    + (info.getIntValue("flag") == 1 ? " 正在直播" : " 直播已结束") + "</p><img src=\"" + esc(info.getString("title_url")) + "\">");
        }
        if (rest.startsWith("richtext")) {
            JSONObject r = rooms.get(parseInt(req.param("uid")));
            String img = r == null ? null : r.getString("img_url");
            return html("图文", img == null ? "<p>主播还没有图文介绍</p>" : "<img style=\"width:100%\" src=\"" + esc(img) + "\">");
        }
        if (rest.startsWith("share/id/")) {
            JSONObject s = shares.get(parseInt(rest.substring("share/id/".length())));
            if (s == null) {
                return html("分享不存在", "<p>分享不存在</p>");
            }
            JSONObject n = notices.get(s.getIntValue("hid"));
            JSONObject r = rooms.get(s.getIntValue("uid"));
            String title = !str(s, "wx_title").isEmpty() ? str(s, "wx_title")
                    : n != null ? n.getString("title") : r != null ? r.getString("title") : "大牛直播";
            return html(title, "<h1>" + esc(title) + "</h1><p>" + esc(str(s, "wx_content")) + "</p>"
                    + (n != null ? "<p>开播时间：" + esc(n.getString("start_time")) + "</p>" : "")
                    + (str(s, "wx_imgurl").isEmpty() ? "" : "<img src=\"" + esc(str(s, "wx_imgurl")) + "\">"));
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject parseParam(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        String t = text.trim();
        if (t.startsWith("%7B") || t.startsWith("%7b")) {
            t = Http.decode(t);
        }
        try {
            JSONObject p = JSON.parseObject(t);
            return p == null ? new JSONObject() : p;
        } catch (Exception e) {
            throw new Fail(400, "参数错误: " + text);
        }
    }

    private JSONObject newUser(String nickname) {
        JSONObject u = new JSONObject(true);
        int uid = nextUid++;
        u.put("uid", uid);
        u.put("nickname", nickname);
        u.put("headimgurl", DEFAULT_HEAD);
        u.put("sex", "1");
        u.put("phone", "");
        u.put("province", "");
        u.put("city", "");
        u.put("country", "CN");
        u.put("language", "zh_CN");
        users.put(uid, u);
        return u;
    }

    private JSONObject findBy(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject needUser(JSONObject p, String key) {
        JSONObject u = users.get(num(p, key));
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    private JSONObject needRoom(JSONObject p) {
        JSONObject r = roomById(str(p, "room_id"));
        if (r == null) {
            throw new Fail(1, "房间不存在");
        }
        return r;
    }

    private static String needText(JSONObject p, String key, String msg) {
        String s = str(p, key).trim();
        if (s.isEmpty()) {
            throw new Fail(1, msg);
        }
        return s;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Fail(3, "验证码错误");
        }
    }

    private static void checkPasswd(String passwd) {
        if (passwd.length() < 6) {
            throw new Fail(1, "密码至少6位");
        }
    }

    private void text(String phone, String text) {
        sms.add(phone + ": " + text);
        System.out.println("[stubs] SMS to " + phone + ": " + text);
    }

    private Set<Integer> fansOf(int uid) {
        Set<Integer> s = fans.get(uid);
        if (s == null) {
            s = new LinkedHashSet<Integer>();
            fans.put(uid, s);
        }
        return s;
    }

    private int careNum(int uid) {
        int n = 0;
        for (Set<Integer> s : fans.values()) {
            if (s.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject roomOf(int uid, boolean create) {
        JSONObject r = rooms.get(uid);
        if (r == null && create) {
            r = new JSONObject(true);
            String id = String.valueOf(nextRoom++);
            r.put("room_id", id);
            r.put("uid", uid);
            r.put("title", "");
            r.put("live_rtmp_url", "rtmp://live.example/live/" + id);
            r.put("live_hls_url", "http://live.example/live/" + id + ".m3u8");
            r.put("city", "");
            r.put("lat", 0.0);
            r.put("lng", 0.0);
            r.put("cloud_type", cloudType());
            r.put("flag", 0);
            rooms.put(uid, r);
        }
        return r;
    }

    private List<JSONObject> liveRooms() {
        List<JSONObject> live = new ArrayList<JSONObject>();
        for (JSONObject r : rooms.values()) {
            if (r.getIntValue("flag") == 1) {
                live.add(r);
            }
        }
        Collections.reverse(live);
        return live;
    }

    private static int cloudType() {
        return parseInt(System.getProperty("stubs.cloud_type", "1"));
    }

    private JSONObject phoneUser(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("uid", u.getIntValue("uid"));
        d.put("head_url", u.getString("headimgurl"));
        d.put("nickname", u.getString("nickname"));
        d.put("phone", u.getString("phone"));
        d.put("sex", u.getString("sex"));
        return d;
    }

    /** The user as the app's WxUser (no password). */
    public JSONObject wxUser(JSONObject u) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"uid", "nickname", "headimgurl", "sex", "phone", "province", "city", "country", "language", "openid", "unionid"}) {
            if (u.containsKey(k)) {
                d.put(k, u.get(k));
            }
        }
        return d;
    }

    private static JSONObject fanInfo(int care, int fan, JSONObject shown) {
        JSONObject d = new JSONObject(true);
        d.put("care_uid", String.valueOf(care));
        d.put("fans_uid", String.valueOf(fan));
        d.put("head_url", shown.getString("headimgurl"));
        d.put("nickname", shown.getString("nickname"));
        return d;
    }

    /** The room as the app's LivePlayInfo. */
    public JSONObject roomInfo(JSONObject r) {
        JSONObject u = users.get(r.getIntValue("uid"));
        JSONObject d = new JSONObject(true);
        d.put("uid", r.getString("uid"));
        d.put("care_uid", r.getString("uid"));
        d.put("nickname", u == null ? "" : u.getString("nickname"));
        d.put("head_url", u == null ? DEFAULT_HEAD : u.getString("headimgurl"));
        for (String k : new String[]{"room_id", "title", "live_rtmp_url", "live_hls_url", "city", "lat", "lng", "cloud_type", "flag"}) {
            d.put(k, r.get(k));
        }
        d.put("title_url", r.getString("img_url") != null ? r.getString("img_url") : d.getString("head_url"));
        d.put("fans_num", fansOf(r.getIntValue("uid")).size());
        return d;
    }

    /** The notice as the app's NoticeInfo, flag for the asker. */
    public JSONObject noticeInfo(JSONObject n, int asker) {
        int uid = n.getIntValue("uid");
        JSONObject u = users.get(uid);
        Set<Integer> subs = subscriptions.get(n.getIntValue("hid"));
        JSONObject d = new JSONObject(true);
        d.put("hid", n.getString("hid"));
        d.put("uid", String.valueOf(uid));
        d.put("title", n.getString("title"));
        d.put("title_img_url", n.getString("title_img_url"));
        d.put("head_url", u == null ? DEFAULT_HEAD : u.getString("headimgurl"));
        d.put("nickname", u == null ? "" : u.getString("nickname"));
        d.put("remark", n.getString("remark"));
        d.put("start_time", n.getString("start_time"));
        d.put("fans_num", String.valueOf(fansOf(uid).size()));
        d.put("care_num", String.valueOf(careNum(uid)));
        d.put("flag", subs.contains(asker) ? 1 : 0);
        d.put("sbb_num", subs.size());
        return d;
    }

    private static List<JSONObject> newestFirst(java.util.Collection<JSONObject> c) {
        List<JSONObject> l = new ArrayList<JSONObject>(c);
        Collections.reverse(l);
        return l;
    }

    private static String startTime(String s) {
        String t = s.trim();
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            t += ":00";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            f.parse(t);
        } catch (ParseException e) {
            throw new Fail(1, "请选择正确的开始时间");
        }
        return t;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Push through the in-JVM XG stand-in, when it is there (account = uid). */
    private void push(int uid, String title, JSONObject notice, String msg) {
        try {
            Class<?> xg = Class.forName("com.tencent.android.tpush.XGPushManager");
            JSONObject content = new JSONObject(true);
            content.put("msg", msg);
            content.put("data", noticeInfo(notice, uid));
            xg.getMethod("deliverNotification", String.class, String.class, String.class)
                    .invoke(null, String.valueOf(uid), title, content.toJSONString());
        } catch (ClassNotFoundException e) {
            // no push service outside the app's JVM
        } catch (Exception e) {
            System.out.println("[stubs] push failed: " + e);
        }
    }

    static String str(JSONObject p, String key) {
        Object v = p.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int num(JSONObject p, String key) {
        return parseInt(str(p, key));
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(JSONObject p, String key) {
        try {
            return Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
