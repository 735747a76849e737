/*
 * A generalized time typed as the archive cutoff, so an OCSP visitor gets its own visit overload;
 * the Date constructor sets the time at creation.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.VisitorException;

import java.util.Date;

/**
 * <pre>
 * ArchiveCutoff ::= GeneralizedTime
 * </pre>
 */
public class ArchiveCutoff extends ASN1GeneralizedTime {

    public ArchiveCutoff() {
        super();
    }

    public ArchiveCutoff(Date value) {
        super(value);
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
