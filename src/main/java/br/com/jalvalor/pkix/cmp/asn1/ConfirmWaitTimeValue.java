/*
 * GeneralizedTime typed as ConfirmWaitTimeValue; accept calls the PKIXCMPVisitor visit overload
 * chosen by that static type.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.VisitorException;
import java.util.Date;

/**
 * <pre>
 * ConfirmWaitTimeValue ::= GeneralizedTime
 * </pre>
 */
public class ConfirmWaitTimeValue extends ASN1GeneralizedTime
{
    public ConfirmWaitTimeValue()
    {
        super();
    }

    /**
     * Takes the time as a java.util.Date handed to the GeneralizedTime superclass.
     */
    public ConfirmWaitTimeValue(Date value)
    {
        super(value);
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
