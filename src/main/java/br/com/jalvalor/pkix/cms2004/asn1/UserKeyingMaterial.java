package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Esta classe implementa o ASN.1 correspondente <i>UserKeyingMaterial</i>
 * definido pelo CMS:
 * <br><blockquote>
 * UserKeyingMaterial ::= OCTET STRING
 * </blockquote>
 * @see EnvelopedData
 */
public class UserKeyingMaterial extends ASN1OctetString
{
// -- constructors ------------------------------------------------------------
public UserKeyingMaterial(){}

/**
 * Wraps the given bytes as the OCTET STRING content.
 */
public UserKeyingMaterial(byte[] value)
{
	super(value);
}

/**
 * Passes the source straight to the matching ASN1OctetString constructor, as the array form does
 * with its bytes.
 */
public UserKeyingMaterial(ByteSource value)
{
	super(value);
}

/**
 * Builds the value from an already-decoded ASN.1 object; fails with EncodingException when it
 * cannot be taken as an octet string.
 */
public UserKeyingMaterial(ASN1Object asn1) throws EncodingException
{
	super(asn1);
}

/**
 * Selects the visitor's UserKeyingMaterial overload instead of a generic octet string one.
 */
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException
{
	// Subclasses that don't override accept still land on this overload, because the choice is
	// fixed at compile time.
	visitor.visit(this);
}

}
