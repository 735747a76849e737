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

import strings.StringDecoder;

/**
 * Implements an SSL tunnel for transmissions. Do NOT use this class directly.
 * Use SslAuthentication instead.
 * 
 * @see SslAuthentication
 */
public class SslTunnelConnector extends SocketConnector {

	/**
	 * Supplies the client certificate and key used during the TLS handshake.
	 */
	private SslContextHolder sslContextHolder;

	public SslTunnelConnector(CertificateAndKey certificateAndKey)
			throws Exception {
		sslContextHolder = new SslContextHolder(certificateAndKey);
	}

	@Override
	public Socket openConnectionTo(InetSocketAddress socketAddress)
			throws IOException {
		// Returns null when no SOCKS proxy is configured, which selects a direct TLS connection
		// below.
		Socket proxySocket = openProxySocket(socketAddress);

		/* Open the TSP virtual connection to the socket server */
		SSLSocket sslClientSocket = null;
		// When tunneling, TLS is layered over the already connected proxy socket; true makes
		// closing the TLS socket also close it.
		if (proxySocket != null)
			sslClientSocket = (SSLSocket) sslContextHolder.getFactory().createSocket(
					proxySocket, socketAddress.getHostName(),
					socketAddress.getPort(), true);
		else
			sslClientSocket = (SSLSocket) sslContextHolder.getFactory().createSocket(
					socketAddress.getHostName(), socketAddress.getPort());

		// Handshake runs eagerly so certificate or key failures surface here rather than on the
		// first write.
		sslClientSocket.startHandshake();

		return sslClientSocket;
	}

	private Socket openProxySocket(InetSocketAddress socketAddress)
			throws UnknownHostException, IOException {
		Socket proxySocket = null;

		ProxyInformation proxyInformation = ProxyConfiguration.getInstance()
				.getProxyInformation(ProxyConfiguration.SOCKS);
		// Only a configured proxy connection opens a socket; otherwise null is returned and the
		// caller connects directly.
		if (proxyInformation.isProxyConnection()) {
			// Try to connect the socket to the defined SOCKS proxy..
			proxySocket = new Socket(proxyInformation.getProxyHost(),
					proxyInformation.getProxyPort());

			// ... and send the connect request to the virtually connect with
			// the SOCKS server
			sendConnectRequest(proxySocket, socketAddress.getHostName(),
					socketAddress.getPort(),
					proxyInformation.getProxyUserName(),
					proxyInformation.getProxyUserPassword());
		}

		return proxySocket;
	}

	/**
	 * Method to send the connection request to the proxy and check its
	 * status reply
	 */
	private void sendConnectRequest(Socket proxySocket, String socketServerIP,
			int socketServerPort, String proxyUserName, String proxyUserPassword)
			throws IOException {
		// Send message to the proxy server to establish a connection
		OutputStream outputStream = proxySocket.getOutputStream();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(StringDecoder.decode(80636) + socketServerIP
				+ StringDecoder.decode(1345) + socketServerPort
				+ StringDecoder.decode(80645));
		stringBuilder.append(StringDecoder.decode(80656));
		// Credentials are added only when both user name and password are non-empty.
		if ((proxyUserName != null && proxyUserName.length() > 0)
				&& (proxyUserPassword != null && proxyUserPassword.length() > 0)) {
			String userPassTxt = proxyUserName + StringDecoder.decode(1345)
					+ proxyUserPassword;
			// Encodes with the platform default charset, so non-ASCII credentials depend on the
			// JVM's locale.
			String userPassEnc = new String(Base64.base64Encode(userPassTxt
					.getBytes()));
			stringBuilder.append(StringDecoder.decode(80677) + userPassEnc
					+ StringDecoder.decode(2018));
		}

		// Remove the last separator of the connect message and append the
		// request terminator
		stringBuilder.deleteCharAt(stringBuilder
				.lastIndexOf(StringDecoder.decode(2018)));
		stringBuilder.append(StringDecoder.decode(80705));

		String connectRequest = stringBuilder.toString();

		// Send the connect request to the proxy and parse the status reply
		// from the proxy.
		byte[] messageData = null;
		// Falls back to the platform default charset if the named one is unavailable.
		try {
			messageData = connectRequest
					.getBytes(StringDecoder.decode(80710));
		} catch (UnsupportedEncodingException use) {
			messageData = connectRequest.getBytes();
		}
		outputStream.write(messageData);
		outputStream.flush();

		// Parse the reply byte array to get the status
		byte responseBytes[] = new byte[200];
		int responseIndex = 0;
		int crlfLinesCount = 0;
		boolean crSeen = false;
		InputStream inputStream = proxySocket.getInputStream();

		// Reads until two consecutive line ends, an empty line ends the reply headers; CR bytes
		// never reset the count.
		while (crlfLinesCount < 2) {
			int byteValue = inputStream.read();
			// The stream ending before the header block finishes is treated as a failed proxy
			// handshake.
			if (byteValue < 0) {
				throw new IOException(StringDecoder.decode(80717));
			}

			if (byteValue == '\n') {
				// Count only once for the CR and LF combination
				crSeen = true;
				crlfLinesCount++;
			} else if (byteValue == '\r') {
				// carriage returns are ignored
			} else {
				// other character
				crlfLinesCount = 0;
				// After the first line end nothing more is stored, so responseBytes holds only the
				// status line.
				if (crSeen != true && responseIndex < responseBytes.length) {
					responseBytes[responseIndex++] = (byte) byteValue;
				}
			}
		}

		String status = null;
		try {
			status = new String(responseBytes, 0, responseIndex,
					StringDecoder.decode(80710));
		} catch (UnsupportedEncodingException use) {
			status = new String(responseBytes, 0, responseIndex);
		}

		// Any status other than the expected prefix aborts the connection with the proxy address
		// and reply in the message.
		if (!status.startsWith(StringDecoder.decode(80743))) {
			throw new IOException(StringDecoder.decode(80756)
					+ proxySocket.getInetAddress().getHostAddress()
					+ StringDecoder.decode(1345)
					+ proxySocket.getPort()
					+ StringDecoder.decode(80782) + status
					+ StringDecoder.decode(1715));
		}
	}
}
