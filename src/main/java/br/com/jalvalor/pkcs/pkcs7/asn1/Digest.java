/*
 * An octet string typed as Digest, built empty, from bytes, from a ByteSource, or from an ASN.1
 * object. It exists so accept reaches the visitor's Digest overload.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class Digest
	extends ASN1OctetString
{
	public Digest() {
		super();
	}

	public Digest(byte[] value) {
		super(value);
	}

	public Digest(ByteSource value) {
		super(value);
	}

	public Digest(ASN1Object asn1value)
		throws EncodingException
	{
		super(asn1value);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
