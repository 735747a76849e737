/*
 * Keeps an ordered sequence of GeneralName elements on ASN1SequenceOf storage and stores given
 * elements directly, without wrapping them. Each mutator returns this for chaining, and accept
 * dispatches to the visitor's GeneralNames overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class GeneralNames extends ASN1SequenceOf {

    /**
     * Static and shared: the static block fills it once from a blank GeneralName, and it is then
     * passed to every instance's base constructor.
     */
    private static TagMap generalNameTags  = new TagMap();

    static {
        new GeneralName()._fillTagMap(generalNameTags);
    }

    public GeneralNames() {
        super(generalNameTags);
    }

    public GeneralName get(int indexElement) {
        return (GeneralName) get_Object(indexElement);
    }

    public GeneralNames add(GeneralName generalName) {
        add_Object(generalName);
        return this;
    }

    public GeneralNames insert(int indexElement, GeneralName generalName) {
        insert_Object(indexElement,generalName);
        return this;
    }

    public int indexOf(GeneralName generalName) {
        return indexOf_Object(generalName);
    }

    public GeneralNames remove(GeneralName generalName) {
        remove_Object(generalName);
        return this;
    }

    public GeneralNames remove(int indexElement) {
        remove_Object(indexElement);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
