package br.com.jalvalor.pkcs.pkcs7;

import static org.junit.Assert.assertNotEquals;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.Data;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestedData;
import br.com.jalvalor.test.LicenseGate;

import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;

/**
 * Opening a digested message: the content is hashed again and compared with the digest the
 * message carries, and only a content that matches goes on to be opened as the inner message of
 * its content type. The content type here is one no message class is registered for, so the
 * product refuses both messages, each at its own step.
 */
public class PKCS7DigestedMessageTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Builds a version 0 DigestedData from the content and digest exactly as given, so a caller
	 * can pass a digest that does not match the content.
	 */
	private static byte[] digestedData(ContentInfo content, byte[] digest) throws Exception {
		DigestAlgorithmIdentifier sha256 = new DigestAlgorithmIdentifier();
		sha256.setAlgorithm("2.16.840.1.101.3.4.2.1");
		return new DigestedData().setVersion(0L).setDigestAlgorithm(sha256).setContentInfo(content).setDigest(digest).getBytes();
	}

	private static PKCS7MessageException refusal(byte[] encoded) throws Exception {
		// the digest engine comes from the configuration, whatever name the message gives
		PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
		configuration.setDigestedMsgDecMessageDigest(algorithm -> MessageDigest.getInstance("SHA-256"));
		try {
			new PKCS7DigestedMessage().decode(new ASN1Any(encoded), configuration);
		} catch (PKCS7MessageException e) {
			return e;
		}
		// Reached only when decode returns normally, so a message that opens fails the test.
		throw new AssertionError("a message of an unknown content type was opened");
	}

	@Test
	public void contentNotMatchingTheDigestIsRefused() throws Exception {
		Data data = new Data();
		data.setByteArray("digested content".getBytes("UTF-8"));
		ContentInfo content = new ContentInfo();
		content.setContentType("1.3.6.1.4.1.99999.7");
		content.setContent(data);
		// the digest covers the encoding of the content, which is what gets compared
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes());

		// a matching digest passes the comparison and is refused only for its content type; a
		// changed one is refused at the comparison itself
		PKCS7MessageException unknownType = refusal(digestedData(content, digest));
		// Flips the low bit of the first byte in place. The content stays the same, so only the
		// digest comparison can turn out differently.
		digest[0] ^= 1;
		PKCS7MessageException changedDigest = refusal(digestedData(content, digest));
		// Only the texts are compared. Different texts show that the two refusals come from
		// different steps.
		assertNotEquals(unknownType.getMessage(), changedDigest.getMessage());
	}
}
