package br.com.jalvalor.pkix.cms.hashonly;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.cms.CMSMessageException;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.cms.SubjectKeyIdentifierSID;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.test.LicenseGate;

import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;

/**
 * Hash-only signing: the message carries only the hash, which must fit the chosen algorithm and
 * the signers' digest algorithm, and it replaces the content when the signer is checked.
 */
public class CMSHashRawMessageTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static CMSSignerInformation signer(String digestAlgorithm) {
		CMSSignerInformation signer = new CMSSignerInformation(new SubjectKeyIdentifierSID(new byte[] { 9 }));
		signer.setMessageDigestAlgorithm(digestAlgorithm);
		signer.setSignatureAlgorithm("SHA256withRSA");
		return signer;
	}

	@Test
	public void hashMustFitTheAlgorithmAndTheSigners() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("document".getBytes("UTF-8"));
		try {
			new CMSHashRawMessage(SupportedHashes.SHA512, hash);
			fail("a SHA-256 hash was taken as SHA-512");
		} catch (IllegalArgumentException expected) {
		}

		CMSSignedMessage message = new CMSSignedMessage(new CMSHashRawMessage(SupportedHashes.SHA256, hash));
		assertTrue(message.isDetachedSignature());
		message.addSignerInformation(signer("sha256"));
		try {
			message.addSignerInformation(signer("SHA-1"));
			fail("a signer with another digest algorithm was added");
		} catch (IllegalArgumentException expected) {
		}
		assertTrue(message.getSignerInformations().size() == 1);
	}

	@Test
	public void givenHashReplacesTheContentWhenTheSignerIsChecked() throws Exception {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		CMSSignerInformation signer = signer("SHA-256");
		AttributeList signedAttributes = new AttributeList();
		signedAttributes.addAttribute(new MessageDigestAttribute(sha256.digest("document".getBytes("UTF-8"))));
		signer.setSignedAttributes(signedAttributes);

		byte[] otherHash = sha256.digest("another document".getBytes("UTF-8"));
		EncapsulatedContentInfo hashOnly = new EncapsulatedContentInfo(otherHash, CryptographicMessageSyntax2004Constants.ID_DATA);
		try {
			signer.verifySignature(null, hashOnly, new CMSProviderConfiguration());
			fail("the hash of another document was accepted");
		} catch (CMSMessageException expected) {
		}
	}
}
