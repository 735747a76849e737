/*
 * Builds ClientHello and ServerHello messages, serializes them, wraps the bytes in a handshake
 * Messages queue and parses them back, comparing fields and re-serialized bytes. SSL 2 compatible
 * hellos are assembled by hand as raw records and fed through SSL2Decrypt, whole or in small
 * reads, then parsed as ClientHelloMsg. The remaining tests cover when a session is offered for
 * resumption, and how HandshakeClient reacts to a resumed ServerHello whose session has no master
 * secret. JUnit creates a new instance for each test, so each test gets its own
 * SSLProviderConfiguration.
 */
package br.com.jalvalor.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;

/**
 * The hello messages as they travel: encoded by one side and parsed by the other, including the
 * SSL 2 compatible ClientHello that the record layer turns into a handshake message.
 */
public class SSLMessagesTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private final SSLProviderConfiguration conf = new SSLProviderConfiguration();

	/**
	 * 22 is the SSL/TLS handshake content type; the body is queued as the one message to be
	 * parsed.
	 */
	private static Messages handshakeRecord(byte[] body) {
		Messages m = new Messages();
		m.contentType = 22;
		m.add(body);
		return m;
	}

	@Test
	public void helloMessagesSurviveTheirEncoding() throws Exception {
		CiphersuiteList suites = new CiphersuiteList();
		CompressionMethodList compressions = new CompressionMethodList();
		SSLSession resumable = new SSLSession();
		resumable.generateId();
		resumable.setCiphersuite(new Ciphersuite(Ciphersuite.SSL_RSA_WITH_NULL_SHA));
		ClientHelloMsg hello = new ClientHelloMsg(suites, compressions, resumable, conf);

		Messages m = handshakeRecord(hello.serialize());
		ClientHelloMsg received = new ClientHelloMsg(m, conf);
		// Parsing consumes the queued bytes, leaving the queue empty.
		assertEquals(0, m.size());
		assertEquals(-2, m.contentType);
		assertArrayEquals(new byte[] { 3, 0 }, received.version);
		assertArrayEquals(hello.random, received.random);
		assertArrayEquals(resumable.getID(), received.sessionId);
		assertArrayEquals(suites.getIDList(), received.cipherSuiteIds);
		// Re-encoding the parsed hello gives back the original bytes, so no field is lost or
		// reordered.
		assertArrayEquals(hello.serialize(), received.serialize());

		SSLSession fresh = new SSLSession();
		fresh.generateId();
		ServerHelloMsg answer = new ServerHelloMsg(suites, compressions, fresh, received, conf);
		ServerHelloMsg parsed = new ServerHelloMsg(handshakeRecord(answer.serialize()), suites, conf);
		// the first suite the client offers that the server has enabled
		assertEquals(suites.elementAt(0).getID(), parsed.getCipherSuiteId());
		assertArrayEquals(fresh.getID(), parsed.sessionId);
		assertArrayEquals(answer.random, parsed.random);
	}

	@Test
	public void sessionWhoseSuiteIsNotOfferedIsNotResumed() {
		SSLSession session = new SSLSession();
		session.generateId();
		session.setCiphersuite(new Ciphersuite(Ciphersuite.SSL_RSA_WITH_NULL_SHA));
		CiphersuiteList offered = new CiphersuiteList();
		// Narrows the offered list, by name, to its first suite alone; the test expects this to
		// leave the session's NULL_SHA suite out of the offer.
		offered.setCiphersuites(new String[] { offered.elementAt(0).getName() });
		ClientHelloMsg hello = new ClientHelloMsg(offered, new CompressionMethodList(), session, conf);
		assertNull(hello.sessionId);
		assertNull(session.getID());
	}

	/** An SSL 2 record holding a ClientHello: the given cipher kinds, a 16-byte challenge. */
	private static byte[] ssl2Hello(byte[] kinds) {
		// 2 header bytes, 9 fixed ClientHello field bytes, the cipher kinds and the challenge;
		// with 6 kind bytes this is 2+9+6+16 = 33 bytes.
		byte[] r = new byte[2 + 9 + kinds.length + 16];
		// A first byte of 0x80 marks a two-byte SSL 2 header, so the length after the header is
		// just r[1] (33 - 2 = 31 above); this holds for bodies of up to 255 bytes.
		r[0] = (byte) 0x80;
		r[1] = (byte) (r.length - 2);
		// Message type 1 (CLIENT-HELLO), version 3.0, the cipher-spec length in two bytes, a zero
		// session-id length, and a challenge length of 16.
		byte[] fields = { 1, 3, 0, 0, (byte) kinds.length, 0, 0, 0, 16 };
		System.arraycopy(fields, 0, r, 2, fields.length);
		System.arraycopy(kinds, 0, r, 11, kinds.length);
		for (int i = 0; i < 16; i++)
			r[11 + kinds.length + i] = (byte) (100 + i);
		return r;
	}

	/**
	 * The record layer yields the message type and body, which are rewrapped as a Messages queue
	 * the way a handshake record would be.
	 */
	private ClientHelloMsg readSsl2(byte[] record) throws Exception {
		RecordMsg msg = new RecordMsg();
		new SSL2Decrypt(new ByteArrayInputStream(record), conf).readRecord(msg);
		Messages m = new Messages();
		m.contentType = msg.type;
		m.add(msg.body);
		return new ClientHelloMsg(m, conf);
	}

	@Test
	public void ssl2CompatibleClientHelloIsReadAsAnSsl3Hello() throws Exception {
		// an SSL 2 only kind (first byte 7) is skipped, the SSL 3 suite 0x000A is kept
		byte[] record = ssl2Hello(new byte[] { 7, 0, (byte) 0xC0, 0, 0, 10 });
		ClientHelloMsg hello = readSsl2(record);
		assertArrayEquals(new byte[] { 0, 10 }, hello.cipherSuiteIds);
		assertArrayEquals(new byte[] { 0 }, hello.compressionIds);
		// the challenge is right-aligned in the 32-byte random
		assertEquals(0, hello.random[15]);
		assertEquals(100, hello.random[16]);
		// the handshake hashes cover the SSL 2 message as received
		byte[] expected = new byte[record.length - 2];
		System.arraycopy(record, 2, expected, 0, expected.length);
		assertArrayEquals(expected, hello.serialize());
	}

	@Test
	public void ssl2HelloArrivingInPiecesIsReadWhole() throws Exception {
		byte[] record = ssl2Hello(new byte[] { 0, 0, 10 });
		// the network hands over at most 5 bytes per read
		ByteArrayInputStream pieces = new ByteArrayInputStream(record) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 5));
			}
		};
		RecordMsg msg = new RecordMsg();
		assertEquals(record.length + 1, new SSL2Decrypt(pieces, conf).readRecord(msg));
		Messages m = new Messages();
		m.contentType = msg.type;
		m.add(msg.body);
		ClientHelloMsg hello = new ClientHelloMsg(m, conf);
		assertArrayEquals(new byte[] { 0, 10 }, hello.cipherSuiteIds);
		assertEquals(100, hello.random[16]);
	}

	@Test
	public void ssl2HelloWithoutAnSsl3SuiteIsRefused() throws Exception {
		try {
			readSsl2(ssl2Hello(new byte[] { 7, 0, (byte) 0xC0 }));
			fail("a hello without a usable suite was accepted");
		} catch (HandshakeMsgException e) {
			assertEquals(41, e.machineState);
		}
	}

	@Test
	public void resumedSessionWithoutAMasterSecretEndsTheHandshakeWithAnAlert() throws Exception {
		CiphersuiteList suites = new CiphersuiteList();
		SSLSocket socket = new SSLSocket(SSLSocket.NONE_CLIENT_AUTH, suites, new CompressionMethodList(), null, null);
		SSLManager manager = new SSLManager(socket, new ByteArrayOutputStream(), new ByteArrayInputStream(new byte[0]),
				conf);
		HandshakeClient client = new HandshakeClient(manager, conf);
		// a stored session to resume, whose master secret is missing
		SSLSession stored = new SSLSession();
		stored.generateId();
		// Finds the first enabled suite in the socket's list, so the resumed hello names a suite
		// the client accepts; at least one suite is expected to be enabled.
		int enabled = 0;
		while (!socket.ciphersuiteList.elementAt(enabled).getEnabled())
			enabled++;
		stored.setCiphersuite(socket.ciphersuiteList.elementAt(enabled));
		socket.setSession(stored);
		// The client's own hello is set directly, so the ServerHello below can echo the stored
		// session as a resumption.
		client.clientHelloMsg = new ClientHelloMsg(socket.ciphersuiteList, new CompressionMethodList(), stored, conf);
		ServerHelloMsg resumed = new ServerHelloMsg(socket.ciphersuiteList, new CompressionMethodList(), stored,
				client.clientHelloMsg, conf);
		// Sets the state machine directly instead of running the earlier handshake steps; the test
		// compares the return value and the resulting state as raw numbers.
		socket.machine.state = 3;

		// the handshake asks for a fatal handshake_failure alert instead of going on without keys
		assertEquals(5, client.handleIncoming(handshakeRecord(resumed.serialize())));
		assertEquals(34, socket.machine.state);
	}
}
