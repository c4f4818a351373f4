/*
 * Gives tests an independent signalling member that speaks raw HTTP and the length-prefixed socket
 * link. connect() must run first: it fills server, httpPort, socket, sessionId and token, which
 * every other call reads. After connect, a daemon reader thread appends each incoming frame to
 * frames while test code searches that list on the main thread. Requests go through call/body/url
 * to post, and check turns any non-zero errorcode into an AssertionError. addStream chains an id
 * request with addStatus to publish a stream status.
 */
package com.syviza.sanhaopad;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second signalling client for tests, playing the teacher (or any other member) against the
 * stand-in signalling server. It speaks the server's HTTP and frame link directly, since the SDK
 * is one static client per JVM:
 * <pre>
 *   TeacherClient teacher = new TeacherClient("teacher1").connect(TeacherClient.teacherExtend("teacher1"));
 *   teacher.join("room-x", TeacherClient.teacherExtend("teacher1"));
 *   teacher.chat("hello", null);                      // null: broadcast, else to that session id
 *   teacher.rpc("{..}", 1, "snap", null);             // RPC with snapshot key (or null)
 *   TeacherClient.Stream s = teacher.addStream(3);    // stream status, content type 3 = head video
 *   TeacherClient.Frame f = teacher.waitFrame('f', "hello");   // a received frame (type + JSON)
 *   teacher.leave(); teacher.close();
 * </pre>
 * Every HTTP call returns the server's JSON answer. Received frames (all but the PONG) are kept in
 * frames in arrival order; waitFrame idles the main looper (AppTest.waitFor) until one arrives.
 */
public class TeacherClient {

    /** One received frame: its type and JSON content. */
    public static class Frame {
        /**
         * Read from an unsigned byte, so it ranges over 0 to 255.
         */
        public final char type;
        public final JsonObject body;

        Frame(char type, JsonObject body) {
            this.type = type;
            this.body = body;
        }

        @Override
        public String toString() {
            return type + body.toString();
        }
    }

    /** A published stream: its status and its audio and video ids. */
    public static class Stream {
        public final String statusId;
        public final long aid;
        public final long vid;

        Stream(String statusId, long aid, long vid) {
            this.statusId = statusId;
            this.aid = aid;
            this.vid = vid;
        }
    }

    public final String userId;
    /**
     * The reader thread appends while find iterates on the test thread. Copy-on-write iteration
     * works on a snapshot, so it never throws ConcurrentModificationException.
     */
    public final List<Frame> frames = new CopyOnWriteArrayList<>();
    /**
     * Both this field and token are null until connect() has read the first frame.
     */
    public String sessionId;
    public String token;
    /**
     * Together with httpPort, comes from select.do. url() builds every later request address from
     * these two fields.
     */
    private String server;
    private int httpPort;
    private Socket socket;

    public TeacherClient(String userId) {
        this.userId = userId;
    }

    /** A user_extend (and session_extend) as the app reads it: role 1 is the teacher. */
    public static String teacherExtend(String account) {
        JsonObject extend = new JsonObject();
        extend.addProperty("role", 1);
        extend.addProperty("user_id", account);
        extend.addProperty("user_nickname", account);
        return extend.toString();
    }

    /** select.do, the tcp frame link, the session from its R frame, then subscribe.do. */
    public TeacherClient connect(String sessionExtend) throws IOException {
        // The select.do answer supplies the server list and both ports. Only the first listed
        // server is used.
        JsonObject list = post("http://a.vendor.example/buka/signaling/server/select.do", new JsonObject());
        server = list.getAsJsonArray("server").get(0).getAsString();
        httpPort = list.get("http_port").getAsInt();
        socket = new Socket(server, list.get("tcp_socket_port").getAsInt());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The first frame is read on this thread before the reader starts, so it cannot be taken
        // by the reader. Its body must carry session_id and session_token, or this throws
        // NullPointerException.
        Frame r = read(in);
        sessionId = r.body.get("session_id").getAsString();
        token = r.body.get("session_token").getAsString();
        // Loops until read fails. Closing the socket makes readFully throw, which ends the thread
        // quietly.
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    Frame f = read(in);
                    // Frames of type 253 are never stored. Every other frame is added in arrival
                    // order.
                    if (f.type != 253) {
                        frames.add(f);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }, "teacher-link");
        // As a daemon, the thread does not keep the JVM alive when a test forgets close().
        reader.setDaemon(true);
        reader.start();
        JsonObject subscribe = new JsonObject();
        subscribe.addProperty("session_id", sessionId);
        subscribe.addProperty("use_id", userId);
        subscribe.addProperty("session_extend", sessionExtend);
        subscribe.addProperty("os", "test");
        subscribe.addProperty("sdk", 3);
        // Subscribes only after the reader is running, so frames the server pushes in reply are
        // already being collected.
        check(post("http://" + server + ":" + httpPort + "/session/subscribe.do", subscribe));
        return this;
    }

    /** room/user/add: the answer carries user_list, status_map and snapshot_map. */
    public JsonObject join(String roomId, String userExtend) throws IOException {
        // Goes through call(), which adds session_token and throws on an error answer.
        return check(call("room/user/add", "room_sdk_id", roomId, "user_extend", userExtend));
    }

    /** room/user/update of this member's user_extend. */
    public JsonObject update(String userExtend) throws IOException {
        return check(call("room/user/update", "user_extend", userExtend));
    }

    /** room/user/delete: logs out of the room, the link stays. */
    public JsonObject leave() throws IOException {
        return check(call("room/user/delete"));
    }

    /** Chat to the room (toSessionId null) or to one member. */
    public JsonObject chat(String message, String toSessionId) throws IOException {
        // A null toSessionId picks broadcast. Otherwise unicast is used, with the target session
        // id in the body.
        return toSessionId == null ? check(call("room/chat/broadcast", "message", message))
                : check(call("room/chat/unicast", "message", message, "to_session_id", toSessionId));
    }

    /** An RPC to the room (toSessionId null) or to one member, kept under snapshot unless null. */
    public JsonObject rpc(String message, long type, String snapshot, String toSessionId) throws IOException {
        // body() drops pairs whose value is null, so a null snapshot or target leaves that key out
        // of the request entirely.
        JsonObject body = body("message", message, "snapshot", snapshot, "to_session_id", toSessionId,
                "session_token", token);
        // type and delay are set separately because body() only takes string values and these go
        // out as JSON numbers.
        body.addProperty("type", type);
        body.addProperty("delay", 0);
        // This posts directly rather than through call(), since the token is already in the body.
        return check(post(url(toSessionId == null ? "room/rpc/broadcast" : "room/rpc/unicast"), body));
    }

    /** A package to the room (toSessionId null) or to one member. */
    public JsonObject pkg(String body, String toSessionId) throws IOException {
        return toSessionId == null ? check(call("room/pkg/broadcast", "body", body))
                : check(call("room/pkg/unicast", "body", body, "to_session_id", toSessionId));
    }

    /** room/status/add; returns the status id. */
    public String addStatus(String tag, String statusExtend) throws IOException {
        // The answer must carry status_id. A missing field throws NullPointerException after check
        // has passed.
        return check(call("room/status/add", "tag", tag, "status_extend", statusExtend)).get("status_id").getAsString();
    }

    /**
     * Publishes a stream as the SDK does: two ids from only/index.do, then a "stream" status whose
     * status_extend holds stream_info (audio and video, 320x180, H264/OPUS) with contentType
     * (3 teacher front camera, 4 teacher back camera, 9 shared desk).
     */
    public Stream addStream(int contentType) throws IOException {
        JsonObject ids = body("tag", "media", "session_token", token);
        ids.addProperty("num", 2);
        // The answer is a bare JSON array rather than an object, so postText is used and check()
        // cannot apply. Two ids are asked for: index 0 becomes the audio id and index 1 the video
        // id.
        String answer = postText(url("only/index"), ids);
        long aid = JsonParser.parseString(answer).getAsJsonArray().get(0).getAsLong();
        long vid = JsonParser.parseString(answer).getAsJsonArray().get(1).getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("aid", aid);
        info.addProperty("vid", vid);
        info.addProperty("video_type", 3);
        info.addProperty("width", 320);
        info.addProperty("height", 180);
        info.addProperty("max_bitrate", 500);
        info.addProperty("max_framerate", 10);
        info.addProperty("audio_codec_code", 1);
        info.addProperty("video_codec_code", 1);
        info.addProperty("content_type", contentType);
        info.addProperty("server_group", "buka");
        info.addProperty("ip", server);
        JsonObject extend = new JsonObject();
        // stream_info is stored as a JSON string inside status_extend, not as a nested object, so
        // readers must parse it twice.
        extend.addProperty("stream_info", info.toString());
        return new Stream(addStatus("stream", extend.toString()), aid, vid);
    }

    /** room/status/delete. */
    public JsonObject deleteStatus(String statusId) throws IOException {
        return check(call("room/status/delete", "status_id", statusId));
    }

    /** Sends one frame on the link (S, T: RPC; U, V: package). */
    public void sendFrame(char type, JsonObject body) throws IOException {
        // Frame layout is one type byte, a 4-byte little-endian content length, then UTF-8 JSON.
        // This is the same layout read() expects.
        byte[] content = body.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // Locks on this client so frames sent from different threads are written whole, without
        // interleaving.
        synchronized (this) {
            out.write(type);
            for (int i = 0; i < 4; i++) {
                // OutputStream.write keeps only the low 8 bits, so this emits the length low byte
                // first. For a length of 300 (0x12C) it writes 0x2C, 0x01, 0x00, 0x00.
                out.write(content.length >> (8 * i));
            }
            out.write(content);
            out.flush();
        }
    }

    /** The first received frame of this type whose JSON contains text (null: any). */
    public Frame find(char type, String text) {
        for (Frame f : frames) {
            // Matching is a substring test on the body's JSON text. It returns the earliest match
            // in arrival order, not the newest.
            if (f.type == type && (text == null || f.body.toString().contains(text))) {
                return f;
            }
        }
        return null;
    }

    /** Idles the main looper until find(type, text) gives a frame, and returns it. */
    public Frame waitFrame(char type, String text) {
        // AppTest.waitFor idles the main looper until the condition holds, so app code can run
        // while the frame arrives on the reader thread.
        AppTest.waitFor(() -> find(type, text) != null);
        // Searches again after the wait. Because matching returns the first hit, a frame that
        // arrived earlier with the same text is returned before a newer one.
        return find(type, text);
    }

    /** Drops the link: the server takes this member out of its room ('g' to the others). */
    public void close() throws IOException {
        // Also ends the reader thread, whose pending read fails.
        socket.close();
    }

    private Frame read(DataInputStream in) throws IOException {
        byte[] header = new byte[5];
        in.readFully(header);
        // Reassembles the little-endian length written by sendFrame. For bytes 0x2C, 0x01, 0x00,
        // 0x00 it gives 300.
        int len = (header[1] & 0xff) | (header[2] & 0xff) << 8 | (header[3] & 0xff) << 16 | (header[4] & 0xff) << 24;
        byte[] content = new byte[len];
        in.readFully(content);
        String text = new String(content, StandardCharsets.UTF_8);
        return new Frame((char) (header[0] & 0xff),
                text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
    }

    /**
     * Pairs are key, value, key, value. The token is added afterwards, so every call made through
     * here is authenticated.
     */
    private JsonObject call(String path, String... pairs) throws IOException {
        JsonObject body = body(pairs);
        body.addProperty("session_token", token);
        return post(url(path), body);
    }

    private String url(String path) {
        return "http://" + server + ":" + httpPort + "/" + path + ".do";
    }

    private static JsonObject body(String... pairs) {
        JsonObject body = new JsonObject();
        // Needs an even number of arguments; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                body.addProperty(pairs[i], pairs[i + 1]);
            }
        }
        return body;
    }

    private static JsonObject check(JsonObject answer) {
        // Every checked answer must contain errorcode, and anything other than 0 fails the test
        // with the full answer in the message.
        if (answer.get("errorcode").getAsInt() != 0) {
            throw new AssertionError("signalling error: " + answer);
        }
        return answer;
    }

    /**
     * Works only for answers that are JSON objects. Array answers go through postText directly.
     */
    private JsonObject post(String url, JsonObject body) throws IOException {
        return JsonParser.parseString(postText(url, body)).getAsJsonObject();
    }

    private static String postText(String url, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above it reads the error stream, so the server's error JSON still
        // reaches check() instead of getInputStream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 (end of stream). The whole body is buffered before it is
            // decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            return text.toString("UTF-8");
        }
    }
}
