/*
 * Holds the private key's encoding as an OCTET STRING. The constructors only forward their
 * argument to ASN1OctetString, and accept calls PKCS8Visitor.visit(PrivateKey). Its simple name
 * matches java.security.PrivateKey, so code using both must qualify one of them.
 */
package br.com.jalvalor.pkcs.pkcs8.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * PrivateKey ::= OCTET STRING
 * </pre>
 */
public class PrivateKey extends ASN1OctetString {

	public PrivateKey() {
	}

	public PrivateKey(final byte[] value) {
		super(value);
	}

	public PrivateKey(final ByteSource value) {
		super(value);
	}

	public PrivateKey(final ASN1Object value) throws EncodingException {
		super(value);
	}

	public void accept(final PKCS8Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
