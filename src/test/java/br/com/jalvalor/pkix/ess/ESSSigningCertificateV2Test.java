package br.com.jalvalor.pkix.ess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.ess.asn1.CertsV2;
import br.com.jalvalor.pkix.ess.asn1.ESSCertIDv2;
import br.com.jalvalor.pkix.ess.asn1.SigningCertificateV2;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * The signing-certificate-v2 attribute value a CMS signer carries: read from its ASN.1 form and
 * written back; an empty certificate list is refused.
 */
public class ESSSigningCertificateV2Test {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void readsAndWritesTheCertificateHashes() throws Exception {
		AlgorithmIdentifier sha512 = new AlgorithmIdentifier();
		sha512.setAlgorithm("2.16.840.1.101.3.4.2.3");
		byte[] hash = new byte[64];
		hash[0] = 7;
		ESSCertIDv2 id = new ESSCertIDv2().setCertHash(hash);
		id.setHashAlgorithm(sha512);
		SigningCertificateV2 asn1 = new SigningCertificateV2().setCertsV2(new CertsV2().add(id));
		SigningCertificateV2 decoded = new SigningCertificateV2();
		decoded.decode(asn1.getBytes());

		ESSSigningCertificateV2 value = new ESSSigningCertificateV2(decoded);
		assertEquals(1, value.chainSize());
		assertFalse(value.hasPolicies());
		assertArrayEquals(hash, value.getCerts()[0].getCertHash());

		SigningCertificateV2 written = value.getSigningCertificateV2();
		assertEquals(1, written.getCerts().size());
		assertArrayEquals(hash, written.getCerts().get(0).getCertHash().getByteArray());
	}

	@Test
	public void refusesAnEmptyCertificateList() throws Exception {
		SigningCertificateV2 empty = new SigningCertificateV2().setCertsV2(new CertsV2());
		try {
			new ESSSigningCertificateV2(empty);
			fail("an empty list of certificates was accepted");
		} catch (ESSDecodingException expected) {
		}
	}
}
