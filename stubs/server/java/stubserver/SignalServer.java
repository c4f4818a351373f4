/* Stand-in for the classroom signalling server: the server list (select.do), the probe
 * (assist/ok.do), sessions and their subscription, rooms with users, statuses and RPC snapshots,
 * chat/RPC/package relaying to the room's members, the id allocator (only/index.do) and the media
 * server group; the HTTP part is served through StubServer (hosts a.vendor.example,
 * test-a.vendor.example, schedulers.example, and 127.0.0.1:80, the address the list hands out),
 * the frame link on two loopback ports (1 byte type, 4-byte little-endian length, JSON).
 * In memory, for the life of the JVM. (stubs/) */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SignalServer implements HttpHandler {

    /** The one server address select.do hands out; its HTTP calls come to port 80. */
    static final String IP = StubServer.ADDRESS;
    static final int HTTP_PORT = 80;
    /** Port the media group names; the media library is a stand-in and connects nowhere. */
    static final int MEDIA_PORT = 9000;
    static final char PONG = 253;

    private static SignalServer instance;

    private final Object lock = new Object();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastStatusId;
    private long lastMediaId;
    private int tcpPort;
    private int udpPort;

    /** Starts the frame link once and serves the signalling hosts through StubServer. */
    public static synchronized void register() {
        if (instance == null) {
            instance = new SignalServer();
            instance.start();
        }
        for (String host : new String[]{"a.vendor.example", "test-a.vendor.example", "schedulers.example", IP}) {
            StubServer.handle(host, instance);
        }
    }

    /** Drops the session's frame link as a network fault would; the session ends ('g'). */
    public static void drop(String sessionId) throws IOException {
        Session s;
        synchronized (instance.lock) {
            s = instance.sessions.get(sessionId);
        }
        if (s != null) {
            s.out.close();
        }
    }

    private void start() {
        try {
            tcpPort = listen(false);
            udpPort = listen(true);
        } catch (IOException e) {
            throw new IllegalStateException("signalserver: cannot listen", e);
        }
        ScheduledExecutorService pong = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "signalserver-pong");
            t.setDaemon(true);
            return t;
        });
        // The client drops a link after 6 s without a frame.
        pong.scheduleAtFixedRate(() -> {
            List<Session> all;
            synchronized (lock) {
                all = new ArrayList<>(sessions.values());
            }
            for (Session s : all) {
                s.send(PONG, null, false);
            }
        }, 2, 2, TimeUnit.SECONDS);
        System.out.println("signalserver: frame link on " + IP + ":" + tcpPort + " (tcp) and :" + udpPort + " (udp)");
    }

    // ---- the frame link ----

    /**
     * On the tcp port a session starts on connect (R at once, subscription over HTTP); on the
     * "udp" port (a TCP socket here too) it starts with the client's Q frame, which carries the
     * subscription.
     */
    private int listen(final boolean udp) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName(IP), 0));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = server.accept();
                    Thread link = new Thread(() -> serve(socket, udp), "signalserver-link");
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "signalserver-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket socket, boolean udp) {
        Session s = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (!udp) {
                s = open(socket, null);
            }
            while (true) {
                byte[] header = new byte[5];
                in.readFully(header);
                int len = (header[1] & 0xff) | (header[2] & 0xff) << 8 | (header[3] & 0xff) << 16
                        | (header[4] & 0xff) << 24;
                byte[] content = new byte[len];
                in.readFully(content);
                JsonObject body = parse(new String(content, StandardCharsets.UTF_8));
                char type = (char) (header[0] & 0xff);
                if (s == null) {
                    if (type == 'Q') {
                        s = open(socket, body);
                    }
                    continue;
                }
                synchronized (lock) {
                    onFrame(s, type, body);
                }
            }
        } catch (IOException e) {
            // link closed
        } finally {
            if (s != null) {
                synchronized (lock) {
                    close(s);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Session open(Socket socket, JsonObject subscribe) throws IOException {
        synchronized (lock) {
            Session s = new Session();
            s.id = hex(8);
            s.token = hex(16);
            s.out = socket.getOutputStream();
            sessions.put(s.id, s);
            tokens.put(s.token, s);
            JsonObject session = new JsonObject();
            session.addProperty("session_id", s.id);
            session.addProperty("session_token", s.token);
            session.addProperty("server_ip", IP);
            session.addProperty("server_port", HTTP_PORT);
            if (subscribe != null) {
                subscribe(s, subscribe);
                session.addProperty("client_id", str(subscribe, "client_id"));
            }
            s.send('R', session, false);
            // The sequence baseline.
            s.send('`', new JsonObject(), true);
            return s;
        }
    }

    private void close(Session s) {
        sessions.remove(s.id);
        tokens.remove(s.token);
        if (s.room != null) {
            leave(s, 'g');
        }
    }

    /** S, T: RPC broadcast and unicast; U, V: package broadcast and unicast. Errors are dropped. */
    private void onFrame(Session s, char type, JsonObject body) {
        if (type == 'S' && s.room != null) {
            rpc(s, body, true, true);
        } else if (type == 'T') {
            rpc(s, body, false, s.room != null);
        } else if (type == 'U' && s.room != null) {
            pkg(s, body, true, true);
        } else if (type == 'V' && body.has("to_session_id")) {
            pkg(s, body, false, s.room != null);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/assist/ok.do".equals(path)) {
            StubServer.send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body = parse(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JsonElement answer;
        synchronized (lock) {
            answer = answer(path, body);
        }
        if (answer == null) {
            StubServer.send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 200, "application/json; charset=UTF-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, JsonObject body) {
        switch (path) {
            case "/buka/signaling/server/select.do":
                JsonObject list = ok();
                list.addProperty("http_port", HTTP_PORT);
                list.addProperty("tcp_socket_port", tcpPort);
                list.addProperty("udp_socket_port", udpPort);
                list.addProperty("socket_port", tcpPort);
                JsonArray server = new JsonArray();
                server.add(IP);
                list.add("server", server);
                return list;
            case "/v1/server/group":
                return mediaGroup(body);
            case "/session/subscribe.do":
                Session subscriber = sessions.get(str(body, "session_id"));
                if (subscriber == null) {
                    return error(-1, "no such session");
                }
                subscribe(subscriber, body);
                return ok();
        }
        Session s = tokens.get(str(body, "session_token"));
        if (s == null) {
            return error(-2, "invalid session_token");
        }
        switch (path) {
            case "/only/index.do":
                int num = body.has("num") ? body.get("num").getAsInt() : 1;
                if (num < 1 || num > 100) {
                    return error(-1, "num out of range");
                }
                JsonArray ids = new JsonArray();
                for (int i = 0; i < num; i++) {
                    ids.add(++lastMediaId);
                }
                return ids;
            case "/session/rpc/unicast.do":
                return rpc(s, body, false, false);
            case "/session/pkg/unicast.do":
                return pkg(s, body, false, false);
            case "/room/user/add.do":
                return userAdd(s, body);
        }
        if (s.room == null) {
            return error(-3, "not in a room");
        }
        switch (path) {
            case "/room/user/select.do":
                return userSelect(s, body);
            case "/room/user/update.do":
                Session target = body.has("session_id") ? s.room.members.get(str(body, "session_id")) : s;
                if (target == null) {
                    return error(-1, "no such user in the room");
                }
                target.userExtend = str(body, "user_extend");
                JsonObject update = new JsonObject();
                update.addProperty("session_id", target.id);
                update.addProperty("user_extend", target.userExtend);
                sendAll(s.room, 'd', update, null);
                return ok();
            case "/room/user/delete.do":
                leave(s, 'e');
                return ok();
            case "/room/chat/broadcast.do":
            case "/room/chat/unicast.do":
                return chat(s, body, path.endsWith("broadcast.do"));
            case "/room/rpc/broadcast.do":
                return rpc(s, body, true, true);
            case "/room/rpc/unicast.do":
                return rpc(s, body, false, true);
            case "/room/snapshot/delete.do":
                String key = str(body, "snapshot");
                s.room.snapshots.remove(key);
                for (Map<String, JsonObject> own : s.room.userSnapshots.values()) {
                    own.remove(key);
                }
                return ok();
            case "/room/pkg/broadcast.do":
                return pkg(s, body, true, true);
            case "/room/pkg/unicast.do":
                return pkg(s, body, false, true);
            case "/room/status/add.do":
                JsonObject status = new JsonObject();
                status.addProperty("status_id", String.valueOf(++lastStatusId));
                status.addProperty("tag", str(body, "tag"));
                status.addProperty("status_extend", str(body, "status_extend"));
                status.addProperty("session_id", s.id);
                s.room.statuses.put(str(status, "status_id"), status);
                sendAll(s.room, 'i', status, null);
                JsonObject added = ok();
                added.addProperty("status_id", str(status, "status_id"));
                return added;
            case "/room/status/delete.do":
                JsonObject removed = s.room.statuses.remove(str(body, "status_id"));
                if (removed == null) {
                    return error(-1, "no such status in the room");
                }
                JsonObject delete = new JsonObject();
                delete.addProperty("status_id", str(removed, "status_id"));
                delete.addProperty("tag", str(removed, "tag"));
                sendAll(s.room, 'p', delete, null);
                return ok();
        }
        return null;
    }

    /** Subscribe body: session_id, use_id, session_extend, client_id, device, os, sdk, ... */
    private void subscribe(Session s, JsonObject subscribe) {
        s.userId = str(subscribe, "use_id");
        s.sessionExtend = str(subscribe, "session_extend");
    }

    /** Joins the room (leaving any other first): user_list, status_map and snapshot_map. */
    private JsonElement userAdd(Session s, JsonObject body) {
        String roomId = str(body, "room_sdk_id");
        if (s.userId == null) {
            return error(-4, "session not subscribed");
        }
        if (roomId == null || roomId.isEmpty()) {
            return error(-1, "room_sdk_id missing");
        }
        if (s.room != null) {
            leave(s, 'e');
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        s.userExtend = str(body, "user_extend");
        s.loginTime = System.currentTimeMillis();
        s.room = room;
        room.members.put(s.id, s);
        s.send('`', new JsonObject(), true);
        sendAll(room, 'a', userIn(s), s);
        sendAll(room, 'c', num(room), null);

        JsonObject answer = ok();
        answer.addProperty("last_index", String.valueOf(s.index));
        answer.add("user_list", userList(room));
        JsonObject statusMap = new JsonObject();
        for (JsonObject status : room.statuses.values()) {
            String tag = String.valueOf(str(status, "tag"));
            if (!statusMap.has(tag)) {
                statusMap.add(tag, new JsonArray());
            }
            statusMap.getAsJsonArray(tag).add(status);
        }
        answer.add("status_map", statusMap);
        JsonObject snapshotMap = new JsonObject();
        for (Map.Entry<String, JsonObject> e : room.snapshots.entrySet()) {
            snapshotMap.add(e.getKey(), e.getValue());
        }
        Map<String, JsonObject> own = room.userSnapshots.get(s.userId);
        if (own != null) {
            for (Map.Entry<String, JsonObject> e : own.entrySet()) {
                snapshotMap.add(e.getKey(), e.getValue());
            }
        }
        answer.add("snapshot_map", snapshotMap);
        return answer;
    }

    private JsonElement userSelect(Session s, JsonObject body) {
        if (!body.has("session_id")) {
            JsonObject answer = ok();
            answer.add("user_list", userList(s.room));
            return answer;
        }
        Session user = s.room.members.get(str(body, "session_id"));
        if (user == null) {
            return error(-1, "no such user in the room");
        }
        JsonObject answer = userIn(user);
        answer.addProperty("errorcode", 0);
        return answer;
    }

    /** Out of the room: 'e' (logout) or 'g' (link dropped) and the new count to the others. */
    private void leave(Session s, char type) {
        Room room = s.room;
        room.members.remove(s.id);
        room.statuses.values().removeIf(status -> s.id.equals(str(status, "session_id")));
        s.room = null;
        JsonObject out = new JsonObject();
        out.addProperty("session_id", s.id);
        sendAll(room, type, out, null);
        sendAll(room, 'c', num(room), null);
    }

    private JsonElement chat(Session s, JsonObject body, boolean broadcast) {
        JsonObject chat = new JsonObject();
        chat.addProperty("send_session_id", s.id);
        chat.addProperty("message", str(body, "message"));
        chat.addProperty("add_time", System.currentTimeMillis() * 1000);
        if (broadcast) {
            sendAll(s.room, 'f', chat, null);
            return ok();
        }
        Session to = s.room.members.get(str(body, "to_session_id"));
        if (to == null) {
            return error(-1, "no such user in the room");
        }
        chat.addProperty("receive_session_id", to.id);
        to.send('f', chat, true);
        return ok();
    }

    /**
     * A broadcast goes to every member, the sender too (send_type 0); a unicast to one session
     * (send_type 1), of the room when inRoom. With "snapshot", the RPC is kept under that key
     * and handed to later joiners: a broadcast's to the whole room, a unicast's to its receiver's
     * user only.
     */
    private JsonElement rpc(Session s, JsonObject body, boolean broadcast, boolean inRoom) {
        JsonObject rpc = new JsonObject();
        rpc.addProperty("send_session_id", s.id);
        rpc.addProperty("message", str(body, "message"));
        rpc.addProperty("type", body.has("type") ? body.get("type").getAsLong() : 0);
        rpc.addProperty("delay", body.has("delay") ? body.get("delay").getAsInt() : 0);
        rpc.addProperty("level", body.has("level") ? body.get("level").getAsInt() : 0);
        rpc.addProperty("send_type", broadcast ? 0 : 1);
        rpc.addProperty("add_time", System.currentTimeMillis() * 1000);
        String snapshot = str(body, "snapshot");
        if (broadcast) {
            sendAll(s.room, 'h', rpc, null);
            if (snapshot != null) {
                s.room.snapshots.put(snapshot, rpc);
            }
            return ok();
        }
        String toId = str(body, "to_session_id");
        Session to = inRoom ? s.room.members.get(toId) : sessions.get(toId);
        if (to == null) {
            return error(-1, "no such session");
        }
        rpc.addProperty("receive_session_id", to.id);
        to.send('h', rpc, true);
        if (snapshot != null && to.room != null) {
            Map<String, JsonObject> own = to.room.userSnapshots.get(to.userId);
            if (own == null) {
                own = new LinkedHashMap<>();
                to.room.userSnapshots.put(to.userId, own);
            }
            own.put(snapshot, rpc);
        }
        return ok();
    }

    /** Packages carry no sequence index. other_than_session_ids: an array, or its JSON text. */
    private JsonElement pkg(Session s, JsonObject body, boolean broadcast, boolean inRoom) {
        JsonObject pkg = new JsonObject();
        pkg.addProperty("body", str(body, "body"));
        if (broadcast) {
            List<String> others = new ArrayList<>();
            JsonElement except = body.get("other_than_session_ids");
            if (except != null && !except.isJsonNull()) {
                JsonArray ids = except.isJsonArray() ? except.getAsJsonArray()
                        : JsonParser.parseString(except.getAsString()).getAsJsonArray();
                for (JsonElement id : ids) {
                    others.add(id.getAsString());
                }
            }
            for (Session member : s.room.members.values()) {
                if (!others.contains(member.id)) {
                    member.send('r', pkg, false);
                }
            }
            return ok();
        }
        String toId = str(body, "to_session_id");
        Session to = inRoom ? s.room.members.get(toId) : sessions.get(toId);
        if (to == null) {
            return error(-1, "no such session");
        }
        to.send('r', pkg, false);
        return ok();
    }

    /** Body {namespace}; answer {Code, Data: {server_map: {rtppub: {ip: port}, rtpsub: {ip: port}}}}. */
    private JsonElement mediaGroup(JsonObject body) {
        JsonObject answer = new JsonObject();
        String namespace = str(body, "namespace");
        if (namespace == null || namespace.isEmpty()) {
            answer.addProperty("Code", -1);
            answer.addProperty("Msg", "namespace missing");
            return answer;
        }
        JsonObject servers = new JsonObject();
        servers.addProperty(IP, MEDIA_PORT);
        JsonObject serverMap = new JsonObject();
        serverMap.add("rtppub", servers);
        serverMap.add("rtpsub", servers);
        JsonObject data = new JsonObject();
        data.add("server_map", serverMap);
        answer.addProperty("Code", 0);
        answer.add("Data", data);
        answer.addProperty("Msg", "ok");
        return answer;
    }

    // ---- helpers ----

    private void sendAll(Room room, char type, JsonObject body, Session except) {
        for (Session member : room.members.values()) {
            if (member != except) {
                member.send(type, body, true);
            }
        }
    }

    private JsonObject userIn(Session s) {
        JsonObject user = new JsonObject();
        user.addProperty("room_sdk_id", s.room.id);
        user.addProperty("session_id", s.id);
        user.addProperty("login_time", s.loginTime);
        user.addProperty("user_extend", s.userExtend);
        user.addProperty("session_extend", s.sessionExtend);
        return user;
    }

    private JsonArray userList(Room room) {
        JsonArray users = new JsonArray();
        for (Session member : room.members.values()) {
            users.add(userIn(member));
        }
        return users;
    }

    private JsonObject num(Room room) {
        JsonObject num = new JsonObject();
        num.addProperty("value", room.members.size());
        return num;
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("errorcode", 0);
        return ok;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorcode", code);
        error.addProperty("errormsg", message);
        return error;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static class Room {
        final String id;
        final Map<String, Session> members = new LinkedHashMap<>();
        final Map<String, JsonObject> statuses = new LinkedHashMap<>();
        final Map<String, JsonObject> snapshots = new LinkedHashMap<>();
        final Map<String, Map<String, JsonObject>> userSnapshots = new HashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    static class Session {
        String id;
        String token;
        String userId;
        String sessionExtend;
        String userExtend;
        long loginTime;
        Room room;
        OutputStream out;
        /** Index of the last sequenced frame sent on this session. */
        long index;

        /** Writes one frame; a sequenced one gets last_index and current_index. */
        synchronized void send(char type, JsonObject body, boolean sequenced) {
            if (sequenced) {
                body = body.deepCopy();
                body.addProperty("last_index", String.valueOf(index));
                index++;
                body.addProperty("current_index", String.valueOf(index));
            }
            byte[] content = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[5 + content.length];
            frame[0] = (byte) type;
            for (int i = 0; i < 4; i++) {
                frame[1 + i] = (byte) (content.length >> (8 * i));
            }
            System.arraycopy(content, 0, frame, 5, content.length);
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                // the reader sees the link close
            }
        }
    }
}
