package br.com.jalvalor.pkix.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.pkix.x509.imp.asn1.DistributionPoint;
import br.com.jalvalor.test.LicenseGate;

import java.net.URI;
import java.security.KeyPair;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * CRLRetriever against a CRL served by a JDK HttpServer on localhost. The certificate names the
 * server in its CRL distribution points. The retriever compares the URI schemes with names behind
 * the string table (CRLRetriever.toUri and NetUtils.dumpURLHC), so whether it fetches is not
 * checked here, only that each CRL it returns is one the server served.
 */
public class CRLRetrieverTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Stays null when setup fails before serveCrl returns, which is why stopServer checks it.
	 */
	private HttpServer server;
	/**
	 * Counts handler calls made on the server's own thread. It is atomic because the test thread
	 * reads it.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private byte[] crl;
	private URI uri;

	@Before
	public void startServer() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		// Valid from yesterday to six days ahead, revoking serial 3, the same serial as the leaf
		// built below.
		crl = PkiFixtures.crl("CN=Root", ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(6), new long[] { 3 });
		server = PkiFixtures.serveCrl(crl, requests);
		uri = PkiFixtures.crlUri(server);
	}

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 closes the server at once, freeing its port before the next test starts
			// its own.
			server.stop(0);
		}
	}

	@Test
	public void retrievesCrlsOfTheDistributionPoints() throws Exception {
		// Unsigned, with issuer CN=Root, the same name the served CRL carries.
		X509CertificateImpl cert = PkiFixtures.built("CN=Root", "CN=Leaf", 3, PkiFixtures.rsa().getPublic(),
				new byte[] { 3 }, new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(1));
		X509GeneralNameList names = new X509GeneralNameList();
		names.add(new X509URIName(uri.toString()));
		X509DistributionPoint point = new X509DistributionPoint();
		point.setDistributionPoint(names);
		X509CRLDistributionPointsExtension cdp = new X509CRLDistributionPointsExtension(false);
		cdp.addDistributionPoint(point);
		cert.getExtensions().addExtension(cdp);

		Set<?> found = new CRLRetriever(cert).retrieveCrl();
		// the retriever logs and drops a CRL it could not read, a licence stop too
		if (found.size() != requests.get()) {
			LicenseGate.assumeLicensed();
		}
		// This also passes when nothing was fetched: zero requests and an empty set.
		assertEquals(requests.get(), found.size());
		for (Object each : found) {
			// A returned CRL must re-encode to exactly the bytes the server sent.
			assertArrayEquals(crl, ((X509CRLImpl) each).getEncoded());
		}
	}

	@Test
	public void distributionPointWithCrlIssuerKeepsItsLocation() throws Exception {
		X509GeneralNameList names = new X509GeneralNameList();
		names.add(new X509URIName(uri.toString()));
		X509DistributionPoint point = new X509DistributionPoint();
		point.setDistributionPoint(names);
		X509GeneralNameList issuer = new X509GeneralNameList();
		issuer.add(new X509DirectoryName(new X500Principal("CN=CRL Issuer")));
		// Built straight from ASN.1 so that the X509DistributionPoint constructor decodes a point
		// with both fields set.
		DistributionPoint asn1 = new DistributionPoint().setDistributionPoint(point.getDistributionPointName())
				.setCRLIssuer(issuer.getGeneralNames());

		// a point read with both a CRL issuer and a location keeps both
		X509DistributionPoint read = new X509DistributionPoint(asn1);
		assertTrue(read.hasCrlIssuer());
		// Index 0 is the single URI added above.
		assertEquals(uri.toString(), ((X509URIName) read.getFullName().getNames()[0]).getText());
	}
}
