package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <h2>a collection of ExtensionAttribute</h2>
 */
public class ExtensionAttributes extends ASN1SetOf {

    /**
     * One selector shared by every instance; every element decodes as an ExtensionAttribute
     * whatever its tag.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        // The same prototype object is returned for each tag, so it must not be changed by
        // callers.
        ASN1Object prototype = new ExtensionAttribute();

        @Override
        public ASN1Object select(Tag theTag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(6499);
        }
    };

    public ExtensionAttributes() {
        super(prototypeSelector);
    }

    /**
     * Gets the element with index {@code i}.
     */
    public ExtensionAttribute get(int i) {
        return (ExtensionAttribute) get_Object(i);
    }

    /**
     * Adds an element to the set.
     */
    public ExtensionAttributes add(ExtensionAttribute v) {
        add_Object(v);
        return this;
    }

    /**
     * Removes an element from the set.
     */
    public ExtensionAttributes remove(ExtensionAttribute v) {
        remove_Object(v);
        return this;
    }

    /**
     * Removes an element from the set.
     */
    public ExtensionAttributes remove(int position) {
        remove_Object(position);
        return this;
    }

    /**
     * Gets the index of an element.
     */
    public int indexOf(ExtensionAttribute v) {
        return indexOf_Object(v);
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
