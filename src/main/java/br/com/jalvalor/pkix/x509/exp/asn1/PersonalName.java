/*
 * Models a set of up to four PrintableString name parts (surname, given name, initials, generation
 * qualifier) on top of the generic ASN1Set, each kept in a numbered slot. The static elements
 * table, filled once in the static block, gives each slot its prototype value and tag, and every
 * instance hands that same table to the superclass. Setters wrap a Java String in a new
 * ASN1PrintableString and store it in its slot; getters, has- and remove- methods read or clear
 * that same slot, and accept passes the object to a visitor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1Set;
import br.com.jalvalor.asn1.ASN1SetElement;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class PersonalName extends ASN1Set {
    /**
     * The second tag argument equals the matching index constant (0 to 3), so tag, index and slot
     * position line up for each part.
     */
    public static final Tag SURNAME_TAG = new Tag(2, 0);
    public static final Tag GIVEN_NAME_TAG = new Tag(2, 1);
    public static final Tag INITIALS_TAG = new Tag(2, 2);
    public static final Tag GENERATION_QUALIFIER_TAG = new Tag(2, 3);
    public static final int SURNAME_INDEX = 0;
    public static final int GIVEN_NAME_INDEX = 1;
    public static final int INITIALS_INDEX = 2;
    public static final int GENERATION_QUALIFIER_INDEX = 3;
    /**
     * Shared by every instance; class initialization runs the static block before any constructor
     * can run, so the superclass always receives the fully filled table.
     */
    private static ASN1SetElement[] elements = new ASN1SetElement[4];

    public PersonalName() {
        super(elements);
    }

    /**
     * Surname is the one part without a has- or remove- method, and null is rejected with
     * IllegalArgumentException, so once set it can be replaced but not cleared.
     */
    public void setSurname(String value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(7558));
        } else {
            this.set_Object(SURNAME_INDEX, value != null ? new ASN1PrintableString(value) : null);
        }
    }

    public ASN1PrintableString getSurname() {
        return (ASN1PrintableString)this.get_Object(SURNAME_INDEX);
    }

    /**
     * A null argument stores null, which clears the slot just as removeGivenName does, and
     * hasGivenName then returns false.
     */
    public void setGivenName(String value) {
        this.set_Object(GIVEN_NAME_INDEX, value != null ? new ASN1PrintableString(value) : null);
    }

    public ASN1PrintableString getGivenName() {
        return (ASN1PrintableString)this.get_Object(GIVEN_NAME_INDEX);
    }

    /**
     * Presence is decided only by comparing the slot with null, so a set but empty string still
     * counts as present.
     */
    public boolean hasGivenName() {
        return this.get_Object(GIVEN_NAME_INDEX) != null;
    }

    public void removeGivenName() {
        this.set_Object(GIVEN_NAME_INDEX, null);
    }

    public void setInitials(String value) {
        this.set_Object(INITIALS_INDEX, value != null ? new ASN1PrintableString(value) : null);
    }

    public ASN1PrintableString getInitials() {
        return (ASN1PrintableString)this.get_Object(INITIALS_INDEX);
    }

    public boolean hasInitials() {
        return this.get_Object(INITIALS_INDEX) != null;
    }

    public void removeInitials() {
        this.set_Object(INITIALS_INDEX, null);
    }

    public void setGenerationQualifier(String value) {
        this.set_Object(GENERATION_QUALIFIER_INDEX, value != null ? new ASN1PrintableString(value) : null);
    }

    public ASN1PrintableString getGenerationQualifier() {
        return (ASN1PrintableString)this.get_Object(GENERATION_QUALIFIER_INDEX);
    }

    public boolean hasGenerationQualifier() {
        return this.get_Object(GENERATION_QUALIFIER_INDEX) != null;
    }

    public void removeGenerationQualifier() {
        this.set_Object(GENERATION_QUALIFIER_INDEX, null);
    }

    /**
     * The visit overload taking PersonalName is chosen at compile time from this call, and any
     * VisitorException it throws passes straight to the caller.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

    static {
        ASN1PrintableString tempObj = new ASN1PrintableString();
        // Each element pairs a fresh empty PrintableString prototype with its tag and index; the
        // three boolean flags are the same for all four parts.
        ASN1SetElement tempElement = new ASN1SetElement(tempObj, false, SURNAME_TAG, SURNAME_INDEX, true, false);
        elements[SURNAME_INDEX] = tempElement;
        tempObj = new ASN1PrintableString();
        tempElement = new ASN1SetElement(tempObj, false, GIVEN_NAME_TAG, GIVEN_NAME_INDEX, true, false);
        elements[GIVEN_NAME_INDEX] = tempElement;
        tempObj = new ASN1PrintableString();
        tempElement = new ASN1SetElement(tempObj, false, INITIALS_TAG, INITIALS_INDEX, true, false);
        elements[INITIALS_INDEX] = tempElement;
        tempObj = new ASN1PrintableString();
        tempElement = new ASN1SetElement(tempObj, false, GENERATION_QUALIFIER_TAG, GENERATION_QUALIFIER_INDEX, true, false);
        elements[GENERATION_QUALIFIER_INDEX] = tempElement;
    }
}
