/*
 * Holds an ASN.1 SEQUENCE OF CommitmentRule elements. It wraps the generic object-list operations
 * of its base class with typed casts and chainable returns, and hands itself to a visitor for
 * traversal.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class CommitmentRules extends ASN1SequenceOf {
    /**
     * One instance is shared by every CommitmentRules. The static block below fills it once from a
     * CommitmentRule, so the base class can recognise the element tags.
     */
    private static TagMap _map = new TagMap();

    static {
        (new CommitmentRule())._fillTagMap(_map);
    }

    public CommitmentRules() {
        super(_map);
    }

    public CommitmentRule get(int _pos) {
        return (CommitmentRule) get_Object(_pos);
    }

    /**
     * Returns this, so calls to add, insert and remove can be chained.
     */
    public CommitmentRules add(CommitmentRule _value) {
        add_Object(_value);
        return this;
    }

    public CommitmentRules insert(int _pos, CommitmentRule _value) {
        insert_Object(_pos, _value);
        return this;
    }

    public int indexOf(CommitmentRule _value) {
        return indexOf_Object(_value);
    }

    public CommitmentRules remove(CommitmentRule _value) {
        remove_Object(_value);
        return this;
    }

    public CommitmentRules remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    /**
     * Double dispatch: the visitor runs its overload for CommitmentRules.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
