package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.AttributesSigner;

/**
 * One element of the signer attributes attribute: attributes claimed by the signer
 * ({@link ClaimedAttributesSource}) or certified by an attribute certificate
 * ({@link AttrCertSignerSource}).
 */
public interface SignerAttributeSource {

	/**
	 * Gets the ASN.1 form of this element.
	 */
	AttributesSigner getSignerAttribute() throws EncodingException;
}
