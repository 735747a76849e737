/*
 * Wraps the OCTET STRING used as the DES-EDE3-CBC parameter. Its constructors only forward their
 * argument to ASN1OctetString. accept selects PKCS5v20Visitor.visit(DesEde3CBCParamater), which is
 * distinct from the DesCBCParameter overload even though both types have the same form.
 */
package br.com.jalvalor.pkcs.pkcs5.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * DES-EDE3-CBC-Params ::= OCTET STRING (SIZE(8))
 * </pre>
 */
public class DesEde3CBCParamater extends ASN1OctetString {

	public DesEde3CBCParamater() {
	}

	public DesEde3CBCParamater(final byte[] value) {
		super(value);
	}

	public DesEde3CBCParamater(final ByteSource value) {
		super(value);
	}

	public DesEde3CBCParamater(final ASN1Object value) throws EncodingException {
		super(value);
	}

	public void accept(final PKCS5v20Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
