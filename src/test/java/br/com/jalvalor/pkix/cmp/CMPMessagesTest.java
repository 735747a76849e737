package br.com.jalvalor.pkix.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.cmp.asn1.PKIMessage;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.crmf.CRMFCertTemplate;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequest;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessage;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.CRMFProviderConfiguration;
import br.com.jalvalor.pkix.crmf.POPVerificationParams;
import br.com.jalvalor.pkix.crmf.ThisMessageKeyEncStrategy;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;

/**
 * CMP/CRMF messages made, encoded and parsed back, and the protections of header and body.
 */
public class CMPMessagesTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	static void header(CMPMessage msg, byte[] transactionId) throws Exception {
		msg.getHeader().setSender(new X509DirectoryName(new X509Principal(new X500Principal("CN=End Entity").getEncoded())));
		msg.getHeader().setRecipient(new X509DirectoryName(new X509Principal(new X500Principal("CN=Test CA").getEncoded())));
		msg.getHeader().setTransactionIdentifier(transactionId);
		msg.getHeader().setSenderNonce(new byte[] { 1, 2, 3, 4 });
		msg.getHeader().setMessageTime(new Date());
	}

	static CMPCertificationRequestMessage certificationRequest(PublicKey key) throws Exception {
		CRMFCertTemplate template = new CRMFCertTemplate();
		template.setSubject(new X500Principal("CN=End Entity"));
		// The template carries no key: reading one back maps its algorithm through AlgorithmMap,
		// a hidden table.
		CRMFCertificateRequestMessages requests = new CRMFCertificateRequestMessages();
		requests.addMessage(new CRMFCertificateRequestMessage(new CRMFCertificateRequest(BigInteger.ONE, template)));
		CMPCertificationRequestMessage cr = new CMPCertificationRequestMessage(requests);
		header(cr, new byte[] { 9, 8, 7, 6 });
		return cr;
	}

	@Test
	public void nameValuePairsWithEscapedCharactersAreReadBack() throws Exception {
		// the pair string written for "cert type" = "a b?", "add" = "7 8" and "id" = "9": each field
		// escaped with '%' and two hex digits, each pair ended by '%', and the whole escaped once more
		CMPNameValuePairs pairs = new CMPNameValuePairs("cert%2520type%3Fa%2520b%253f%25add%3F7%25208%25id%3F9%25");
		assertEquals("a b?", pairs.get("cert type"));
		assertEquals("7 8", pairs.get("add"));
		assertEquals("9", pairs.get("id"));
	}

	@Test
	public void certificationRequestAndResponseAreParsedBack() throws Exception {
		KeyPair ee = PkiFixtures.rsa();
		CMPMessage parsed = CMPMessage.getInstance(certificationRequest(ee.getPublic()).getEncoded());
		assertTrue(parsed instanceof CMPCertificationRequestMessage);
		assertEquals(CMPMessage.CERTIFICATION_REQUEST, parsed.getMessageType());
		assertTrue(Arrays.equals(new byte[] { 9, 8, 7, 6 }, parsed.getHeader().getTransactionIdentifier()));
		CRMFCertificateRequestMessage[] reqs = ((CMPCertificationRequestMessage) parsed).getCertReqMessages().getMessages();
		assertEquals(1, reqs.length);
		assertEquals(BigInteger.ONE, reqs[0].getCertRequest().getCertReqId());
		// An unprotected message has nothing that could verify.
		assertFalse(parsed.verify(keyOf(ee.getPublic())));

		CMPCertificationResponseMessage cp = new CMPCertificationResponseMessage();
		header(cp, new byte[] { 9, 8, 7, 6 });
		cp.addResponse(new CMPCertificateResponse(BigInteger.ONE, new CMPStatusInfo(CMPStatus.STATUS_REJECTION)));
		CMPMessage answer = CMPMessage.getInstance(cp.getEncoded());
		assertTrue(answer instanceof CMPCertificationResponseMessage);
		assertEquals(CMPStatus.STATUS_REJECTION,
				((CMPCertificationResponseMessage) answer).getResponse(1).getStatus().getStatus());
	}

	/** The DER of header and body that a protection covers, as getPKIMessage puts them together. */
	static ProtectedPart protectedPart(CMPMessage msg, CMPProviderConfiguration config) throws Exception {
		PKIMessage unprotected = msg.getPKIMessage(config);
		return new ProtectedPart().setHeader(unprotected.getHeader()).setBody(unprotected.getBody());
	}

	/**
	 * A signature protection signs header and body. A protected message first names the algorithm
	 * in its header through AlgorithmMap, a hidden table, so the protection is asked directly, with
	 * the JDK's RSA provider as its signature factories.
	 */
	@Test
	public void signatureProtectionSignsHeaderAndBody() throws Exception {
		KeyPair ee = PkiFixtures.rsa();
		CMPProviderConfiguration config = new CMPProviderConfiguration();
		config.setSigProtSignatureFactory(new SimpleSignatureFactory(Security.getProvider("SunRsaSign")));
		config.setSigProtVerSignatureFactory(new SimpleSignatureFactory(Security.getProvider("SunRsaSign")));
		ProtectedPart part = protectedPart(certificationRequest(ee.getPublic()), config);
		CMPSignatureProtection protection = new CMPSignatureProtection(ee.getPrivate(), "SHA256withRSA");

		byte[] signature = protection.getPKIProtection(part, config).getContent();
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(ee.getPublic());
		jdk.update(part.getBytes());
		assertTrue(jdk.verify(signature));
		assertTrue(protection.verify(keyOf(ee.getPublic()), config, part.getBytes()));
		assertFalse(protection.verify(keyOf(PkiFixtures.rsa().getPublic()), config, part.getBytes()));
	}

	/**
	 * A password-based MAC needs its password before it computes anything; the MAC itself and its
	 * parameters come from engines named in the string table.
	 */
	@Test
	public void passwordProtectionRefusesToProtectWithoutAPassword() throws Exception {
		CMPCertificationResponseMessage cp = new CMPCertificationResponseMessage();
		header(cp, new byte[] { 1 });
		cp.addResponse(new CMPCertificateResponse(BigInteger.ONE, new CMPStatusInfo(CMPStatus.STATUS_ACCEPTED)));
		CMPProviderConfiguration config = new CMPProviderConfiguration();
		ProtectedPart part = protectedPart(cp, config);
		try {
			new CMPPBMProtection().getPKIProtection(part, config);
			fail("a MAC without a password");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * A key-encipherment proof whose private key is at hand checks it by a round trip of random
	 * bytes through the requested RSA key; those bytes fit in one RSA block.
	 */
	@Test
	public void thisMessageProofVerifiesAnRsaKey() throws Exception {
		KeyPair ee = PkiFixtures.rsa();
		CRMFCertTemplate template = new CRMFCertTemplate();
		template.setPublicKey(ee.getPublic());
		POPVerificationParams params = new POPVerificationParams();
		params.setCaPrivateKey(PkiFixtures.rsa().getPrivate());
		assertEquals(0, new ThisMessageKeyEncStrategy(ee.getPrivate(), ee.getPublic())
				.verify(new CRMFCertificateRequest(BigInteger.ONE, template), new CRMFProviderConfiguration(), params)
				.getResult());
	}

	@Test
	public void certificateConfirmationMatchesTheIssuedCertificate() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		X509Certificate issued = jdk(PkiFixtures.certificate("CN=Test CA", "CN=End Entity", 7,
				ca.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		CMPCertificateConfirmationMessage conf = new CMPCertificateConfirmationMessage();
		header(conf, new byte[] { 5 });
		conf.addConfirmation(new CMPCertificateStatus(issued, 1, new CMPProviderConfiguration()));

		CMPCertificateConfirmationMessage parsed = (CMPCertificateConfirmationMessage) CMPMessage.getInstance(conf.getEncoded());
		assertTrue(parsed.wasCertificateConfirmed(issued, null));
		X509Certificate other = jdk(PkiFixtures.certificate("CN=Test CA", "CN=Other", 8,
				ca.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		assertFalse(parsed.wasCertificateConfirmed(other, null));
	}

	static X509Certificate jdk(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	static CMPProtectionVerificationParameters keyOf(final PublicKey key) {
		return new CMPProtectionVerificationAdapter() {
			public PublicKey getPublicKey() {
				return key;
			}
		};
	}
}
