package app.auth;

import javax.net.ssl.SSLSocketFactory;

/**
 * How the account service (IVS) is reached: timeouts, the brand's login token, the sandbox switch
 * and the sockets (app.ivs.config.ConnectionConfig gives the brand's).
 */
public interface ConnectionSettings {

    int getConnectTimeout();

    int getReadTimeout();

    String getLoginToken();

    boolean isSandboxEnabled();

    SSLSocketFactory getSslSocketFactory();
}
