package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * Defines the ContentEncryptionAlgorithmIdentifier type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * ContentEncryptionAlgorithmIdentifier ::=  AlgorithmIdentifier
 * 
 * </pre>
 * 
 */
public class ContentEncryptionAlgorithmIdentifier extends AlgorithmIdentifier
{
    /**
     * Constructs the type.
     */
    public ContentEncryptionAlgorithmIdentifier()
    {
        super();
    }

    /**
     * Dispatches to visit(ContentEncryptionAlgorithmIdentifier), keeping it apart from a plain
     * AlgorithmIdentifier.
     */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
