/*
 * Checks SignerInformation.verifySignature against signatures made by the JDK's SHA256withRSA. The
 * first test signs the content directly and installs a JDK RSA cipher with PKCS #1 padding to open
 * the signature; the same signature must then be rejected for other content. The second test signs
 * the DER SET of a single message-digest attribute, attaches the matching AttributeList to the
 * signer, and leaves the cipher to SimpleCipherFactory. In both tests, a PKCS7MessageException
 * from the verification that should pass is rethrown only after LicenseGate.assumeLicensed has
 * been called.
 */
package br.com.jalvalor.pkcs.pkcs7;

import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.pkcs.pkcs7.asn1.AaSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.Data;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;

/**
 * Verification of a PKCS#7 signer without authenticated attributes: the signature is opened with
 * the signer's public key and the DigestInfo inside it is compared with the digest of the content.
 */
public class SignerInformationTest {

	/**
	 * Applied around each test method.
	 */
	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Builds the same one-RDN name on every call, used as the signer's issuer.
	 */
	private static Name signerCa() throws Exception {
		AttributeTypeAndValue cn = new AttributeTypeAndValue();
		cn.setType("2.5.4.3");
		cn.setValue(new ASN1UTF8String("Signer CA"));
		return new Name().setRdnSequence(new RDNSequence().add(new RelativeDistinguishedName().add(cn)));
	}

	/**
	 * Wraps raw bytes as a ContentInfo of the DATA type, the form verifySignature takes the
	 * content in.
	 */
	private static ContentInfo data(byte[] bytes) throws Exception {
		Data data = new Data();
		data.setByteArray(bytes);
		ContentInfo content = new ContentInfo();
		content.setContentType(PKCS7Constants.DATA);
		content.setContent(data);
		return content;
	}

	@Test
	public void signatureMatchesOnlyTheSignedContent() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		byte[] content = "content signed in PKCS#7 v1.5".getBytes("UTF-8");
		// SHA256withRSA pads a DigestInfo of the SHA-256 hash under PKCS #1 v1.5, which is what
		// the PKCS1Padding cipher below recovers for comparison.
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(content);

		SignerInformation signer = new SignerInformation(new X509Principal(signerCa()),
				BigInteger.ONE);
		// Must name the same hash that SHA256withRSA uses; otherwise the digest computed from the
		// content would differ from the one inside the signature.
		signer.setMessageDigestAlgorithm("SHA-256");
		signer.setEncryptionAlgorithm("RSA");
		// sign() returns the signature bytes, which the signer keeps for verifySignature to open.
		signer.setEncryptedDigest(signature.sign());

		// the signature is opened with the JDK's RSA, whatever name the signer carries
		PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
		// The anonymous factory ignores the algorithm name and returns no parameters and no
		// provider object; only createCipher is relied on here.
		configuration.setSignerInfoVerAssymCipherFactory(new CipherFactory() {
			public Cipher createCipher(String algorithm) throws java.security.NoSuchAlgorithmException,
					javax.crypto.NoSuchPaddingException {
				return Cipher.getInstance("RSA/ECB/PKCS1Padding");
			}

			public void setAlgParamSpec(AlgorithmParameterSpec spec) {
			}

			public AlgorithmParameterSpec getAlgParamSpec() {
				return null;
			}

			public Provider getProvider() {
				return null;
			}
		});

		try {
			signer.verifySignature(keys.getPublic(), data(content), configuration, 1);
		} catch (PKCS7MessageException e) {
			// the exception keeps the failure of the digest step out of its cause chain, where a
			// stop by the licence would show
			LicenseGate.assumeLicensed();
			throw e;
		}
		try {
			// The signature is unchanged, but the content digest now differs from the DigestInfo
			// inside it, so verification must fail.
			signer.verifySignature(keys.getPublic(), data("other content".getBytes("UTF-8")), configuration, 1);
			fail("the signature was accepted for other content");
		} catch (PKCS7MessageException expected) {
		}
	}

	@Test
	public void signerBuiltHereWithAuthenticatedAttributesVerifies() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		byte[] content = "content signed with attributes".getBytes("UTF-8");

		// a version 1 signer signs the DER SET of its authenticated attributes
		MessageDigestAttribute digest = new MessageDigestAttribute(MessageDigest.getInstance("SHA-256").digest(content));
		// This list goes on the signer, while the AaSet below is what gets signed; both hold the
		// same single attribute.
		AttributeList attributes = new AttributeList();
		attributes.addAttribute(digest);
		AaSet set = new AaSet();
		set.add(digest.getAttribute());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keys.getPrivate());
		// Only the DER of the attribute set is fed to the signature, so the content itself never
		// reaches the signature.
		signature.update(set.getBytes());

		SignerInformation signer = new SignerInformation(new X509Principal(signerCa()),
				BigInteger.ONE);
		signer.setMessageDigestAlgorithm("SHA-256");
		signer.setEncryptionAlgorithm("RSA");
		// The attributes are set before verification, which is what changes the signed bytes from
		// the content to the attribute set.
		signer.setAuthenticatedAttributes(attributes);
		signer.setEncryptedDigest(signature.sign());

		// the signature is opened by the first installed provider that has RSA
		PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
		configuration.setSignerInfoVerAssymCipherFactory(new SimpleCipherFactory());
		try {
			signer.verifySignature(keys.getPublic(), data(content), configuration, 1);
		} catch (PKCS7MessageException e) {
			LicenseGate.assumeLicensed();
			throw e;
		}
	}
}
