/*
 * Builds one enveloped message in makeEnvelope, using the SDK's ASN.1 classes for the structure
 * and the JDK for the encryption. Each test decodes that shared encoding again, with a
 * configuration that makes the SDK unwrap keys using the JDK's RSA with PKCS #1 padding. One test
 * checks that the single recipient's issuer and serial number read back. One checks that a serial
 * number absent from the envelope is refused with PKCS7MessageException. One checks that the right
 * identifiers with the wrong private key fail with BadPaddingException, which comes from the
 * unwrapping cipher itself.
 */
package br.com.jalvalor.pkcs.pkcs7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.EnvelopedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkcs.pkcs7.asn1.KeyEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfos;
import br.com.jalvalor.pkcs.pkcs7.asn1.RiSet;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * Opening an enveloped message: the recipient is looked up by issuer and serial number, and the
 * content key only unwraps with that recipient's private key. The message is made by the test with
 * the SDK's ASN.1 classes; the key is wrapped with the JDK.
 */
public class PKCS7EnvelopedMessageTest {

	/**
	 * Applied once around the whole class, including makeEnvelope.
	 */
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	/**
	 * Applied around each test method.
	 */
	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * The pair whose public key wraps the content key, so only its private key can unwrap it.
	 */
	private static KeyPair recipientKeys;
	/**
	 * Comes from the same generator as recipientKeys, so it has the same size, yet it cannot
	 * unwrap the content key.
	 */
	private static KeyPair otherKeys;
	/**
	 * The DER of the whole EnvelopedData, written once and decoded afresh by each test.
	 */
	private static byte[] envelope;

	/**
	 * Builds a name of one RDN holding one attribute; the envelope and the test assertions both
	 * use it, so their encodings match.
	 */
	static Name name(String commonName) throws Exception {
		AttributeTypeAndValue cn = new AttributeTypeAndValue();
		cn.setType("2.5.4.3");
		cn.setValue(new ASN1UTF8String(commonName));
		return new Name().setRdnSequence(new RDNSequence().add(new RelativeDistinguishedName().add(cn)));
	}

	@BeforeClass
	public static void makeEnvelope() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		recipientKeys = generator.generateKeyPair();
		otherKeys = generator.generateKeyPair();
		KeyGenerator aes = KeyGenerator.getInstance("AES");
		aes.init(128);
		SecretKey contentKey = aes.generateKey();

		// This is the same transformation that configuration() returns for unwrapping; the two
		// must agree, or even the right key would fail to unwrap.
		Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		wrap.init(Cipher.ENCRYPT_MODE, recipientKeys.getPublic());
		KeyEncryptionAlgorithmIdentifier rsa = new KeyEncryptionAlgorithmIdentifier();
		rsa.setAlgorithm("1.2.840.113549.1.1.1");
		// Issuer "Issuer CA" and serial 11 are the identifiers the tests look up; serial 12 in the
		// refusal test matches no recipient.
		RecipientInfo recipient = new RecipientInfo().setVersion(0L)
				.setIssuerAndSerialNumber(new IssuerAndSerialNumber().setIssuer(name("Issuer CA")).setSerialNumber(11L))
				.setKeyEncryptionAlgorithm(rsa).setEncryptedKey(wrap.doFinal(contentKey.getEncoded()));

		// ECB takes no IV, so the content algorithm identifier below carries no parameters.
		Cipher content = Cipher.getInstance("AES/ECB/PKCS5Padding");
		content.init(Cipher.ENCRYPT_MODE, contentKey);
		ContentEncryptionAlgorithmIdentifier aesEcb = new ContentEncryptionAlgorithmIdentifier();
		aesEcb.setAlgorithm("2.16.840.1.101.3.4.1.1");
		EncryptedContentInfo encrypted = new EncryptedContentInfo().setContentType("1.2.840.113549.1.7.1")
				.setContentEncryptionAlgorithm(aesEcb).setEncryptedContent(content.doFinal("secret".getBytes("UTF-8")));

		// The RiSet holds exactly one recipient, which is why the first test expects a size of 1
		// and reads index 0.
		envelope = new EnvelopedData().setVersion(0L).setRecipientInfos(new RecipientInfos().setRiSet(new RiSet().add(recipient)))
				.setEncryptedContentInfo(encrypted).getBytes();
	}

	/** Key unwrapping with the JDK's RSA; the algorithm named in the message is not looked up. */
	static PKCS7ProviderConfiguration configuration() {
		PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
		// The factory ignores the algorithm name it is given and always returns a new JDK RSA
		// cipher with PKCS #1 padding.
		configuration.setRecipeintInfoDecKeyCipherFactory(new CipherFactory() {
			public Cipher createCipher(String algorithm) throws java.security.NoSuchAlgorithmException,
					javax.crypto.NoSuchPaddingException {
				return Cipher.getInstance("RSA/ECB/PKCS1Padding");
			}

			// Parameters are neither stored nor supplied; the RSA cipher needs none.
			public void setAlgParamSpec(AlgorithmParameterSpec spec) {
			}

			public AlgorithmParameterSpec getAlgParamSpec() {
				return null;
			}

			public Provider getProvider() {
				return null;
			}
		});
		return configuration;
	}

	@Test
	public void recipientsAreReadFromTheEnvelope() throws Exception {
		PKCS7EnvelopedMessage message = new PKCS7EnvelopedMessage();
		// Decoding needs a configuration as well as the bytes, even though these checks only read
		// the recipient fields.
		message.decode(new ASN1Any(envelope), configuration());
		assertEquals(1, message.getRecipientInformations().size());
		RecipientInformation recipient = message.getRecipientInformation(0);
		// The serial was written as the long 11 and comes back as a BigInteger, so the comparison
		// uses BigInteger.valueOf(11).
		assertEquals(BigInteger.valueOf(11), recipient.getSerialNumber());
		assertEquals(new X509Principal(name("Issuer CA")), recipient.getIssuer());
	}

	@Test
	public void aRecipientNotInTheEnvelopeCannotOpenIt() throws Exception {
		PKCS7EnvelopedMessage message = new PKCS7EnvelopedMessage();
		message.decode(new ASN1Any(envelope), configuration());
		try {
			// The private key here is the correct one, so the refusal can only come from the
			// failed lookup of issuer and serial 12.
			message.decrypt(new X509Principal(name("Issuer CA")), BigInteger.valueOf(12), recipientKeys.getPrivate(),
					configuration());
			fail("a recipient that is not in the envelope opened it");
		} catch (PKCS7MessageException expected) {
		}
	}

	@Test
	public void theContentKeyUnwrapsOnlyWithTheRecipientKey() throws Exception {
		PKCS7EnvelopedMessage message = new PKCS7EnvelopedMessage();
		message.decode(new ASN1Any(envelope), configuration());
		// Issuer and serial 11 match, so the lookup succeeds and the failure must come from the
		// key.
		try {
			message.decrypt(new X509Principal(name("Issuer CA")), BigInteger.valueOf(11), otherKeys.getPrivate(),
					configuration());
			fail("the content key was unwrapped with another private key");
		} catch (BadPaddingException expected) {
			// the unwrapping itself fails, before the content is touched
		}
	}
}
