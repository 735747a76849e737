/*
 * Models an ASN.1 set of four Teletex string members, each identified by its own tag and a fixed
 * slot index. A single static element table, built once when the class loads, describes every
 * member and is handed to the ASN1Set base by each instance. Accessors read and write members by
 * index through get_Object and set_Object. The surname setter rejects null. The other three
 * setters accept null, which empties the slot just as their remove methods do.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Set;
import br.com.jalvalor.asn1.ASN1SetElement;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Set)
 */
public class TeletexPersonalName extends ASN1Set {

    /**
     * Each member has a distinct tag, which is what lets a set's members be told apart regardless
     * of their order.
     */
    public static final Tag SURNAME_TAG = new Tag(2, 0);
    public static final Tag GIVEN_NAME_TAG = new Tag(2, 1);
    public static final Tag INITIALS_TAG = new Tag(2, 2);
    public static final Tag GENERATION_QUALIFIER_TAG = new Tag(2, 3);

    /**
     * Each index is both the member's position in elements4 and the slot number passed to
     * get_Object and set_Object, so the two uses must stay in step.
     */
    public static final int SURNAME_INDEX = 0;
    public static final int GIVEN_NAME_INDEX = 1;
    public static final int INITIALS_INDEX = 2;
    public static final int GENERATION_QUALIFIER_INDEX = 3;

    /**
     * Shared by all instances and filled only in the static block below. It holds one entry per
     * index, from 0 to 3.
     */
    private static ASN1SetElement[] elements4;    // size 4

    static {
        elements4 = new ASN1SetElement[4];

        // surname
        {
            // An empty string prototype for this member, paired below with its tag and index.
            ASN1Object o = new ASN1TeletexString();
            ASN1SetElement ase = new ASN1SetElement(o, false, SURNAME_TAG, SURNAME_INDEX, true, false);
            elements4[SURNAME_INDEX] = ase;
        }

        // givenName
        {
            ASN1Object o = new ASN1TeletexString();
            ASN1SetElement ase = new ASN1SetElement(o, false, GIVEN_NAME_TAG, GIVEN_NAME_INDEX, true, false);
            elements4[GIVEN_NAME_INDEX] = ase;
        }

        // initials
        {
            ASN1Object o = new ASN1TeletexString();
            ASN1SetElement ase = new ASN1SetElement(o, false, INITIALS_TAG, INITIALS_INDEX, true, false);
            elements4[INITIALS_INDEX] = ase;
        }

        // generationQualifier
        {
            ASN1Object o = new ASN1TeletexString();
            ASN1SetElement ase = new ASN1SetElement(o, false, GENERATION_QUALIFIER_TAG, GENERATION_QUALIFIER_INDEX, true, false);
            elements4[GENERATION_QUALIFIER_INDEX] = ase;
        }

    }

    public TeletexPersonalName() {
        // Every instance is described by the same static table.
        super(elements4);
    }


    /**
     * Set surname
     */
    public void setSurname(String surname) {
        // Surname is the only member whose setter rejects null, and it has no has or remove
        // method.
        if (surname == null) throw new IllegalArgumentException(StringTable.get(7558));

        // Replaces any earlier surname with a new string built from the text.
        set_Object(SURNAME_INDEX, surname != null ?
                new ASN1TeletexString(surname) :
                null);
    }

    public ASN1TeletexString getSurname() {
        // The cast yields null when the slot is empty.
        return (ASN1TeletexString) get_Object(SURNAME_INDEX);
    }


    /**
     * Set givenName
     */
    public void setGivenName(String givenName) {

        // A null argument empties the slot, which has the same effect as removeGivenName.
        set_Object(GIVEN_NAME_INDEX, givenName != null ?
                new ASN1TeletexString(givenName) :
                null);

    }

    public ASN1TeletexString getGivenName() {
        return (ASN1TeletexString) get_Object(GIVEN_NAME_INDEX);
    }

    public boolean hasGivenName() {
        // True only while the slot holds an object, whether it came from a setter or from
        // decoding.
        return get_Object(GIVEN_NAME_INDEX) != null;
    }

    public void removeGivenName() {
        set_Object(GIVEN_NAME_INDEX, null);
    }

    /**
     * Set initials
     */
    public void setInitials(String initials) {

        // A null argument empties the slot, matching removeInitials.
        set_Object(INITIALS_INDEX, initials != null ?
                new ASN1TeletexString(initials) :
                null);

    }

    public ASN1TeletexString getInitials() {
        return (ASN1TeletexString) get_Object(INITIALS_INDEX);
    }

    public boolean hasInitials() {
        return get_Object(INITIALS_INDEX) != null;
    }

    public void removeInitials() {
        set_Object(INITIALS_INDEX, null);
    }


    /**
     * Set generationQualifier
     */
    public void setGenerationQualifier(String generationQualifier) {

        // A null argument empties the slot, matching removeGenerationQualifier.
        set_Object(GENERATION_QUALIFIER_INDEX, generationQualifier != null ?
                new ASN1TeletexString(generationQualifier) :
                null);

    }

    public ASN1TeletexString getGenerationQualifier() {
        return (ASN1TeletexString) get_Object(GENERATION_QUALIFIER_INDEX);
    }

    public boolean hasGenerationQualifier() {
        // Reports whether the slot currently holds an object.
        return get_Object(GENERATION_QUALIFIER_INDEX) != null;
    }

    public void removeGenerationQualifier() {
        set_Object(GENERATION_QUALIFIER_INDEX, null);
    }

    /**
     * Accept a visitor for this <code>TeletexPersonalName</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        // Double dispatch to the visitor's overload for this class.
        v.visit(this);
    }
}
