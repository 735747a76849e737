/*
 * Carries UDP datagrams through the process-wide SOCKS 5 proxy set in SocksProxySettings. The
 * constructor opens a TCP control connection to the proxy, negotiates no authentication, sends UDP
 * ASSOCIATE for the local port, and keeps the relay address the proxy returns. send wraps each
 * payload in the SOCKS UDP header and sends it to the relay; receive unwraps the relay's datagram
 * and restores the real sender's address. close shuts down both the UDP socket and the control
 * connection.
 */
package br.com.jalvalor.socks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * A UDP socket whose datagrams go through the default SOCKS 5 proxy (RFC 1928, UDP ASSOCIATE,
 * no authentication). The TCP control connection to the proxy is kept open as long as the socket.
 */
public class SocksDatagramSocket extends DatagramSocket {

    private static final int SOCKS_VERSION = 5;
    private static final int NO_AUTHENTICATION = 0;
    private static final int UDP_ASSOCIATE = 3;
    private static final int ATYP_IPV4 = 1;
    private static final int ATYP_DOMAIN = 3;
    private static final int ATYP_IPV6 = 4;

    private final Socket control;
    private final InetSocketAddress relay;

    public SocksDatagramSocket() throws IOException {
        super();
        SocksProxySettings proxy = SocksProxySettings.getDefaultProxy();
        if (proxy == null) {
            // The superclass constructor has already opened the UDP socket, so it is closed here
            // before throwing.
            close();
            throw new SocketException("no SOCKS proxy set");
        }
        InetAddress proxyAddress = InetAddress.getByName(proxy.getHost());
        control = new Socket(proxyAddress, proxy.getPort());
        try {
            // Announces the local UDP port so the proxy knows which client port the datagrams will
            // come from.
            InetSocketAddress bound = associate(control, getLocalPort());
            // A relay bound to the wildcard address is reached at the proxy's own address.
            relay = bound.getAddress().isAnyLocalAddress()
                    ? new InetSocketAddress(proxyAddress, bound.getPort()) : bound;
        } catch (IOException e) {
            control.close();
            close();
            throw e;
        }
    }

    private static InetSocketAddress associate(Socket control, int localPort) throws IOException {
        OutputStream out = control.getOutputStream();
        DataInputStream in = new DataInputStream(control.getInputStream());
        // Greeting: version 5, one method offered, method 0. The reply holds the version and the
        // method the proxy chose.
        out.write(new byte[] { SOCKS_VERSION, 1, NO_AUTHENTICATION });
        out.flush();
        if (in.readUnsignedByte() != SOCKS_VERSION || in.readUnsignedByte() != NO_AUTHENTICATION) {
            throw new SocketException("SOCKS proxy refused the authentication method");
        }
        out.write(new byte[] { SOCKS_VERSION, UDP_ASSOCIATE, 0, ATYP_IPV4, 0, 0, 0, 0,
                (byte) (localPort >> 8), (byte) localPort });
        out.flush();
        if (in.readUnsignedByte() != SOCKS_VERSION) {
            throw new SocketException("bad SOCKS reply");
        }
        int reply = in.readUnsignedByte();
        // Skips the reserved byte; readAddress then reads BND.ADDR and BND.PORT.
        in.readUnsignedByte();
        if (reply != 0) {
            throw new SocketException("SOCKS UDP associate failed: " + reply);
        }
        return readAddress(in);
    }

    private static InetSocketAddress readAddress(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        InetAddress address;
        if (type == ATYP_IPV4 || type == ATYP_IPV6) {
            byte[] raw = new byte[type == ATYP_IPV4 ? 4 : 16];
            in.readFully(raw);
            address = InetAddress.getByAddress(raw);
        } else if (type == ATYP_DOMAIN) {
            // A domain name has a one-byte length prefix, so it is 0 to 255 bytes long.
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            address = InetAddress.getByName(new String(name, "US-ASCII"));
        } else {
            throw new SocketException("bad SOCKS address type: " + type);
        }
        return new InetSocketAddress(address, in.readUnsignedShort());
    }

    /**
     * Sends the packet to its destination through the proxy's relay.
     */
    public void send(DatagramPacket packet) throws IOException {
        byte[] address = packet.getAddress().getAddress();
        // The header is two reserved bytes, a fragment byte, a type byte, the address and a
        // two-byte port: 10 bytes for IPv4, 22 for IPv6. Bytes 0 to 2 stay zero from the
        // allocation.
        int headerLength = 4 + address.length + 2;
        byte[] data = new byte[headerLength + packet.getLength()];
        data[3] = (byte) (address.length == 4 ? ATYP_IPV4 : ATYP_IPV6);
        System.arraycopy(address, 0, data, 4, address.length);
        data[4 + address.length] = (byte) (packet.getPort() >> 8);
        data[5 + address.length] = (byte) packet.getPort();
        System.arraycopy(packet.getData(), packet.getOffset(), data, headerLength, packet.getLength());
        super.send(new DatagramPacket(data, data.length, relay));
    }

    /**
     * Receives a datagram from the relay, takes off the SOCKS header and gives the packet the
     * address and port of the host that sent it.
     */
    public void receive(DatagramPacket packet) throws IOException {
        // The buffer holds the room left in the caller's packet plus 262 bytes, the largest
        // header: 4 fixed bytes, a length byte, a 255-byte domain and a 2-byte port.
        byte[] buffer = new byte[packet.getData().length - packet.getOffset() + 262];
        DatagramPacket raw = new DatagramPacket(buffer, buffer.length);
        super.receive(raw);
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(buffer, 0, raw.getLength()));
        // Skips the reserved bytes; only unfragmented datagrams (fragment 0) are accepted.
        in.readUnsignedShort();
        if (in.readUnsignedByte() != 0) {
            throw new SocketException("fragmented SOCKS datagram");
        }
        InetSocketAddress from = readAddress(in);
        // Whatever the stream has consumed is the header; with an IPv4 sender that is 10 bytes.
        int headerLength = raw.getLength() - in.available();
        // The payload is cut to fit the caller's buffer after its offset, and the packet length is
        // set to match.
        int length = Math.min(in.available(), packet.getData().length - packet.getOffset());
        System.arraycopy(buffer, headerLength, packet.getData(), packet.getOffset(), length);
        packet.setLength(length);
        packet.setAddress(from.getAddress());
        packet.setPort(from.getPort());
    }

    public void close() {
        super.close();
        try {
            // control is still null when close runs from inside the constructor, before the field
            // is assigned.
            if (control != null) {
                control.close();
            }
        } catch (IOException e) {
            // the control connection is gone anyway
        }
    }
}
