package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * The interface which all syntax tree classes must implement.
 */
public interface Node {

    /**
     * Double dispatch: each node calls the visit overload for its own class.
     */
    public void accept(Visitor v);

    /**
     * argu is handed to the visitor unchanged, and its result is returned.
     */
    public Object accept(ObjectVisitor v, Object argu);
}
