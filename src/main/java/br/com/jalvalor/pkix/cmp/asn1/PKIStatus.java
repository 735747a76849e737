/*
 * ASN.1 INTEGER for a CMP status, with one shared constant per named value 0 to 6 in the
 * definition; the constructors take any long or BigInteger, so a value outside that range can
 * still be built.
 */
package br.com.jalvalor.pkix.cmp.asn1;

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
 * PKIStatus ::= INTEGER { accepted(0), grantedWithMods(1), rejection(2), waiting(3),
 *                         revocationWarning(4), revocationNotification(5), keyUpdateWarning(6) }
 * 
 * </pre>
 * 
 */
public class PKIStatus extends ASN1Integer
{
    /**
     * Each constant is created once when the class loads and is shared by all code that uses it.
     */
    public static final PKIStatus ACCEPTED = new PKIStatus(0);

    public static final PKIStatus GRANTED_WITH_MODS = new PKIStatus(1);

    public static final PKIStatus REJECTION = new PKIStatus(2);

    public static final PKIStatus WAITING = new PKIStatus(3);

    public static final PKIStatus REVOCATION_WARNING = new PKIStatus(4);

    public static final PKIStatus REVOCATION_NOTIFICATION = new PKIStatus(5);

    public static final PKIStatus KEY_UPDATE_WARNING = new PKIStatus(6);

    public PKIStatus()
    {
        super();
    }

    public PKIStatus(long value)
    {
        super(value);
    }

    /**
     * Takes the number as a BigInteger; new PKIStatus(BigInteger.valueOf(3)) carries the same
     * number as WAITING.
     */
    public PKIStatus(BigInteger value)
    {
        super(value);
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
