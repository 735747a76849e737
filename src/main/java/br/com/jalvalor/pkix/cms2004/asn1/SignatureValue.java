/*
 * OCTET STRING node that holds a signature value. All four constructors forward to
 * ASN1OctetString, and accept picks the SignatureValue overload of the CMS visitor.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SignatureValue extends ASN1OctetString {

	public SignatureValue() {
	}

	public SignatureValue(final byte[] bytes) {
		super(bytes);
	}

	public SignatureValue(final ByteSource source) {
		super(source);
	}

	/**
	 * Declares EncodingException only because the ASN1OctetString constructor it forwards to can
	 * throw it.
	 */
	public SignatureValue(final ASN1Object obj) throws EncodingException {
		super(obj);
	}

	public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
