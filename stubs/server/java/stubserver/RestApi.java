/* Stand-in for the platform's REST API (the act/method calls of the app's api/ classes), its SSO
 * sign-in and its log endpoint: an in-memory store seeded from stubs/server/data.json, with the
 * callers' signature ("encode") checked on every call. (stubs/) */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RestApi {

    static final String[] API_HOSTS = {"api.service.example", "api.edu-server.example",
            "api.padservice.example", "api.edu-platform.example"};
    static final String[] SSO_HOSTS = {"sso.service.example"};
    static final String LOG_HOST = "log.edu-platform.example";
    static final String SITE_HOST = "s.eduapp.example";

    /** "status" values: 0 done, 1 refused by the data, 2 unknown session (and sign-in errors), 3 bad request. */
    private static final int OK = 0, FAILED = 1, REFUSED = 2, BAD_REQUEST = 3;

    private static final List<String> PROFILE_KEYS = Arrays.asList("student_sex", "student_name",
            "student_course_cat", "student_birth_year", "student_birth_month", "student_birth_day",
            "student_address", "student_school", "student_pic");

    /** The seed file's shape. */
    static class Seed {
        String channel_key;
        List<User> users = new ArrayList<>();
        List<Lesson> lessons = new ArrayList<>();
        List<JsonObject> test_rooms = new ArrayList<>();
        JsonObject latest_version;
        JsonArray servers;
        Map<String, String> pages = new LinkedHashMap<>();
    }

    static class User {
        String account;
        String password; // plain text; the app sends it Base64-encoded
        int type;        // 1 teacher, 2 student
        String name;
        String pic = "";
        int oct_total;
        int oct_finished;
        Map<String, String> profile = new LinkedHashMap<>();
        transient String id;
        transient List<Map<String, String>> devices = new ArrayList<>();
    }

    /** A lesson on the day "day" days from today, from 5-minute slot start_time_id to end_time_id. */
    static class Lesson {
        String oct_id;
        String course_name;
        String teacher;
        String student;
        String course_price_ol;
        String room_id;
        int day;
        String start_time_id;
        String end_time_id;
        String report_id = "0";
        String report_status = "0";
    }

    interface Call {
        JsonObject run(Map<String, String> p, User user);
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final SiteFiles site;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // sso_cookie -> account
    private final Map<String, String> sessions = new HashMap<>(); // user_session -> account
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> clientLogs = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Set<String> needSession = new HashSet<>();

    RestApi(File dataFile) throws IOException {
        // The seed is read once per construction and nothing is written back to the file, so
        // registrations, password changes and profile edits last only as long as this object,
        // unlike the platform's own account store.
        seed = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) {
            u.id = String.valueOf(users.size() + 1);
            users.put(u.account, u);
        }
        site = new SiteFiles(seed.pages);

        on("client/latest_ver", false, (p, u) -> answer(OK, "", seed.latest_version));
        on("buka_server/lists", false, (p, u) -> answer(OK, "", seed.servers));
        on("user/user_repeat", false, this::userRepeat);
        on("notice/send_sms", false, this::sendSms);
        on("user/register", false, this::register);
        on("app/sms", false, this::sms);
        on("app/code_verify", false, this::codeVerify);
        on("app/change_pwd", false, this::changePwd);
        on("user/user_password_check", true, this::passwordCheck);
        on("user/user_password_reset", true, this::passwordReset);
        on("user/user_info", true, this::userInfo);
        on("user/user_info_modify", true, this::userInfoModify);
        on("user/user_upload", true, (p, u) -> answer(OK, "", site.newUpload(p.get("file_type"))));
        on("feedback/upload", true, (p, u) -> answer(OK, "", site.newUpload(p.get("file_type"))));
        on("room/screenshot", true, (p, u) -> answer(OK, "", site.newUpload("jpg")));
        on("feedback/feedback_add", true, this::feedbackAdd);
        on("order/oct_total", true, this::octTotal);
        on("curriculum/lists", true, this::curriculum);
        on("room/join", true, this::roomJoin);
        on("room/support", true, (p, u) -> answer(OK, "", page(seed.test_rooms, p)));
        on("room/test_join", true, this::testJoin);
        on("device_user_mobile/add", true, this::deviceAdd);
        on("buka_client/client_log", true, this::clientLog);
    }

    void register() {
        for (String host : API_HOSTS) {
            StubServer.handle(host, e -> reply(e, api(StubServer.params(e))));
        }
        for (String host : SSO_HOSTS) {
            StubServer.handle(host, e -> reply(e, sso(StubServer.params(e))));
        }
        StubServer.handle(LOG_HOST, e -> reply(e, log(StubServer.params(e))));
        StubServer.handle(SITE_HOST, site);
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The test-room staff's status switch (0 offline, 1 online, 2 busy), as their own console would set it. */
    synchronized void setTestRoomStatus(String roomNo, int status) {
        for (JsonObject room : seed.test_rooms) {
            if (room.get("room_no").getAsString().equals(roomNo)) {
                room.addProperty("admin_status", status);
            }
        }
    }

    synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    synchronized List<Map<String, String>> clientLogs() {
        return new ArrayList<>(clientLogs);
    }

    private void on(String actMethod, boolean session, Call call) {
        calls.put(actMethod, call);
        if (session) {
            needSession.add(actMethod);
        }
    }

    private void reply(HttpExchange e, JsonObject answer) throws IOException {
        StubServer.send(e, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- dispatch ----

    private synchronized JsonObject api(Map<String, String> p) {
        String name = p.get("act") + "/" + p.get("method");
        Call call = calls.get(name);
        if (call == null) {
            return answer(BAD_REQUEST, "未知接口 " + name, null);
        }
        if (!signed(p)) {
            return answer(BAD_REQUEST, "签名错误", null);
        }
        User user = null;
        if (needSession.contains(name)) {
            user = users.get(sessions.get(p.get("user_session")));
            if (user == null) {
                return answer(REFUSED, "登录已失效，请重新登录", null);
            }
        }
        return call.run(p, user);
    }

    /** Sign-in: act=apad_sign checks the password and gives a token, act=token gives a user_session. */
    private synchronized JsonObject sso(Map<String, String> p) {
        String act = p.remove("act"); // in the URL, not in the signed list
        if ("apad_sign".equals(act)) {
            // The app URL-encodes the password before the query is encoded: decode it once more.
            p.computeIfPresent("password", (k, v) -> StubServer.decode(v));
            if (!signed(p)) {
                return answer(BAD_REQUEST, "签名错误", null);
            }
            User u = users.get(p.get("account"));
            if (u == null) {
                return signFailed("1001", "查询不到用户");
            }
            if (!base64(u.password).equals(p.get("password"))) {
                return signFailed("1002", "密码错误");
            }
            if (!String.valueOf(u.type).equals(p.get("type"))) {
                return signFailed("1006", "该账号为老师身份");
            }
            String token = newId();
            tokens.put(token, u.account);
            return answer(OK, "登录成功", token);
        }
        if ("token".equals(act)) {
            if (!signed(p)) {
                return answer(BAD_REQUEST, "签名错误", null);
            }
            User u = users.get(tokens.get(p.get("sso_cookie")));
            if (u == null) {
                return answer(REFUSED, "登录已失效，请重新登录", null);
            }
            String session = newSession(u);
            JsonObject data = new JsonObject();
            data.addProperty("user_session", session);
            data.addProperty("sso_cookie", p.get("sso_cookie"));
            data.addProperty("user_account", u.account);
            data.addProperty("user_type", String.valueOf(u.type));
            return answer(OK, "", data);
        }
        return answer(BAD_REQUEST, "未知接口 " + act, null);
    }

    private synchronized JsonObject log(Map<String, String> p) {
        events.add(p.get("events"));
        return answer(OK, "", null);
    }

    // ---- accounts ----

    private JsonObject userRepeat(Map<String, String> p, User none) {
        return users.containsKey(p.get("user_account"))
                ? answer(OK, "该手机号已注册，", null)
                : answer(FAILED, "该手机号可以注册", null);
    }

    /** Register's SMS (type 1: the number must be free). */
    private JsonObject sendSms(Map<String, String> p, User none) {
        String mobile = p.get("mobile");
        if ("1".equals(p.get("type")) && users.containsKey(mobile)) {
            return answer(FAILED, "该手机号已注册", null);
        }
        sendCode(mobile);
        return answer(OK, "发送成功", null);
    }

    /** Password recovery's SMS: the account must exist with the given user_type. */
    private JsonObject sms(Map<String, String> p, User none) {
        User u = users.get(p.get("account"));
        if (u == null) {
            return answer(FAILED, "查询不到用户", null);
        }
        if (!String.valueOf(u.type).equals(p.get("user_type"))) {
            return answer(FAILED, "您选择的身份不符", null);
        }
        sendCode(u.account);
        return answer(OK, "发送成功", null);
    }

    private JsonObject register(Map<String, String> p, User none) {
        String account = p.get("user_account");
        if (account == null || account.isEmpty() || users.containsKey(account)) {
            return answer(FAILED, "该手机号已注册", null);
        }
        if (!codeMatches(account, p.get("user_code"))) {
            return answer(FAILED, "验证码错误", null);
        }
        String password = unBase64(p.get("user_password"));
        if (password == null || password.isEmpty()) {
            return answer(FAILED, "密码格式错误", null);
        }
        User u = new User();
        u.account = account;
        u.password = password;
        u.type = "1".equals(p.get("user_type")) ? 1 : 2;
        u.id = String.valueOf(users.size() + 1);
        u.profile.put("student_mobile", account);
        users.put(account, u);
        smsCodes.remove(account);
        JsonObject data = new JsonObject();
        data.addProperty("user_session", newSession(u));
        data.addProperty("coupon_id", "");
        return answer(OK, "注册成功", data);
    }

    private JsonObject codeVerify(Map<String, String> p, User none) {
        return codeMatches(p.get("account"), p.get("code"))
                ? answer(OK, "验证成功", null)
                : answer(FAILED, "验证码错误", null);
    }

    private JsonObject changePwd(Map<String, String> p, User none) {
        User u = users.get(p.get("account"));
        if (u == null) {
            return answer(FAILED, "查询不到用户", null);
        }
        if (!codeMatches(u.account, p.get("code"))) {
            return answer(FAILED, "验证码错误", null);
        }
        String password = unBase64(p.get("pwd"));
        if (password == null || password.isEmpty()) {
            return answer(FAILED, "密码格式错误", null);
        }
        if (password.equals(u.password)) {
            JsonObject same = answer(REFUSED, "新密码与旧密码一致", null);
            same.addProperty("code", 304);
            return same;
        }
        u.password = password;
        smsCodes.remove(u.account);
        return answer(OK, "密码修改成功", null);
    }

    private JsonObject passwordCheck(Map<String, String> p, User u) {
        return base64(u.password).equals(p.get("password"))
                ? answer(OK, "密码正确", null)
                : answer(FAILED, "密码错误", null);
    }

    private JsonObject passwordReset(Map<String, String> p, User u) {
        String password = unBase64(p.get("user_password"));
        if (password == null || password.isEmpty()) {
            return answer(FAILED, "密码格式错误", null);
        }
        u.password = password;
        return answer(OK, "修改成功", null);
    }

    private JsonObject userInfo(Map<String, String> p, User u) {
        JsonObject data = gson.toJsonTree(u.profile).getAsJsonObject();
        data.addProperty("id", u.id);
        data.addProperty("user_account", u.account);
        data.addProperty("user_type", String.valueOf(u.type));
        data.addProperty("user_session", p.get("user_session"));
        data.addProperty("student_mobile", u.account);
        return answer(OK, "", data);
    }

    private JsonObject userInfoModify(Map<String, String> p, User u) {
        for (String key : PROFILE_KEYS) {
            if (p.containsKey(key)) {
                u.profile.put(key, p.get(key));
            }
        }
        return answer(OK, "修改成功", null);
    }

    // ---- lessons, rooms, class hours ----

    private JsonObject octTotal(Map<String, String> p, User u) {
        JsonObject data = new JsonObject();
        data.addProperty("total_num", String.valueOf(u.oct_total));
        data.addProperty("finished_num", String.valueOf(u.oct_finished));
        return answer(OK, "", data);
    }

    /** The user's lessons whose day lies between start_time and end_time (seconds), by time. */
    private JsonObject curriculum(Map<String, String> p, User u) {
        long from = number(p.get("start_time"), 0);
        long to = number(p.get("end_time"), Long.MAX_VALUE);
        List<JsonObject> items = new ArrayList<>();
        for (Lesson l : seed.lessons) {
            long day = dayStamp(l.day);
            if (!(u.account.equals(l.student) || u.account.equals(l.teacher)) || day + 86400 <= from || day > to) {
                continue;
            }
            User teacher = users.get(l.teacher);
            JsonObject item = new JsonObject();
            item.addProperty("tt_time", day);
            item.addProperty("start_time_id", l.start_time_id);
            item.addProperty("end_time_id", l.end_time_id);
            item.addProperty("start_id", l.start_time_id);
            item.addProperty("end_id", l.end_time_id);
            item.addProperty("oct_id", l.oct_id);
            item.addProperty("teacher_name", teacher == null ? "" : teacher.name);
            item.addProperty("teacher_pic", teacher == null ? "" : teacher.pic);
            item.addProperty("teacher_account", l.teacher);
            item.addProperty("course_name", l.course_name);
            item.addProperty("course_price_ol", l.course_price_ol);
            item.addProperty("report_id", l.report_id);
            item.addProperty("report_status", l.report_status);
            item.addProperty("status", 1);
            items.add(item);
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get("tt_time").getAsLong())
                .thenComparingLong(o -> number(o.get("start_time_id").getAsString(), 0)));
        return answer(OK, "", page(items, p));
    }

    private JsonObject roomJoin(Map<String, String> p, User u) {
        for (Lesson l : seed.lessons) {
            if (l.oct_id.equals(p.get("oct_id")) && (u.account.equals(l.student) || u.account.equals(l.teacher))) {
                JsonObject room = new JsonObject();
                room.addProperty("room_id", l.room_id);
                JsonObject data = new JsonObject();
                data.add("data", room);
                return answer(OK, "", data);
            }
        }
        return answer(FAILED, "课程不存在", null);
    }

    private JsonObject testJoin(Map<String, String> p, User u) {
        for (JsonObject room : seed.test_rooms) {
            if (room.get("room_no").getAsString().equals(p.get("room_no"))) {
                if (room.get("admin_status").getAsInt() != 1) {
                    return answer(FAILED, "该测试房间暂未开放", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("room_id", p.get("room_no"));
                return answer(OK, "", data);
            }
        }
        return answer(FAILED, "测试房间不存在", null);
    }

    // ---- records ----

    private JsonObject feedbackAdd(Map<String, String> p, User u) {
        feedbacks.add(pick(p, "feedback_content", "feedback_type", "feedback_img1", "feedback_img2", "feedback_img3"));
        return answer(OK, "提交成功", null);
    }

    private JsonObject deviceAdd(Map<String, String> p, User u) {
        u.devices.add(pick(p, "client_type", "client_ver", "device_manufacturer", "model_version",
                "os_version", "sdk_version"));
        return answer(OK, "添加成功", null);
    }

    private JsonObject clientLog(Map<String, String> p, User u) {
        Map<String, String> entry = pick(p, "oct_id", "op", "ver", "ip");
        entry.put("user_account", u.account);
        clientLogs.add(entry);
        return answer(OK, "", null);
    }

    // ---- helpers ----

    private static JsonObject answer(int status, String error, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", error);
        o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    private static JsonObject signFailed(String code, String error) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("error", error);
        return answer(REFUSED, error, data);
    }

    /**
     * The app's signature: the signed pairs sorted by key, "key=value" joined with "&", then
     * "&key=" + the channel key, as lowercase hex MD5. Every received pair but encode is signed.
     */
    private boolean signed(Map<String, String> p) {
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("encode");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(p.get(key));
        }
        text.append("&key=").append(seed.channel_key);
        return md5(text.toString()).equals(p.get("encode"));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "limit" is the offset and "count" the page size, as the callers send them. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = (int) Math.min(all.size(), Math.max(0, number(p.get("limit"), 0)));
        int to = (int) Math.min(all.size(), from + Math.max(0, number(p.get("count"), all.size())));
        return new ArrayList<>(all.subList(from, to));
    }

    /** Seconds at the start of the day "offset" days from today, in this JVM's zone. */
    private static long dayStamp(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // Nothing is texted here. The platform's SMS service sends the six-digit code to the
        // phone; this only prints it to standard output, and lastSmsCode hands it back.
        System.out.println("SMS to " + phone + ": " + code);
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private String newSession(User u) {
        String session = newId();
        sessions.put(session, u.account);
        return session;
    }

    private String newId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String key : keys) {
            if (p.containsKey(key)) {
                out.put(key, p.get(key));
            }
        }
        return out;
    }

    private static String base64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static String unBase64(String encoded) {
        try {
            return encoded == null ? null : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
