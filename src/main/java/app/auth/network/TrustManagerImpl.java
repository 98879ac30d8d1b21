/*
 * Finds the platform's X509 trust manager once, in the constructor, and keeps it in platform for
 * the life of the object. Both check methods and getAcceptedIssuers hand their work to that
 * manager. The owner is only stored here.
 */
package app.auth.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust decisions of a TlsSocketFactory: the platform's own, over the system's certificate
 * authorities. A chain the platform does not trust is refused; with no platform trust manager
 * every chain is refused.
 */
public class TrustManagerImpl implements X509TrustManager {

    public final TlsSocketFactory owner;
    public final X509TrustManager platform;

    public TrustManagerImpl(TlsSocketFactory owner) {
        this.owner = owner;
        this.platform = findPlatformTrustManager();
    }

    public static X509TrustManager findPlatformTrustManager() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate authorities.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager in the factory's list is used; any others are
            // ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached when the algorithm or key store fails or no X509 manager is listed; each check
        // then throws.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no trust manager");
        }
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no trust manager");
        }
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // With no platform manager, an empty array rather than null.
        return platform != null ? platform.getAcceptedIssuers() : new X509Certificate[0];
    }
}
