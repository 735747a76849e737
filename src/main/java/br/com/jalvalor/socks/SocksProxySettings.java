package br.com.jalvalor.socks;

/**
 * The process-wide SOCKS 5 proxy that {@link SocksDatagramSocket} relays through.
 */
public class SocksProxySettings {

    private static SocksProxySettings defaultProxy;

    private final String host;
    private final int port;

    public SocksProxySettings(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public static synchronized void setDefaultProxy(String host, int port) {
        defaultProxy = new SocksProxySettings(host, port);
    }

    /**
     * @param proxy the new default proxy, or null for none
     */
    public static synchronized void setDefaultProxy(SocksProxySettings proxy) {
        defaultProxy = proxy;
    }

    /**
     * @return the default proxy, or null when none is set
     */
    public static synchronized SocksProxySettings getDefaultProxy() {
        return defaultProxy;
    }
}
