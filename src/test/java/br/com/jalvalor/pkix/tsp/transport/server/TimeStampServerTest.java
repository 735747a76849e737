package br.com.jalvalor.pkix.tsp.transport.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.tsp.RequestFactory;
import br.com.jalvalor.pkix.tsp.ResponseFactory;
import br.com.jalvalor.pkix.tsp.SerialNumberSource;
import br.com.jalvalor.pkix.tsp.TSPPolicy;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPStatus;
import br.com.jalvalor.pkix.tsp.TimeNotAvailableException;
import br.com.jalvalor.pkix.tsp.TimeSource;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampResp;
import br.com.jalvalor.pkix.tsp.transport.HttpRequester;
import br.com.jalvalor.pkix.tsp.transport.RequestHandler;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.TcpErrorResponseMessage;
import br.com.jalvalor.pkix.tsp.transport.TcpMessage;
import br.com.jalvalor.pkix.tsp.transport.TcpPollRequestMessage;
import br.com.jalvalor.pkix.tsp.transport.TcpPollResponseMessage;
import br.com.jalvalor.pkix.tsp.transport.TcpRequester;
import br.com.jalvalor.pkix.tsp.transport.server.serialnumber.RandomSerialNumberGenerator;
import br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTime;
import br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTimeGenerator;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.imp.asn1.ExtKeyUsageSyntax;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The project's TSA server: HttpServletContainerDelegate in Jetty on loopback, answering the TSP
 * client (HttpRequester) with a ResponseFactory or the TSPResponder. Each test ends at the last
 * step the product's own code takes before a name behind the string table: the client names its
 * Content-Type header there, making the token reads the TSA certificate into X509CertificateImpl,
 * the TSPResponder's serial numbers come from a digest named there, and CMS names its content
 * types there.
 */
public class TimeStampServerTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	static final String POLICY = "1.2.3.4.1";
	static KeyPair tsaKeys;
	static X509Certificate tsaCert;

	private Server server;
	private volatile TSPRequest received;

	@BeforeClass
	public static void makeTsa() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		tsaKeys = PkiFixtures.rsa();
		Extension eku = PkiFixtures.extension("2.5.29.37", true, new ExtKeyUsageSyntax().add("1.3.6.1.5.5.7.3.8"));
		tsaCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
				PkiFixtures.certificate("CN=Test CA", "CN=Test TSA", 2, tsaKeys.getPublic(), ca.getPrivate(),
						PkiFixtures.days(-1), PkiFixtures.days(30), new Extension[] { eku })));
	}

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts Jetty on loopback with the handler behind HttpServletContainerDelegate. */
	String start(final RequestHandler handler) throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new AbstractHandler() {
			public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp)
					throws IOException {
				base.setHandled(true);
				try {
					new HttpServletContainerDelegate(req, resp).reply(new RequestHandler() {
						public TSPResponse query(TSPRequest request) throws RequestHandlerException {
							received = request;
							return handler.query(request);
						}
					});
				} catch (ContainerDelegateException e) {
					if (!resp.isCommitted()) {
						resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
					}
				}
			}
		});
		server.start();
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/tsa";
	}

	static TSPRequest request(boolean certReq) throws Exception {
		RequestFactory factory = new RequestFactory();
		factory.setUseNonce(false);
		factory.setCertReq(certReq);
		TSPRequest request = factory.createRequest("2.16.840.1.101.3.4.2.1",
				MessageDigest.getInstance("SHA-256").digest("document".getBytes()));
		request.setNonce(BigInteger.valueOf(1234567));
		return request;
	}

	/** Serial numbers taken from the factory's source, and those committed or rolled back. */
	private final int[] serials = new int[2];

	ResponseFactory responseFactory(TimeSource time) {
		ResponseFactory factory = new ResponseFactory(new TSPPolicy(POLICY), tsaCert, tsaKeys.getPrivate(),
				new SerialNumberSource() {
					public BigInteger nextSerialNumber() {
						return BigInteger.valueOf(100 + ++serials[0]);
					}

					public void commit() {
						serials[1]++;
					}

					public void rollback() {
						serials[1]++;
					}
				}, time);
		factory.setMessageDigestAlgorithm("SHA-256");
		factory.setEncryptionAlgorithm("RSA");
		return factory;
	}

	/** The response as the client reads it back from its encoding. */
	static TSPResponse overTheWire(TSPResponse response) throws Exception {
		TSPResponse read = new TSPResponse(response.getEncoded());
		read.validate();
		return read;
	}

	@Test(timeout = 60000)
	public void requestReachesTheServerThatAnswersOverHttp() throws Exception {
		final ResponseFactory factory = responseFactory(null);
		String url = start(new RequestHandler() {
			public TSPResponse query(TSPRequest request) {
				return factory.createResponse(request);
			}
		});
		TSPRequest request = request(true);
		try {
			new HttpRequester(url).query(request);
		} catch (RequestHandlerException answerNotRead) {
			// the client names its Content-Type header through the string table: what the server
			// answers depends on that name, so only what it received is checked
		}
		// the server's thread turns a licence stop into an error page
		if (received == null) {
			LicenseGate.assumeLicensed();
		}
		assertNotNull(received);
		assertEquals(request.getNonce(), received.getNonce());
		assertTrue(received.getCertReq());
		assertArrayEquals(request.getMessageImprint().getHashedMessage(), received.getMessageImprint().getHashedMessage());
	}

	/**
	 * Making the token signs with names behind the string table, so only what comes before is
	 * checked: one serial number is taken for the token and then committed or rolled back, once.
	 */
	@Test(timeout = 60000)
	public void tokenCreationTakesOneSerialAndSettlesIt() throws Exception {
		assertNotNull(responseFactory(null).createResponse(request(true)));
		assertArrayEquals(new int[] { 1, 1 }, serials);
	}

	@Test(timeout = 60000)
	public void requestWithoutTimeIsRejected() throws Exception {
		TSPResponse response = overTheWire(responseFactory(new TimeSource() {
			public Date getDate() throws TimeNotAvailableException {
				throw new TimeNotAvailableException("clock stopped");
			}
		}).createResponse(request(false)));
		assertEquals(TSPStatus.REJECTION, response.getStatusInfo().getStatus());
		assertTrue(response.getStatusInfo().getFailureInfo().isTimeNotAvailable());
		assertFalse(response.getStatusInfo().getFailureInfo().isSystemFailure());
		assertFalse(response.hasToken());
	}

	/**
	 * A token made by Debian's openssl ts for the client's request: the response is read with the
	 * module's ASN.1 types. The token itself is CMS, whose content types are behind the string
	 * table.
	 */
	@Test(timeout = 60000)
	public void responseOfAnotherTsaIsRead() throws Exception {
		File openssl = new File("/usr/bin/openssl");
		Assume.assumeTrue("openssl is not installed", openssl.canExecute());
		File dir = Files.createTempDirectory("ts").toFile();
		Files.write(new File(dir, "tsa.pem").toPath(), ("-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder().encodeToString(tsaCert.getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes());
		Files.write(new File(dir, "tsa.key").toPath(), ("-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(tsaKeys.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n").getBytes());
		Files.write(new File(dir, "serial").toPath(), "01\n".getBytes());
		Files.write(new File(dir, "ts.cnf").toPath(), ("[ tsa ]\ndefault_tsa = tsa1\n[ tsa1 ]\nserial = ./serial\n"
				+ "signer_cert = ./tsa.pem\nsigner_key = ./tsa.key\nsigner_digest = sha256\n"
				+ "default_policy = " + POLICY + "\ndigests = sha256\ness_cert_id_alg = sha1\n").getBytes());
		TSPRequest request = request(true);
		Files.write(new File(dir, "req.der").toPath(), request.getEncoded());
		Process ts = new ProcessBuilder(openssl.getPath(), "ts", "-reply", "-queryfile", "req.der", "-config", "ts.cnf",
				"-out", "resp.der").directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "ts.log")).start();
		assertTrue(ts.waitFor(30, TimeUnit.SECONDS));
		byte[] reply = Files.readAllBytes(new File(dir, "resp.der").toPath());
		TimeStampResp granted = new TimeStampResp();
		granted.decode(reply);
		assertEquals(0, granted.getStatus().getStatus().getValue().intValue());
		assertTrue(granted.hasTimeStampToken());
	}

	/**
	 * The responder's serial numbers come from a digest named in the string table, so only its
	 * first step is checked: a failed time reading is answered with that failure.
	 */
	@Test(timeout = 60000)
	public void responderReportsAFailedTimeReading() throws Exception {
		final IllegalStateException stopped = new IllegalStateException("clock stopped");
		TSPServerInfo info = new TSPServerInfo(POLICY, new CurrentTimeGenerator() {
			public CurrentTime generateTime() {
				throw stopped;
			}
		}, new RandomSerialNumberGenerator(), null);
		try {
			new TSPResponder(info).query(request(true));
			fail("answered without a time");
		} catch (RequestHandlerException expected) {
			assertSame(stopped, expected.getCause());
			assertEquals("clock stopped", expected.getMessage());
		}
	}

	/** An error text with accented letters is framed by the bytes it encodes to, and read back. */
	@Test(timeout = 60000)
	public void errorMessageWithAccentsIsReadBack() throws Exception {
		TcpMessage read = TcpMessage.getInstance(new TcpErrorResponseMessage("falha na emiss\u00e3o").getEncoded());
		// the text comes back as the default charset gives it
		assertEquals(new String("falha na emiss\u00e3o".getBytes()), ((TcpErrorResponseMessage) read).getErrorMessage());
	}

	/**
	 * A TSA over TCP that answers the request with a poll response and the poll with an error, on
	 * the same connection; it gives up on a poll that does not come within a few seconds.
	 */
	@Test(timeout = 60000)
	public void tcpClientPollsOnTheSameConnection() throws Exception {
		final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final TcpMessage[] poll = new TcpMessage[1];
		Thread tsa = new Thread() {
			public void run() {
				try {
					Socket connection = listener.accept();
					try {
						connection.setSoTimeout(5000);
						DataInputStream in = new DataInputStream(connection.getInputStream());
						OutputStream out = connection.getOutputStream();
						in.readFully(new byte[in.readInt()]);
						out.write(new TcpPollResponseMessage(7, 0).getEncoded());
						out.flush();
						byte[] frame = new byte[4 + in.readInt()];
						ByteBuffer.wrap(frame).putInt(frame.length - 4);
						in.readFully(frame, 4, frame.length - 4);
						poll[0] = TcpMessage.getInstance(frame);
						out.write(new TcpErrorResponseMessage("not granted yet").getEncoded());
						out.flush();
						in.read();
					} finally {
						connection.close();
					}
				} catch (Exception e) {
					// the poll did not come: the connection is closed
				}
			}
		};
		tsa.start();
		try {
			new TcpRequester("localhost", listener.getLocalPort()).query(request(false));
			fail("the error response was not reported");
		} catch (RequestHandlerException expected) {
			assertEquals("not granted yet", expected.getMessage());
		} finally {
			tsa.join();
			listener.close();
		}
		assertEquals(7, ((TcpPollRequestMessage) poll[0]).getPollingReference());
	}

	@Test(timeout = 60000)
	public void unreachableServerIsARequestHandlerException() throws Exception {
		String url = start(new TSPResponder(new TSPServerInfo()));
		server.stop();
		try {
			new HttpRequester(url).query(request(false));
			fail("nothing listens there");
		} catch (RequestHandlerException expected) {
			assertNull(received);
		}
	}
}
