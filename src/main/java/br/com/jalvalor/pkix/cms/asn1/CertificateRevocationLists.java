package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

/**
 * Defines the CertificateRevocationLists type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * CertificateRevocationLists ::=  SET OF CertificateList
 * 
 * </pre>
 * 
 */
public class CertificateRevocationLists extends ASN1SetOf
{
    /**
     * Returns the same CertificateList prototype whatever the tag, since every element of a SET OF
     * has a single type. The prototype is shared by all instances.
     */
    private static ASN1PrototypeSelector selector= new ASN1PrototypeSelector()
    {
        ASN1Object certificateList= new CertificateList();

        public ASN1Object select(Tag tag)
        {
            return certificateList;
        }

        public String getDescription()
        {
            return StringDecoder.decode(89531);
        }
    };

    /**
     * Constructs the type.
     */
    public CertificateRevocationLists()
    {
        super(selector);
    }

    /**
     * Get the element at position indexed.
     */
    public CertificateList get(int index)
    {
        // Cast is safe only for elements that are CertificateList instances, as decoding and add
        // produce.
        return (CertificateList)get_Object(index);
    }

    /**
     * Adds the element passed as parameter to the type.
     */
    public CertificateRevocationLists add(CertificateList value)
    {
        add_Object(value);
        return this;
    }

    /**
     * Remove the element passed as parameter to the type.
     */
    public CertificateRevocationLists remove(CertificateList value)
    {
        remove_Object(value);
        return this;
    }

    /**
     * Remove the element at position indexed.
     */
    public CertificateRevocationLists remove(int index)
    {
        remove_Object(index);
        return this;
    }

    /**
     * Get the index of the element passed as parameter.
     */
    public int indexOf(CertificateList value)
    {
        return indexOf_Object(value);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
