package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Set Of AttributeValue)
 */
public class Values extends ASN1SetOf {

    /**
     * One shared selector returns the same AttributeValue prototype for any tag, so every element
     * decodes as an AttributeValue.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {

        ASN1Object prototype = new AttributeValue();

        public ASN1Object select(Tag tm) {
            return prototype;
        }

        public String getDescription() {
            return StringTable.get(10423);
        }
    };   

    public Values() {
        super(selector);
    }

    /**  
     * Get AttributeValue at the specified index.
     */
    public AttributeValue get(int index) {
        return (AttributeValue) get_Object(index);
    }

    /**
     * Add <code>ASN1Any</code> to AttributeValue set.
     */
    public Values add(ASN1Any element) {
        // Each element is wrapped in a new AttributeValue before it is added to the set.
        AttributeValue av = new AttributeValue(element);
        add_Object(av);

        return this;
    }

    /**
     * Add <code>ASN1Object</code> to AttributeValue set.
     */
    public Values add(ASN1Object element) throws EncodingException {
        // Wrapping a general ASN1Object may need encoding, hence the EncodingException.
        AttributeValue av = new AttributeValue(element);
        add_Object(av);

        return this;
    }

    /**  
     * Remove AttributeValue from set.
     */
    public Values remove(AttributeValue element) {

        // Removal by object relies on indexOf_Object matching the same element.
        remove_Object(element);
        return this;
    }

    /**  
     * Remove AttributeValue from set.
     */
    public Values remove(int index) {

        remove_Object(index);
        return this;
    }

    /**  
     * Get index of AttributeValue in set.
     */
    public int indexOf(AttributeValue element) {
        return indexOf_Object(element);
    }

    /**
     * Accept a visitor for this <code>Values</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
