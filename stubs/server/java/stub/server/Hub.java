package stub.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in server: the socket.io side (socket.io 2.x protocol, Engine.IO v3, for the app's 1.0.x
 * client). Connects with the query `token`; relays chats with an offline queue, pairs random
 * matches, relays WebRTC signalling and in-call chat, runs private calls and bills them by the
 * minute. Every handler works under the store's lock.
 */
final class Hub {

    static final class Room {
        final String id;
        final boolean meet;
        final int a, b;
        int payer = -1, agent = -1, price;
        boolean active, started;
        final Map<Integer, Integer> paid = new HashMap<>();
        ScheduledFuture<?> billing;

        Room(String id, boolean meet, int a, int b) {
            this.id = id;
            this.meet = meet;
            this.a = a;
            this.b = b;
        }

        int other(int userId) {
            return userId == a ? b : a;
        }
    }

    private static final long GRACE_MILLIS = 15_000;

    private final Store store;
    private final SocketIOServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<UUID, Integer> sessions = new HashMap<>();
    private final Map<Integer, Set<SocketIOClient>> clients = new HashMap<>();
    private final Set<UUID> chatReady = new LinkedHashSet<>();
    private final Map<Integer, Integer> waiting = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<Integer, Room> userRoom = new HashMap<>();
    private final Map<Integer, ScheduledFuture<?>> dropTimers = new HashMap<>();

    Hub(Store store, String host, int port) {
        this.store = store;
        store.online = id -> clients.containsKey(id);
        store.busy = userRoom::containsKey;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        config.setAuthorizationListener(data -> {
            synchronized (store) {
                return store.byToken(data.getSingleUrlParam("token")) != null;
            }
        });
        server = new SocketIOServer(config);
        server.addConnectListener(this::onConnect);
        server.addDisconnectListener(this::onDisconnect);
        on("getChatQueue", (c, me, data, ack) -> sendQueue(c, me));
        on("queueRecived", (c, me, data, ack) -> queueReceived(me, J.num(J.obj("id", data), "id", 0)));
        on("chat", this::chat);
        on("meet", (c, me, data, ack) -> meet(me, J.num(J.map(data), "genderOfMeet", 0)));
        on("leaveMeet", (c, me, data, ack) -> leave(me));
        on("webrtc", (c, me, data, ack) -> relay(me, "webrtc", J.map(data)));
        on("chatMeet", (c, me, data, ack) -> chatMeet(me, J.map(data)));
        on("friendship", (c, me, data, ack) -> friendship(me, J.map(data)));
        on("callCompleted", (c, me, data, ack) -> callCompleted(me, String.valueOf(data)));
        on("reJoin", (c, me, data, ack) -> reJoin(me, String.valueOf(data)));
        on("doPrivateCall", (c, me, data, ack) -> privateCall(me, J.map(data)));
        on("doPrivateResponse", (c, me, data, ack) -> privateResponse(me, J.str(J.map(data), "roomid")));
        on("doPrivateReject", (c, me, data, ack) -> privateReject(me, J.str(J.map(data), "roomid")));
        on("doCallHandled", (c, me, data, ack) -> callHandled(me, String.valueOf(data)));
    }

    interface Handler {
        void handle(SocketIOClient client, Store.User me, Object data, AckRequest ack);
    }

    private void on(String event, Handler handler) {
        server.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (store) {
                Integer userId = sessions.get(client.getSessionId());
                // The library sends CONNECT before it runs the connect listener: an event may come first.
                if (userId == null) {
                    onConnect(client);
                    userId = sessions.get(client.getSessionId());
                }
                Store.User me = userId == null ? null : store.users.get(userId);
                if (me != null) handler.handle(client, me, data, ack);
            }
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
        timer.shutdownNow();
    }

    /** Drops every match, room and queue entry; connections stay. */
    void reset() {
        for (Room r : rooms.values()) if (r.billing != null) r.billing.cancel(false);
        rooms.clear();
        userRoom.clear();
        waiting.clear();
    }

    boolean isOnline(int userId) {
        return clients.containsKey(userId);
    }

    void emit(int userId, String event, Object payload) {
        Set<SocketIOClient> set = clients.get(userId);
        if (set != null) for (SocketIOClient c : set) c.sendEvent(event, payload);
    }

    // ------------------------------------------------------------------ connections

    private void onConnect(SocketIOClient client) {
        synchronized (store) {
            Store.User u = store.byToken(client.getHandshakeData().getSingleUrlParam("token"));
            if (u == null) {
                client.disconnect();
                return;
            }
            sessions.put(client.getSessionId(), u.id);
            clients.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(client);
            ScheduledFuture<?> drop = dropTimers.remove(u.id);
            if (drop != null) drop.cancel(false);
            u.lastSeen = System.currentTimeMillis();
        }
    }

    private void onDisconnect(SocketIOClient client) {
        synchronized (store) {
            Integer userId = sessions.remove(client.getSessionId());
            chatReady.remove(client.getSessionId());
            if (userId == null) return;
            Set<SocketIOClient> set = clients.get(userId);
            if (set != null) {
                set.remove(client);
                if (!set.isEmpty()) return;
                clients.remove(userId);
            }
            Store.User u = store.users.get(userId);
            if (u != null) u.lastSeen = System.currentTimeMillis();
            waiting.remove(userId);
            if (userRoom.containsKey(userId)) {
                dropTimers.put(userId, timer.schedule(() -> {
                    synchronized (store) {
                        dropTimers.remove(userId);
                        Room r = userRoom.get(userId);
                        if (!clients.containsKey(userId) && r != null) endRoom(r, userId);
                    }
                }, GRACE_MILLIS, TimeUnit.MILLISECONDS));
            }
        }
    }

    // ------------------------------------------------------------------ chats and the offline queue

    private void sendQueue(SocketIOClient client, Store.User me) {
        chatReady.add(client.getSessionId());
        Map<Integer, String> queue = store.chatQueue.get(me.id);
        if (queue == null) return;
        for (Map.Entry<Integer, String> e : queue.entrySet()) {
            client.sendEvent("chat", J.obj("id", e.getKey(), "data", e.getValue()));
        }
    }

    private void queueReceived(Store.User me, int id) {
        Map<Integer, String> queue = store.chatQueue.get(me.id);
        String data = queue == null ? null : queue.remove(id);
        if (data == null) return;
        Map<String, Object> msg = J.map(data);
        int type = J.num(msg, "msgType", 0);
        if (type != 9 && type != 11) {
            deliver(J.num(msg, "from", 0), J.obj("msgType", 9, "from", me.id, "uuid", J.str(msg, "uuid"), "status", 1));
        }
    }

    /** Live to a recipient whose chat list listens, else into the queue; true when live. */
    boolean deliver(int to, Map<String, Object> payload) {
        boolean live = false;
        Set<SocketIOClient> set = clients.get(to);
        if (set != null) {
            for (SocketIOClient c : set) {
                if (chatReady.contains(c.getSessionId())) {
                    c.sendEvent("chat", payload);
                    live = true;
                }
            }
        }
        if (!live) store.enqueue(to, J.write(payload));
        return live;
    }

    private void chat(SocketIOClient client, Store.User me, Object data, AckRequest ack) {
        Map<String, Object> m = J.map(data);
        int to = 0;
        for (String key : new String[]{"to", "userId", "chatId", "peerId"}) if (to == 0) to = J.num(m, key, 0);
        String uuid = J.str(m, "uuid").isEmpty() ? UUID.randomUUID().toString() : J.str(m, "uuid");
        int type = J.num(m, "msgType", 1);
        Store.User target = store.users.get(to);
        int status;
        String error = null;
        if (target == null || target.id == me.id) {
            status = -1;
            error = "Unknown user";
        } else if (store.blockedEitherWay(me.id, target.id)) {
            status = -1;
            error = "You can't send messages to this user";
        } else {
            Map<String, Object> out = new LinkedHashMap<>(m);
            for (String key : new String[]{"to", "userId", "chatId", "peerId"}) out.remove(key);
            out.put("msgType", type);
            out.put("from", me.id);
            out.put("uuid", uuid);
            out.put("date", System.currentTimeMillis());
            out.put("name", me.fullname);
            out.put("profileImg", me.profileImg);
            if (!out.containsKey("lang")) out.put("lang", me.lang.isEmpty() ? "en" : me.lang.get(0));
            Map<String, Object> gift = type == 10 || type == 4 ? store.giftJson(J.str(m, "giftName")) : null;
            if (gift != null) out.putAll(gift);
            if (type == 10) {
                if (gift == null) error = "Unknown gift";
                else if (me.coins < store.gifts.get(J.str(m, "giftName"))) error = "Not enough coins";
                else giftGiven(me, target, J.str(m, "giftName"));
            }
            if (type == 6 && J.num(m, "price", 0) > 0 && error == null) {
                String url = J.str(m, "url");
                int mediaId = J.num(m, "mediaId", 0);
                if (mediaId == 0) mediaId = mediaIdOf(url);
                store.paidMedia.put(mediaId + ":" + target.id,
                        new Store.PaidMedia(mediaId, me.id, target.id, J.num(m, "price", 0), url));
                out.put("mediaId", mediaId);
                out.put("isVideo", url.endsWith("mp4") || J.bool(m, "isVideo"));
                out.put("url", "");
            }
            if (error != null) {
                status = -1;
            } else {
                status = deliver(target.id, out) ? 1 : 0;
            }
        }
        if (type != 9 && type != 11 && status != 0) {
            deliver(me.id, J.obj("msgType", 9, "from", to, "uuid", uuid, "status", status));
        }
        if (ack.isAckRequested()) {
            ack.sendAckData(J.obj("success", status >= 0, "uuid", uuid, "status", status, "msg", error));
        }
    }

    private int mediaIdOf(String url) {
        int at = url.lastIndexOf("/media/");
        if (at >= 0) {
            String name = url.substring(at + 7);
            int dot = name.indexOf('.');
            try {
                return Integer.parseInt(dot > 0 ? name.substring(0, dot) : name);
            } catch (NumberFormatException ignored) {
                // not one of ours: a new id below
            }
        }
        return store.nextId();
    }

    /** Takes a gift's price from the giver, credits an agent, records it for getGiftsCount. */
    private int giftGiven(Store.User from, Store.User to, String giftName) {
        int price = store.gifts.get(giftName);
        from.coins -= price;
        emit(from.id, "coinsChange", J.obj("ammount", price, "isAdd", false));
        store.giftsSent.add(new Object[]{from.id, to.id, giftName});
        if (to.agent) {
            store.earn(to, "GIFT", price, 0);
            emit(to.id, "coinsWin", J.obj("ammount", price, "type", "GIFT"));
        } else {
            to.coins += price;
            emit(to.id, "coinsChange", J.obj("ammount", price, "isAdd", true));
        }
        return price;
    }

    // ------------------------------------------------------------------ random match

    private static boolean wants(int genderOfMeet, Store.User other) {
        switch (genderOfMeet) {
            case 1: return !other.agent && "male".equals(other.gender);
            case 2: return other.agent || "female".equals(other.gender);
            case 3: return other.agent;
            default: return true;
        }
    }

    private int priceFor(Store.User u, int genderOfMeet) {
        return !u.agent && (genderOfMeet == 2 || genderOfMeet == 3) ? store.matchPrice() : 0;
    }

    private void meet(Store.User me, int genderOfMeet) {
        leave(me);
        int price = priceFor(me, genderOfMeet);
        if (me.coins < price) {
            emit(me.id, "matching_errors", J.obj("code", 1, "coins", me.coins, "price", store.matchPrice()));
            return;
        }
        for (Map.Entry<Integer, Integer> w : new ArrayList<>(waiting.entrySet())) {
            Store.User other = store.users.get(w.getKey());
            if (other == null || other.id == me.id || store.blockedEitherWay(me.id, other.id)) continue;
            if (!wants(genderOfMeet, other) || !wants(w.getValue(), me)) continue;
            int otherPrice = priceFor(other, w.getValue());
            if (other.coins < otherPrice) {
                waiting.remove(other.id);
                emit(other.id, "matching_errors", J.obj("code", 1, "coins", other.coins, "price", store.matchPrice()));
                continue;
            }
            waiting.remove(other.id);
            Room r = new Room("meet-" + store.nextId(), true, other.id, me.id);
            rooms.put(r.id, r);
            userRoom.put(other.id, r);
            userRoom.put(me.id, r);
            charge(other, otherPrice, r);
            charge(me, price, r);
            emit(other.id, "findPeer", partner(me, r, true));
            emit(me.id, "findPeer", partner(other, r, false));
            return;
        }
        waiting.put(me.id, genderOfMeet);
    }

    private void charge(Store.User u, int price, Room r) {
        if (price <= 0) return;
        u.coins -= price;
        r.paid.put(u.id, price);
        emit(u.id, "coinsChange", J.obj("ammount", price, "isAdd", false));
    }

    /** The ChatPartner JSON findPeer carries. */
    private Map<String, Object> partner(Store.User o, Room r, boolean isCaller) {
        return J.obj("roomid", r.id, "userId", o.id, "fullname", o.fullname, "profileImg", o.profileImg,
                "gender", o.agent ? "female" : o.gender, "country", o.country, "lang", o.lang, "birth", o.birth,
                "flagUri", store.imageUrl("flags", o.country), "isAgent", o.agent ? 1 : 0, "isTestMeet", store.testMeet,
                "isCaller", isCaller, "callPrice", o.agent ? o.callPrice : 0);
    }

    /** leaveMeet: out of the waiting list and out of any room, the other side is told. */
    private void leave(Store.User me) {
        waiting.remove(me.id);
        Room r = userRoom.get(me.id);
        if (r != null) endRoom(r, me.id);
    }

    private void endRoom(Room r, int leaver) {
        int other = r.other(leaver);
        if (!r.meet && !r.active) {
            emit(other, "privateCallState", J.obj("code", 4, "roomid", r.id));
        } else {
            emit(other, "leave", J.obj("roomid", r.id));
        }
        close(r);
    }

    private void close(Room r) {
        if (r.billing != null) r.billing.cancel(false);
        rooms.remove(r.id);
        if (userRoom.get(r.a) == r) userRoom.remove(r.a);
        if (userRoom.get(r.b) == r) userRoom.remove(r.b);
    }

    private Room roomOf(Store.User me, String roomId) {
        Room r = rooms.get(roomId);
        return r != null && (r.a == me.id || r.b == me.id) ? r : null;
    }

    private void relay(Store.User me, String event, Map<String, Object> data) {
        Room r = roomOf(me, J.str(data, "roomid"));
        if (r != null) emit(r.other(me.id), event, data);
    }

    private void reJoin(Store.User me, String roomId) {
        if (roomOf(me, roomId) == null) emit(me.id, "leave", J.obj("roomid", roomId));
    }

    // ------------------------------------------------------------------ in-call chat, gifts, friendship

    private void chatMeet(Store.User me, Map<String, Object> m) {
        String roomId = J.str(m, "roomid");
        Room r = roomOf(me, roomId);
        if (r == null) return;
        Store.User other = store.users.get(r.other(me.id));
        int type = J.num(m, "type", 0);
        String giftName = J.str(m, "giftName");
        Map<String, Object> gift = store.giftJson(giftName);
        switch (type) {
            case 0:
                emit(other.id, "chatMeet", J.obj("type", 0, "text", J.str(m, "text"), "roomid", roomId));
                break;
            case 1: {
                int price = gift == null ? J.num(m, "giftPrice", 0) : store.gifts.get(giftName);
                if (gift == null || me.coins < price) {
                    emit(me.id, "call_errors", J.obj("code", 2, "balance", me.coins, "position", J.num(m, "position", 0), "giftPrice", price));
                    return;
                }
                giftGiven(me, other, giftName);
                Map<String, Object> out = J.obj("type", 1, "roomid", roomId);
                out.putAll(gift);
                emit(other.id, "chatMeet", out);
                break;
            }
            case 2: {
                String emoji = J.str(m, "emojiName");
                emit(other.id, "chatMeet", J.obj("type", 2, "emojiName", emoji, "emojiUri", store.imageUrl("emojis", emoji),
                        "lang", J.str(m, "lang"), "roomid", roomId));
                break;
            }
            case 3: {
                if (gift == null) return;
                Map<String, Object> out = J.obj("type", 3, "roomid", roomId);
                out.putAll(gift);
                emit(other.id, "chatMeet", out);
                break;
            }
            default:
                emit(other.id, "chatMeet", J.obj("type", type, "roomid", roomId));
        }
    }

    private void friendship(Store.User me, Map<String, Object> m) {
        Room r = roomOf(me, J.str(m, "roomid"));
        int peer = J.num(m, "peerId", 0);
        if (r == null || r.other(me.id) != peer) {
            emit(me.id, "friendship", J.obj("code", 500, "msg", "This call is over", "peerId", peer));
            return;
        }
        if (store.friendship(me.id, peer) != null) {
            emit(me.id, "friendship", J.obj("code", 501, "peerId", peer));
            return;
        }
        boolean accept = J.num(m, "type", 0) == 1;
        if (accept || store.friendRequests.contains(peer + ">" + me.id)) {
            if (!store.friendRequests.remove(peer + ">" + me.id)) {
                emit(me.id, "friendship", J.obj("code", 500, "msg", "There is no friend request", "peerId", peer));
                return;
            }
            Store.Link f = new Store.Link(store.nextId(), peer, me.id, System.currentTimeMillis());
            store.friends.add(f);
            emit(me.id, "friendship", J.obj("code", 503, "peerId", peer, "friendId", f.id));
            emit(peer, "friendship", J.obj("code", 503, "peerId", me.id, "friendId", f.id));
        } else {
            store.friendRequests.add(me.id + ">" + peer);
            emit(peer, "friendship", J.obj("code", 502, "peerId", me.id, "msg", me.fullname));
        }
    }

    // ------------------------------------------------------------------ call completion and billing

    private void callCompleted(Store.User me, String roomId) {
        Room r = roomOf(me, roomId);
        if (r == null) return;
        if (!r.meet) {
            if (r.active) startBilling(r);
            return;
        }
        if (r.started) return;
        r.started = true;
        for (int side : new int[]{r.a, r.b}) {
            Store.User u = store.users.get(side);
            if (u == null || !u.agent) continue;
            int paid = r.paid.getOrDefault(r.other(side), 0);
            store.earn(u, "MEET", paid, 0);
            emit(u.id, "coinsWin", J.obj("ammount", paid, "type", "MEET"));
        }
    }

    private void startBilling(Room r) {
        if (r.billing != null || r.price <= 0) return;
        r.billing = timer.scheduleAtFixedRate(() -> {
            synchronized (store) {
                bill(r);
            }
        }, 0, store.minuteMillis, TimeUnit.MILLISECONDS);
    }

    private void bill(Room r) {
        if (rooms.get(r.id) != r) return;
        Store.User payer = store.users.get(r.payer);
        Store.User agent = store.users.get(r.agent);
        if (payer.coins < r.price) {
            emit(r.a, "leave", J.obj("roomid", r.id));
            emit(r.b, "leave", J.obj("roomid", r.id));
            close(r);
            return;
        }
        payer.coins -= r.price;
        emit(payer.id, "coinsChange", J.obj("ammount", r.price, "isAdd", false));
        store.earn(agent, "CALL", r.price, 1);
        emit(agent.id, "coinsWin", J.obj("ammount", r.price, "type", "CALL"));
    }

    // ------------------------------------------------------------------ private calls

    private void state(int userId, int code, String roomId, Object... more) {
        Map<String, Object> m = J.obj("code", code, "roomid", roomId);
        m.putAll(J.obj(more));
        emit(userId, "privateCallState", m);
    }

    private void privateCall(Store.User me, Map<String, Object> m) {
        Store.User callee = store.users.get(J.num(m, "userId", 0));
        if (callee == null || callee.id == me.id) {
            state(me.id, 4, "");
            return;
        }
        if (callee.banned) {
            state(me.id, 12, "");
            return;
        }
        if (store.blockedEitherWay(me.id, callee.id)) {
            state(me.id, 11, "");
            return;
        }
        if (!callee.agent && store.friendship(me.id, callee.id) == null) {
            state(me.id, 10, "");
            return;
        }
        Room current = userRoom.get(me.id);
        if (current != null) endRoom(current, me.id);
        waiting.remove(me.id);
        if (!clients.containsKey(callee.id) || userRoom.containsKey(callee.id)) {
            state(me.id, 7, "", "isBusy", true);
            return;
        }
        Room r = new Room("call-" + store.nextId(), false, me.id, callee.id);
        if (callee.agent && !me.agent) {
            r.payer = me.id;
            r.agent = callee.id;
            r.price = callee.callPrice;
        } else if (me.agent && !callee.agent) {
            r.payer = callee.id;
            r.agent = me.id;
            r.price = me.callPrice;
        }
        if (r.payer == me.id && me.coins < r.price) {
            state(me.id, 1, "", "price", r.price);
            return;
        }
        waiting.remove(callee.id);
        rooms.put(r.id, r);
        userRoom.put(me.id, r);
        userRoom.put(callee.id, r);
        emit(callee.id, "handleCall", J.obj("userId", me.id, "fullname", me.fullname, "profileImg", me.profileImg,
                "country", me.country, "lang", me.lang, "birth", me.birth, "roomid", r.id,
                "callPrice", r.payer == callee.id ? r.price : 0, "isAgent", me.agent ? 1 : 0));
        state(me.id, 3, r.id);
    }

    /** The callee's screen shows the call; the caller already had code 3 when it was placed. */
    private void callHandled(Store.User me, String roomId) {
    }

    private void privateResponse(Store.User me, String roomId) {
        Room r = roomOf(me, roomId);
        if (r == null || r.meet || r.b != me.id) {
            state(me.id, 4, roomId);
            return;
        }
        if (r.active) return;
        Store.User payer = store.users.get(r.payer);
        if (payer != null && payer.coins < r.price) {
            state(payer.id, 1, roomId, "price", r.price);
            return;
        }
        r.active = true;
        state(r.a, 8, roomId);
        state(r.b, 8, roomId);
        startBilling(r);
    }

    private void privateReject(Store.User me, String roomId) {
        Room r = roomOf(me, roomId);
        if (r == null || r.meet || r.active) return;
        state(r.other(me.id), 5, roomId, "isBusy", false);
        close(r);
    }

    /** The room a user is in (a match or a private call), or null. */
    String roomOf(int userId) {
        Room r = userRoom.get(userId);
        return r == null ? null : r.id;
    }
}
