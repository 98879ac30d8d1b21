/*
 * Supplies TLS sockets from an SSLContext whose trust decisions come from TrustManagerImpl, for
 * use as the socket factory of HTTPS connections. getDefault builds an instance or returns null on
 * failure. The layered createSocket is the path that wraps an existing connection in TLS.
 */
package app.auth.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Field initialisers run before the constructor body, so this array is ready when the context
     * is initialised with it.
     */
    public final TrustManager[] trustManagers = new TrustManager[]{new TrustManagerImpl(this)};
    public SSLContext sslContext;

    public TlsSocketFactory() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // No client key material is installed; null key managers and a null random source
            // select the defaults.
            sslContext.init(null, trustManagers, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // On failure the stack trace is printed and construction still succeeds, leaving
            // sslContext null when getInstance failed.
            e.printStackTrace();
        }
    }

    public static TlsSocketFactory getDefault() {
        try {
            KeyStore sslKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            sslKeyStore.load(null, null);

            return new TlsSocketFactory();
        }  catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableKeyException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * The layered variant wraps socket s for the given host. Only when sslContext is null does it
     * open a new socket to host and port instead.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // without a context, fall back to the platform's default factory
        if (sslContext == null)
            return SSLSocketFactory.getDefault().createSocket(host, port);

        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override public Socket createSocket(String host, int port) throws IOException {return null;}
    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {return null;}
    @Override public Socket createSocket(InetAddress host, int port) throws IOException {return null;}
    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {return null;}
}
