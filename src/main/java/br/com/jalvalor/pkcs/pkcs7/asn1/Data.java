/*
 * An octet string typed as Data, built empty, from bytes, from a ByteSource, or from an ASN.1
 * object; the last form may throw EncodingException from the base constructor.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class Data
	extends ASN1OctetString
{
	public Data() {
		super();
	}

	public Data(byte[] value) {
		super(value);
	}

	public Data(ByteSource value) {
		super(value);
	}

	public Data(ASN1Object asn1value)
		throws EncodingException
	{
		super(asn1value);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
