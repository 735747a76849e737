package br.com.jalvalor.pkix.crmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;
import br.com.jalvalor.pkix.crmf.asn1.RegInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * The registration information of a certificate request, read back from its ASN.1 form.
 */
public class CRMFRegInfosTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void nameValuePairsAreReadAsTheirRegInfo() throws Exception {
		AttributeTypeAndValue pairs = new AttributeTypeAndValue();
		pairs.setType(PKIXCRMFConstants.ID_REGINFO_UTF8PAIRS);
		pairs.setValue(new ASN1UTF8String("name?value%"));
		CRMFRegInfos regInfos = new CRMFRegInfos(new RegInfo().add(pairs));

		assertEquals(1, regInfos.size());
		Object read = regInfos.getControl(NameValuePairRegInfo.OID);
		assertTrue(read instanceof NameValuePairRegInfo);
		assertEquals("value", ((NameValuePairRegInfo) read).get("name"));
	}
}
