/*
 * Gives a PKCS3Visitor whose visit method does nothing, so subclasses override only what they
 * need.
 */
package br.com.jalvalor.pkcs.pkcs3.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKCS3AbstractVisitor implements PKCS3Visitor
{
    /**
     * @see br.com.jalvalor.pkcs.pkcs3.asn1.PKCS3Visitor#visit(br.com.jalvalor.pkcs.pkcs3.asn1.DHParameter)
     */
    @Override
    public void visit(DHParameter obj) throws VisitorException
    {
    }
}
