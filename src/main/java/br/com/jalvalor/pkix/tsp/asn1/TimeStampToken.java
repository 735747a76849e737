package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentInfo;

/**
 * <pre>
 *     TimeStampToken ::= ContentInfo
 *         -- contentType is id-signedData ([CMS])
 *         -- content is SignedData ([CMS])
 * </pre>
 *
 *@see br.com.jalvalor.pkix.cms.asn1.ContentInfo
 */
public class TimeStampToken extends ContentInfo {

    /**
     * Constructs an empty TimeStampToken, for decoding into or for setting its fields.
     */
    public TimeStampToken() {
	super();
    }

    /**
     * Dispatches to the PKIXTSPVisitor overload, so a time-stamp visitor sees this type rather
     * than a general ContentInfo.
     */
    public void accept(PKIXTSPVisitor visitor) throws VisitorException {
	visitor.visit(this);
    }

}
