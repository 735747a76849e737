package br.com.jalvalor.ntp;

/**
 * Address and UDP port of an NTP server.
 */
public class NtpHost {

    /**
     * The port NTP servers listen on.
     */
    public static final int DEFAULT_PORT = 123;

    private String hostAddress;
    private int hostPort;

    public NtpHost(String hostAddress) {
        // The address is kept as given; nothing is resolved here.
        this(hostAddress, DEFAULT_PORT);
    }

    public NtpHost(String hostAddress, int hostPort) {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public int getHostPort() {
        return hostPort;
    }

    /**
     * Host and port joined by a colon, with no brackets around an IPv6 address.
     */
    public String toString() {
        return hostAddress + ":" + hostPort;
    }
}
