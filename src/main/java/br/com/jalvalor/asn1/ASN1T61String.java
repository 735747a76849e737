package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * T61String, the older name of TeletexString: the same type under the same tag.
 */
public class ASN1T61String extends ASN1TeletexString {

	public ASN1T61String() {
		super();
		// Sets the tag again, after the TeletexString constructor, to T61STRING_TAG.
		setImplicitTag(ASN1Constants.T61STRING_TAG);
		License.checkSDKJava();
	}

	public ASN1T61String(String text) {
		// Goes through this() so the tag is set before the text.
		this();
		setText(text);
	}
}
