package br.com.jalvalor.pkcs.pkcs9.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * The type ExtendedCertificateAttributes:
 * <p>
 * Definition -
 * <pre>
 * 
 * Content:
 * 
 * set of {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute}
 * 
 * </pre>
 */

public class ExtendedCertificateAttributes extends ASN1SetOf {
    
    /**
     * One selector is shared by every instance of this set. Whatever the tag, it returns the same
     * Attribute prototype, so every element decodes as an Attribute.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object attribute;
        {
            this.attribute = new Attribute ();
        }
        
        public ASN1Object select(Tag tag) {
            return this.attribute;
        }
        
        public String getDescription () {
            return StringTable.decode(242602);
        }
    };
    

    /**
     * Empty constructor.
     */
    public ExtendedCertificateAttributes () {
        super(selector);
    }

    /** Returns {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute} with the specified index. */
    public Attribute get (int index) {
        // The cast holds because the selector only ever yields Attribute elements.
        return (Attribute)(super.get_Object(index));
    }

    /** Adds a {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute} */
    public ExtendedCertificateAttributes add (Attribute newValue) {
        // Returns this so calls can be chained, for example set.add(a).add(b).
        this.add_Object(newValue);

        return this;
    }

    /** Removes a {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute} */
    public ExtendedCertificateAttributes remove (Attribute toRemove) {
        this.remove_Object(toRemove);

        return this;
    }

    /** Removes a {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute} */
    public ExtendedCertificateAttributes remove (int toRemove) {
        this.remove_Object(toRemove);

        return this;
    }

    /** Finds the index of a {@link br.com.jalvalor.pkix.x509.exp.asn1.Attribute Attribute} */
    public int indexOf (Attribute toFind) {
        return this.indexOf_Object(toFind);
    }

    /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(ExtendedCertificateAttributes)
     *       Visitor */
    public void accept (PKCS9Visitor visitor) throws VisitorException {
        visitor.visit (this);
    }

}
