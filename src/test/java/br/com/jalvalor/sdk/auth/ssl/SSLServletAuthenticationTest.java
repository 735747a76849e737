package br.com.jalvalor.sdk.auth.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.CertificateStatusChain;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateSignatureException;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.JKSCertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.cert.Certificate;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SSLServletAuthentication.isValid on the client chain a request carries. The request stand-in
 * hands the chain back for any attribute name (the real name is behind the string table). The
 * trusted root comes from a JKS manager that also answers for its root domain, since no manager
 * can read a certificate back here. The certificates cannot be signed (the signature algorithm
 * names are hidden), so verification runs up to the signature checks, which fail: the path is
 * built, the root is trusted and the other checks pass.
 */
public class SSLServletAuthenticationTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * getAttribute returns the chain whatever the attribute name. Every other method returns null,
	 * so a method with a primitive return type would throw when called.
	 */
	private static HttpServletRequest request(final Certificate[] chain) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("getAttribute") ? chain : null;
					}
				});
	}

	@Test
	public void clientChainIsCheckedUpToTheSignatures() throws Exception {
		KeyPair rootKeys = PkiFixtures.rsa();
		// Its key id {1} is the authority key id the client carries, which links the client to
		// this root.
		final X509CertificateImpl root = PkiFixtures.built("CN=Root", "CN=Root", 1, rootKeys.getPublic(),
				new byte[] { 1 }, null, true, PkiFixtures.days(-10), PkiFixtures.days(100));
		X509CertificateImpl client = PkiFixtures.built("CN=Root", "CN=Client", 2, PkiFixtures.rsa().getPublic(),
				new byte[] { 2 }, new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(30));
		// Key usage is added after building. Besides the signatures, it is the only extension the
		// client carries here.
		X509KeyUsageExtension usage = new X509KeyUsageExtension(true);
		usage.setDigitalSignature(true);
		usage.setKeyEncipherment(true);
		client.getExtensions().addExtension(usage);

		JKSCertificateManager roots = new JKSCertificateManager(new File(dir.getRoot(), "roots.jks").getPath()) {
			public X509CertificateImpl[] getCertificates(String domain) throws CertificateManagerException {
				// Only the root domain is answered from the override. Every other domain goes to
				// the store, which starts empty in a fresh folder.
				return domain.equals(CertificateManager.ROOT_CA_DOMAIN) ? new X509CertificateImpl[] { root }
						: super.getCertificates(domain);
			}
		};
		roots.load("secret".toCharArray());

		// The client comes first and the root last, as the chain order the request carries.
		SSLServletAuthentication auth = new SSLServletAuthentication(request(new Certificate[] { client, root }));
		assertTrue(auth.isClientAuthenticated());
		assertSame(client, auth.getClientCertificate());

		assertFalse(auth.isValid(false, null, 1024, roots));
		CertificateStatusChain status = auth.getValidationStatus();
		assertEquals(CertificateStatus.STATUS_ERROR, status.getCertChainStatus());
		CertificateStatus[] path = status.getCertStatusChain();
		// Two entries: the client at index 0, the root at index 1.
		assertEquals(2, path.length);
		assertSame(root, path[1].getCertificate());
		// only the signature checks failed: the client's against the root key, and the root's own
		// (which of the two exceptions the client's check gives rests on the hidden algorithm name)
		assertEquals(1, path[0].getExceptionList().length);
		Class<?> check = path[0].getExceptionList()[0].getClass();
		assertTrue(check == CertificateVerifierException.class || check == CertificateSignatureException.class);
		assertEquals(1, path[1].getExceptionList().length);
		assertEquals(CertificateSignatureException.class, path[1].getExceptionList()[0].getClass());
	}

	@Test
	public void revocationIsNotCheckedWhenTheCallerTurnsItOff() throws Exception {
		KeyPair rootKeys = PkiFixtures.rsa();
		final X509CertificateImpl root = PkiFixtures.built("CN=Root", "CN=Root", 1, rootKeys.getPublic(),
				new byte[] { 1 }, null, true, PkiFixtures.days(-10), PkiFixtures.days(100));
		X509CertificateImpl client = PkiFixtures.built("CN=Root", "CN=Client", 2, PkiFixtures.rsa().getPublic(),
				new byte[] { 2 }, new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(30));
		X509KeyUsageExtension usage = new X509KeyUsageExtension(true);
		usage.setDigitalSignature(true);
		usage.setKeyEncipherment(true);
		client.getExtensions().addExtension(usage);
		// a CRL distribution point: checking revocation would need the CRL manager, none is given
		client.getExtensions().addExtension(new X509CRLDistributionPointsExtension(false));

		JKSCertificateManager roots = new JKSCertificateManager(new File(dir.getRoot(), "roots.jks").getPath()) {
			public X509CertificateImpl[] getCertificates(String domain) throws CertificateManagerException {
				return domain.equals(CertificateManager.ROOT_CA_DOMAIN) ? new X509CertificateImpl[] { root }
						: super.getCertificates(domain);
			}
		};
		roots.load("secret".toCharArray());

		SSLServletAuthentication auth = new SSLServletAuthentication(request(new Certificate[] { client, root }));
		// Same arguments as the first test. Revocation is off, so the CRL distribution point adds
		// no fault.
		assertFalse(auth.isValid(false, null, 1024, roots));
		// the path is still built; the client's only fault is its signature, as without the extension
		CertificateStatus[] path = auth.getValidationStatus().getCertStatusChain();
		assertEquals(2, path.length);
		assertEquals(1, path[0].getExceptionList().length);
	}

	@Test
	public void requestWithoutCertificateIsNotValid() throws Exception {
		// A null chain means there is no client certificate. isValid then answers false, even with
		// a null manager.
		SSLServletAuthentication auth = new SSLServletAuthentication(request(null));
		assertFalse(auth.isClientAuthenticated());
		assertFalse(auth.isValid(false, null, 1024, null));
		assertNull(auth.getClientCertificate());
		assertNull(auth.getICPBrasilInformations());
	}
}
