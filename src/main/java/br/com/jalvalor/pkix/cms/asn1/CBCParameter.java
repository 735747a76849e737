package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Defines the CBCParameter type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * CBCParameter ::= IV
 * 
 * </pre>
 * 
 */
public class CBCParameter extends IV
{
    /**
     * Constructs the type.
     */
    public CBCParameter()
    {
        super();
    }
/**
     * Constructs the type defined with the value passed as parameter.
     */
public CBCParameter(byte[] value)
{
    super(value);
}
/**
     * Constructs the type defined with the value passed as parameter.
     */
public CBCParameter(ByteSource value)
{
    super(value);
}
/**
     * Constructs the type defined with the value passed as parameter.
     */
public CBCParameter(ASN1Object value) throws EncodingException
{
    super(value);
}
    /**
     * Double dispatch, so the visitor receives this object as a CBCParameter rather than as an IV.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
