/*
 * Opens a client-authenticated TLS socket to a server, first tunnelling through the proxy
 * registered under ProxyConfiguration.SOCKS when one is enabled. The tunnel is set up by writing a
 * text request that names the target host and port, plus an optional Base64 credential line. The
 * proxy's reply is read up to the first blank line, and its first line must start with a fixed
 * decoded prefix. The TLS layer then goes over the tunnel socket, or over a direct connection when
 * no proxy is used. The handshake is finished before the socket is returned.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

/**
 * Opens an SSL socket connection to a server using the configured SOCKS proxy
 * server (if any).
 */
public class SocksSslConnector extends SocketConnector {
    /**
     * Built once in the constructor and shared by every socket this connector opens.
     */
    private ClientSslContext sslContext;

    public SocksSslConnector(CertificateAndKey requesterKey) throws Exception {
        this.sslContext = new ClientSslContext(requesterKey);
    }

    @Override
    public Socket openConnectionTo(InetSocketAddress serverAddress) throws IOException {
        Socket baseSocket = connectViaProxy(serverAddress);

        SSLSocket sslSocket = null;

        if (baseSocket != null) {
            // autoClose true means closing the TLS socket also closes the tunnel socket beneath
            // it; the host and port given are the target's, not the proxy's.
            sslSocket = (SSLSocket) this.sslContext.getFactory().createSocket(
                    baseSocket, serverAddress.getHostName(), serverAddress.getPort(), true);
        } else {
            // No proxy is enabled, so the factory connects directly to the target.
            sslSocket = (SSLSocket) this.sslContext.getFactory().createSocket(
                    serverAddress.getHostName(), serverAddress.getPort());
        }

        // Starting the handshake here makes certificate or negotiation failures surface as an
        // IOException from openConnectionTo instead of on the first read or write.
        sslSocket.startHandshake();

        return sslSocket;
    }

    /**
     * Returns null when no proxy connection is enabled; openConnectionTo uses that null to choose
     * the direct path.
     */
    private Socket connectViaProxy(InetSocketAddress serverAddress) throws UnknownHostException, IOException {
        Socket baseSocket = null;

        ProxyConfiguration proxyConfig = ProxyConfiguration.getInstance();

        ProxyInformation proxyInfo = proxyConfig.getProxyInformation(ProxyConfiguration.SOCKS);

        if (proxyInfo.isProxyConnection()) {
            baseSocket = new Socket(proxyInfo.getProxyHost(), proxyInfo.getProxyPort());

            sendProxyConnect(baseSocket,
                    serverAddress.getHostName(),
                    serverAddress.getPort(),
                    proxyInfo.getProxyUserName(),
                    proxyInfo.getProxyUserPassword());
        }

        return baseSocket;
    }

    /**
     * Writes the tunnel request on the raw proxy socket, then reads and checks the reply before
     * TLS is layered on top.
     */
    private void sendProxyConnect(Socket baseSocket, String targetHost, int targetPort, String user, String password) throws IOException {
        OutputStream os = baseSocket.getOutputStream();
        StringBuilder sb = new StringBuilder();

        // The request line is a decoded prefix, then the host, the separator, the port as decimal
        // text, and a decoded suffix; for port 318 the text "318" is appended.
        sb.append(StringDecoder.StringTable.decode(80627) + targetHost + StringDecoder.StringTable.decode(1359) + targetPort + StringDecoder.StringTable.decode(80636));

        sb.append(StringDecoder.StringTable.decode(80647));

        // Credentials are sent only when both user and password are non-null and non-empty;
        // otherwise no credential line is added.
        if ((user != null) && (user.length() > 0) && (password != null)
                && (password.length() > 0)) {
            String auth = user + StringDecoder.StringTable.decode(1359) + password;

            String encodedAuth = new String(Base64.base64Encode(auth.getBytes()));

            sb.append(StringDecoder.StringTable.decode(80668) + encodedAuth + StringDecoder.StringTable.decode(2032));
        }

        // Removes a single character at the point where the last occurrence of that decoded string
        // begins; if it is absent, lastIndexOf gives -1 and deleteCharAt throws
        // StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.lastIndexOf(StringDecoder.StringTable.decode(2032)));

        sb.append(StringDecoder.StringTable.decode(80696));

        String connectString = sb.toString();

        byte[] bytes;

        // Encodes with the decoded charset name, falling back to the platform default charset if
        // that name is unsupported.
        try {
            bytes = connectString.getBytes(StringDecoder.StringTable.decode(80701));
        } catch (UnsupportedEncodingException e) {
            bytes = connectString.getBytes();
        }

        os.write(bytes);
        // Flushing before the read makes sure the proxy has the whole request before this code
        // blocks waiting for its reply.
        os.flush();

        String responseLine = null;
        {
            // Reads the reply up to the first empty line, keeping only its first line.
            int breaks = 0;
            // Only the first 200 bytes of the first line are kept; further bytes are still read
            // from the stream but dropped.
            byte[] reponseBytes = new byte[200];
            int index = 0;
            boolean firstLineEnded = false;

            InputStream is = baseSocket.getInputStream();
            // Counts consecutive LF bytes, ignoring CR, while any other byte resets the count; two
            // LFs in a row mark the blank line. For the reply "AB\r\n\r\n", the first LF sets
            // breaks to 1, the CR is skipped, the second LF makes 2, and responseLine becomes
            // "AB".
            while (breaks < 2) {
                int c = is.read();
                if (c < 0) {
                    // The stream ending before the blank line means the reply is incomplete, so an
                    // IOException is thrown.
                    throw new IOException(StringDecoder.StringTable.decode(80708));
                }
                if (c == 10) {
                    // After the first LF, later header lines are still consumed to reach the blank
                    // line, but none of their bytes are stored.
                    firstLineEnded = true;
                    breaks++;
                } else if (c != 13) {
                    breaks = 0;

                    if ((!firstLineEnded) && (index < reponseBytes.length)) {
                        reponseBytes[(index++)] = ((byte) c);
                    }
                }
            }

            try {
                responseLine = new String(reponseBytes, 0, index, StringDecoder.StringTable.decode(80701));
            } catch (UnsupportedEncodingException e) {
                responseLine = new String(reponseBytes, 0, index);
            }
        }

        // Any first line without the expected prefix is rejected; the exception text includes the
        // proxy's address, its port and the line received.
        if (!responseLine.startsWith(StringDecoder.StringTable.decode(80734))) {
            throw new IOException(StringDecoder.StringTable.decode(80747) + baseSocket.getInetAddress().getHostAddress() + StringDecoder.StringTable.decode(1359) + baseSocket.getPort() + StringDecoder.StringTable.decode(80773) + responseLine + StringDecoder.StringTable.decode(1729));
        }
    }
}
