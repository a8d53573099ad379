package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in server: the REST side. URL = base path + action name (Api.java); JSON bodies, header
 * `auth`, replies in the shapes the app's listeners read. Also serves uploaded media, generated
 * images (flags, avatars, gifts, emojis, products, gallery) and the translate stand-in.
 */
final class Rest implements HttpHandler {

    private static final Set<String> IMAGE_DIRS = new HashSet<>(Arrays.asList(
            "flags", "avatars", "gifts", "emojis", "products", "gallery"));
    private static final Set<String> OPEN_ACTIONS = new HashSet<>(Arrays.asList(
            "register", "login", "visitorLogin", "getAvatars"));
    private static final int PAGE = 10, FOLLOWER_PAGE = 20;

    private final Store store;
    private final Hub hub;
    private final String basePath;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Random random = new Random();

    Rest(Store store, Hub hub, String basePath) {
        this.store = store;
        this.hub = hub;
        this.basePath = basePath.endsWith("/") ? basePath : basePath + "/";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String rel = path.startsWith(basePath) ? path.substring(basePath.length()) : path.replaceFirst("^/", "");
            if (path.endsWith("/translate_a/single") || rel.equals("translate")) {
                translate(ex);
                return;
            }
            int slash = rel.indexOf('/');
            if (slash > 0 && IMAGE_DIRS.contains(rel.substring(0, slash))) {
                send(ex, 200, "image/png", images.computeIfAbsent(rel, Rest::png));
                return;
            }
            if (rel.startsWith("media/")) {
                serveMedia(ex, rel.substring(6));
                return;
            }
            Map<String, Object> reply;
            synchronized (store) {
                reply = api(rel, ex.getRequestHeaders().getFirst("auth"),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", J.write(J.obj("success", false, "msg", "Unknown action")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", J.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", J.write(J.obj("success", false, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String action, String token, String contentType, byte[] raw) {
        Store.User me = store.byToken(token);
        if (me == null && !OPEN_ACTIONS.contains(action)) {
            return J.obj("success", false, "msg", "Please sign in again", "events", "logOut");
        }
        if (me != null) me.lastSeen = System.currentTimeMillis();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return upload(action, me, contentType, raw);
        }
        Map<String, Object> b = J.read(raw);
        switch (action) {
            case "checkApp": return session(me);
            case "login": return login(b);
            case "register": return register(b);
            case "visitorLogin": return visitorLogin(b);
            case "getAvatars": return getAvatars();
            case "setFcm": return setFcm(me, b);
            case "checkDailyCoins": return checkDailyCoins(me);
            case "getBonus": return getBonus(me);
            case "getFriends": return getFriends(me);
            case "getRandAgentOnline": return getRandAgentOnline(me);
            case "agentsOnline": return agentsOnline(me, b);
            case "getUserProfile": return getUserProfile(me, b);
            case "getGiftsCount": return getGiftsCount(b);
            case "sendFollow": return sendFollow(me, b);
            case "unFollow": return unFollow(me, b);
            case "sendReport": return sendReport(me, b);
            case "changeCallPrice": return changeCallPrice(me, b);
            case "getFollower": return getFollower(me, b);
            case "sendBlock": return sendBlock(me, b);
            case "unBlock": return unBlock(me, b);
            case "cancelFriend": return cancelFriend(me, b);
            case "getLastSeen": return getLastSeen(b);
            case "deleteGallery": return deleteGallery(me, b);
            case "payChatMedia": return payChatMedia(me, b);
            case "editProfile": return editProfile(me, b);
            case "getUserCall": return getUserCall(me, b);
            case "purchaseVerify": return purchaseVerify(me, b);
            case "getMyEarning": return b.containsKey("isPrevius") ? earningMonth(me, J.bool(b, "isPrevius")) : getMyEarning(me);
            case "getPaymentHistory": return getPaymentHistory(me);
            case "getManagerData": return getManagerData(me);
            case "checkAgency": return checkAgency(me);
            case "getAgencyData": return getAgencyData(b);
            case "joinAgency": return joinAgency(me, b);
            case "uploadChatMedia":
            case "uploadChatImage":
            case "addVideoGallery":
                return fail("A file is required");
            default: return null;
        }
    }

    private static Map<String, Object> fail(String msg) {
        return J.obj("success", false, "msg", msg);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = J.obj("success", true);
        m.putAll(J.obj(kv));
        return m;
    }

    // ------------------------------------------------------------------ session

    private Map<String, Object> session(Store.User u) {
        return ok("data", store.sessionUser(u), "setting", store.setting());
    }

    private Map<String, Object> login(Map<String, Object> b) {
        Store.User u = store.users.get(J.num(b, "userId", -1));
        String password = J.str(b, "password");
        if (u == null || u.password.isEmpty() || !u.password.equals(password)) {
            return fail("Wrong user id or password");
        }
        return session(u);
    }

    private Map<String, Object> register(Map<String, Object> b) {
        int type = J.num(b, "type", -1);
        String token = J.str(b, "token");
        String lang = J.str(b, "lang");
        if (type == 0) {
            Store.User u = store.byDevice(J.str(b, "deviceId"));
            if (u == null) return J.obj("success", false, "code", -1, "msg", "This device has no account yet");
            if (u.banned) return J.obj("success", false, "code", -5, "msg", "This device can't sign in as a visitor");
            return session(u);
        }
        if ((type != 1 && type != 2) || token.isEmpty()) {
            return J.obj("success", false, "code", -2, "msg", "Sign-in token missing");
        }
        String key;
        String name;
        if (type == 1) {
            Map<String, Object> claims = Store.jwtClaims(token);
            String sub = J.str(claims, "sub");
            key = "google:" + (sub.isEmpty() ? Store.digest(token) : sub);
            name = J.str(claims, "name");
        } else {
            key = "facebook:" + Store.digest(token);
            name = "";
        }
        Store.User u = store.bySocialKey(key);
        if (u == null) {
            u = store.newUser(name.isEmpty() ? (type == 1 ? "Google user " : "Facebook user ") + key.substring(key.length() - 4) : name,
                    "male", lang, type);
            u.socialKey = key;
        }
        return session(u);
    }

    private Map<String, Object> visitorLogin(Map<String, Object> b) {
        String uuid = J.str(b, "uuid");
        String fullname = J.str(b, "fullname").trim();
        if (uuid.isEmpty()) return fail("Device id missing");
        Store.User u = store.byDevice(uuid);
        if (u != null) {
            if (u.banned) return J.obj("success", false, "code", -5, "msg", "This device can't sign in as a visitor");
            return session(u);
        }
        if (fullname.replaceAll("\\s+", "").length() < 4) return fail("Please enter a valid name");
        String gender = "female".equals(J.str(b, "gender")) ? "female" : "male";
        u = store.newUser(fullname, gender, J.str(b, "lang"), 0);
        u.deviceId = uuid;
        String avatarUrl = J.str(b, "avatarUrl");
        byte[] image = decodeBase64(J.str(b, "imageEncoded"));
        if (image != null) {
            Store.Media m = new Store.Media(store.nextId(), u.id, "jpg", image);
            store.media.put(m.id, m);
            u.profileImg = store.mediaUrl(m);
        } else if (!avatarUrl.isEmpty()) {
            u.profileImg = avatarUrl;
        }
        return session(u);
    }

    private Map<String, Object> getAvatars() {
        List<Object> urls = new ArrayList<>();
        for (String a : store.avatars) urls.add(store.imageUrl("avatars", a));
        return ok("avatars", urls);
    }

    private Map<String, Object> setFcm(Store.User me, Map<String, Object> b) {
        String fcm = J.str(b, "fcmToken");
        if (fcm.isEmpty()) return fail("Token missing");
        me.fcmToken = fcm;
        return ok("fcmToken", fcm);
    }

    // ------------------------------------------------------------------ home

    private Map<String, Object> checkDailyCoins(Store.User me) {
        long now = System.currentTimeMillis();
        if (now < me.nextDailyCoins) return J.obj("success", false, "coins", 0, "next", me.nextDailyCoins);
        int coins = J.num(store.settings, "dailyCoins", 0);
        me.coins += coins;
        me.nextDailyCoins = now + 24L * 3600 * 1000;
        hub.emit(me.id, "changeUser", J.obj("code", 2, "balance", me.coins));
        return ok("coins", coins, "balance", me.coins, "next", me.nextDailyCoins);
    }

    private Map<String, Object> getBonus(Store.User me) {
        long now = System.currentTimeMillis();
        return ok("coins", now < me.nextDailyCoins ? 0 : J.num(store.settings, "dailyCoins", 0), "next", me.nextDailyCoins);
    }

    private Map<String, Object> getFriends(Store.User me) {
        List<Object> data = new ArrayList<>();
        for (Store.Link f : store.friends) {
            int other = f.from == me.id ? f.to : f.to == me.id ? f.from : 0;
            Store.User o = store.users.get(other);
            if (o == null) continue;
            data.add(J.obj("friendId", f.id, "userId", o.id, "fullname", o.fullname, "profileImg", o.profileImg,
                    "country", o.country, "date", f.date, "isAgent", o.agent ? 1 : 0));
        }
        return ok("data", data);
    }

    private boolean callableAgent(Store.User me, Store.User a) {
        return a.agent && a.isActive == 1 && a.isReady == 1 && !a.banned && a.id != me.id && !store.blockedEitherWay(me.id, a.id);
    }

    private Map<String, Object> getRandAgentOnline(Store.User me) {
        List<Store.User> candidates = new ArrayList<>();
        for (Store.User a : store.users.values()) {
            if (callableAgent(me, a) && store.presence(a.id) == 1) candidates.add(a);
        }
        if (candidates.isEmpty()) return fail("No agent is online now");
        Store.User a = candidates.get(random.nextInt(candidates.size()));
        return ok("data", J.obj("userId", a.id, "fullname", a.fullname, "profileImg", a.profileImg, "country", a.country));
    }

    // ------------------------------------------------------------------ discover and profiles

    private Map<String, Object> agentsOnline(Store.User me, Map<String, Object> b) {
        String lang = J.str(b, "lang");
        List<Store.User> list = new ArrayList<>();
        for (Store.User a : store.users.values()) {
            if (!callableAgent(me, a)) continue;
            if (!lang.isEmpty() && !"all".equals(lang) && !a.lang.contains(lang)) continue;
            list.add(a);
        }
        // Online agents first, then the rest, each by id.
        list.sort((x, y) -> x.id == y.id ? 0 : (store.online.test(x.id) != store.online.test(y.id))
                ? (store.online.test(x.id) ? -1 : 1) : Integer.compare(x.id, y.id));
        int from = Math.max(0, J.num(b, "lastIndex", 0));
        List<Object> data = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            Store.User a = list.get(i);
            data.add(J.obj("userId", a.id, "fullname", a.fullname, "birth", a.birth, "profileImg", a.profileImg,
                    "status", a.status, "country", a.country, "callPrice", a.callPrice, "lang", a.lang,
                    "gallery", a.gallery, "isOffline", !store.online.test(a.id)));
        }
        int next = from + data.size();
        return ok("data", data, "hasNext", next < list.size(), "index", next);
    }

    private Map<String, Object> getUserProfile(Store.User me, Map<String, Object> b) {
        Store.User u = store.users.get(J.num(b, "userId", 0));
        if (u == null) return fail("User not found");
        return ok("data", J.obj("userId", u.id, "fullname", u.fullname, "profileImg", u.profileImg, "country", u.country,
                "isAgent", u.agent ? 1 : 0, "birth", u.birth, "welcomeMsg", u.welcomeMsg, "callPrice", u.agent ? u.callPrice : 0,
                "rate", u.rate, "isOnline", store.presence(u.id), "status", u.status, "talent", u.talent, "lang", u.lang,
                "isFollow", store.follow(me.id, u.id) != null, "gallery", store.galleryUrls(u)));
    }

    private Map<String, Object> getGiftsCount(Map<String, Object> b) {
        int userId = J.num(b, "userId", 0);
        boolean received = J.bool(b, "isAgent");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object[] g : store.giftsSent) {
            if ((received ? (Integer) g[1] : (Integer) g[0]) == userId) counts.merge((String) g[2], 1, Integer::sum);
        }
        List<Object> gifts = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            Map<String, Object> g = store.giftJson(c.getKey());
            if (g == null) continue;
            g.put("count", c.getValue());
            gifts.add(g);
        }
        return ok("gifts", gifts);
    }

    private Map<String, Object> sendFollow(Store.User me, Map<String, Object> b) {
        Store.User u = store.users.get(J.num(b, "agentId", 0));
        if (u == null || u.id == me.id) return fail("User not found");
        if (store.blockedEitherWay(me.id, u.id)) return fail("You can't follow this user");
        if (store.follow(me.id, u.id) != null) return fail("You already follow this user");
        store.follows.add(new Store.Link(store.nextId(), me.id, u.id, System.currentTimeMillis()));
        hub.emit(u.id, "changeUser", J.obj("code", 0));
        return ok("id", u.id);
    }

    private Map<String, Object> unFollow(Store.User me, Map<String, Object> b) {
        int id = J.num(b, "agentId", 0);
        Store.Link f = store.follow(me.id, id);
        if (f == null) return fail("You don't follow this user");
        store.follows.remove(f);
        hub.emit(id, "changeUser", J.obj("code", 1));
        return ok("id", id);
    }

    private Map<String, Object> sendReport(Store.User me, Map<String, Object> b) {
        int id = J.num(b, "reportId", 0);
        String reason = J.str(b, "reson");
        if (!store.users.containsKey(id) || reason.isEmpty()) return fail("Report not sent");
        store.reports.add(J.obj("from", me.id, "reportId", id, "reson", reason, "screenshot", b.containsKey("screenshot"),
                "date", System.currentTimeMillis()));
        return ok();
    }

    private Map<String, Object> changeCallPrice(Store.User me, Map<String, Object> b) {
        int price = J.num(b, "callPrice", 0);
        if (!me.agent) return fail("Only agents set a call price");
        if (!J.list(store.settings.get("callPrices")).contains(price)) return fail("This price is not allowed");
        me.callPrice = price;
        return ok("callPrice", price);
    }

    private Map<String, Object> getFollower(Store.User me, Map<String, Object> b) {
        boolean followers = J.bool(b, "isFollowers");
        int lastId = J.num(b, "lastId", 0);
        List<Store.Link> mine = new ArrayList<>();
        for (Store.Link f : store.follows) {
            if ((followers ? f.to : f.from) == me.id && (lastId == 0 || f.id < lastId)) mine.add(f);
        }
        mine.sort((x, y) -> Integer.compare(y.id, x.id));
        List<Object> data = new ArrayList<>();
        for (Store.Link f : mine.subList(0, Math.min(FOLLOWER_PAGE, mine.size()))) {
            Store.User o = store.users.get(followers ? f.from : f.to);
            if (o == null) continue;
            data.add(J.obj("id", f.id, "userId", o.id, "fullname", o.fullname, "profileImg", o.profileImg,
                    "isOnline", store.online.test(o.id)));
        }
        return ok("data", data, "hasMore", mine.size() > FOLLOWER_PAGE);
    }

    // ------------------------------------------------------------------ chats

    private Map<String, Object> sendBlock(Store.User me, Map<String, Object> b) {
        int id = J.num(b, "blockId", 0);
        if (!store.users.containsKey(id) || id == me.id) return fail("User not found");
        if (store.blocked(me.id, id)) return fail("This user is already blocked");
        store.blocks.add(new Store.Link(store.nextId(), me.id, id, System.currentTimeMillis()));
        Store.Link f = store.friendship(me.id, id);
        if (f != null) store.friends.remove(f);
        return ok("blockId", id);
    }

    private Map<String, Object> unBlock(Store.User me, Map<String, Object> b) {
        int id = J.num(b, "blockId", 0);
        if (!store.blocks.removeIf(l -> l.from == me.id && l.to == id)) return fail("This user is not blocked");
        return ok("blockId", id);
    }

    private Map<String, Object> cancelFriend(Store.User me, Map<String, Object> b) {
        int friendId = J.num(b, "friendId", 0);
        int userId = J.num(b, "userId", 0);
        Store.Link found = null;
        for (Store.Link f : store.friends) {
            boolean mine = f.from == me.id || f.to == me.id;
            if (mine && (f.id == friendId || (userId != 0 && (f.from == userId || f.to == userId)))) found = f;
        }
        if (found == null) return fail("You are not friends");
        store.friends.remove(found);
        return ok("friendId", found.id, "userId", found.from == me.id ? found.to : found.from);
    }

    private Map<String, Object> getLastSeen(Map<String, Object> b) {
        Store.User u = store.users.get(J.num(b, "userId", 0));
        if (u == null) return fail("User not found");
        return ok("userId", u.id, "isOnline", store.presence(u.id), "lastSeen", u.lastSeen);
    }

    private Map<String, Object> payChatMedia(Store.User me, Map<String, Object> b) {
        int mediaId = J.num(b, "mediaId", 0);
        Store.PaidMedia pm = store.paidMedia.get(mediaId + ":" + me.id);
        if (pm == null) return fail("Media not found");
        if (pm.paid) return ok("url", pm.url, "ammount", 0);
        if (me.coins < pm.price) return fail("Not enough coins");
        me.coins -= pm.price;
        pm.paid = true;
        Store.User owner = store.users.get(pm.owner);
        if (owner != null && owner.agent) {
            store.earn(owner, "MEDIA", pm.price, 0);
        } else if (owner != null) {
            owner.coins += pm.price;
            hub.emit(owner.id, "coinsChange", J.obj("ammount", pm.price, "isAdd", true));
        }
        hub.emit(pm.owner, "chat", J.obj("msgType", 11, "from", me.id, "uuid", J.str(b, "uuid"), "date", System.currentTimeMillis()));
        return ok("url", pm.url, "ammount", pm.price);
    }

    private Map<String, Object> upload(String action, Store.User me, String contentType, byte[] raw) {
        Object[] part = filePart(contentType, raw);
        if (part == null || ((byte[]) part[1]).length == 0) return fail("A file is required");
        String name = (String) part[0];
        byte[] bytes = (byte[]) part[1];
        if (bytes.length > 10 * 1024 * 1024) return fail("The file is too large");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "bin";
        Store.Media m = new Store.Media(store.nextId(), me.id, ext, bytes);
        switch (action) {
            case "uploadChatMedia":
            case "uploadChatImage":
                store.media.put(m.id, m);
                return ok("url", store.mediaUrl(m), "mediaId", m.id);
            case "addVideoGallery":
                if (!me.agent) return fail("Only agents have a gallery");
                if (!Arrays.asList("jpg", "jpeg", "png", "webp", "mp4").contains(ext)) return fail("Only photos and mp4 videos");
                store.media.put(m.id, m);
                Map<String, Object> item = J.obj("id", m.id, "url", store.mediaUrl(m));
                me.gallery.add(item);
                return ok("id", m.id, "url", store.mediaUrl(m));
            default:
                return null;
        }
    }

    private Map<String, Object> deleteGallery(Store.User me, Map<String, Object> b) {
        int id = J.num(b, "id", 0);
        if (!me.gallery.removeIf(g -> J.num(g, "id", -1) == id)) return fail("Media not found");
        store.media.remove(id);
        return ok("id", id);
    }

    // ------------------------------------------------------------------ edit profile

    private Map<String, Object> editProfile(Store.User me, Map<String, Object> b) {
        switch (J.num(b, "code", -1)) {
            case 0: {
                byte[] image = decodeBase64(J.str(b, "base64"));
                if (image == null || !isImage(image)) return fail("This image can't be used");
                Store.Media m = new Store.Media(store.nextId(), me.id, image[0] == (byte) 0x89 ? "png" : "jpg", image);
                store.media.put(m.id, m);
                me.profileImg = store.mediaUrl(m);
                return ok("url", me.profileImg);
            }
            case 1: {
                String name = J.str(b, "fullname").trim();
                if (name.length() < 2 || name.length() > 30) return fail("The nickname must have 2 to 30 letters");
                me.fullname = name;
                return ok("fullname", name);
            }
            case 2: {
                String date = J.str(b, "date");
                Integer age = age(date);
                if (age == null || age < 16 || age > 80) return fail("You must be 16 to 80 years old");
                me.birth = date;
                return ok("date", date);
            }
            case 3: {
                String status = J.str(b, "status").trim();
                if (status.length() < 15 || status.length() > 100) return fail("Write 15 to 100 letters about yourself");
                me.status = status;
                return ok("status", status);
            }
            case 4: {
                String country = J.str(b, "country").toUpperCase(Locale.ROOT);
                if (!Arrays.asList(Locale.getISOCountries()).contains(country)) return fail("Unknown country");
                me.country = country.toLowerCase(Locale.ROOT);
                return ok("country", country);
            }
            case 5: {
                List<String> langs = new ArrayList<>();
                for (String l : J.strings(b.get("langs"))) {
                    String code = l.toLowerCase(Locale.ROOT);
                    if (!Arrays.asList(Locale.getISOLanguages()).contains(code)) return fail("Unknown language " + l);
                    if (!langs.contains(code)) langs.add(code);
                }
                if (langs.isEmpty()) return fail("Pick at least one language");
                me.lang = langs;
                return ok("langs", langs);
            }
            case 6: {
                String talent = J.str(b, "talent").trim();
                if (talent.length() < 10 || talent.length() > 80) return fail("Write 10 to 80 letters about your talent");
                me.talent = talent;
                return ok("talent", talent);
            }
            case 7: {
                if (!me.agent || me.isActive != 1) return fail("This account is not an agent account");
                List<String> missing = new ArrayList<>();
                if (me.birth.isEmpty()) missing.add("date of birth");
                if (me.status.isEmpty()) missing.add("about yourself");
                if (me.talent.isEmpty()) missing.add("talent");
                if (me.lang.isEmpty()) missing.add("languages");
                if (me.gallery.isEmpty()) missing.add("a gallery photo or video");
                if (!missing.isEmpty()) return fail("Still missing: " + String.join(", ", missing));
                me.isReady = 1;
                return ok("isReady", 1);
            }
            default:
                return fail("Unknown change");
        }
    }

    /** Whole years from a yyyy/MM/dd date to today; null when the date is malformed or ahead. */
    static Integer age(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        f.setLenient(false);
        try {
            if (!date.matches("\\d{4}/\\d{2}/\\d{2}")) return null;
            Date born = f.parse(date);
            Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
            b.setTime(born);
            if (b.after(now)) return null;
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) age--;
            return age;
        } catch (ParseException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ calls

    private Map<String, Object> getUserCall(Store.User me, Map<String, Object> b) {
        Store.User u = store.users.get(J.num(b, "agentId", 0));
        if (u == null || u.id == me.id) return fail("User not found");
        return ok("userId", u.id, "fullname", u.fullname, "birth", u.birth, "profileImg", u.profileImg, "status", u.status,
                "country", u.country, "callPrice", u.agent ? u.callPrice : 0, "lang", u.lang, "gallery", store.galleryUrls(u),
                "isAgent", u.agent ? 1 : 0);
    }

    // ------------------------------------------------------------------ coins, earnings, agency

    private Map<String, Object> purchaseVerify(Store.User me, Map<String, Object> b) {
        String token = J.str(b, "purchaseToken");
        String sku = J.str(b, "productId");
        if (sku.isEmpty() && !J.strings(b.get("productIds")).isEmpty()) sku = J.strings(b.get("productIds")).get(0);
        Map<String, Object> known = store.purchases.get(token);
        if (known == null || !J.str(known, "sku").equals(sku)) return fail("This purchase could not be verified");
        Map<String, Object> product = null;
        for (Map<String, Object> p : store.products) if (J.str(p, "sku").equals(sku)) product = p;
        if (product == null) return fail("Unknown product");
        int isOne = J.num(product, "isOne", 0);
        if (J.num(b, "purchaseState", 0) == 1) return J.obj("success", false, "isCanceled", true, "isOneTime", isOne);
        if (J.bool(known, "used") || (isOne > 0 && me.boughtOnce.contains(sku))) {
            return J.obj("success", false, "code", 7, "isOneTime", isOne, "skuId", sku);
        }
        known.put("used", true);
        known.put("userId", me.id);
        if (isOne > 0) me.boughtOnce.add(sku);
        me.coins += J.num(product, "coins", 0);
        return ok("balance", me.coins, "isOneTime", isOne, "skuId", sku, "coins", J.num(product, "coins", 0));
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Map<String, Object> getMyEarning(Store.User me) {
        if (!me.agent) return fail("Only agents have earnings");
        List<Map<String, Object>> paid = new ArrayList<>(me.payments);
        paid.sort((x, y) -> J.str(y, "startDate").compareTo(J.str(x, "startDate")));
        String openStart = paid.isEmpty() ? new SimpleDateFormat("yyyy/MM/01", Locale.US).format(new Date()) : J.str(paid.get(0), "payAt");
        Map<String, Integer> s = Store.sums(me, parseDay(openStart), Long.MAX_VALUE);
        List<Object> data = new ArrayList<>();
        data.add(J.obj("paymentId", 0, "callCoins", s.get("CALL"), "meetCoins", s.get("MEET"), "giftCoins", s.get("GIFT"),
                "mediaCoins", s.get("MEDIA"), "otherCoins", s.get("OTHER"), "time", s.get("TIME"), "startDate", openStart));
        for (Map<String, Object> p : paid) {
            int coins = J.num(p, "meetCoins", 0) + J.num(p, "callCoins", 0) + J.num(p, "giftCoins", 0) + J.num(p, "mediaCoins", 0);
            double amount = Math.round(coins * ((Number) p.get("pricePerCoin")).doubleValue() * 100) / 100.0;
            data.add(J.obj("paymentId", p.get("paymentId"), "finalAmmount", amount, "meetCoins", p.get("meetCoins"),
                    "callCoins", p.get("callCoins"), "giftCoins", p.get("giftCoins"), "mediaCoins", p.get("mediaCoins"),
                    "startDate", p.get("startDate"), "payAt", p.get("payAt")));
        }
        return ok("coinPrice", store.settings.get("coinPrice"), "data", data);
    }

    /** The older earnings screen: one calendar month, current or previous. */
    private Map<String, Object> earningMonth(Store.User me, boolean previous) {
        if (!me.agent) return fail("Only agents have earnings");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (previous) c.add(Calendar.MONTH, -1);
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long end = c.getTimeInMillis();
        Map<String, Integer> s = Store.sums(me, start, end);
        boolean fromPayment = false;
        for (Map<String, Object> p : me.payments) {
            long ps = parseDay(J.str(p, "startDate"));
            if (ps >= start && ps < end) {
                fromPayment = true;
                s.merge("MEET", J.num(p, "meetCoins", 0), Integer::sum);
                s.merge("CALL", J.num(p, "callCoins", 0), Integer::sum);
                s.merge("GIFT", J.num(p, "giftCoins", 0), Integer::sum);
                s.merge("MEDIA", J.num(p, "mediaCoins", 0), Integer::sum);
            }
        }
        return ok("data", J.obj("stringDate", new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date(start)),
                "MEET", s.get("MEET"), "CALL", s.get("CALL"), "GIFT", s.get("GIFT"), "MEDIA", s.get("MEDIA"),
                "price", store.settings.get("coinPrice"), "currencySymbol", "$", "isFromPayment", fromPayment));
    }

    private Map<String, Object> getPaymentHistory(Store.User me) {
        if (!me.agent) return fail("Only agents have payments");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : me.payments) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(parseDay(J.str(p, "startDate")));
            data.add(J.obj("id", p.get("paymentId"), "paymentId", p.get("paymentId"), "pricePerCoin", p.get("pricePerCoin"),
                    "meetCoins", p.get("meetCoins"), "callCoins", p.get("callCoins"), "giftCoins", p.get("giftCoins"),
                    "mediaCoins", p.get("mediaCoins"), "year", c.get(Calendar.YEAR), "month", c.get(Calendar.MONTH) + 1,
                    "paidDate", p.get("payAt")));
        }
        return ok("data", data);
    }

    private Map<String, Object> getManagerData(Store.User me) {
        Map<String, Object> agency = store.agencies.get(me.agencyCode);
        if (agency == null) return fail("You are not in an agency");
        Map<String, Object> m = J.map(agency.get("manager"));
        return ok("data", J.obj("fullname", m.get("fullname"), "email", m.get("email"), "phone", m.get("phone"),
                "profileImg", store.imageUrl("avatars", J.str(m, "avatar"))));
    }

    private Map<String, Object> checkAgency(Store.User me) {
        Map<String, Object> agency = store.agencies.get(me.agencyCode);
        if (agency != null) return ok("data", J.obj("isActive", 1, "agencyCode", me.agencyCode, "agencyName", agency.get("name")));
        if (me.agencyRequest != null) return ok("data", me.agencyRequest);
        return ok();
    }

    private Map<String, Object> getAgencyData(Map<String, Object> b) {
        String code = J.str(b, "code").trim();
        Map<String, Object> agency = store.agencies.get(code);
        if (agency == null) return fail("No agency has this code");
        return ok("data", J.obj("fullname", agency.get("name"), "code", code));
    }

    private Map<String, Object> joinAgency(Store.User me, Map<String, Object> b) {
        String code = J.str(b, "agencyCode").trim();
        if (J.str(b, "realName").trim().isEmpty() || J.str(b, "phoneNumber").trim().isEmpty()) return fail("Fill all fields");
        if (!store.agencies.containsKey(code)) return fail("No agency has this code");
        if (!me.agencyCode.isEmpty() || me.agencyRequest != null) return fail("You already asked to join an agency");
        me.agencyRequest = J.obj("isActive", 0, "agencyCode", code, "agencyName", store.agencies.get(code).get("name"),
                "realName", J.str(b, "realName"), "phoneNumber", J.str(b, "phoneNumber"), "idCard", b.containsKey("idCard"));
        return ok();
    }

    // ------------------------------------------------------------------ files and translate

    private void translate(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String text = q.getOrDefault("q", "");
        String tl = q.getOrDefault("tl", "en");
        List<Object> segment = Arrays.asList("[" + tl + "] " + text, text, null, null, 1);
        List<Object> reply = Arrays.asList(Collections.singletonList(segment), null, q.getOrDefault("sl", "auto"));
        send(ex, 200, "application/json; charset=utf-8", J.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        int dot = name.indexOf('.');
        Store.Media m;
        synchronized (store) {
            try {
                m = store.media.get(Integer.parseInt(dot > 0 ? name.substring(0, dot) : name));
            } catch (NumberFormatException e) {
                m = null;
            }
        }
        if (m == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type;
        switch (m.ext) {
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "png": type = "image/png"; break;
            case "mp4": type = "video/mp4"; break;
            case "3gp": type = "audio/3gpp"; break;
            case "m4a": case "aac": type = "audio/mp4"; break;
            default: type = "application/octet-stream";
        }
        send(ex, 200, type, m.bytes);
    }

    /** A small square PNG whose colour comes from its path; a circle marks it as a picture. */
    static byte[] png(String path) {
        int hash = path.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x404040 | (hash & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0xFFFFFF ^ (hash & 0x7F7F7F)));
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ plumbing

    private static byte[] decodeBase64(String text) {
        if (text == null || text.trim().isEmpty() || "null".equals(text)) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'));
    }

    /** The "file" part of a multipart body: {fileName, bytes}, or null. */
    static Object[] filePart(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) return null;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) return null;
            if (headers.contains("name=\"file\"")) {
                String fileName = "file";
                int f = headers.indexOf("filename=\"");
                if (f >= 0) fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                return new Object[]{fileName, Arrays.copyOfRange(body, headerEnd + 4, next)};
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
