/*
 * EncryptedValue subtype whose accept routes to the CMP visitor's RevPassphraseValue overload;
 * structure and coding come from EncryptedValue.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedValue;

/**
 * <pre>
 * RevPassphraseValue ::= EncryptedValue
 * </pre>
 */
public class RevPassphraseValue extends EncryptedValue
{
    public RevPassphraseValue()
    {
        super();
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
