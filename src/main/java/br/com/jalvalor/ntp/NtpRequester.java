/*
 * Performs one NTP time exchange over UDP with a single host, sending through a SOCKS datagram
 * socket when the shared proxy configuration asks for one. requestDate stamps the request with the
 * local send time, waits up to RECEIVE_TIMEOUT for the reply, and derives round-trip delay and
 * clock offset from the four exchange timestamps. Any failure reaches the caller as an
 * NtpException.
 */
package br.com.jalvalor.ntp;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.socks.SocksDatagramSocket;
import br.com.jalvalor.socks.SocksProxySettings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpRequester {
    
    private NtpHost host;

    /**
     * Milliseconds to wait for the server's reply before the request fails.
     */
    private static final int RECEIVE_TIMEOUT = 5000;
    
    public NtpRequester(NtpHost host) {
        this.host = host;
    }
    
    /**
     * The timestamps are NTP seconds as doubles. The returned NtpTimeStamp carries the local
     * arrival time, the delay and the offset.
     */
    public NtpTimeStamp requestDate() throws NtpException {
        try {
	    DatagramSocket socket = new DatagramSocket();
            ProxyInformation proxyInfo = ProxyConfiguration.getInstance().getProxyInformation(ProxyConfiguration.SOCKS);
            // The default proxy is set on every call, and cleared to null when no proxy is
            // configured.
            if (proxyInfo.isProxyConnection()) {
                SocksProxySettings.setDefaultProxy(proxyInfo.getProxyHost(), proxyInfo.getProxyPort());
                socket = new SocksDatagramSocket();
            } else {
                SocksProxySettings.setDefaultProxy(null);
	    }
	    InetAddress address = InetAddress.getByName(host.getHostAddress());
	    byte[] buf = (new NtpMessage()).toByteArray();
	    DatagramPacket packet = new DatagramPacket(buf, buf.length, address, host.getHostPort());
            if (proxyInfo.isProxyAuthorization()) {
                String authUserPassword = proxyInfo.getProxyUserName() + StringTable.decode(1359) + proxyInfo.getProxyUserPassword();
                String encoding = new String(Base64.base64Encode(authUserPassword.getBytes()));
            }
            // NTP timestamps count seconds from 1900; 2208988800 seconds separate it from the Unix epoch
            NtpMessage.encodeTimestamp(packet.getData(), 40, (System.currentTimeMillis() / 1000.0) + 2208988800.0);

	    socket.setSoTimeout(RECEIVE_TIMEOUT);
	    socket.send(packet);
	    // The same buffer receives the reply, overwriting the request bytes.
	    packet = new DatagramPacket(buf, buf.length);
	    socket.receive(packet);
	    double destinationTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;
	    NtpMessage msg = new NtpMessage(packet.getData());
	    // With originate 100.0, receive 100.6, transmit 100.7 and destination 100.3, the delay is
	    // 0.3 - 0.1 = 0.2 and the offset is (0.6 + 0.4) / 2 = 0.5 seconds.
	    double roundTripDelay = (destinationTimestamp-msg.originateTimestamp) - (msg.transmitTimestamp - msg.receiveTimestamp);
	    double localClockOffset = ((msg.receiveTimestamp - msg.originateTimestamp) + (msg.transmitTimestamp - destinationTimestamp)) / 2;
	    socket.close();
            return new NtpTimeStamp(destinationTimestamp, roundTripDelay, localClockOffset);
        } catch (Exception e) {
            // Timeouts, lookup failures and socket errors are all wrapped here, with the cause
            // kept.
            throw new NtpException(e.getMessage(), e);
        }
    }
    
}
