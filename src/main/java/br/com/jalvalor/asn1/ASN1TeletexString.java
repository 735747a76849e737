package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * ASN.1 TeletexString (T61String, UNIVERSAL 20). Its bytes are read and written as the other
 * 8-bit string types are; every text is accepted.
 */
public class ASN1TeletexString extends ASN1GenericString {

	public ASN1TeletexString() {
		super(ASN1Constants.TELETEX_STRING_TAG);
		License.checkSDKJava();
	}

	public ASN1TeletexString(String text) {
		super(ASN1Constants.TELETEX_STRING_TAG, text);
		License.checkSDKJava();
	}

	/**
	 * No character check is made: every argument, null included, returns true.
	 */
	public boolean isValid(String text) {
		return true;
	}
}
