/*
 * Holds a SET OF DigestAlgorithmIdentifier elements on top of ASN1SetOf. Typed wrappers cast the
 * results of the base object-level methods or pass arguments through to them, and the add and both
 * remove forms return this so calls can be chained. A static selector supplies the element
 * prototype during decoding, and accept lets the CMS visitor walk the elements in index order.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class DigestAlgorithmIdentifiers extends ASN1SetOf {
    /**
     * Ignores the tag and returns one shared DigestAlgorithmIdentifier prototype, so every element
     * decodes as that type.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new DigestAlgorithmIdentifier();

        @Override
        public ASN1Object select(Tag tag) {
            return this.prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(84301);
        }
    };

    public DigestAlgorithmIdentifiers() {
        super(selector);
    }

    public DigestAlgorithmIdentifier get(int n) {
        // Casts the element the base class stores at index n, so the element must be a
        // DigestAlgorithmIdentifier.
        return (DigestAlgorithmIdentifier) get_Object(n);
    }

    public DigestAlgorithmIdentifiers add(DigestAlgorithmIdentifier obj) {
        add_Object(obj);
        return this;
    }

    public DigestAlgorithmIdentifiers remove(DigestAlgorithmIdentifier obj) {
        remove_Object(obj);
        return this;
    }

    public DigestAlgorithmIdentifiers remove(int i) {
        remove_Object(i);
        return this;
    }

    public int indexOf(DigestAlgorithmIdentifier obj) {
        return indexOf_Object(obj);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
