package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * OCSPResponseStatus ::= ENUMERATED {
 *     successful            (0),  --Response has valid confirmations
 *     malformedRequest      (1),  --Illegal confirmation request
 *     internalError         (2),  --Internal error in issuer
 *     tryLater              (3),  --Try again later
 *                                 --(4) is not used
 *     sigRequired           (5),  --Must sign the request
 *     unauthorized          (6)   --Request unauthorized
 * }
 * </pre>
 */
public class OCSPResponseStatus extends ASN1Enumerated {

    public static final OCSPResponseStatus SUCCESSFUL = new OCSPResponseStatus(0);
    public static final OCSPResponseStatus MALFORMED_REQUEST = new OCSPResponseStatus(1);
    public static final OCSPResponseStatus INTERNAL_ERROR = new OCSPResponseStatus(2);
    public static final OCSPResponseStatus TRY_LATER = new OCSPResponseStatus(3);
    /**
     * Jumps from 3 to 5 because value 4 is not used in the definition above.
     */
    public static final OCSPResponseStatus SIG_REQUIRED = new OCSPResponseStatus(5);
    public static final OCSPResponseStatus UNAUTHORIZED = new OCSPResponseStatus(6);

    /**
     * Leaves the value unset, for decoding into.
     */
    public OCSPResponseStatus() {
    }

    /**
     * Accepts any number, including 4 or values above 6; nothing here checks it against the named
     * values.
     */
    public OCSPResponseStatus(long value) {
        super(value);
    }

    public OCSPResponseStatus(BigInteger value) {
        super(value);
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
