/*
 * Lets a PKIXCMPVisitor reach CAKeyUpdAnnContent data through a visit overload specific to this
 * subclass.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class CAKeyUpdateInfoValue extends CAKeyUpdAnnContent
{
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
