/*
 * A stand-in for the forum server, for runs and tests on this machine. It serves, on loopback, the
 * requests the client's own code makes: the API under <server>v/ and <server>api/, the photo upload
 * at <server>photo/upload, pictures at <server>pic/<id>.jpg and the update APK at <server>apk/.
 * Replies use the client's envelope {"success","code","message","data"} as JSON in UTF-8.
 * Data lives in memory, seeded from forumserver/seed.json on the class path; when a folder is given
 * at start, the data is saved there (forum.json, pic/) and read back on the next start.
 * No SMS is sent: the registration code is read with getCaptcha(mobileNo).
 * Start: ForumServer.start(port) in a test (0 = any free port), or
 *   java -cp <classes>:<android-all jar> forumserver.ForumServer [port [folder]]
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the client's HTTP requests on the loopback address from one in-memory JSON object, which
 * the constructor loads from a saved folder or from the seed resource. handle gathers the query
 * and form parameters, then calls route while holding the server's lock, so the endpoint methods
 * read and change the shared data one request at a time. Each endpoint that changes data calls
 * save, which writes to disk only when a folder was given. A caller is known by the sid cookie
 * that session hands out at register or login; that cookie maps to a user id in the data's
 * sessions object and is never removed. A missing or unknown sid counts as user 0, which compose,
 * reply and the mark and block endpoints refuse. Unlike a forum server on a network, it accepts
 * connections only from this machine, sends no SMS, and offers as its update a generated zip
 * rather than a built app package.
 */
public final class ForumServer implements HttpHandler {
    private static final String JSON = "application/json; charset=UTF-8";
    // posts per page: the client shifts floor numbers by 100 for each earlier page
    private static final int PAGE = 100;
    // uploaded pictures get ids from here; a lower picture id is the avatar of that user id
    private static final int FIRST_PIC = 100001;

    private final HttpServer http;
    private final ExecutorService pool;
    private final File dataDir;
    private final Random random = new Random();
    private final Map<Integer, byte[]> pictures = new HashMap<Integer, byte[]>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private JSONObject db;
    private byte[] apk;
    private boolean updateOffered;
    private long lastTime;

    /** Starts on loopback; port 0 takes any free port. Data is kept in memory only. */
    public static ForumServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on loopback; with a folder, data is read from and saved to it. */
    public static ForumServer start(int port, File dataDir) throws IOException {
        return new ForumServer(port, dataDir);
    }

    public static void main(String[] args) throws Exception {
        ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println("forum server stand-in: http://localhost:" + server.getPort() + "/");
    }

    private ForumServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try {
            load();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // Binding to InetAddress.getLoopbackAddress means that only processes on this host, such
        // as the Robolectric run, can connect; a device on another host cannot reach this server.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forumserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last issued for this mobile number, or null. */
    public synchronized String getCaptcha(String mobileNo) {
        return captchas.get(mobileNo);
    }

    /** Whether the startup call offers the seeded update (initially as seed.json says). */
    public synchronized void setUpdateOffered(boolean offered) {
        updateOffered = offered;
    }

    /** Feedback received, each {contact, content, type, userName, userId, time}. */
    public synchronized JSONArray getFeedback() throws JSONException {
        return new JSONArray(db.getJSONArray("feedback").toString());
    }

    /** Offline-download reports received, each {query, time}. */
    public synchronized JSONArray getDownloadReports() throws JSONException {
        return new JSONArray(db.getJSONArray("reports").toString());
    }

    // ---- store ----

    private void load() throws IOException, JSONException {
        File saved = dataDir == null ? null : new File(dataDir, "forum.json");
        if (saved != null && saved.isFile()) {
            db = new JSONObject(new String(Files.readAllBytes(saved.toPath()), UTF_8));
            File[] files = new File(dataDir, "pic").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                pictures.put(Integer.valueOf(files[i].getName().replace(".jpg", "")),
                        Files.readAllBytes(files[i].toPath()));
            }
        } else {
            try (InputStream in = ForumServer.class.getResourceAsStream("seed.json")) {
                db = new JSONObject(new String(in.readAllBytes(), UTF_8));
            }
        }
        for (String k : new String[] {"users", "boards", "threads", "marks", "photos", "feedback", "reports"}) {
            if (!db.has(k)) db.put(k, new JSONArray());
        }
        for (String k : new String[] {"hotWords", "blocks", "sessions"}) {
            if (!db.has(k)) db.put(k, new JSONObject());
        }
        // seeded users get a key, an avatar and, with the client's login key in the environment,
        // the token of their password; seeded posts get ids and author names
        String loginKey = System.getenv("RALVONEX_LOGIN_KEY");
        JSONArray users = db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!u.has("key")) u.put("key", hex(8));
            if (!u.has("token") && u.has("password") && loginKey != null && !loginKey.isEmpty()) {
                u.put("token", token(loginKey, u.getString("password")));
            }
            avatar(u.getInt("userId"));
        }
        JSONArray threads = db.getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) {
            JSONArray posts = threads.getJSONObject(i).getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) {
                JSONObject post = posts.getJSONObject(j);
                if (!post.has("replyId")) post.put("replyId", next("posts", "replyId"));
                if (!post.has("author")) post.put("author", user(post.getInt("authorId")).getString("userName"));
                lastTime = Math.max(lastTime, millis(post.getString("time")));
            }
        }
        JSONObject update = db.getJSONObject("update");
        updateOffered = update.optBoolean("offered");
        // the APK is made here, not kept in the tree
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write((update.getString("vname") + "\n").getBytes(UTF_8));
        }
        apk = b.toByteArray();
    }

    private void save() throws IOException {
        if (dataDir == null) return;
        new File(dataDir, "pic").mkdirs();
        Files.write(new File(dataDir, "forum.json").toPath(), db.toString().getBytes(UTF_8));
        for (Map.Entry<Integer, byte[]> e : pictures.entrySet()) {
            File f = new File(dataDir, "pic/" + e.getKey() + ".jpg");
            if (!f.exists()) Files.write(f.toPath(), e.getValue());
        }
    }

    private void avatar(int userId) throws IOException {
        if (pictures.containsKey(userId)) return;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 + (userId * 0x2f3b1d & 0x7f7f7f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) img.setRGB(x, y, x > 12 && x < 36 && y > 12 && y < 36 ? 0xffffff : rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        pictures.put(userId, out.toByteArray());
    }

    // the next free id: one more than the largest id of that key in the list (posts: in any thread)
    private int next(String list, String key) throws JSONException {
        int max = list.equals("photos") ? FIRST_PIC - 1 : 0;
        JSONArray items = db.getJSONArray(list.equals("posts") ? "threads" : list);
        for (int i = 0; i < items.length(); i++) {
            if (list.equals("posts")) {
                JSONArray posts = items.getJSONObject(i).getJSONArray("posts");
                for (int j = 0; j < posts.length(); j++) max = Math.max(max, posts.getJSONObject(j).optInt(key));
            } else {
                max = Math.max(max, items.getJSONObject(i).getInt(key));
            }
        }
        return max + 1;
    }

    private JSONObject find(String list, String key, Object value) throws JSONException {
        JSONArray items = db.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (String.valueOf(items.getJSONObject(i).get(key)).equals(String.valueOf(value))) return items.getJSONObject(i);
        }
        return null;
    }

    private JSONObject user(int userId) throws JSONException {
        return find("users", "userId", userId);
    }

    private JSONObject board(String id) throws JSONException {
        return find("boards", "id", id);
    }

    private JSONObject thread(String categoryId, String noteId) throws JSONException {
        JSONObject t = find("threads", "noteId", noteId);
        return t != null && t.getString("categoryId").equals(categoryId) ? t : null;
    }

    // post times are kept distinct and after every stored post, so the reply-time cursor of the
    // thread list pages exactly (new Date() reads the host clock, also under Robolectric)
    private String now() {
        lastTime = Math.max(new Date().getTime() / 1000 * 1000, lastTime + 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastTime));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    // the client's passWord for a password (DataCodec.encryptToHex with its CipherUtil): upper-case
    // hex of AES/ECB/PKCS5Padding under the SHA-256 of the login key
    private static String token(String loginKey, String password) throws IOException {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(loginKey.getBytes(UTF_8)), "AES"));
            StringBuilder s = new StringBuilder();
            for (byte b : c.doFinal(password.getBytes(UTF_8))) s.append(String.format("%02X", b));
            return s.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
        return s.toString();
    }

    // ---- HTTP ----

    private static final class Reply {
        int status = 200;
        String type = JSON;
        byte[] body;
        Map<String, String> headers = new HashMap<String, String>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(params(new String(body, ISO_8859_1)));
            }
            synchronized (this) {
                reply = route(ex, ex.getRequestURI().getRawPath(), p, body, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(101, "服务器内部错误");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            m.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    // percent-decoding to UTF-8; raw bytes that arrive unescaped are kept as they are
    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < s.length()) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                b.write(c);
            } else {
                b.writeBytes(String.valueOf(c).getBytes(UTF_8));
            }
        }
        return new String(b.toByteArray(), UTF_8);
    }

    private static Reply ok(JSONObject data, String message) throws JSONException {
        JSONObject o = new JSONObject().put("success", 1).put("code", 0).put("data", data);
        if (message != null) o.put("message", message);
        return new Reply(JSON, o.toString().getBytes(UTF_8));
    }

    private static Reply ok(JSONObject data) throws JSONException {
        return ok(data, null);
    }

    private static Reply fail(int code, String message) {
        try {
            JSONObject o = new JSONObject().put("success", 0).put("code", code).put("message", message);
            return new Reply(JSON, o.toString().getBytes(UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply listOf(List<JSONObject> items) throws JSONException {
        return ok(new JSONObject().put("list", new JSONArray(items)));
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> p, byte[] body, String type)
            throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        String server = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
        int me = db.getJSONObject("sessions").optInt(sid(ex.getRequestHeaders().getFirst("Cookie")), 0);
        if (path.startsWith("/pic/")) return picture(path);
        if (path.startsWith("/apk/")) return apk(path, ex.getRequestHeaders().getFirst("Range"));
        if (path.equals("/photo/upload")) return upload(p, body, type, server);
        if (path.equals("/api/photo/getOtherUserPhoto")) return photos(p, server);
        if (!path.startsWith("/v/")) {
            Reply r = new Reply("text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            r.status = 404;
            return r;
        }
        switch (path.substring(3)) {
            case "userStand/createMobileValidateCode": return captcha(p);
            case "userStand/regStand": return register(p);
            case "userStand/login": return login(p);
            case "userStand/vipInfo": return vipInfo(p);
            case "forumStand/hotw": return hot(p);
            case "forumStand/sub": return sub(p);
            case "forumStand/list": return topics(p, false);
            case "forumStand/grade": return topics(p, true);
            case "forumStand/content": return content(p);
            case "forumStand/contentAndroid": return stream(p, false);
            case "forumStand/contentLzhAsy": return stream(p, true);
            case "forumStand/myArticle": return myArticles(p);
            case "forumStand/compose": return compose(p, me);
            case "forumStand/reply": return reply(p, me);
            case "forumStand/search": return searchBoards(p);
            case "forumStand/bbs": return searchThreads(p, null);
            case "search/bbs": return searchThreads(p, p.get("categoryId"));
            case "search/hotWord": return hotWords();
            case "mobileFestival/festivalStand": return festival(server);
            case "q/mark/bbsMarkSelect": return marks(me);
            case "q/mark/bbsMarkAdd": return addMark(p, me);
            case "q/mark/bbsMarkDel": return delMark(me, me + "_" + p.get("categoryId") + "_" + p.get("noteId"));
            case "q/mark/update": return updateMark(p, me);
            case "userStand/delcollect": return delMark(me, p.get("id"));
            case "userStand/setblock": return setBlocks(p, me);
            case "userStand/getblockbyjson": return blocks(me);
            case "service/recomStand": return feedback(p, me);
            case "android/log": return report(ex.getRequestURI().getRawQuery());
            default: return fail(5, "不支持的请求");
        }
    }

    private static String sid(String cookie) {
        if (cookie == null) return "";
        for (String part : cookie.split(";")) {
            if (part.trim().startsWith("sid=")) return part.trim().substring(4);
        }
        return "";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- users ----

    private Reply captcha(Map<String, String> p) throws Exception {
        String mobileNo = p.get("mobileNo");
        if (empty(mobileNo) || empty(p.get("userName"))) return fail(5, "参数错误");
        if (find("users", "userName", p.get("userName")) != null) return fail(101, "用户名已存在");
        // The code is five digits padded with zeros (a draw of 7 gives "00007"). It is only stored
        // against the mobile number, replacing any earlier code; nothing is sent to the phone. A
        // test reads the code with getCaptcha, and register removes it once it is used.
        captchas.put(mobileNo, String.format("%05d", random.nextInt(100000)));
        return ok(new JSONObject());
    }

    private Reply register(Map<String, String> p) throws Exception {
        String name = p.get("userName");
        String token = p.get("passWord");
        if (empty(name) || empty(token)) return fail(5, "参数错误");
        String code = captchas.get(p.get("mobileNo"));
        if (code == null || !code.equals(p.get("validateCode"))) return fail(61, "验证码错误");
        if (find("users", "userName", name) != null) return fail(101, "用户名已存在");
        captchas.remove(p.get("mobileNo"));
        JSONObject u = new JSONObject().put("userId", next("users", "userId")).put("userName", name)
                .put("token", token).put("key", hex(8)).put("regDate", now().substring(0, 10));
        db.getJSONArray("users").put(u);
        avatar(u.getInt("userId"));
        return session(u);
    }

    // A seeded user has the token of their seeded password (see load); without the login key in
    // the environment, none until the first login, whose token becomes theirs. After that, and for
    // registered users, the token sent must equal the one kept.
    private Reply login(Map<String, String> p) throws Exception {
        JSONObject u = find("users", "userName", p.get("userName"));
        String token = p.get("passWord");
        if (u == null || empty(token)) return fail(1, "用户名或密码错误");
        if (!u.has("token")) u.put("token", token);
        if (!u.getString("token").equals(token)) return fail(1, "用户名或密码错误");
        return session(u);
    }

    private Reply session(JSONObject u) throws Exception {
        String sid = hex(16);
        db.getJSONObject("sessions").put(sid, u.getInt("userId"));
        save();
        return ok(new JSONObject().put("userId", u.getInt("userId")).put("userName", u.getString("userName"))
                .put("nickName", u.optString("nickName", u.getString("userName")))
                .put("key", u.getString("key")).put("cookie", "sid=" + sid));
    }

    private Reply vipInfo(Map<String, String> p) throws Exception {
        JSONObject u = user(intOf(p, "userId", 0));
        if (u == null) return fail(5, "用户不存在");
        JSONObject info = new JSONObject().put("userId", u.getInt("userId")).put("userName", u.getString("userName"));
        for (String k : new String[] {"vipStr", "intr", "regDate", "sex", "city", "province", "birthday"}) {
            info.put(k, u.optString(k));
        }
        return ok(new JSONObject().put("userInfo", info));
    }

    // ---- reading ----

    private JSONObject summary(JSONObject t) throws JSONException {
        JSONArray posts = t.getJSONArray("posts");
        JSONObject first = posts.getJSONObject(0);
        String con = first.getString("con");
        JSONObject b = board(t.getString("categoryId"));
        return new JSONObject().put("categoryId", t.getString("categoryId")).put("noteId", t.getInt("noteId"))
                .put("title", t.getString("title")).put("author", first.getString("author"))
                .put("authorId", first.getInt("authorId")).put("createTime", first.getString("time"))
                .put("replyTime", posts.getJSONObject(posts.length() - 1).getString("time"))
                .put("digest", con.length() > 60 ? con.substring(0, 60) : con)
                .put("replyCount", posts.length() - 1).put("clickCount", t.optInt("clickCount"))
                .put("categoryName", b == null ? "" : b.getString("name")).put("grade", t.optString("grade"))
                .put("media", con.contains("[imgstart]") ? 1 : 0);
    }

    private List<JSONObject> threads() throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray threads = db.getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) list.add(threads.getJSONObject(i));
        return list;
    }

    private static String replyTime(JSONObject t) {
        try {
            JSONArray posts = t.getJSONArray("posts");
            return posts.getJSONObject(posts.length() - 1).getString("time");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intOf(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // hot threads: most replies first; each item's pageNo names the page after this one
    private Reply hot(Map<String, String> p) throws JSONException {
        List<JSONObject> all = threads();
        all.sort((a, b) -> {
            int d = b.optJSONArray("posts").length() - a.optJSONArray("posts").length();
            return d != 0 ? d : replyTime(b).compareTo(replyTime(a));
        });
        int page = Math.max(1, intOf(p, "pageNo", 1));
        int size = Math.max(1, intOf(p, "pageSize", 20));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = (page - 1) * size; i < all.size() && items.size() < size; i++) {
            items.add(summary(all.get(i)).put("pageNo", String.valueOf(page + 1)));
        }
        return listOf(items);
    }

    private Reply sub(Map<String, String> p) throws JSONException {
        JSONObject b = board(p.get("categoryId"));
        if (b == null) return fail(5, "版块不存在");
        return ok(new JSONObject().put("limitLen", b.optInt("limitLen"))
                .put("sub", b.has("sub") ? b.getJSONArray("sub") : new JSONArray()));
    }

    // a board's threads: orderBy 2 by last reply time (cursor nextTime), orderBy 1 newest first
    // (cursor nextId); grade keeps the graded (essence) threads only
    private Reply topics(Map<String, String> p, boolean grade) throws JSONException {
        String categoryId = p.get("categoryId");
        if (board(categoryId) == null) return fail(5, "版块不存在");
        final boolean byTime = intOf(p, "orderBy", 2) == 2;
        String sub = p.get("sub");
        String nextTime = p.get("nextTime");
        int nextId = intOf(p, "nextId", Integer.MAX_VALUE);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : threads()) {
            if (!t.getString("categoryId").equals(categoryId)) continue;
            if (grade && t.optString("grade").isEmpty()) continue;
            if (sub != null && !sub.equals(t.optString("sub"))) continue;
            if (byTime && nextTime != null && replyTime(t).compareTo(nextTime) >= 0) continue;
            if (!byTime && t.getInt("noteId") >= nextId) continue;
            list.add(t);
        }
        list.sort((a, b) -> byTime ? replyTime(b).compareTo(replyTime(a)) : b.optInt("noteId") - a.optInt("noteId"));
        int size = Math.max(1, intOf(p, "pageSize", 20));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < list.size() && i < size; i++) items.add(summary(list.get(i)));
        return listOf(items);
    }

    private static List<JSONObject> postsOf(JSONObject t, boolean authorOnly) throws JSONException {
        JSONArray posts = t.getJSONArray("posts");
        int author = posts.getJSONObject(0).getInt("authorId");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = new JSONObject(posts.getJSONObject(i).toString()).put("floor", i);
            if (!authorOnly || post.getInt("authorId") == author) list.add(post);
        }
        return list;
    }

    // the header of a reply page (NoteDetail / NoteDetail2 fields)
    private JSONObject header(JSONObject t, int page, int pageCount, int size) throws JSONException {
        JSONObject s = summary(t);
        List<JSONObject> byAuthor = postsOf(t, true);
        return new JSONObject().put("id", t.getInt("noteId")).put("noteId", t.getInt("noteId"))
                .put("categoryId", t.getString("categoryId")).put("title", t.getString("title"))
                .put("author", s.getString("author")).put("authorId", s.getInt("authorId"))
                .put("composeTime", s.getString("createTime")).put("replyTime", s.getString("replyTime"))
                .put("authorReplyTime", byAuthor.get(byAuthor.size() - 1).getString("time"))
                .put("authorReplyCount", byAuthor.size() - 1).put("replyCount", s.getInt("replyCount"))
                .put("clickCount", t.optInt("clickCount")).put("pageCount", pageCount).put("clientCount", pageCount)
                .put("pageIndex", page).put("size", size).put("allowReply", true)
                .put("url", "http://localhost:" + getPort() + "/v/forumStand/content?categoryId=" + t.getString("categoryId")
                        + "&noteId=" + t.getInt("noteId"))
                .put("grade", t.optString("grade")).put("media", s.getInt("media"));
    }

    // one reply; floorNum is relative to the page, as the client adds 100 for each earlier page
    private static JSONObject replyJson(JSONObject post, int page) throws JSONException {
        return new JSONObject().put("replyId", post.get("replyId")).put("authorId", String.valueOf(post.get("authorId")))
                .put("author", post.getString("author")).put("con", post.getString("con"))
                .put("replyTime", post.getString("time").substring(0, 16))
                .put("floorNum", post.getInt("floor") - (page - 1) * PAGE).put("contentVersion", 2);
    }

    private JSONObject visit(Map<String, String> p) throws Exception {
        JSONObject t = thread(p.get("categoryId"), p.get("noteId"));
        if (t != null) {
            t.put("clickCount", t.optInt("clickCount") + 1);
            save();
        }
        return t;
    }

    private Reply content(Map<String, String> p) throws Exception {
        JSONObject t = visit(p);
        if (t == null) return fail(61, "帖子不存在");
        List<JSONObject> posts = postsOf(t, false);
        int pageCount = (posts.size() + PAGE - 1) / PAGE;
        int page = Math.min(Math.max(1, intOf(p, "pageNo", 1)), Math.max(1, pageCount));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < posts.size() && i < page * PAGE; i++) list.put(replyJson(posts.get(i), page));
        return ok(header(t, page, pageCount, list.length()).put("list", list));
    }

    // the line stream: a header line, then one line per reply; a page past the end answers the last page
    private Reply stream(Map<String, String> p, boolean authorOnly) throws Exception {
        JSONObject t = visit(p);
        StringBuilder out = new StringBuilder();
        if (t == null) {
            out.append(new JSONObject().put("success", 0).put("code", -2)).append('\n');
        } else {
            List<JSONObject> posts = postsOf(t, authorOnly);
            int pageCount = (posts.size() + PAGE - 1) / PAGE;
            int page = Math.min(Math.max(1, intOf(p, "pageNo", 1)), Math.max(1, pageCount));
            List<JSONObject> lines = new ArrayList<JSONObject>();
            for (int i = (page - 1) * PAGE; i < posts.size() && i < page * PAGE; i++) lines.add(replyJson(posts.get(i), page));
            out.append(new JSONObject().put("success", 1).put("code", 0)
                    .put("data", header(t, page, pageCount, lines.size()))).append('\n');
            for (JSONObject line : lines) out.append(line).append('\n');
        }
        return new Reply("text/plain; charset=UTF-8", out.toString().getBytes(UTF_8));
    }

    private Reply myArticles(Map<String, String> p) throws JSONException {
        int userId = intOf(p, "userId", 0);
        int number = Math.max(1, intOf(p, "number", 30));
        int nextId = intOf(p, "publicNextId", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : threads()) {
            if (t.getJSONArray("posts").getJSONObject(0).getInt("authorId") != userId) continue;
            if (nextId > 0 && t.getInt("noteId") >= nextId) continue;
            list.add(t);
        }
        list.sort((a, b) -> b.optInt("noteId") - a.optInt("noteId"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < list.size() && i < number; i++) items.put(summary(list.get(i)));
        JSONObject data = new JSONObject().put("list", items);
        if (list.size() > number) data.put("publicNextId", list.get(number - 1).getInt("noteId"));
        return ok(data);
    }

    // ---- writing ----

    // a picture uploaded here, sent on a line of its own (the client appends its address), is kept
    // in the image markup that replies use: [imgstart]small;middle;large[imgend]
    private JSONObject post(int userId, String content) throws JSONException {
        content = content.replaceAll("(?m)^(http://\\S+/pic/\\d+\\.jpg)$", "[imgstart]$1;$1;$1[imgend]");
        return new JSONObject().put("replyId", next("posts", "replyId")).put("authorId", userId)
                .put("author", user(userId).getString("userName")).put("con", content).put("time", now());
    }

    private Reply compose(Map<String, String> p, int me) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        JSONObject b = board(p.get("categoryId"));
        if (b == null) return fail(5, "版块不存在");
        if (empty(p.get("title")) || empty(p.get("content"))) return fail(1000, "标题和内容不能为空");
        String sub = p.get("subitem");
        JSONArray subs = b.optJSONArray("sub");
        JSONObject t = new JSONObject().put("noteId", next("threads", "noteId")).put("categoryId", b.getString("id"))
                .put("title", p.get("title")).put("clickCount", 0).put("grade", "")
                .put("sub", subs != null && sub != null && subs.toString().contains("\"" + sub + "\"") ? sub : "")
                .put("posts", new JSONArray().put(post(me, p.get("content"))));
        db.getJSONArray("threads").put(t);
        save();
        return ok(new JSONObject(), "发表成功");
    }

    private Reply reply(Map<String, String> p, int me) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        JSONObject t = thread(p.get("categoryId"), p.get("noteId"));
        if (t == null) return fail(10001, "帖子不存在");
        if (empty(p.get("content"))) return fail(1000, "内容不能为空");
        t.getJSONArray("posts").put(post(me, p.get("content")));
        save();
        return ok(new JSONObject(), "回复成功");
    }

    // ---- search ----

    private Reply searchBoards(Map<String, String> p) throws JSONException {
        String word = p.getOrDefault("word", "").trim();
        JSONArray list = new JSONArray();
        JSONArray boards = db.getJSONArray("boards");
        for (int i = 0; i < boards.length(); i++) {
            JSONObject b = boards.getJSONObject(i);
            if (!word.isEmpty() && (b.getString("name").contains(word) || b.getString("id").equalsIgnoreCase(word))) {
                list.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name")));
            }
        }
        return ok(new JSONObject().put("total", list.length()).put("list", list));
    }

    // threads whose title (or, in all boards, any post) holds the word; code -2 when a later page is empty
    private Reply searchThreads(Map<String, String> p, String categoryId) throws Exception {
        String word = p.getOrDefault("word", "").trim().toLowerCase();
        if (word.isEmpty()) return fail(5, "请输入关键词");
        int page = Math.max(1, intOf(p, "pageNo", 1));
        int size = Math.max(1, intOf(p, "pageSize", 20));
        if (page == 1) {
            JSONObject hot = db.getJSONObject("hotWords");
            hot.put(word, hot.optInt(word) + 1);
            save();
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject t : threads()) {
            if (categoryId != null && !t.getString("categoryId").equals(categoryId)) continue;
            boolean hit = t.getString("title").toLowerCase().contains(word);
            JSONArray posts = t.getJSONArray("posts");
            for (int i = 0; categoryId == null && !hit && i < posts.length(); i++) {
                hit = posts.getJSONObject(i).getString("con").toLowerCase().contains(word);
            }
            if (hit) found.add(t);
        }
        found.sort((a, b) -> replyTime(b).compareTo(replyTime(a)));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = (page - 1) * size; i < found.size() && items.size() < size; i++) items.add(summary(found.get(i)));
        if (items.isEmpty() && page > 1) return fail(-2, "没有更多结果");
        return listOf(items);
    }

    private Reply hotWords() throws JSONException {
        JSONObject hot = db.getJSONObject("hotWords");
        List<String> words = new ArrayList<String>();
        for (Iterator<String> it = hot.keys(); it.hasNext();) words.add(it.next());
        words.sort((a, b) -> hot.optInt(b) - hot.optInt(a));
        JSONArray tags = new JSONArray();
        for (int i = 0; i < words.size() && i < 10; i++) {
            tags.put(new JSONObject().put("tagName", words.get(i)).put("times", hot.getInt(words.get(i))));
        }
        return ok(new JSONObject().put("tag", tags));
    }

    // ---- marks and boards of a user ----

    private JSONObject markJson(JSONObject m) throws JSONException {
        JSONObject out = new JSONObject(m.toString());
        JSONObject t = thread(m.getString("categoryId"), m.getString("noteId"));
        JSONObject b = board(m.getString("categoryId"));
        out.put("categoryName", b == null ? "" : b.getString("name")).put("categoryUrl", "");
        if (t == null) {
            return out.put("updateResId", 0).put("updateFloorId", 0).put("updateResCount", 0)
                    .put("updateTime", m.getLong("collectTime"));
        }
        JSONArray posts = t.getJSONArray("posts");
        JSONObject last = posts.getJSONObject(posts.length() - 1);
        return out.put("updateResId", last.getInt("replyId")).put("updateFloorId", posts.length() - 1)
                .put("updateResCount", Math.max(0, posts.length() - 1 - m.optInt("markFloorId")))
                .put("updateTime", millis(last.getString("time")));
    }

    private Reply marks(int me) throws JSONException {
        if (me == 0) return fail(1, "请先登录");
        JSONArray list = new JSONArray();
        JSONArray marks = db.getJSONArray("marks");
        for (int i = 0; i < marks.length(); i++) {
            if (marks.getJSONObject(i).getInt("owner") == me) list.put(markJson(marks.getJSONObject(i)));
        }
        return ok(new JSONObject().put("total", list.length()).put("pageSize", 100).put("pageNo", 1).put("list", list));
    }

    // userId and userName are those of the thread's author; the owner is the caller
    private Reply addMark(Map<String, String> p, int me) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        String id = me + "_" + p.get("categoryId") + "_" + p.get("noteId");
        JSONObject m = find("marks", "id", id);
        if (m == null) {
            m = new JSONObject().put("id", id).put("owner", me).put("categoryId", p.get("categoryId"))
                    .put("noteId", intOf(p, "noteId", 0)).put("collectTime", new Date().getTime());
            db.getJSONArray("marks").put(m);
        }
        m.put("title", p.getOrDefault("title", "")).put("userId", intOf(p, "userId", 0))
                .put("author", p.getOrDefault("userName", "")).put("markResId", intOf(p, "markResId", 0))
                .put("markFloorId", intOf(p, "markFloorId", 0));
        save();
        return ok(new JSONObject());
    }

    private Reply delMark(int me, String id) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        JSONArray marks = db.getJSONArray("marks");
        for (int i = 0; i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            if (m.getString("id").equals(id) && m.getInt("owner") == me) {
                marks.remove(i);
                save();
                return ok(new JSONObject());
            }
        }
        return fail(5, "收藏不存在");
    }

    // moves the caller's mark on a thread to its latest reply
    private Reply updateMark(Map<String, String> p, int me) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        JSONObject m = find("marks", "id", me + "_" + p.get("categoryId") + "_" + p.get("noteId"));
        if (m == null) return fail(5, "收藏不存在");
        JSONObject now = markJson(m);
        m.put("markResId", now.getInt("updateResId")).put("markFloorId", now.getInt("updateFloorId"));
        save();
        return ok(new JSONObject());
    }

    private Reply setBlocks(Map<String, String> p, int me) throws Exception {
        if (me == 0) return fail(1, "请先登录");
        JSONArray ids = new JSONArray();
        for (String id : p.getOrDefault("blockId", "").split(",")) {
            if (!id.trim().isEmpty() && !ids.toString().contains("\"" + id.trim() + "\"")) ids.put(id.trim());
        }
        db.getJSONObject("blocks").put(String.valueOf(me), ids);
        save();
        return ok(new JSONObject());
    }

    private Reply blocks(int me) throws JSONException {
        if (me == 0) return fail(1, "请先登录");
        JSONArray ids = db.getJSONObject("blocks").optJSONArray(String.valueOf(me));
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject b = board(ids.getString(i));
            list.put(new JSONObject().put("id", ids.getString(i)).put("name", b == null ? ids.getString(i) : b.getString("name")));
        }
        return ok(new JSONObject().put("total", list.length()).put("list", list));
    }

    // ---- feedback, report, startup ----

    private Reply feedback(Map<String, String> p, int me) throws Exception {
        if (empty(p.get("content"))) return fail(1000, "内容不能为空");
        db.getJSONArray("feedback").put(new JSONObject().put("contact", p.getOrDefault("contact", ""))
                .put("content", p.get("content")).put("type", p.getOrDefault("type", ""))
                .put("userName", p.getOrDefault("userName", "")).put("userId", me).put("time", now()));
        save();
        return ok(new JSONObject());
    }

    private Reply report(String query) throws Exception {
        db.getJSONArray("reports").put(new JSONObject().put("query", decode(query == null ? "" : query)).put("time", now()));
        save();
        return ok(new JSONObject());
    }

    private Reply festival(String server) throws Exception {
        JSONObject data = new JSONObject().put("festival", 0).put("updateSoft", updateOffered ? 1 : 0).put("regType", "0");
        if (updateOffered) {
            JSONObject u = db.getJSONObject("update");
            data.put("soft", new JSONObject().put("vcode", u.getString("vcode")).put("vname", u.getString("vname"))
                    .put("os", u.getString("os")).put("url", server + "apk/" + u.getString("file"))
                    .put("upType", u.getInt("upType")).put("chCode", u.getString("chCode")).put("tips", u.getString("tips"))
                    .put("size", apk.length).put("channel", u.getString("channel")).put("mdCode", md5(apk)));
        }
        return ok(data);
    }

    private Reply apk(String path, String range) throws JSONException {
        if (!path.equals("/apk/" + db.getJSONObject("update").getString("file"))) return picture("/missing");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(apk.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        Reply r = new Reply("application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
        r.headers.put("Accept-Ranges", "bytes");
        if (from > 0) {
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        return r;
    }

    // ---- pictures ----

    private Reply picture(String path) {
        byte[] data = null;
        if (path.matches("/pic/\\d+\\.jpg")) data = pictures.get(Integer.valueOf(path.substring(5, path.length() - 4)));
        if (data == null) {
            Reply r = new Reply("text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            r.status = 404;
            return r;
        }
        return new Reply("image/jpeg", data);
    }

    private Reply photos(Map<String, String> p, String server) throws JSONException {
        int userId = intOf(p, "userId", 0);
        int page = Math.max(1, intOf(p, "pageNo", 1));
        int size = Math.max(1, intOf(p, "pageSize", 30));
        JSONArray photos = db.getJSONArray("photos");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = photos.length() - 1; i >= 0; i--) {
            if (photos.getJSONObject(i).getInt("userId") == userId) mine.add(photos.getJSONObject(i));
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = (page - 1) * size; i < mine.size() && items.size() < size; i++) {
            String url = server + "pic/" + mine.get(i).getInt("id") + ".jpg";
            items.add(new JSONObject().put("s", url).put("m", url));
        }
        return listOf(items);
    }

    // multipart upload: the "userfile" part is kept as a picture of the user idWriter
    private Reply upload(Map<String, String> p, byte[] body, String type, String server) throws Exception {
        byte[] file = null;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            byte[] boundary = ("--" + type.substring(b + 9).trim()).getBytes(ISO_8859_1);
            String text = new String(body, ISO_8859_1);
            int part = text.indexOf("name=\"userfile\"");
            int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
            int end = start < 0 ? -1 : text.indexOf("\r\n" + new String(boundary, ISO_8859_1), start + 4);
            if (end > start) file = Arrays.copyOfRange(body, start + 4, end);
        }
        int userId = intOf(p, "idWriter", 0);
        if (file == null || file.length == 0 || user(userId) == null) {
            return new Reply("text/html; charset=UTF-8", "<html><body>{}</body></html>".getBytes(UTF_8));
        }
        int id = next("photos", "id");
        db.getJSONArray("photos").put(new JSONObject().put("id", id).put("userId", userId).put("time", now()));
        pictures.put(id, file);
        save();
        JSONObject data = new JSONObject().put("photo", new JSONArray().put(new JSONObject()
                .put("bigurl", server + "pic/" + id + ".jpg")));
        String html = "<html><body>" + new JSONObject().put("data", data) + "</body></html>";
        return new Reply("text/html; charset=UTF-8", html.getBytes(UTF_8));
    }
}
