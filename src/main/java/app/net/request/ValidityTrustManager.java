package app.net.request;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks the validity period of the first certificate in the chain and
 * verifies the chain against the wrapped trust manager; failures are rejected.
 */
public class ValidityTrustManager implements X509TrustManager {
    /**
     * Performs the chain checks after the date check passes.
     */
    public final X509TrustManager delegate;

    public ValidityTrustManager(X509TrustManager baseTrustManager) {
        this.delegate = baseTrustManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Null or empty chains skip the date check and go to the delegate unchanged.
        if (chain != null && chain.length > 0)
            chain[0].checkValidity();
        delegate.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // checkValidity throws when the current time is outside the leaf certificate's validity
        // period, so the delegate is never reached.
        if (chain != null && chain.length > 0)
            chain[0].checkValidity();
        delegate.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
