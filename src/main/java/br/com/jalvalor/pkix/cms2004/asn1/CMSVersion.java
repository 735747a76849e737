package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Defines the CMSVersion type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * CMSVersion ::=  INTEGER { v0(0), v1(1), v2(2), v3(3), v4(4) }
 * 
 * </pre>
 * 
 */
public class CMSVersion extends ASN1Integer
{
    /**
     * Integer value v0.
     */
    public static final CMSVersion V0= new CMSVersion(0);

    /**
     * Integer value v1.
     */
    public static final CMSVersion V1= new CMSVersion(1);

    /**
     * Integer value v2.
     */
    public static final CMSVersion V2= new CMSVersion(2);

    /**
     * Integer value v3.
     */
    public static final CMSVersion V3= new CMSVersion(3);

    /**
     * Integer value v4.
     */
    public static final CMSVersion V4= new CMSVersion(4);

    /**
     * Constructs the type.
     */
    public CMSVersion()
    {
        super();
    }

    /**
     * Constructs the type defined with the value passed as parameter.
     */
    public CMSVersion(long value)
    {
        // Any value is accepted, not only v0 to v4. The constants above are shared instances, so
        // never modify one.
        super(value);
    }

    /**
     * Constructs the type defined with the value passed as parameter.
     */
    public CMSVersion(BigInteger value)
    {
        // Use this form for values outside the range of a long.
        super(value);
    }

    /**
     * Dispatches to the visitor overload for CMSVersion.
     */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
