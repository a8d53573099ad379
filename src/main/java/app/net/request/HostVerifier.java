/*
 * Accepts a TLS session only if the platform's default verifier matches it against the fixed name
 * service.example, whatever hostname was actually requested.
 */
package app.net.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify("service.example", session);
    }
}
