package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * SubsequentMessage ::= INTEGER {
 *     encrCert (0),
 *     -- requests that resulting certificate be encrypted for the
 *     -- end entity (following which, POP will be proven in a
 *     -- confirmation message)
 *     challengeResp (1) }
 *     -- requests that CA engage in challenge-response exchange with
 *     -- end entity in order to prove private key possession
 * </pre>
 */
public class SubsequentMessage extends ASN1Integer
{
    /**
     * Holds the named value encrCert (0) from the ASN.1 definition above.
     */
    public static final SubsequentMessage ENCR_CERT = new SubsequentMessage(0);

    /**
     * Holds challengeResp (1). Other integers can still be built through the public constructors.
     */
    public static final SubsequentMessage CHALLENGE_RESP = new SubsequentMessage(1);

    public SubsequentMessage()
    {
        super();
    }

    public SubsequentMessage(long value)
    {
        super(value);
    }

    public SubsequentMessage(BigInteger value)
    {
        super(value);
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
