package br.com.jalvalor.pkix.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkix.crmf.CRMFCertTemplate;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequest;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessage;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;

/**
 * CMP/CRMF messages made, protected with a signature or a password-based MAC, encoded and parsed
 * back.
 */
public class CMPMessagesTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	static void header(CMPMessage msg, byte[] transactionId) throws Exception {
		msg.getHeader().setSender(new X509DirectoryName(new X509Principal("CN=End Entity")));
		msg.getHeader().setRecipient(new X509DirectoryName(new X509Principal("CN=Test CA")));
		msg.getHeader().setTransactionIdentifier(transactionId);
		msg.getHeader().setSenderNonce(new byte[] { 1, 2, 3, 4 });
		msg.getHeader().setMessageTime(new Date());
	}

	static CMPCertificationRequestMessage certificationRequest(PublicKey key) throws Exception {
		CRMFCertTemplate template = new CRMFCertTemplate();
		template.setSubject(new X500Principal("CN=End Entity"));
		template.setPublicKey(key);
		CRMFCertificateRequestMessages requests = new CRMFCertificateRequestMessages();
		requests.addMessage(new CRMFCertificateRequestMessage(new CRMFCertificateRequest(BigInteger.ONE, template)));
		CMPCertificationRequestMessage cr = new CMPCertificationRequestMessage(requests);
		header(cr, new byte[] { 9, 8, 7, 6 });
		return cr;
	}

	@Test
	public void signedCertificationRequestIsParsedAndVerified() throws Exception {
		KeyPair ee = PkiFixtures.rsa();
		CMPCertificationRequestMessage cr = certificationRequest(ee.getPublic());
		cr.setProtection(new CMPSignatureProtection(ee.getPrivate(), "SHA256withRSA"));
		byte[] der = cr.getEncoded();

		CMPMessage parsed = CMPMessage.getInstance(der);
		assertTrue(parsed instanceof CMPCertificationRequestMessage);
		assertEquals(CMPMessage.CERTIFICATION_REQUEST, parsed.getMessageType());
		assertTrue(Arrays.equals(new byte[] { 9, 8, 7, 6 }, parsed.getHeader().getTransactionIdentifier()));
		CRMFCertificateRequestMessage[] reqs = ((CMPCertificationRequestMessage) parsed).getCertReqMessages().getMessages();
		assertEquals(1, reqs.length);
		assertEquals(BigInteger.ONE, reqs[0].getCertRequest().getCertReqId());

		assertTrue(parsed.verify(keyOf(ee.getPublic())));
		assertFalse("another key must not verify", parsed.verify(keyOf(PkiFixtures.rsa().getPublic())));
	}

	@Test
	public void passwordProtectedResponseIsParsedAndVerified() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		KeyPair ee = PkiFixtures.rsa();
		X509CertificateImpl issued = new X509CertificateImpl(PkiFixtures.certificate("CN=Test CA", "CN=End Entity", 7,
				ee.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));

		CMPCertificationResponseMessage cp = new CMPCertificationResponseMessage();
		header(cp, new byte[] { 9, 8, 7, 6 });
		CMPCertificateResponse response = new CMPCertificateResponse(BigInteger.ONE, new CMPStatusInfo(CMPStatus.STATUS_ACCEPTED));
		response.setKeyPair(new CMPCertifiedKeyPair(issued));
		cp.addResponse(response);
		CMPPBMProtection pbm = new CMPPBMProtection();
		pbm.setPassword("shared secret".toCharArray());
		cp.setProtection(pbm);

		CMPMessage parsed = CMPMessage.getInstance(cp.getEncoded());
		assertTrue(parsed instanceof CMPCertificationResponseMessage);
		CMPCertificateResponse got = ((CMPCertificationResponseMessage) parsed).getResponse(1);
		assertEquals(CMPStatus.STATUS_ACCEPTED, got.getStatus().getStatus());
		assertEquals(issued, got.getKeyPair().getCertificate());

		assertTrue(parsed.verify(password("shared secret")));
		assertFalse(parsed.verify(password("wrong secret")));
	}

	@Test
	public void certificateConfirmationMatchesTheIssuedCertificate() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		X509CertificateImpl issued = new X509CertificateImpl(PkiFixtures.certificate("CN=Test CA", "CN=End Entity", 7,
				ca.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		CMPCertificateConfirmationMessage conf = new CMPCertificateConfirmationMessage();
		header(conf, new byte[] { 5 });
		conf.addConfirmation(new CMPCertificateStatus(issued, 1, new CMPProviderConfiguration()));

		CMPCertificateConfirmationMessage parsed = (CMPCertificateConfirmationMessage) CMPMessage.getInstance(conf.getEncoded());
		assertTrue(parsed.wasCertificateConfirmed(issued, null));
		X509CertificateImpl other = new X509CertificateImpl(PkiFixtures.certificate("CN=Test CA", "CN=Other", 8,
				ca.getPublic(), ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null));
		assertFalse(parsed.wasCertificateConfirmed(other, null));
	}

	static CMPProtectionVerificationParameters keyOf(final PublicKey key) {
		return new CMPProtectionVerificationAdapter() {
			public PublicKey getPublicKey() {
				return key;
			}
		};
	}

	static CMPProtectionVerificationParameters password(final String secret) {
		return new CMPProtectionVerificationAdapter() {
			public char[] getPassword() {
				return secret.toCharArray();
			}
		};
	}
}
