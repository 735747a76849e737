package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Defines the PKIStatus type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * PKIStatus ::= INTEGER { granted(0), grantedWithMods(1), rejection(2), waiting(3),
 *                         revocationWarning(4), revocationNotification(5) }
 * 
 * </pre>
 * 
 */
public class PKIStatus extends ASN1Integer
{
    /**
     * Shared constants for the named values. PKIStatus is an INTEGER, not an ENUMERATED, and the
     * constructors below do not check that a value lies in 0 to 5.
     */
    public static final PKIStatus GRANTED = new PKIStatus(0);

    public static final PKIStatus GRANTED_WITH_MODS = new PKIStatus(1);

    public static final PKIStatus REJECTION = new PKIStatus(2);

    public static final PKIStatus WAITING = new PKIStatus(3);

    public static final PKIStatus REVOCATION_WARNING = new PKIStatus(4);

    public static final PKIStatus REVOCATION_NOTIFICATION = new PKIStatus(5);

    /**
     * Constructs the type.
     */
    public PKIStatus()
    {
        // Leaves the value unset, for decoding into.
        super();
    }

    /**
     * Constructs the type defined with the value passed as parameter.
     */
    public PKIStatus(long value)
    {
        super(value);
    }

    /**
     * Constructs the type defined with the value passed as parameter.
     */
    public PKIStatus(BigInteger value)
    {
        super(value);
    }

    /**
     * Dispatches to the visitor overload for PKIStatus.
     */
    public void accept(PKIXTSPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
