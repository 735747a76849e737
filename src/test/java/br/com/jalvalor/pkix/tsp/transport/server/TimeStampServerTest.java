package br.com.jalvalor.pkix.tsp.transport.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import br.com.jalvalor.pkix.tsp.transport.HttpRequester;
import br.com.jalvalor.pkix.tsp.transport.RequestHandler;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.validator.TokenCertificateException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.imp.asn1.ExtKeyUsageSyntax;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The project's TSA server, HttpServletContainerDelegate in Jetty on loopback, answers the TSP
 * client (HttpRequester); the token is checked with TokenMainValidator.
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
		tsaCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(PkiFixtures.certificate("CN=Test CA", "CN=Test TSA", 2,
				tsaKeys.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), new Extension[] { eku })));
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

	static ResponseFactory responseFactory(TimeSource time) {
		final long[] serial = { 100 };
		ResponseFactory factory = new ResponseFactory(new TSPPolicy(POLICY), tsaCert, tsaKeys.getPrivate(),
				new SerialNumberSource() {
					public BigInteger nextSerialNumber() {
						return BigInteger.valueOf(++serial[0]);
					}

					public void commit() {
					}

					public void rollback() {
					}
				}, time);
		factory.setMessageDigestAlgorithm("SHA-256");
		factory.setEncryptionAlgorithm("RSA");
		return factory;
	}

	@Test(timeout = 60000)
	public void tokenFromTheServerPassesTheMainValidator() throws Exception {
		final ResponseFactory factory = responseFactory(null);
		String url = start(new RequestHandler() {
			public TSPResponse query(TSPRequest request) {
				return factory.createResponse(request);
			}
		});
		TSPRequest request = request(true);
		TSPResponse response = new HttpRequester(url).query(request);
		response.validate();
		assertEquals(TSPStatus.GRANTED, response.getStatusInfo().getStatus());
		assertEquals(request.getNonce(), received.getNonce());

		TokenValidatorParams params = new TokenValidatorParams();
		params.setRequest(request);
		params.setHashedMessage(request.getMessageImprint().getHashedMessage());
		params.setSignerCertificateTrusted(true);
		TokenMainValidator validator = new TokenMainValidator();
		response.getToken().validate(validator, params);
		assertArrayEquals(tsaCert.getEncoded(), validator.getChain().getCert(0).getEncoded());
		assertEquals(new TSPPolicy(POLICY), response.getTokenInfo().getPolicy());

		// Without trust in the TSA certificate, and no anchor in the token, the chain is refused.
		params.setSignerCertificateTrusted(false);
		try {
			response.getToken().validate(new TokenMainValidator(), params);
			fail("the TSA certificate is not trusted");
		} catch (TokenCertificateException expected) {
		}
	}

	@Test(timeout = 60000)
	public void rejectedRequestComesBackWithoutToken() throws Exception {
		final ResponseFactory factory = responseFactory(new TimeSource() {
			public Date getDate() throws TimeNotAvailableException {
				throw new TimeNotAvailableException("clock stopped");
			}
		});
		String url = start(new RequestHandler() {
			public TSPResponse query(TSPRequest request) {
				return factory.createResponse(request);
			}
		});
		TSPResponse response = new HttpRequester(url).query(request(false));
		response.validate();
		assertEquals(TSPStatus.REJECTION, response.getStatusInfo().getStatus());
		assertTrue(response.getStatusInfo().getFailureInfo().isTimeNotAvailable());
		assertFalse(response.hasToken());
	}

	/**
	 * The responder of the server package takes its serial numbers from
	 * RandomSerialNumberGenerator, whose digest is named in the string table: the request reaches
	 * the responder, which fails there, and the client gets a transport error.
	 */
	@Test(timeout = 60000)
	public void responderStopsAtItsSerialNumberDigest() throws Exception {
		TSPServerInfo info = new TSPServerInfo(POLICY, new FixedTime(),
				new br.com.jalvalor.pkix.tsp.transport.server.serialnumber.RandomSerialNumberGenerator(), null);
		String url = start(new TSPResponder(info));
		TSPRequest request = request(true);
		try {
			new HttpRequester(url).query(request);
			fail("the responder cannot make a serial number");
		} catch (RequestHandlerException expected) {
		}
		assertNotNull(received);
		assertEquals(request.getMessageImprint(), received.getMessageImprint());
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

	static class FixedTime implements br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTimeGenerator {
		public br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTime generateTime() {
			return new br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTime(new Date(), null, false);
		}
	}
}
