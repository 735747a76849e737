/*
 * OCTET STRING node for key generation parameters. The constructors only forward to
 * ASN1OctetString, and accept sends the object to the KeyGenParameters overload of
 * PKIXCRMFVisitor.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * KeyGenParameters ::= OCTET STRING
 * </pre>
 */
public class KeyGenParameters extends ASN1OctetString
{
    public KeyGenParameters()
    {
        super();
    }

    public KeyGenParameters(byte[] value)
    {
        super(value);
    }

    public KeyGenParameters(ByteSource value)
    {
        super(value);
    }

    /**
     * Passes on any EncodingException that the superclass constructor throws while taking the
     * given object.
     */
    public KeyGenParameters(ASN1Object value) throws EncodingException
    {
        super(value);
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
