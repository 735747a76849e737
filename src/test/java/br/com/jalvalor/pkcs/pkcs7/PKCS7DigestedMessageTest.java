package br.com.jalvalor.pkcs.pkcs7;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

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
 * message carries.
 */
public class PKCS7DigestedMessageTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static byte[] digestedData(ContentInfo content, byte[] digest) throws Exception {
		DigestAlgorithmIdentifier sha256 = new DigestAlgorithmIdentifier();
		sha256.setAlgorithm("2.16.840.1.101.3.4.2.1");
		return new DigestedData().setVersion(0L).setDigestAlgorithm(sha256).setContentInfo(content).setDigest(digest).getBytes();
	}

	private static PKCS7MessageException open(byte[] encoded) {
		try {
			// the digest engine comes from the configuration, whatever name the message gives
			PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
			configuration.setDigestedMsgDecMessageDigest(algorithm -> MessageDigest.getInstance("SHA-256"));
			new PKCS7DigestedMessage().decode(new ASN1Any(encoded), configuration);
			fail("the message was opened");
			return null;
		} catch (PKCS7MessageException e) {
			return e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void contentNotMatchingTheDigestIsRefused() throws Exception {
		Data data = new Data();
		data.setByteArray("digested content".getBytes("UTF-8"));
		ContentInfo content = new ContentInfo();
		content.setContentType("1.2.840.113549.1.7.1");
		content.setContent(data);
		// the digest covers the encoding of the content, which is what gets compared
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes());

		// A matching digest passes the comparison and stops only later, where the inner message
		// class is chosen by content type; a changed one stops at the comparison itself.
		PKCS7MessageException afterTheCheck = open(digestedData(content, digest));
		digest[0] ^= 1;
		PKCS7MessageException atTheCheck = open(digestedData(content, digest));
		assertNotEquals(afterTheCheck.getMessage(), atTheCheck.getMessage());
	}
}
