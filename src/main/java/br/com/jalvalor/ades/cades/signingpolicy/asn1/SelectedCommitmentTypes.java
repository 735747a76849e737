/*
 * Typed SEQUENCE OF list of commitment types for a signing policy. One class-wide TagMap, filled
 * from a CommitmentsType, tells the ASN1SequenceOf base how to decode each element. The typed
 * methods wrap the base list operations, casting on read, and the mutators return this so calls
 * can be chained.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * SelectedCommitmentTypes ::= SEQUENCE OF CHOICE { empty NULL, recognizedCommitmentType CommitmentType }
 * </pre>
 */
public class SelectedCommitmentTypes extends ASN1SequenceOf {
    /**
     * Shared by every instance; the static block below fills it during class initialisation,
     * before any constructor passes it to super.
     */
    private static TagMap _map = new TagMap();

    static {
        (new CommitmentsType())._fillTagMap(_map);
    }

    public SelectedCommitmentTypes() {
        super(_map);
    }

    public CommitmentsType get(int _pos) {
        // The cast expects every element to be a CommitmentsType; an element of any other type
        // throws ClassCastException.
        return (CommitmentsType) get_Object(_pos);
    }

    public SelectedCommitmentTypes add(CommitmentsType _value) {
        add_Object(_value);
        return this;
    }

    public SelectedCommitmentTypes insert(int _pos, CommitmentsType _value) {
        insert_Object(_pos, _value);
        return this;
    }

    public int indexOf(CommitmentsType _value) {
        return indexOf_Object(_value);
    }

    public SelectedCommitmentTypes remove(CommitmentsType _value) {
        remove_Object(_value);
        return this;
    }

    public SelectedCommitmentTypes remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
