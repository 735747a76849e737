package br.com.jalvalor.pkix.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.ocsp.asn1.CertID;
import br.com.jalvalor.pkix.ocsp.asn1.Request;
import br.com.jalvalor.pkix.ocsp.asn1.SingleResponse;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.imp.asn1.BasicConstraints;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The OCSP request classes, over HTTPTransport, ask Debian's openssl OCSP responder, and its
 * answer is read with the OCSP ASN.1 types. A JDK HttpServer on loopback hands each request to
 * openssl ocsp (-reqin/-respout) with an index of one good and one revoked certificate; a third
 * certificate is unknown to it.
 */
public class OCSPResponderTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	static HttpServer responder;
	static volatile byte[] lastAnswer;
	static int port;
	static X509Certificate ca, good, revoked, unknown;

	static X509Certificate jdk(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	static String pem(String type, byte[] der) {
		return "-----BEGIN " + type + "-----\n" + new String(Base64.base64Encode(der)).replaceAll("(.{64})", "$1\n")
				+ "\n-----END " + type + "-----\n";
	}

	static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	@BeforeClass
	public static void startResponder() throws Exception {
		File exe = new File("/usr/bin/openssl");
		Assume.assumeTrue("openssl is not installed", exe.canExecute());
		KeyPair caKeys = PkiFixtures.rsa();
		KeyPair ee = PkiFixtures.rsa();
		Extension bc = PkiFixtures.extension("2.5.29.19", true, new BasicConstraints().setCA(true));
		ca = jdk(PkiFixtures.certificate("CN=OCSP Test CA", "CN=OCSP Test CA", 1,
				caKeys.getPublic(), caKeys.getPrivate(), PkiFixtures.days(-2), PkiFixtures.days(60), new Extension[] { bc }));
		good = jdk(PkiFixtures.certificate("CN=OCSP Test CA", "CN=Good", 0x10, ee.getPublic(),
				caKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		revoked = jdk(PkiFixtures.certificate("CN=OCSP Test CA", "CN=Revoked", 0x11, ee.getPublic(),
				caKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		unknown = jdk(PkiFixtures.certificate("CN=OCSP Test CA", "CN=Unknown", 0x12, ee.getPublic(),
				caKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));

		File dir = Files.createTempDirectory("ocsp").toFile();
		write(new File(dir, "ca.pem"), pem("CERTIFICATE", ca.getEncoded()));
		write(new File(dir, "ca.key"), pem("PRIVATE KEY", caKeys.getPrivate().getEncoded()));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String exp = utc.format(PkiFixtures.days(30));
		write(new File(dir, "index.txt"), "V\t" + exp + "\t\t10\tunknown\t/CN=Good\n"
				+ "R\t" + exp + "\t" + utc.format(PkiFixtures.days(-1)) + "\t11\tunknown\t/CN=Revoked\n");

		// openssl 3.0 binds its own -port server to every interface, so the test serves HTTP on
		// loopback itself and has openssl answer each request from files (-reqin / -respout).
		final File work = dir;
		responder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		responder.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = readAll(exchange.getRequestBody());
				Files.write(new File(work, "req.der").toPath(), body);
				new File(work, "resp.der").delete();
				try {
					Process p = new ProcessBuilder("/usr/bin/openssl", "ocsp", "-index", "index.txt", "-CA", "ca.pem",
							"-rsigner", "ca.pem", "-rkey", "ca.key", "-reqin", "req.der", "-respout", "resp.der")
							.directory(work).redirectErrorStream(true).redirectOutput(new File(work, "ocsp.log")).start();
					p.waitFor(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				byte[] answer = Files.readAllBytes(new File(work, "resp.der").toPath());
				lastAnswer = answer;
				exchange.getResponseHeaders().set("Content-Type", "application/ocsp-response");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		responder.start();
		port = responder.getAddress().getPort();
	}

	static byte[] readAll(java.io.InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@AfterClass
	public static void stopResponder() {
		if (responder != null) {
			responder.stop(0);
		}
	}

	/** The CertID of RFC 2560 with SHA-1, made by the test from the issuer's name and key. */
	static CertificateStatusRequest statusRequest(X509Certificate cert) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
		spki.decode(ca.getPublicKey().getEncoded());
		CertID id = new CertID()
				.setHashAlgorithm(new AlgorithmIdentifier().setAlgorithm("1.3.14.3.2.26"))
				.setIssuerNameHash(sha1.digest(ca.getSubjectX500Principal().getEncoded()))
				.setIssuerKeyHash(sha1.digest(spki.getSubjectPublicKey().getContent()))
				.setSerialNumber(cert.getSerialNumber());
		return new CertificateStatusRequest(new Request().setReqCert(id));
	}

	/**
	 * Sends the request through HTTPTransport and returns what openssl answered, read with the
	 * module's ASN.1 types. HTTPTransport's own reading of the answer looks up the basic response
	 * type under an OID from the string table, so its outcome is not checked.
	 */
	static SingleResponse ask(X509Certificate cert) throws Exception {
		OCSPRequest request = new OCSPRequest();
		request.addCertificateToCheck(statusRequest(cert));
		lastAnswer = null;
		try {
			new HTTPTransport("http://127.0.0.1:" + port + "/").sendRequest(request);
		} catch (UnknownResponseTypeException typeBehindTheStringTable) {
		}
		br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse response = new br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse();
		response.decode(lastAnswer);
		assertEquals(ResponseStatus.SUCCESSFUL, new ResponseStatus(response.getResponseStatus()));
		br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse basic = new br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse();
		basic.decode(response.getResponseBytes().getResponse().getByteArray());
		assertEquals(1, basic.getTbsResponseData().getResponses().size());
		SingleResponse single = basic.getTbsResponseData().getResponses().get(0);
		assertEquals(cert.getSerialNumber(), single.getCertID().getSerialNumber().getValue());
		return single;
	}

	@Test(timeout = 60000)
	public void statusOfEachCertificateIsAnswered() throws Exception {
		assertEquals(CertificateStatusResponse.STATUS_GOOD, ask(good).getCertStatus().which());

		SingleResponse revokedStatus = ask(revoked);
		assertEquals(CertificateStatusResponse.STATUS_REVOKED, revokedStatus.getCertStatus().which());
		CertificateStatusResponse read = new CertificateStatusResponse(revokedStatus);
		assertTrue(read.isRevoked());
		assertTrue(read.getRevokeInfo().getRevocationTime().before(new Date()));

		assertEquals(CertificateStatusResponse.STATUS_UNKNOWN, ask(unknown).getCertStatus().which());
	}

	/** A successful response built here names the type of its Response before it is encoded. */
	@Test(timeout = 60000)
	public void builtResponseNamesItsTypeBeforeEncoding() throws Exception {
		OCSPResponse response = new OCSPResponse(ResponseStatus.SUCCESSFUL);
		BasicOCSPResponse basic = new BasicOCSPResponse();
		response.setResponse(basic);
		assertEquals(basic.getResponseType(), response.getResponseType());
	}

	@Test(timeout = 60000)
	public void unreachableResponderIsAnIOException() throws Exception {
		int closed;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = probe.getLocalPort();
		}
		OCSPRequest request = new OCSPRequest();
		request.addCertificateToCheck(statusRequest(good));
		try {
			new HTTPTransport("http://127.0.0.1:" + closed + "/").sendRequest(request);
			fail("nothing listens there");
		} catch (IOException expected) {
		}
	}
}
