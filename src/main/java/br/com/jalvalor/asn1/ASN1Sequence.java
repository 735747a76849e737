package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * Base of the generated SEQUENCE types: a constructed UNIVERSAL 16 element whose subclasses size,
 * encode and decode their components in order.
 */
public abstract class ASN1Sequence extends ASN1Object {

	protected ASN1Sequence() {
		// Always constructed: a SEQUENCE holds components, never primitive content.
		super(ASN1Constants.SEQUENCE_TAG, true);
		License.checkSDKJava();
	}
}
