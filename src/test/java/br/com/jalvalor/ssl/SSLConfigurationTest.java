package br.com.jalvalor.ssl;

import static br.com.jalvalor.ssl.SSLSocketHandshakeTest.LOOPBACK;
import static br.com.jalvalor.ssl.SSLSocketHandshakeTest.outcome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.ssl.SSLSocketHandshakeTest.Server;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SSLProviderConfiguration and SSLFileSessionFactory as the sockets use them: the server's
 * engines come from the configuration of its factory, and both sides ask their session factory
 * for a session to resume.
 */
public class SSLConfigurationTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** Session factory that records the keys it is asked for. */
	static class Sessions extends SSLFileSessionFactory {
		/**
		 * A null entry means the peer offered no session ID.
		 */
		final List<byte[]> asked = new ArrayList<byte[]>();

		Sessions(File dir) {
			// The path gets a trailing separator. The second argument is passed as it stands.
			super(dir.getPath() + File.separator, "session key");
		}

		public SSLSession loadSession(byte[] sessionID) {
			asked.add(sessionID);
			return super.loadSession(sessionID);
		}
	}

	@Test
	public void handshakeUsesTheConfiguredEnginesAndSessionFactories() throws Throwable {
		Ciphersuite anonymous = new Ciphersuite(Ciphersuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA);
		// Synchronized because the server's handshake thread adds to it.
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		SSLServerSocketFactory factory = new SSLServerSocketFactory();
		factory.setProviderConfiguration(new SSLProviderConfiguration());
		// Records the requested name and then refuses it. This stops the server at its key
		// exchange, so both sides end with an IOException, as asserted below.
		factory.getProviderConf().setDHKeyPairGenOnServer(algorithm -> {
			asked.add(algorithm);
			throw new NoSuchAlgorithmException(algorithm);
		});
		Sessions serverSessions = new Sessions(folder.newFolder());
		factory.setSessionFactory(serverSessions);
		Server server = new Server(factory);

		SSLSocket socket = new SSLSocket(LOOPBACK, server.port);
		CiphersuiteList offered = new CiphersuiteList();
		// Only the anonymous suite is offered, so the server must choose it and ask for that
		// suite's key exchange algorithm.
		offered.setCiphersuites(new String[] { anonymous.getName() });
		socket.setCiphersuiteList(offered);
		Sessions clientSessions = new Sessions(folder.newFolder());
		socket.setSessionFactory(clientSessions);
		Throwable result = outcome(() -> {
			socket.startHandshake();
			return null;
		}, socket);
		Throwable serverResult = server.result();

		assertTrue(String.valueOf(result), result instanceof IOException);
		assertTrue(String.valueOf(serverResult), serverResult instanceof IOException);
		// the server looked for the session the client offered (none), the client for one kept
		// under the server's address
		assertEquals(1, serverSessions.asked.size());
		assertNull(serverSessions.asked.get(0));
		assertArrayEquals(Integer.toString(LOOPBACK.hashCode()).getBytes(), clientSessions.asked.get(0));
		// the server's key exchange engine came from its factory's configuration
		assertEquals(Collections.singletonList(anonymous.getKeyExchAlgorithm()), asked);
	}

	@Test
	public void suiteListEnablesAKnownNameAfterAnUnknownOne() {
		CiphersuiteList list = new CiphersuiteList();
		String first = list.elementAt(0).getName();
		// An unknown name is skipped rather than ending the list, so the known name after it is
		// still enabled.
		list.setCiphersuites(new String[] { "no such suite", first });
		assertArrayEquals(new String[] { first }, list.getEnabledCiphers());
	}

	@Test
	public void storedAesSuiteIdIsFound() {
		// The two-byte ID is built from a high byte 0 and the constant's low byte. This holds only
		// while the constant fits in one byte.
		Ciphersuite aes = Ciphersuite.getByID(new byte[] { 0, (byte) Ciphersuite.TLS_RSA_WITH_AES_256_CBC_SHA });
		assertEquals(Ciphersuite.TLS_RSA_WITH_AES_256_CBC_SHA, aes.getID());
		assertEquals(256, aes.getCipherSpec().getKeyBitsSize());
	}

	@Test
	public void fileSessionFactoryFindsNothingBeforeASave() throws IOException {
		// The directory does not exist yet; saveSession creates it.
		File dir = new File(folder.getRoot(), "sessions");
		Sessions sessions = new Sessions(dir);
		SSLSession session = sessions.createServerSession(LOOPBACK);
		// The key is the session ID, so the lookups below use that same key.
		session.setKey(session.getID());
		assertNull(sessions.loadSession(session.getKey()));
		// A null key finds nothing instead of throwing.
		assertNull(sessions.loadSession((byte[]) null));
		assertFalse(sessions.invalidateSession(session));
		// saving creates the directory; the record file's mode and the cipher of the master
		// secret are hidden names, so the save goes no further here
		session.setCiphersuite(new Ciphersuite(Ciphersuite.SSL_RSA_WITH_NULL_SHA));
		session.setCompressionMethod(new CompressionMethod(CompressionMethod.COMPRESSION_NULL));
		// 48 bytes, the length of an SSL 3 master secret.
		session.setMasterSecret(new byte[48]);
		sessions.saveSession(session);
		assertTrue(dir.isDirectory());
	}
}
