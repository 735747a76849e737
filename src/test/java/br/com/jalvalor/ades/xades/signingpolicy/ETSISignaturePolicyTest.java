/*
 * Tests the XML signature policy model against its JAXB binding. It covers the identifier form and
 * a validation policy's round trip through marshal and unmarshal. It also covers algorithm
 * constraints with and without a key length, and the rule that signer rules may sit in the common
 * rules or in a commitment rule but not both. The revocation requirement checks are run against
 * CRL and OCSP references. validationPolicy builds the shared fixture: a one-day signing period,
 * empty common signer rules and RSA-SHA256 at 2048 bits.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.EnuRevReqType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.ObjectFactory;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignaturePolicyInfoType;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRefs;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRefs;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.XMLSignature;
import org.junit.Rule;
import org.junit.Test;

/**
 * The XML signature policy: its identifier, its rules and their JAXB form (the ICP-Brasil policy
 * XML). The policy's own encoding starts with a JAXB context path behind the string table.
 */
public class ETSISignaturePolicyTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static ETSIValidationPolicy validationPolicy() {
		// the package's start-up (Santuario's algorithm tables)
		ETSISignaturePolicy.init();
		// The period ends 86400000 ms, one day, after the epoch, which gives the round trip an end
		// date it can check.
		ETSIValidationPolicy validation = new ETSIValidationPolicy(new Date(0), new Date(86400000L));
		validation.getCommonRules().setSignerAndVeriferRules(new ETSISignerAndVerifierRules());
		ETSIAlgorithmConstraintSet algorithms = new ETSIAlgorithmConstraintSet();
		algorithms.addSignerAlgorithmConstraints(new ETSIAlgAndLength(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, 2048));
		validation.getCommonRules().setAlgorithmConstraintSet(algorithms);
		return validation;
	}

	@Test
	public void policyIsIdentifiedByItsOidAsAUrn() throws Exception {
		ETSISignaturePolicy policy = new ETSISignaturePolicy("2.16.76.1.7.1.1.2.3", new Date(0), "ICP-Brasil", "tests",
				MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		// encoding it (getEncoded) starts with the JAXB context of the policy classes, whose path is
		// behind the string table
		assertEquals("urn:oid:2.16.76.1.7.1.1.2.3", policy.getSignPolicyIdentifier().getAlgId());
	}

	@Test
	public void validationPolicyKeepsItsRulesThroughTheXmlForm() throws Exception {
		// The validation policy is placed inside a SignPolicyInfo element, whose ObjectFactory
		// form the marshaller writes as the document root.
		SignaturePolicyInfoType info = new SignaturePolicyInfoType();
		info.setPolicyIssuerName("ICP-Brasil");
		info.setSignatureValidationPolicy(validationPolicy().getSignatureValidationPolicy());
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		context.createMarshaller().marshal(new ObjectFactory().createSignPolicyInfo(info), xml);
		// Unmarshalling returns a JAXBElement, and its value holds the validation policy that is
		// rebuilt into the model class.
		JAXBElement read = (JAXBElement) context.createUnmarshaller().unmarshal(new ByteArrayInputStream(xml.toByteArray()));

		ETSIValidationPolicy back = new ETSIValidationPolicy(((SignaturePolicyInfoType) read.getValue()).getSignatureValidationPolicy());
		// The end date survives the trip unchanged.
		assertEquals(new Date(86400000L), back.getSigningPeriodNotAfter());
		ETSIAlgorithmConstraintSet algorithms = back.getCommonRules().getAlgorithmConstraintSet();
		// The 2048-bit minimum comes back as the check's result for RSA-SHA256.
		assertEquals(BigInteger.valueOf(2048), algorithms.checkSignerAlgorithmConstraints(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256));
		// the default commitment rule (no commitment type) is written for the missing one
		assertTrue(back.getCommitmentRules().getCommitmentRule((String) null) != null);
	}

	@Test
	public void algorithmListedWithoutKeyLengthIsAllowed() throws Exception {
		ETSISignaturePolicy.init();
		ETSIAlgorithmConstraintSet algorithms = new ETSIAlgorithmConstraintSet();
		// Without a key length the algorithm is still accepted, and the check returns null instead
		// of a minimum.
		algorithms.addSignerAlgorithmConstraints(new ETSIAlgAndLength(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256));
		assertNull(algorithms.checkSignerAlgorithmConstraints(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256));
	}

	@Test
	public void rulesMayNotStandInBothCommonAndCommitmentRules() throws Exception {
		// The fixture already has signer rules in its common rules, so a commitment rule that also
		// carries them breaks exclusivity; the conflict surfaces only when the JAXB form is
		// produced, not when the rule is added.
		ETSIValidationPolicy validation = validationPolicy();
		ETSICommitmentRule rule = new ETSICommitmentRule();
		rule.addCommitmentType(null);
		rule.setSignerAndVeriferRules(new ETSISignerAndVerifierRules());
		validation.getCommitmentRules().addCommitmentRule(rule);
		try {
			validation.getSignatureValidationPolicy();
			fail();
		} catch (ETSISignaturePolicyException e) {
		}
		// the same commitment type twice in two rules overlaps
		ETSICommitmentRule again = new ETSICommitmentRule();
		// A null commitment type stands for the default commitment, and a second rule claiming it
		// is refused at once by addCommitmentRule.
		again.addCommitmentType(null);
		try {
			validation.getCommitmentRules().addCommitmentRule(again);
			fail();
		} catch (ETSISignaturePolicyException e) {
		}
	}

	@Test
	public void revocationRequirementsNeedTheReferences() throws Exception {
		// With CLRCHECK required for the signer, empty CRL references do not satisfy the check.
		assertFalse(new ETSICertRevReq(EnuRevReqType.CLRCHECK, EnuRevReqType.NOCHECK)
				.checkSignerRequirements(new CRLRefs(), new OCSPRefs(), null));
		// The default requirement passes even when no references are given.
		assertTrue(new ETSICertRevReq().checkSignerRequirements(null, null, null));
		// EITHERCHECK on the CA side fails when both the CRL and OCSP references are empty, while
		// the signer side, NOCHECK, passes without any OCSP references.
		ETSICertRevReq either = new ETSICertRevReq(EnuRevReqType.NOCHECK, EnuRevReqType.EITHERCHECK);
		assertFalse(either.checkCARequirements(new CRLRefs(), new OCSPRefs(), null));
		assertTrue(either.checkSignerRequirements(new CRLRefs(), null, null));
	}
}
