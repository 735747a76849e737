package br.com.jalvalor.pkix.etsi.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * Encoding rules of the ETSI attribute values the CAdES attributes carry: explicit context tags,
 * optional fields and choices, checked by encoding and decoding again.
 */
public class ETSIAsn1Test {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static SigPolicyHash hash(byte[] value) {
		AlgorithmIdentifier sha256 = new AlgorithmIdentifier();
		sha256.setAlgorithm("2.16.840.1.101.3.4.2.1");
		SigPolicyHash hash = new SigPolicyHash();
		hash.setHashAlgorithm(sha256);
		hash.setHashValue(value);
		return hash;
	}

	@Test
	public void signaturePolicyChoiceKeepsItsAlternative() throws Exception {
		SignaturePolicyId id = new SignaturePolicyId();
		id.setSigPolicyId("2.16.76.1.7.1.1.2.3");
		id.setSigPolicyHash(hash(new byte[] { 1, 2, 3 }));
		byte[] explicit = new SignaturePolicy().setSignaturePolicyId(id).getBytes();

		SignaturePolicy decoded = new SignaturePolicy();
		decoded.decode(explicit);
		assertFalse(decoded.isSignaturePolicyImplied());
		assertEquals(new ASN1ObjectIdentifier("2.16.76.1.7.1.1.2.3"), decoded.getSignaturePolicyId().getSigPolicyId());
		assertArrayEquals(new byte[] { 1, 2, 3 }, decoded.getSignaturePolicyId().getSigPolicyHash().getHashValue().getByteArray());
		assertFalse(decoded.getSignaturePolicyId().hasSigPolicyQualifiers());

		byte[] implied = new SignaturePolicy().setSignaturePolicyImplied(new SignaturePolicyImplied()).getBytes();
		decoded = new SignaturePolicy();
		decoded.decode(implied);
		assertTrue(decoded.isSignaturePolicyImplied());
	}

	@Test
	public void revocationValuesReadsOnlyTheTaggedFieldsPresent() throws Exception {
		OtherRevVals other = new OtherRevVals();
		other.setOtherRevValType("1.3.6.1.4.1.99999.7");
		other.setOtherRevVals(new ASN1Any(new ASN1UTF8String("other")));
		byte[] encoded = new RevocationValues().setOtherRevVals(other).getBytes();
		// [2] is an explicit context tag around the SEQUENCE
		assertEquals((byte) 0xA2, encoded[2]);

		RevocationValues decoded = new RevocationValues();
		decoded.decode(encoded);
		assertFalse(decoded.hasCrlVals());
		assertFalse(decoded.hasOcspVals());
		assertTrue(decoded.hasOtherRevVals());
		assertEquals(new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.7"), decoded.getOtherRevVals().getOtherRevValType());

		RevocationValues withCrls = new RevocationValues().setCrlVals(new CrlVals()).setOtherRevVals(other);
		decoded = new RevocationValues();
		decoded.decode(withCrls.getBytes());
		assertTrue(decoded.hasCrlVals());
		assertEquals(0, decoded.getCrlVals().size());
		assertFalse(decoded.hasOcspVals());
		assertTrue(decoded.hasOtherRevVals());
	}

	@Test
	public void commitmentTypeQualifiersAreOptional() throws Exception {
		CommitmentTypeIndication bare = new CommitmentTypeIndication().setCommitmentTypeId("1.2.840.113549.1.9.16.6.1");
		CommitmentTypeIndication decoded = new CommitmentTypeIndication();
		decoded.decode(bare.getBytes());
		assertFalse(decoded.hasCommitmentTypeQualifiers());

		CommitmentTypeQualifier qualifier = new CommitmentTypeQualifier().setCommitmentTypeIdentifier("1.3.6.1.4.1.99999.8");
		qualifier.setQualifier(new ASN1Any(new ASN1UTF8String("q")));
		bare.setCommitmentTypeQualifiers(new CommitmentTypeQualifiers().add(qualifier));
		decoded = new CommitmentTypeIndication();
		decoded.decode(bare.getBytes());
		assertEquals(1, decoded.getCommitmentTypeQualifiers().size());
		assertEquals(new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.8"),
				decoded.getCommitmentTypeQualifiers().get(0).getCommitmentTypeIdentifier());
	}

	@Test
	public void signerAttributeKeepsClaimedAttributes() throws Exception {
		Attribute role = new Attribute();
		role.setType("2.5.4.72");
		Values values = new Values();
		values.add(new ASN1UTF8String("signer"));
		role.setValues(values);
		SignerAttribute signerAttribute = new SignerAttribute()
				.add(new AttributesSigner().setClaimedAttributes(new ClaimedAttributes().add(role)));

		SignerAttribute decoded = new SignerAttribute();
		decoded.decode(signerAttribute.getBytes());
		assertEquals(1, decoded.size());
		assertTrue(decoded.get(0).isClaimedAttributes());
		assertArrayEquals(new int[] { 2, 5, 4, 72 }, decoded.get(0).getClaimedAttributes().get(0).getType().getID());
	}
}
