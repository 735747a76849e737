/*
 * Node with no children and no dispatch.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class MacroBody implements Node {
    /**
     * Does nothing, so a Visitor walking the tree never receives this node.
     */
    @Override
    public void accept(Visitor visitor) {
    }

    /**
     * Ignores both the visitor and argu and returns the node itself.
     */
    @Override
    public Object accept(ObjectVisitor visitor, Object argu) {
        return this;
    }
}
