package app.net.request;

import android.content.Context;
import android.util.Base64;

import c.b.d.h_2;
import c.b.d.k_2;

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
    public static final c.b.d.o.f_2 httpStack = new c.b.d.o.f_2() {
        @Override
        public HttpURLConnection d(URL url) throws IOException {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The process-wide redirect setting is copied onto this connection.
            urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            // This cast assumes an https URL; any other scheme throws ClassCastException here.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            try {
                // A new socket factory, with the certificate parsed again, is built for every
                // connection.
                httpsConnection.setSSLSocketFactory(createSocketFactory());
                httpsConnection.setHostnameVerifier(new HostVerifier());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpsConnection;
        }
    };

    /**
     * Builds a TLS socket factory whose keystore holds only the bundled certificate. The server's
     * first certificate also gets a date-validity check.
     */
    public static SSLSocketFactory createSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Flag 0 is Base64.DEFAULT.
        InputStream caInput = new ByteArrayInputStream(
                // bundled Base64-encoded certificate
                Base64.decode("MIIFMjCCBBqgAwIBAgISBCvw3v6DxgYknHCTwWHwzba0MA0GCSqGSIb3DQEBCwUAMDIxCzAJBgNVBAYTAlVTMRYwFAYDVQQKEw1MZXQncyBFbmNyeXB0MQswCQYDVQQDEwJSMzAeFw0yMTEyMTcyMDQzMTVaFw0yMjAzMTcyMDQzMTRaMBsxGTAXBgNVBAMTEHd3dy5saXZlLnZlZ28ubWUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCnSzFJm/0gLS06A4gJbRi+c5red32kJeuzd9gjOWeKt+mTAdiC5I5z9yepX/Cj7MBVR2u94dUKGXU4qsdzRscoqLYPuTYzabA5LEx5MFD8ZeizuCf9YZOqWP/b8AKWWyCWKc7IRfa9sK8Bc16BjDKK55AR/60iy9qFBKTjVEZ35kJkkg6fZYwwB7LDcWaxGRW4xa/pTZ+iel0OzGrorykf+fTD2RkN5sDfgTZotgtcHDL/XF72NjY3nKqGNL+4dI/2Q0RUUNF3Na7gz/D7rKlDvZzeGUreub7ECTzVExloXPJRjTdaovZobAV6xbQK8k2xnwgNwNbzXxWuENI/CZ9JAgMBAAGjggJXMIICUzAOBgNVHQ8BAf8EBAMCBaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMAwGA1UdEwEB/wQCMAAwHQYDVR0OBBYEFFup/og6hZ4mNaCX1LMw0yd2M4ZZMB8GA1UdIwQYMBaAFBQusxe3WFbLrlAJQOYfr52LFMLGMFUGCCsGAQUFBwEBBEkwRzAhBggrBgEFBQcwAYYVaHR0cDovL3IzLm8ubGVuY3Iub3JnMCIGCCsGAQUFBzAChhZodHRwOi8vcjMuaS5sZW5jci5vcmcvMCkGA1UdEQQiMCCCDGxpdmUudmVnby5tZYIQd3d3LmxpdmUudmVnby5tZTBMBgNVHSAERTBDMAgGBmeBDAECATA3BgsrBgEEAYLfEwEBATAoMCYGCCsGAQUFBwIBFhpodHRwOi8vY3BzLmxldHNlbmNyeXB0Lm9yZzCCAQIGCisGAQQB1nkCBAIEgfMEgfAA7gB1AEHIyrHfIkZKEMahOglCh15OMYsbA+vrS8do8JBilgb2AAABfcpZZTIAAAQDAEYwRAIgHIvSp4W8rJ24HEIUnYTEkOEqjaNzGvcMdf1h1+FdNgQCIAwZsd3SJtw5fxW3QofmvdaC4lcYIKHXkNVnpv6syaiuAHUAKXm+8J45OSHwVnOfY6V35b5XfZxgCvj5TV0mXCVdx4QAAAF9yllm+gAABAMARjBEAiBslTs7feTArNlc2fXIf3Dd/XBzw4pT9CPnoC9SR/8HnwIgW+8XgCjHpAv0icvYf/VZKBy5mKttMCPtlHErquWUP1AwDQYJKoZIhvcNAQELBQADggEBAFXX2FVhJ0fs3flxMGbvPMQTRSbhouGdQd9HVAhLDT+mfjKMa1900V6Po2QL3pqk4KiDrzjwzfj+p32UDtP7fSH2qm4ASvQHmI/WgWDZkk1tMmYSriOmAnWj+WegtZSc0tyMUJH1x0J/64+Fxqc5Yw8A7zPa5V9mGe1p+UlCg9kWf5j3yGOFxVBS5OY1V2jR17uHh7RO2Wq6OnaTpt7eu5baj868ncrU5BZviEr96DbqIq2bcMs/qIjXGliCw7c+zod6BGDO8QmC8/tFauJsDYuk8JDCSvtmwl0fm9tI+r2viRT/QHzA8FcFjWDcnJX8xp7H1drIH/cTMiJlOY0HcQo=", 0));
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with a null stream and null password gives an empty keystore; entries can only
        // be set after load.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        TrustManager[] trustManagers = tmf.getTrustManagers();
        // The first trust manager from the factory is taken as the X509 one.
        X509TrustManager baseTrustManager = (X509TrustManager) trustManagers[0];

        // The wrapper adds a date check on the leaf certificate before the delegate's chain check.
        trustManagers = new TrustManager[] {new ValidityTrustManager(baseTrustManager)};

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; null randomness uses the
        // default source.
        context.init(null, trustManagers, null);

        return context.getSocketFactory();
    }

    /**
     * Creates a request queue backed by the custom HTTP stack and a disk cache,
     * stops any running dispatchers and starts new ones.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link k_2} instance.
     */
    public static k_2 newRequestQueue(Context context) {
        c.b.d.o.b_2 network = new c.b.d.o.b_2(httpStack);
        // The cache lives in a "volley" folder under the app cache dir.
        File dir = new File(context.getCacheDir(), "volley");
        c.b.d.o.d_2 cache = new c.b.d.o.d_2(dir);
        k_2 queue = new k_2(cache, network);

        // Sets p and interrupts any threads already held in i and h before they are replaced
        // below.
        if (queue.i != null) {
            queue.i.p = true;
            queue.i.interrupt();
        }
        for (h_2 networkDispatcher : queue.h) {
            if ( networkDispatcher != null ) {
                networkDispatcher.p = true;
                networkDispatcher.interrupt();
            }
        }

        // One c_2 thread is built from queue fields c, d, e and g, then started.
        queue.i = new c.b.d.c_2(
                queue.c,
                queue.d,
                queue.e,
                queue.g);
        queue.i.start();
        // Each slot of h gets a new started h_2, so the thread count equals the length of h.
        for (int i = 0; i < queue.h.length; i++) {
            h_2 networkDispatcher = new h_2(
                    queue.d,
                    queue.f,
                    queue.e,
                    queue.g);
            queue.h[i] = networkDispatcher;
            networkDispatcher.start();
        }

        return queue;
    }
}
