/*
 * Builds a PKCS #10 request for a fresh RSA key, signs its request info through the J128 provider,
 * then decodes the encoding and checks its fields and signature. makeSignedRequest is the path
 * every test shares: subject and key go on the SDK request, the signature is computed over the
 * info's bytes, and the algorithm identifier and bit string are attached before the whole request
 * is encoded. setUp creates one key pair per class, and every request is signed and verified with
 * it, so setUp must run before any request is made.
 */
package br.com.jalvalor.pkcs.pkcs10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequest;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.test.LicenseGate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import javax.security.auth.x500.X500Principal;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * A PKCS #10 request made with the SDK, signed with J128, encoded, decoded and verified.
 */
public class PKCS10Test {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static KeyPair kp;

	@BeforeClass
	public static void setUp() throws Exception {
		// The provider list is shared by the whole JVM, so J128 is added only if no provider of
		// that name is registered yet.
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		kp = kpg.generateKeyPair();
	}

	/**
	 * The request is signed by hand over its info: sign() maps the signature name to its OID
	 * through AlgorithmMap, whose table is hidden.
	 */
	private static byte[] makeSignedRequest() throws Exception {
		PKCS10CertificationRequest req = new PKCS10CertificationRequest();
		req.setSubject(new X509Principal(new X500Principal("CN=Request Test").getEncoded()));
		req.setPublicKey(kp.getPublic());
		// The signature fields below are set on this ASN.1 object, and req.getEncoded() at the end
		// includes them, so req and cr must share this state.
		CertificationRequest cr = req.getCertificationRequest();

		Signature s = CryptoFactory.getFactory().createSignature("SHA256withRSA", J128.NAME);
		s.initSign(kp.getPrivate());
		// Only the request info is signed, and these are the same bytes the tests pass to
		// verification after decoding.
		s.update(cr.getCertificationRequestInfo().getBytes());
		AlgorithmIdentifier alg = new AlgorithmIdentifier();
		// This identifier is only recorded in the request; the tests verify with the name
		// SHA256withRSA, so it must name the same algorithm used to sign above.
		alg.setAlgorithm(new br.com.jalvalor.asn1.ASN1ObjectIdentifier(new int[] { 1, 2, 840, 113549, 1, 1, 11 }));
		cr.setSignatureAlgorithm(alg);
		// The raw signature becomes a bit string, and getSignature().getContent() on the decoded
		// request returns these bytes for verify.
		cr.setSignature(new CommomBitString(s.sign()));
		return req.getEncoded();
	}

	@Test
	public void requestRoundTripsAndItsSignatureVerifies() throws Exception {
		byte[] encoded = makeSignedRequest();
		CertificationRequest decoded = new CertificationRequest();
		decoded.decode(encoded);
		// The version is never set when the request is built, so the 0 read here is what the
		// encoding carries by default.
		assertEquals(0, decoded.getCertificationRequestInfo().getVersion().getValue().intValue());
		// The decoded SubjectPublicKeyInfo must match the key's X.509 encoding byte for byte.
		assertArrayEquals(kp.getPublic().getEncoded(),
				decoded.getCertificationRequestInfo().getSubjectPKInfo().getBytes());
		assertTrue(decoded.getCertificationRequestInfo().hasAttributes());

		Signature v = CryptoFactory.getFactory().createSignature("SHA256withRSA", J128.NAME);
		v.initVerify(kp.getPublic());
		v.update(decoded.getCertificationRequestInfo().getBytes());
		assertTrue(v.verify(decoded.getSignature().getContent()));
	}

	@Test
	public void changedSubjectBreaksTheSignature() throws Exception {
		CertificationRequest decoded = new CertificationRequest();
		decoded.decode(makeSignedRequest());
		// The new subject changes the info that getBytes re-encodes, so the signature made over
		// the old info no longer verifies.
		decoded.getCertificationRequestInfo().setSubject(
				new X509Principal(new X500Principal("CN=Other").getEncoded()).getX509Name());
		Signature v = CryptoFactory.getFactory().createSignature("SHA256withRSA", J128.NAME);
		v.initVerify(kp.getPublic());
		v.update(decoded.getCertificationRequestInfo().getBytes());
		assertFalse(v.verify(decoded.getSignature().getContent()));
	}

	@Test(expected = PKCS10Exception.class)
	public void garbageIsNotARequest() throws Exception {
		// The byte-array constructor decodes at once, so four bytes that are not a DER request
		// fail here with PKCS10Exception.
		new PKCS10CertificationRequest(new byte[] { 1, 2, 3, 4 });
	}
}
