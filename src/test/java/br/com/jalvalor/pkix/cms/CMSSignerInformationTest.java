package br.com.jalvalor.pkix.cms;

import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.test.LicenseGate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * Verification of CMS signers: a signature over the content, the message-digest check of the
 * signed attributes and a counter-signature. The signatures are made with the JDK; the
 * verification Signature comes from the configuration's factory.
 */
public class CMSSignerInformationTest {

	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static KeyPair keys;

	@BeforeClass
	public static void generateKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	static byte[] sign(byte[] data) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data);
		return signature.sign();
	}

	static CMSProviderConfiguration configuration() {
		CMSProviderConfiguration conf = new CMSProviderConfiguration();
		conf.setSignerInfoVerSignatureFactory(algorithm -> Signature.getInstance("SHA256withRSA"));
		return conf;
	}

	static EncapsulatedContentInfo data(byte[] content) {
		EncapsulatedContentInfo eci = new EncapsulatedContentInfo();
		eci.setEContentType(CryptographicMessageSyntax2004Constants.ID_DATA);
		eci.setEContent(content);
		return eci;
	}

	static CMSSignerInformation signer(byte[] signatureValue) {
		CMSSignerInformation signer = new CMSSignerInformation(new SubjectKeyIdentifierSID(new byte[] { 1, 2, 3 }));
		signer.setMessageDigestAlgorithm("SHA-256");
		signer.setSignatureAlgorithm("SHA256withRSA");
		signer.setEncryptedHash(signatureValue);
		return signer;
	}

	@Test
	public void signatureOverTheContentIsVerifiedAndTamperingDetected() throws Exception {
		byte[] content = "content signed by the signer".getBytes("UTF-8");
		CMSSignerInformation signer = signer(sign(content));
		signer.verifySignature(keys.getPublic(), data(content), configuration());
		try {
			signer.verifySignature(keys.getPublic(), data("content changed afterwards".getBytes("UTF-8")), configuration());
			fail("a signature over other content was accepted");
		} catch (CMSMessageException expected) {
		}
	}

	@Test
	public void contentNotMatchingTheMessageDigestAttributeIsRefused() throws Exception {
		byte[] content = "content signed by the signer".getBytes("UTF-8");
		CMSSignerInformation signer = signer(new byte[] { 0 });
		AttributeList signedAttributes = new AttributeList();
		signedAttributes.addAttribute(new MessageDigestAttribute(MessageDigest.getInstance("SHA-256").digest(content)));
		signer.setSignedAttributes(signedAttributes);
		try {
			signer.verifySignature(keys.getPublic(), data("content changed afterwards".getBytes("UTF-8")), configuration());
			fail("content with another digest was accepted");
		} catch (CMSMessageException expected) {
		}
	}

	@Test
	public void counterSignatureCoversTheSignatureValue() throws Exception {
		byte[] signatureValue = sign("content".getBytes("UTF-8"));
		CMSSignerInformation counterSigned = signer(signatureValue);
		CMSCounterSignerInformation counterSigner = new CMSCounterSignerInformation(new SubjectKeyIdentifierSID(new byte[] { 4 }));
		counterSigner.setMessageDigestAlgorithm("SHA-256");
		counterSigner.setSignatureAlgorithm("SHA256withRSA");
		counterSigner.setEncryptedHash(sign(signatureValue));
		counterSigner.setSignatureToBeCounterSigned(counterSigned);
		counterSigner.verifySignature(keys.getPublic(), configuration());

		counterSigner.setSignatureToBeCounterSigned(signer(sign("other content".getBytes("UTF-8"))));
		try {
			counterSigner.verifySignature(keys.getPublic(), configuration());
			fail("a counter-signature over another signature value was accepted");
		} catch (CMSMessageException expected) {
		}
	}
}
