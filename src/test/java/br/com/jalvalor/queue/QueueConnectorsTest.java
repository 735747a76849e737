/*
 * Tests packet stream connectors joined over a loopback socket and a router that picks a queue by
 * CMP class. Connector a reads outA and writes inA, and b reads outB and writes inB, so a message
 * put on outA reaches inB and one on outB reaches inA. Each message is a CMP message with fixed RA
 * and CA names and a one-byte transaction id. The Factory records decoding failures in the shared
 * volatile field, and waitFor checks it after polling, so a failure in a receiver's thread
 * surfaces in the test thread.
 */
package br.com.jalvalor.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkix.cmp.CMPConfirmMessage;
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.pkix.cmp.CMPPopResponseMessage;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.queue.cmp.CMPClassRouter;
import br.com.jalvalor.queue.cmp.CMPQueueMessage;
import br.com.jalvalor.queue.cmp.CMPQueueMessageFactory;
import br.com.jalvalor.queue.tools.SocketPacketStreamFactory;
import br.com.jalvalor.test.LicenseGate;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;

/**
 * Two packet stream connectors on loopback carry CMP messages from one queue to another, each
 * acknowledged and released at the sending side.
 */
public class QueueConnectorsTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	/** The last decoding error of a receiving connector, which drops the message in its own thread. */
	private volatile QueueMessageDecodingException decodingError;

	/**
	 * Each connector gets its own Factory, but every Factory writes the same field, so only the
	 * latest cause from either side is kept.
	 */
	class Factory extends CMPQueueMessageFactory {
		public QueueMessage generateErrorOnDecodingPacket(Packet packet, QueueMessageDecodingException cause) {
			decodingError = cause;
			return null;
		}
	}

	/**
	 * Sets sender CN=RA, recipient CN=CA, the current time, and a transaction id of three copies
	 * of the given byte (1 gives {1,1,1}); a different byte in each call keeps the messages of one
	 * test apart.
	 */
	static CMPQueueMessage message(CMPMessage msg, byte id) throws Exception {
		msg.getHeader().setSender(new X509DirectoryName(new X509Principal(new X500Principal("CN=RA").getEncoded())));
		msg.getHeader().setRecipient(new X509DirectoryName(new X509Principal(new X500Principal("CN=CA").getEncoded())));
		msg.getHeader().setTransactionIdentifier(new byte[] { id, id, id });
		msg.getHeader().setMessageTime(new Date());
		return new CMPQueueMessage(msg);
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), for exactly count messages; it checks the
	 * decoding error before the count, so a dropped message is reported by its cause rather than
	 * by a count mismatch.
	 */
	void waitFor(QueueReadEnd end, int count) throws Exception {
		for (int i = 0; i < 100 && end.getNumQueuedMessages() != count; i++) {
			Thread.sleep(50);
		}
		// A receiving connector decodes in its own thread: a licence stop there (also one that
		// ASN1Object.copy turned into null) shows only as a decoding error that dropped the message.
		if (decodingError != null) {
			LicenseGate.assumeLicensed();
			throw decodingError;
		}
		assertEquals(count, end.getNumQueuedMessages());
	}

	@Test(timeout = 30000)
	public void cmpMessagesCrossTheConnection() throws Exception {
		Queue outA = new ArrayListQueue("outA");
		Queue inB = new ArrayListQueue("inB");
		Queue outB = new ArrayListQueue("outB");
		Queue inA = new ArrayListQueue("inA");
		// Port 0 takes a free port, the backlog is 1, and binding to the loopback address keeps
		// the socket on this host.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SocketPacketStreamFactory client = new SocketPacketStreamFactory("127.0.0.1", server.getLocalPort());
			// The client connects before accept is called; the pending connection waits in the
			// backlog, so a single thread can open both ends.
			client.newConnection();
			Socket accepted = server.accept();
			// a uses the client's streams and b wraps the accepted socket's streams, so the two
			// ends talk to each other.
			PacketStreamConnector a = new PacketStreamConnector(client.getPacketInputStream(),
					client.getPacketOutputStream(), outA.getQueueReadEnd(), inA.getQueueWriteEnd(), new Factory());
			PacketStreamConnector b = new PacketStreamConnector(new PacketInputStream(accepted.getInputStream()),
					new PacketOutputStream(accepted.getOutputStream()), outB.getQueueReadEnd(), inB.getQueueWriteEnd(),
					new Factory());
			a.startCommunication();
			b.startCommunication();

			CMPQueueMessage sent = message(new CMPConfirmMessage(), (byte) 1);
			outA.getQueueWriteEnd().putMessage(sent);
			waitFor(inB.getQueueReadEnd(), 1);
			CMPQueueMessage got = (CMPQueueMessage) inB.getQueueReadEnd().readMessage();
			// got is decoded from the wire, so identity is not compared, only identification,
			// encoded bytes and decoded class.
			assertEquals(sent.getIdentification(), got.getIdentification());
			assertArrayEquals(sent.getEncodedMessage(), got.getEncodedMessage());
			assertTrue(got.getDecodedMessage() instanceof CMPConfirmMessage);
			// The receiver's acknowledgement releases the message at the sender.
			waitFor(outA.getQueueReadEnd(), 0);

			// Same path reversed, with byte 2 so that this message has its own transaction id.
			outB.getQueueWriteEnd().putMessage(message(new CMPConfirmMessage(), (byte) 2));
			waitFor(inA.getQueueReadEnd(), 1);

			a.closeCommunication();
			b.closeCommunication();
			// After closeCommunication, getStatus reports false.
			assertTrue(!a.getStatus());
		}
	}

	/** Each message goes to the queue registered for its class, or else to the default one. */
	@Test(timeout = 30000)
	public void classRouterSendsEachMessageToItsQueue() throws Exception {
		Queue source = new ArrayListQueue("source");
		Queue confirms = new ArrayListQueue("confirms");
		Queue others = new ArrayListQueue("others");
		// Messages read from source go to others unless their class is registered.
		CMPClassRouter router = new CMPClassRouter(source.getQueueReadEnd(), others.getQueueWriteEnd());
		router.registerOutputQueue(CMPConfirmMessage.class, confirms.getQueueWriteEnd());

		CMPQueueMessage confirm = message(new CMPConfirmMessage(), (byte) 3);
		source.getQueueWriteEnd().putMessage(confirm);
		// A pop response is not registered, so it is the one expected on others.
		source.getQueueWriteEnd().putMessage(message(new CMPPopResponseMessage(new java.math.BigInteger[] { java.math.BigInteger.ONE }), (byte) 4));
		waitFor(confirms.getQueueReadEnd(), 1);
		waitFor(others.getQueueReadEnd(), 1);
		// Once both are routed, source must be drained.
		waitFor(source.getQueueReadEnd(), 0);
		assertSame(confirm, confirms.getQueueReadEnd().readMessage());
		assertNotNull(others.getQueueReadEnd().readMessage());
		// Stops the router's thread so it does not outlive the test.
		router.stopRouting(false);
	}
}
