package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/** Node without children; visitors are not called on it. */
public class skip_to_matching_brace implements Node {

    @Override
    public void accept(Visitor v) {
    }

    /**
     * Returns the node itself rather than calling the visitor, so callers always get a non-null
     * result.
     */
    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return this;
    }

}
