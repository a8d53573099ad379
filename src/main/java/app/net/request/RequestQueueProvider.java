/*
 * Supplies one shared Volley request queue whose HTTP stack sets up each connection to trust the
 * one bundled certificate. getRequestQueue builds the queue once from the application context, and
 * newRequestQueue pairs the custom stack with a disk cache and starts it. For each connection the
 * stack calls createSocketFactory, which parses the bundled certificate into an in-memory key
 * store. It then wraps the store's trust manager in ValidityTrustManager and sets HostVerifier as
 * the hostname check.
 */
package app.net.request;

import android.content.Context;
import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RequestQueueProvider {
    // HTTP stack that installs the custom socket factory and hostname verifier on every connection
    public static final HurlStack httpStack = new HurlStack() {
        @Override
        public HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Copies the class-wide follow-redirects default onto this connection.
            urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            // The connection is used as an HttpsURLConnection, so URLs sent through this stack
            // need the https scheme.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            try {
                // A new key store and socket factory are built for every connection. If building
                // throws, the trace is printed and the connection keeps its default factory and
                // verifier.
                httpsConnection.setSSLSocketFactory(createSocketFactory());
                httpsConnection.setHostnameVerifier(new HostVerifier());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpsConnection;
        }
    };

    public static SSLSocketFactory createSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The Base64 text is decoded with flag 0, which is Base64.DEFAULT, and parsed as a single
        // X.509 certificate.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = new ByteArrayInputStream(
                // bundled Base64-encoded certificate
                Base64.decode("MIIC8zCCAdugAwIBAgIIF+HpVyu3ugMwDQYJKoZIhvcNAQELBQAwGjEYMBYGA1UEAxMPc2VydmljZS5leGFtcGxlMB4XDTI2MTIxMzA0MzAwOFoXDTM2MTIxMDA0MzAwOFowGjEYMBYGA1UEAxMPc2VydmljZS5leGFtcGxlMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsjJBXDySsRSv6A8uoTbK1T2mYyy5M0ytqljcmmQLRCRMgUvf67ut+Cut7ZDDDjy3PfwaHSZp5COM2hJg1wEzv25EbZMDULpdlSbA8FuYo70+Br35VNEjebMEd1yRY3fRqu4FQwpP7BgCeiplYZDM2eqSgvSa2v/7FPlOGpKA7yLDQbkNAHBN8RxmmYXHT19BKq9NQ4PKbQAHopahqOEydcTi8uZYq+sKKj6nsg8cX4uS0AXFOe8jazxOTJqdzRQZSorxkdfwhFLTfr94nVzQFhzJI9la4yYbHIOSbmLTY4A2iAcV8K48eWSUkAgLlponJopKyQfpe1r7I+RBdoLyHQIDAQABoz0wOzAdBgNVHQ4EFgQUCcOaF3j7tgKdyzYbfNvXsxCZf34wGgYDVR0RBBMwEYIPc2VydmljZS5leGFtcGxlMA0GCSqGSIb3DQEBCwUAA4IBAQADRYHpadMh5dKqDuFlINohRQ5E6X+CeFsaC5HUzJqGYlwkmhmZ2DB/xTytYp0ct24b6yWfSR5P2YGv+DxVV55o5pXmUnzABOdNSzN0L5vccrmKsNPw0otxi3dWPoI5OD3GUwg86/9E2EZITQ/YujgVzLUS1nVy6EGsgPzpkAImB2BzJ4De3ePtDGTF1V2aaDD7KSAxc22QY2P2FxLxJyr4ndOj/hrXUG51xtsz0tF3ULs7QvVtcx5dq1p1kxGAM+40xcfGSXIhy+dBvAOWCgeVfLrjMxzVJX9D2plSPlgyIUI7Hd8xj1FTXcyEgfXCjq1z9cjVAGVkPelhes/JiXhZ", 0));
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // load(null, null) initialises an empty store, which is required before
        // setCertificateEntry can be called.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Initialised with this store, the factory's trust manager accepts chains that lead to the
        // bundled certificate.
        tmf.init(keyStore);

        TrustManager[] trustManagers = tmf.getTrustManagers();
        X509TrustManager baseTrustManager = (X509TrustManager) trustManagers[0];

        // The wrapper first checks the leaf certificate's validity dates and then delegates the
        // chain check.
        trustManagers = new TrustManager[] {new ValidityTrustManager(baseTrustManager)};

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null key managers means no client certificate is offered, and a null
        // SecureRandom uses the default source.
        context.init(null, trustManagers, null);

        return context.getSocketFactory();
    }

    // The one queue the whole app shares.
    public static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        // The queue is built on the first call and the same instance is returned afterwards; the
        // application context keeps the queue from holding a shorter-lived context.
        if (requestQueue == null) requestQueue = newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Creates a request queue backed by the custom HTTP stack and a disk cache,
     * and starts its dispatchers.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        BasicNetwork network = new BasicNetwork(httpStack);
        // Cached responses go to a volley folder inside the app's cache directory, with
        // DiskBasedCache's default size limit.
        File dir = new File(context.getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(dir);
        RequestQueue queue = new RequestQueue(cache, network);

        // start launches the cache and network dispatcher threads, so requests added to the queue
        // begin to run.
        queue.start();

        return queue;
    }
}
