/*
 * SignatureEsec subclass that sets a table-named message digest on construction and reports a
 * table URI from engineGetURI.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

public class SHA384WithRSASignatureEsec  extends SignatureEsec {

	public SHA384WithRSASignatureEsec() throws org.apache.xml.security.signature.XMLSignatureException {
		setMessageDigest(StringTable.get(26903));
	}
	
	@Override
	public String engineGetURI() {
		return StringTable.get(104835);
	}

}
