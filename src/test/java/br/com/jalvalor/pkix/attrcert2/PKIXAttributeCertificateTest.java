/*
 * Builds an attribute certificate with the SDK's ASN.1 classes and signs its info with a JDK RSA
 * key. It checks that PKIXAttributeCertificate reads the certificate, keeps its fields and exact
 * encoding, and refuses a validity period that ends before it starts. The key pair is made once
 * per class, and certificate() is the single builder both certificate tests use. A last test
 * covers the serial of a holder-based certificate ID.
 */
package br.com.jalvalor.pkix.attrcert2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.pkix.attrcert2.asn1.AttCertIssuer;
import br.com.jalvalor.pkix.attrcert2.asn1.AttCertValidityPeriod;
import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificate;
import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificateInfo;
import br.com.jalvalor.pkix.attrcert2.asn1.Attributes;
import br.com.jalvalor.pkix.attrcert2.asn1.Holder;
import br.com.jalvalor.pkix.attrcert2.asn1.IssuerSerial;
import br.com.jalvalor.pkix.attrcert2.asn1.V2Form;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * Reading and writing an attribute certificate (RFC 5755). The certificate is built by the test
 * with the SDK's ASN.1 classes and signed with the JDK.
 */
public class PKIXAttributeCertificateTest {

	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * certificate() signs with the private half of this pair, and the round-trip test verifies
	 * with the public half.
	 */
	private static KeyPair keys;

	@BeforeClass
	public static void generateKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	private static GeneralNames directoryName(String commonName) throws Exception {
		AttributeTypeAndValue cn = new AttributeTypeAndValue();
		cn.setType("2.5.4.3");
		cn.setValue(new ASN1UTF8String(commonName));
		Name name = new Name().setRdnSequence(new RDNSequence().add(new RelativeDistinguishedName().add(cn)));
		return new GeneralNames().add(new GeneralName().setDirectoryName(name));
	}

	/**
	 * Returns the DER of a signed certificate valid from notBefore to notAfter, in epoch
	 * milliseconds. Their order is not checked here, which lets a test build an inverted period.
	 */
	private static byte[] certificate(long notBefore, long notAfter) throws Exception {
		AlgorithmIdentifier sha256WithRsa = new AlgorithmIdentifier();
		sha256WithRsa.setAlgorithm("1.2.840.113549.1.1.11");
		Attribute role = new Attribute();
		role.setType("1.3.6.1.4.1.99999.1");
		Values values = new Values();
		values.add(new ASN1UTF8String("auditor"));
		role.setValues(values);

		AttributeCertificateInfo info = new AttributeCertificateInfo();
		// Value 1 is how RFC 5755 encodes v2, the only version it allows.
		info.setVersion(1L);
		info.setHolder(new Holder().setEntityName(directoryName("Holder")));
		info.setIssuer(new AttCertIssuer().setV2Form(new V2Form().setIssuerName(directoryName("Attribute Authority"))));
		// The same AlgorithmIdentifier also goes into the outer signatureAlgorithm below, and the
		// two must agree.
		info.setSignature(sha256WithRsa);
		info.setSerialNumber(4242L);
		info.setAttrCertValidityPeriod(new AttCertValidityPeriod().setNotBeforeTime(new ASN1GeneralizedTime(new Date(notBefore)))
				.setNotAfterTime(new ASN1GeneralizedTime(new Date(notAfter))));
		info.setAttributes(new Attributes().add(role));

		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keys.getPrivate());
		// The signature covers the DER of the info alone.
		signature.update(info.getBytes());
		AttributeCertificate certificate = new AttributeCertificate();
		certificate.setAcinfo(info);
		certificate.setSignatureAlgorithm(sha256WithRsa);
		certificate.setSignatureValue(new CommomBitString(signature.sign()));
		return certificate.getBytes();
	}

	@Test
	public void readsTheCertificateAndWritesItBack() throws Exception {
		// Rounds down to whole seconds, so 123456 becomes 123000, so the compared Date has no
		// milliseconds the encoded time might drop.
		long now = System.currentTimeMillis() / 1000 * 1000;
		byte[] encoded = certificate(now, now + 3600000L);
		PKIXAttributeCertificate certificate = new PKIXAttributeCertificate(encoded);

		assertEquals(BigInteger.valueOf(4242), certificate.getSerialNumber());
		assertEquals(new Date(now + 3600000L), certificate.getNotAfter());
		assertEquals(1, certificate.getAttributes().size());
		assertTrue(certificate.getHolder().getEntityName() != null);
		// One second into the hour-long period; checkValidity throws if this time is rejected.
		certificate.checkValidity(new Date(now + 1000));
		// Reading must keep the exact bytes the signature was made over.
		assertArrayEquals(encoded, certificate.getEncoded());

		// the structure written is the one read, with the issuer's signature over it
		AttributeCertificate written = certificate.getAttributeCertificate();
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(keys.getPublic());
		signature.update(written.getAcinfo().getBytes());
		// The info's re-encoding must verify against the signature bytes with the public key.
		assertTrue(signature.verify(written.getSignatureValue().getContent()));
	}

	@Test
	public void refusesAValidityPeriodThatEndsBeforeItStarts() throws Exception {
		long now = System.currentTimeMillis() / 1000 * 1000;
		try {
			// The period ends one second before it starts, so the constructor must throw
			// CertificateException.
			new PKIXAttributeCertificate(certificate(now, now - 1000));
			fail("a certificate whose validity ends before it starts was read");
		} catch (CertificateException expected) {
		}
	}

	@Test
	public void holderIdWrittenAfterASerialChangeCarriesTheNewSerial() throws Exception {
		HolderBasedCertificateID id = new HolderBasedCertificateID(
				new IssuerSerial().setIssuer(directoryName("Issuer CA")).setSerial(17L));
		assertEquals(BigInteger.valueOf(17), id.getIssuerSerial().getSerial().getValue());
		// The changed serial must show in the IssuerSerial read afterwards, not only the one given
		// at construction.
		id.setSerial(BigInteger.valueOf(18));
		assertEquals(BigInteger.valueOf(18), id.getIssuerSerial().getSerial().getValue());
	}
}
