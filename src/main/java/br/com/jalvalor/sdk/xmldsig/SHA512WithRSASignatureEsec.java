/*
 * Supplies the base signature engine with a fixed algorithm URI and a digest name, both looked up
 * in the string table.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import org.apache.xml.security.signature.XMLSignatureException;

public class SHA512WithRSASignatureEsec extends SignatureEsec {

	public SHA512WithRSASignatureEsec() throws XMLSignatureException {
		super();
		super.setMessageDigest(StringTable.get(26957));
	}

	public String engineGetURI() {
		return StringTable.get(104892);
	}
	
}
