package br.com.jalvalor.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.ssl.event.SSLHandshakeAdapter;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;

/**
 * SDK client and server sockets on loopback. When the server builds its key exchange, the
 * suite's key exchange algorithm (a name behind the string table) picks the KeyPairGenerator, so
 * the handshake is checked up to the hellos. The SDK decodes a certificate's public key through
 * names behind the string table too, so the certificate case runs against a raw peer and checks
 * only that the client refuses it.
 */
public class SSLSocketHandshakeTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/**
	 * Only the first uncaught throwable is kept.
	 */
	static final AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
	static {
		// a licence stop in a thread of the record layer is seen by outcome()
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.compareAndSet(null, e));
	}

	@Test
	public void handshakeExchangesTheHellos() throws Throwable {
		Server server = new Server(new SSLServerSocketFactory());
		SSLSocket socket = new SSLSocket(LOOPBACK, server.port);
		Recorder events = new Recorder();
		socket.addSSLHandshakeListener(events);
		// The socket is passed so that a timeout closes it and ends a handshake that is waiting.
		outcome(() -> {
			socket.startHandshake();
			return null;
		}, socket);
		server.result();

		assertEquals(SSLHandshakeEvent.FIRST_HDSHK, events.started);
		// the hellos went both ways: the client took the session ID the server made
		byte[] id = server.accepted.getSession().getID();
		// Sessions created by the server have 12-byte IDs.
		assertEquals(12, id.length);
		assertArrayEquals(id, socket.getSession().getID());
	}

	@Test
	public void untrustedServerCertificateIsRefusedWithAFatalAlert() throws Throwable {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] certificate = selfSigned("Unknown CA", keys);
		SSLProviderConfiguration conf = new SSLProviderConfiguration();
		SSLSession session = new SSLSession();
		session.generateId();
		session.setCiphersuite(new Ciphersuite(Ciphersuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA));
		// Port 0 takes any free port. The backlog of 1 is enough for the single connection.
		ServerSocket raw = new ServerSocket(0, 1, LOOPBACK);
		FutureTask<Object> peer = start(() -> {
			try (Socket s = raw.accept()) {
				readRecord(s.getInputStream());
				// The client's real hello is read and dropped. The ServerHello is built against a
				// hello made here from the default lists.
				ClientHelloMsg any = new ClientHelloMsg(new CiphersuiteList(), new CompressionMethodList(),
						new SSLSession(), conf);
				ByteArrayOutputStream flight = new ByteArrayOutputStream();
				flight.write(new ServerHelloMsg(new CiphersuiteList(), new CompressionMethodList(), session, any, conf)
						.serialize());
				// Handshake type 11, then three 3-byte lengths: message, certificate list and
				// certificate. For a 500-byte certificate these are 506, 503 and 500.
				flight.write(11);
				flight.write(u24(u24(u24(certificate))));
				OutputStream out = s.getOutputStream();
				// The whole flight goes out as one record. Its length takes two bytes, so the
				// flight must stay under 65536 bytes.
				out.write(new byte[] { 22, 3, 0, (byte) (flight.size() >> 8), (byte) flight.size() });
				flight.writeTo(out);
				return readRecord(s.getInputStream());
			}
		});
		SSLSocket socket = new SSLSocket(LOOPBACK, raw.getLocalPort());
		// An empty CA list means no issuer is trusted.
		socket.setCACertificateList(new SSLX509Certificate[0]);
		Throwable result = outcome(() -> {
			socket.startHandshake();
			return null;
		}, socket);
		// The peer returns the next record the client sent after the certificate.
		Object answer = peer.get(30, TimeUnit.SECONDS);
		raw.close();
		assertTrue(String.valueOf(result), result instanceof IOException);
		// the client answered the certificate with a fatal alert record
		assertArrayEquals(new byte[] { 21, 3, 0, 0, 2, 2 }, Arrays.copyOf((byte[]) answer, 6));
	}

	@Test
	public void peerClosingMidHandshakeEndsTheClientHandshake() throws Throwable {
		ServerSocket raw = new ServerSocket(0, 1, LOOPBACK);
		FutureTask<Object> peer = start(() -> {
			try (Socket s = raw.accept()) {
				// Only the header is read before the socket closes, so the client sees end of
				// stream while it waits for the ServerHello.
				byte[] header = new byte[5];
				new DataInputStream(s.getInputStream()).readFully(header);
				return header;
			}
		});
		SSLSocket socket = new SSLSocket(LOOPBACK, raw.getLocalPort());
		Throwable result = outcome(() -> {
			socket.startHandshake();
			return null;
		}, socket);
		byte[] header = (byte[]) peer.get(30, TimeUnit.SECONDS);
		raw.close();
		assertTrue(String.valueOf(result), result instanceof IOException);
		// the ClientHello record went out first: handshake content type, version 3.0
		assertArrayEquals(new byte[] { 22, 3, 0 }, Arrays.copyOf(header, 3));
	}

	@Test
	public void peerClosingMidHandshakeEndsTheServerHandshake() throws Throwable {
		Server server = new Server(new SSLServerSocketFactory());
		try (Socket s = new Socket(LOOPBACK, server.port)) {
			// A header that promises a 60-byte body, then only two of those bytes. The close that
			// follows leaves the server reading past the end of the stream.
			s.getOutputStream().write(new byte[] { 22, 3, 0, 0, 60, 1, 0 });
		}
		Throwable result = server.result();
		assertTrue(String.valueOf(result), result instanceof IOException);
	}

	@Test
	public void plainModeCarriesDataBothWaysBeforeTheHandshakeOnlyWhenEnabled() throws Throwable {
		// The backlog of 2 leaves room for both connections this test makes.
		ServerSocket raw = new ServerSocket(0, 2, LOOPBACK);
		FutureTask<Object> echo = start(() -> {
			try (Socket s = raw.accept()) {
				byte[] b = new byte[4];
				new DataInputStream(s.getInputStream()).readFully(b);
				s.getOutputStream().write(b);
			}
			return null;
		});
		// true turns on plain mode: data passes unencrypted before any handshake.
		SSLSocket tunnel = new SSLSocket(LOOPBACK, raw.getLocalPort(), true);
		tunnel.getOutputStream().write("ping".getBytes("US-ASCII"));
		byte[] back = new byte[4];
		new DataInputStream(tunnel.getInputStream()).readFully(back);
		assertEquals("ping", new String(back, "US-ASCII"));
		assertEquals(null, outcome(echo));

		// The echo task accepts only once, so this connection just waits in the backlog. The write
		// must fail on the socket's own state.
		SSLSocket plain = new SSLSocket(LOOPBACK, raw.getLocalPort());
		try {
			plain.getOutputStream().write(1);
			throw new AssertionError("a socket without SSL enabled wrote before its handshake");
		} catch (IOException expected) {
		} finally {
			raw.close();
		}
	}

	/** Records the code of the handshake start. */
	static class Recorder extends SSLHandshakeAdapter {
		/**
		 * Stays at -1 until a start event arrives.
		 */
		volatile int started = -1;

		public void handshakeStarted(SSLHandshakeEvent evt) {
			started = evt.getCode();
		}
	}

	/** An SDK server socket on loopback that accepts one connection and runs its handshake. */
	static class Server {
		final SSLServerSocket socket;
		final int port;
		final FutureTask<Object> task;
		volatile SSLSocket accepted;

		Server(SSLServerSocketFactory factory) throws IOException {
			socket = new SSLServerSocket(0, 1, LOOPBACK);
			socket.setSSLFactory(factory);
			port = socket.getLocalPort();
			task = start(() -> {
				// volatile because tests read it on their own thread after result().
				accepted = (SSLSocket) socket.accept();
				try {
					accepted.startHandshake();
				} finally {
					try {
						accepted.close();
					} catch (Exception ignored) {
						// the handshake's own failure is the result
					}
				}
				return null;
			});
		}

		Throwable result() throws Throwable {
			try {
				return outcome(task);
			} finally {
				// Closes the listening socket even when outcome() throws.
				socket.close();
			}
		}
	}

	static FutureTask<Object> start(Callable<Object> action) {
		FutureTask<Object> task = new FutureTask<Object>(action);
		Thread thread = new Thread(task);
		// A daemon thread, so that a handshake stuck past its timeout does not keep the JVM
		// running.
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	/**
	 * Runs the action with a time limit and returns what it threw, or null. On timeout the given
	 * sockets are closed, which ends a handshake that waits. A licence stop in any thread is
	 * rethrown, or checked for, so that LicenseGate skips the test.
	 */
	static Throwable outcome(Callable<Object> action, Closeable... onTimeout) throws Throwable {
		return outcome(start(action), onTimeout);
	}

	static Throwable outcome(FutureTask<Object> task, Closeable... onTimeout) throws Throwable {
		Throwable result = null;
		try {
			task.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			result = e.getCause();
		} catch (TimeoutException e) {
			// Closing the sockets ends a blocked handshake. The task's thread is not interrupted.
			for (Closeable c : onTimeout)
				c.close();
			result = e;
		}
		// Licence stops are checked before the handshake's own result is returned: first in the
		// result, then in another thread.
		if (LicenseGate.stoppedByLicense(result))
			throw result;
		if (LicenseGate.stoppedByLicense(uncaught.get()))
			throw uncaught.get();
		// SSLManager (and SSLRMIClientSocketFactory) keep only the message of a handshake failure,
		// so a licence stop there shows as an IOException without cause
		if (result instanceof IOException && result.getCause() == null)
			LicenseGate.assumeLicensed();
		return result;
	}

	/** One record: 5-byte header and body. */
	static byte[] readRecord(InputStream in) throws IOException {
		byte[] header = new byte[5];
		DataInputStream data = new DataInputStream(in);
		data.readFully(header);
		// The body length is header[3] * 256 + header[4]. For bytes 0x01 and 0x2C that is 300, so
		// the record is 305 bytes.
		byte[] record = Arrays.copyOf(header, 5 + ((header[3] & 0xFF) << 8) + (header[4] & 0xFF));
		data.readFully(record, 5, record.length - 5);
		return record;
	}

	/** The bytes after a 3-byte length. */
	static byte[] u24(byte[] body) {
		byte[] r = new byte[body.length + 3];
		// Big-endian. A body of 16 MiB or more would have its length wrap.
		r[0] = (byte) (body.length >> 16);
		r[1] = (byte) (body.length >> 8);
		r[2] = (byte) body.length;
		System.arraycopy(body, 0, r, 3, body.length);
		return r;
	}

	/** A self-signed version 1 certificate (SHA-256 with RSA). */
	static byte[] selfSigned(String cn, KeyPair keys) throws Exception {
		byte[] algorithm = der(0x30, der(0x06, new byte[] { 42, (byte) 134, 72, (byte) 134, (byte) 247, 13, 1, 1, 11 }),
				new byte[] { 5, 0 });
		byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] { 85, 4, 3 }), der(0x0C, cn.getBytes("UTF-8")))));
		byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes("US-ASCII")),
				der(0x17, "491231235959Z".getBytes("US-ASCII")));
		// With no version field this is version 1. The serial is 1, and the issuer is the subject,
		// which makes it self-signed.
		byte[] tbs = der(0x30, der(0x02, new byte[] { 1 }), algorithm, name, validity, name, keys.getPublic().getEncoded());
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(keys.getPrivate());
		s.update(tbs);
		byte[] signature = s.sign();
		// The leading zero is the BIT STRING's count of unused bits.
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		return der(0x30, tbs, algorithm, der(0x03, bits));
	}

	/** A DER element: tag, definite length, then the contents given. */
	static byte[] der(int tag, byte[]... contents) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] c : contents)
			body.write(c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int n = body.size();
		// Short form below 128. Otherwise 0x80 | count, then the big-endian length: 300 gives 0x82
		// 0x01 0x2C.
		if (n < 128) {
			out.write(n);
		} else {
			byte[] len = BigInteger.valueOf(n).toByteArray();
			// toByteArray adds a sign byte for lengths such as 200 (0x00 0xC8). Skipping it gives
			// 0x81 0xC8.
			int skip = len[0] == 0 ? 1 : 0;
			out.write(0x80 | (len.length - skip));
			out.write(len, skip, len.length - skip);
		}
		body.writeTo(out);
		return out.toByteArray();
	}
}
