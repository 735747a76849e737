package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Defines the CertificateSet type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * CertificateSet ::=  SET OF CertificateChoices
 * 
 * </pre>
 * 
 */
public class CertificateSet extends ASN1SetOf
{
    /**
     * Returns one shared CertificateChoices prototype for every tag. The choice itself picks the
     * alternative based on the tag.
     */
    private static ASN1PrototypeSelector selector= new ASN1PrototypeSelector()
    {
        ASN1Object choices= new CertificateChoices();

        public ASN1Object select(Tag tag)
        {
            return choices;
        }

        public String getDescription()
        {
            return StringDecoder.decode(89917);
        }
    };

    /**
     * Constructs the type.
     */
    public CertificateSet()
    {
        super(selector);
    }

    /**
     * Get the element at position indexed.
     */
    public CertificateChoices get(int index)
    {
        // Cast relies on elements being CertificateChoices, as decoding and add produce.
        return (CertificateChoices)get_Object(index);
    }

    /**
     * Adds the element passed as parameter to the type.
     */
    public CertificateSet add(CertificateChoices value)
    {
        add_Object(value);
        return this;
    }

    /**
     * Remove the element passed as parameter to the type.
     */
    public CertificateSet remove(CertificateChoices value)
    {
        remove_Object(value);
        return this;
    }

    /**
     * Remove the element at position indexed.
     */
    public CertificateSet remove(int index)
    {
        remove_Object(index);
        return this;
    }

    /**
     * Get the index of the element passed as parameter.
     */
    public int indexOf(CertificateChoices value)
    {
        return indexOf_Object(value);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
