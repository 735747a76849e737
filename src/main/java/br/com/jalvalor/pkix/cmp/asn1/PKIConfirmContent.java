package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Representa o conteúdo vazio em pkiconfirm messages.
 *
 */
public class PKIConfirmContent extends ASN1Null {
    
    /**
     * Double dispatch: calling visit with this selects the visitor overload for this exact type,
     * so each subclass needs its own accept.
     */
    public void accept(PKIXCMPVisitor v) throws VisitorException {
        v.visit(this);
    }
}
