/*
 * Subclasses ASN1ObjectIdentifier so a content type can be built from an int array, a string, or a
 * base identifier with a suffix, and so accept dispatches to the visitor overload for ContentType.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

public class ContentType
	extends ASN1ObjectIdentifier
{
	public ContentType() {
		super();
	}

	public ContentType(int[] newConstant) {
		super(newConstant);
	}

	public ContentType(ASN1ObjectIdentifier baseOid, int[] newConstant) {
		super(baseOid,newConstant);
	}

	public ContentType(String oid)
		throws NumberFormatException
	{
		super(oid);
	}

	public ContentType(ASN1ObjectIdentifier baseOid, String oid)
		throws NumberFormatException
	{
		super(baseOid,oid);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
