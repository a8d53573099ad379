package stub.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Stand-in for the app's backend, for tests and local runs; no part of the app. Starts the REST
 * server (HTTPS with the certificate for service.example that the app pins) and the socket.io
 * server, on 127.0.0.1 at the ports of VEGO_API_HOST and VEGO_SOCKET (18443 and 18444 when
 * unset). State lives in memory, seeded from stubs/server/seed.json. See stubs/server/README.md.
 *
 * <p>Inside a Robolectric sandbox this class is loaded a second time; that copy hands every call
 * to the copy of the JVM's class loader, so one server serves all tests.
 */
public final class StubServer {

    /** The keystore next to this source tree: PKCS12, alias "service", key and certificate. */
    static final String KEYSTORE = "service.example.p12";
    static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();

    private static StubServer instance;

    private final Object remote;
    private Store store;
    private Hub hub;
    private HttpsServer https;
    private String apiBase, socketUrl;

    private StubServer(Object remote) {
        this.remote = remote;
    }

    /** Starts both servers the first time in this JVM; later calls return the same server. */
    public static synchronized StubServer startOnce() {
        if (instance == null) instance = create();
        installPlatformDefaults();
        return instance;
    }

    /**
     * What Android has and the host JVM lacks, for the app's pinned REST connection: the "BKS"
     * keystore type (BouncyCastle) and a default hostname verifier that checks the certificate
     * (the JDK's default answers false to everything, so HostVerifier could never pass).
     */
    static void installPlatformDefaults() {
        if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
        if (HttpsURLConnection.getDefaultHostnameVerifier().getClass().getName().startsWith("javax.net.ssl.")) {
            HttpsURLConnection.setDefaultHostnameVerifier(StubServer::certificateNames);
        }
    }

    /** True when the peer certificate names the host (a DNS or IP subject alternative name). */
    static boolean certificateNames(String host, SSLSession session) {
        try {
            X509Certificate leaf = (X509Certificate) session.getPeerCertificates()[0];
            Collection<List<?>> names = leaf.getSubjectAlternativeNames();
            if (names == null) return false;
            for (List<?> name : names) {
                int type = (Integer) name.get(0);
                // Only an exact DNS (type 2) or IP (type 7) subject alternative name matches here,
                // so a wildcard name such as "*.example" never matches. Android's default hostname
                // verifier, unlike this one, accepts a wildcard in the leftmost label.
                if ((type == 2 || type == 7) && host.equalsIgnoreCase(String.valueOf(name.get(1)))) return true;
            }
        } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
            return false;
        }
        return false;
    }

    private static StubServer create() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() != system) {
            try {
                Class<?> shared = Class.forName(StubServer.class.getName(), true, system);
                if (shared != StubServer.class) return new StubServer(shared.getMethod("startOnce").invoke(null));
            } catch (ClassNotFoundException e) {
                // the JVM's loader doesn't see the server: it runs in this loader
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer server = new StubServer(null);
        try {
            server.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        return server;
    }

    private void start() throws IOException, GeneralSecurityException {
        apiBase = setting("VEGO_API_HOST", "https://127.0.0.1:18443/");
        socketUrl = setting("VEGO_SOCKET", "http://127.0.0.1:18444");
        URI api = URI.create(apiBase);
        URI socket = URI.create(socketUrl);
        Path dir = serverDir();
        store = new Store(apiBase, dir.resolve("seed.json"));
        hub = new Hub(store, "127.0.0.1", socket.getPort() > 0 ? socket.getPort() : 18444);

        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(dir.resolve(KEYSTORE))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        initJsse(tls);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", api.getPort() > 0 ? api.getPort() : 18443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", new Rest(store, hub, api.getPath() == null || api.getPath().isEmpty() ? "/" : api.getPath()));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-http");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        hub.start();
    }

    /**
     * The JDK's TLS classes set up their key-exchange groups once, through whichever provider
     * comes first. Under Robolectric that is Conscrypt, which rejects some of them and leaves the
     * server unable to handshake; so they are set up here with Conscrypt briefly set aside.
     */
    private static void initJsse(SSLContext tls) {
        Provider[] providers = Security.getProviders();
        int position = 0;
        for (int i = 0; i < providers.length; i++) if (providers[i].getName().equals("Conscrypt")) position = i + 1;
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine().setUseClientMode(false);
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
    }

    private static String setting(String name, String fallback) {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** stubs/server: from -Dstub.server.dir, else found from the working directory upwards. */
    private static Path serverDir() {
        String configured = System.getProperty("stub.server.dir");
        if (configured != null) return Paths.get(configured);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server");
            if (Files.exists(candidate.resolve("seed.json"))) return candidate;
            if (Files.exists(p.resolve("seed.json")) && Files.exists(p.resolve(KEYSTORE))) return p;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dstub.server.dir");
    }

    // ------------------------------------------------------------------ for tests

    /** Back to the seed: users, coins, follows, friends, blocks, uploads, queues, calls. */
    public void reset() {
        if (remote != null) {
            call("reset");
            return;
        }
        synchronized (store) {
            try {
                store.reset();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            hub.reset();
        }
    }

    /** The REST base the app uses, e.g. https://127.0.0.1:18443/ */
    public String apiBase() {
        return remote != null ? (String) call("apiBase") : apiBase;
    }

    public String socketUrl() {
        return remote != null ? (String) call("socketUrl") : socketUrl;
    }

    public int coins(int userId) {
        if (remote != null) return (Integer) call("coins", userId);
        synchronized (store) {
            return user(userId).coins;
        }
    }

    public void setCoins(int userId, int coins) {
        if (remote != null) {
            call("setCoins", userId, coins);
            return;
        }
        synchronized (store) {
            user(userId).coins = coins;
        }
    }

    /** The session token of a user (seeded ones: see seed.json). */
    public String token(int userId) {
        if (remote != null) return (String) call("token", userId);
        synchronized (store) {
            return user(userId).token;
        }
    }

    /** The user a token belongs to, or 0. */
    public int userIdOf(String token) {
        if (remote != null) return (Integer) call("userIdOf", token);
        synchronized (store) {
            Store.User u = store.byToken(token);
            return u == null ? 0 : u.id;
        }
    }

    /** What the session endpoints would answer for this user, as JSON text, plus "coins". */
    public String userJson(int userId) {
        if (remote != null) return (String) call("userJson", userId);
        synchronized (store) {
            Map<String, Object> m = store.sessionUser(user(userId));
            m.put("coins", user(userId).coins);
            m.put("online", hub.isOnline(userId));
            m.put("room", hub.roomOf(userId));
            return J.write(m);
        }
    }

    /** Makes purchaseVerify accept one purchase: its token and product id (sku). */
    public void registerPurchase(String purchaseToken, String sku) {
        if (remote != null) {
            call("registerPurchase", purchaseToken, sku);
            return;
        }
        synchronized (store) {
            store.purchases.put(purchaseToken, J.obj("sku", sku, "used", false));
        }
    }

    /** How long a billed minute of a private call lasts (60000 unless a test shortens it). */
    public void setMinuteMillis(long millis) {
        if (remote != null) {
            call("setMinuteMillis", millis);
            return;
        }
        synchronized (store) {
            store.minuteMillis = millis;
        }
    }

    /** Makes two users friends (as an accepted in-call friend request does). */
    public void addFriend(int userId, int friendId) {
        if (remote != null) {
            call("addFriend", userId, friendId);
            return;
        }
        synchronized (store) {
            store.friends.add(new Store.Link(store.nextId(), userId, friendId, System.currentTimeMillis()));
        }
    }

    /** Makes the following matches test meets (findPeer isTestMeet true), until reset. */
    public void setTestMeet(boolean testMeet) {
        if (remote != null) {
            call("setTestMeet", testMeet);
            return;
        }
        synchronized (store) {
            store.testMeet = testMeet;
        }
    }

    public boolean isOnline(int userId) {
        if (remote != null) return (Boolean) call("isOnline", userId);
        synchronized (store) {
            return hub.isOnline(userId);
        }
    }

    /**
     * Adds count users with ids from firstId (agents ready to call, speaking "en", when agent is
     * set), each following the user follows unless it is 0. No gallery: only a profile image.
     */
    public void addUsers(int firstId, int count, boolean agent, int follows) {
        if (remote != null) {
            call("addUsers", firstId, count, agent, follows);
            return;
        }
        synchronized (store) {
            for (int id = firstId; id < firstId + count; id++) {
                Store.User u = new Store.User();
                u.id = id;
                u.token = "tok-" + id;
                u.fullname = "User " + id;
                u.profileImg = store.imageUrl("avatars", store.avatars.get(id % store.avatars.size()));
                u.lang.add("en");
                u.agent = agent;
                u.isActive = agent ? 1 : 0;
                u.callPrice = agent ? 40 : 0;
                store.users.put(id, u);
                if (follows != 0) store.follows.add(new Store.Link(store.nextId(), id, follows, System.currentTimeMillis()));
            }
        }
    }

    /** Messages waiting in a user's offline chat queue. */
    public int queued(int userId) {
        if (remote != null) return (Integer) call("queued", userId);
        synchronized (store) {
            Map<Integer, String> q = store.chatQueue.get(userId);
            return q == null ? 0 : q.size();
        }
    }

    /** The reports sent so far (sendReport), as JSON text: [{from, reportId, reson, screenshot, date}]. */
    public String reports() {
        if (remote != null) return (String) call("reports");
        synchronized (store) {
            return J.write(store.reports);
        }
    }

    private Store.User user(int userId) {
        Store.User u = store.users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return u;
    }

    private Object call(String name, Object... args) {
        for (Method m : remote.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(remote, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + name);
    }

    /** Runs the stand-in until the process is stopped (the README's start command). */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = startOnce();
        System.out.println("stand-in server: REST " + server.apiBase() + "  socket.io " + server.socketUrl());
        Thread.currentThread().join();
    }
}
