/*
 * Holds an ordered sequence of KeyPurposeId elements on generic ASN1SequenceOf storage. Every add
 * and insert overload wraps its argument (an ASN1ObjectIdentifier, an int array, a string, or a
 * base identifier plus sublist) in a new KeyPurposeId before passing it to the base list. Each
 * mutator returns this so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ExtKeyUsageSyntax extends ASN1SequenceOf {

    /**
     * Shared by every instance: the static block below fills it once from a throwaway
     * KeyPurposeId, and it is then passed to each base constructor.
     */
    private static TagMap keyPurposeIdTags  = new TagMap();

    static {
        new KeyPurposeId()._fillTagMap(keyPurposeIdTags);
    }

    public ExtKeyUsageSyntax() {
        super(keyPurposeIdTags);
    }

    public KeyPurposeId get(int indexElement) {
        return (KeyPurposeId) get_Object(indexElement);
    }

    public ExtKeyUsageSyntax add(ASN1ObjectIdentifier keyPurposeId) {
        // Builds a fresh KeyPurposeId from the identifier's getID() value instead of storing the
        // given object itself.
        add_Object(new KeyPurposeId(keyPurposeId.getID()));
        return this;
    }

    public ExtKeyUsageSyntax insert(int indexElement, ASN1ObjectIdentifier keyPurposeId) {
        insert_Object(indexElement, new KeyPurposeId(keyPurposeId.getID()));
        return this;
    }

    public ExtKeyUsageSyntax add(int[] keyPurposeId) {
        add_Object(new KeyPurposeId(keyPurposeId));
        return this;
    }

    public ExtKeyUsageSyntax insert(int indexElement, int[] keyPurposeId) {
        insert_Object(indexElement, new KeyPurposeId(keyPurposeId));
        return this;
    }

    /**
     * The sublist variants pass the base identifier and the sublist together to the KeyPurposeId
     * constructor.
     */
    public ExtKeyUsageSyntax add(ASN1ObjectIdentifier keyPurposeId, int[] keyPurposeIdSublist) {
        add_Object(new KeyPurposeId(keyPurposeId, keyPurposeIdSublist));
        return this;
    }

    public ExtKeyUsageSyntax insert(int indexElement, ASN1ObjectIdentifier keyPurposeId, int[] keyPurposeIdSublist) {
        insert_Object(indexElement, new KeyPurposeId(keyPurposeId, keyPurposeIdSublist));
        return this;
    }

    /**
     * NumberFormatException is unchecked, so this throws clause only documents it; the matching
     * insert overload omits the clause and compiles the same way.
     */
    public ExtKeyUsageSyntax add(String keyPurposeId) throws NumberFormatException{
        add_Object(new KeyPurposeId(keyPurposeId));
        return this;
    }

    public ExtKeyUsageSyntax insert(int indexElement, String keyPurposeId) {
        insert_Object(indexElement, new KeyPurposeId(keyPurposeId));
        return this;
    }

    public ExtKeyUsageSyntax add(ASN1ObjectIdentifier keyPurposeId, String keyPurposeIdSublist) throws NumberFormatException {
        add_Object(new KeyPurposeId(keyPurposeId, keyPurposeIdSublist));
        return this;
    }

    public ExtKeyUsageSyntax insert(int indexElement, ASN1ObjectIdentifier keyPurposeId, String keyPurposeIdSublist) {
        insert_Object(indexElement, new KeyPurposeId(keyPurposeId, keyPurposeIdSublist));
        return this;
    }

    public int indexOf(KeyPurposeId keyPurposeId) {
        return indexOf_Object(keyPurposeId);
    }

    public ExtKeyUsageSyntax remove(KeyPurposeId keyPurposeId) {
        remove_Object(keyPurposeId);
        return this;
    }

    public ExtKeyUsageSyntax remove(int indexElement) {
        remove_Object(indexElement);
        return this;
    }

    /**
     * The static type of this selects the visitor's ExtKeyUsageSyntax overload of visit.
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
