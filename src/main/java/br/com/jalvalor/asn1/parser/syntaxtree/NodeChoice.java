package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Represents a grammar choice: the alternative that matched is in choice, and which holds its
 * position (from 0) among the alternatives of the production.
 */
public class NodeChoice implements Node {
    /**
     * The node of the matched alternative; an alternative of several parts comes as a
     * NodeSequence.
     */
    public Node choice;
    public int which;

    public NodeChoice(Node node, int whichChoice) {
        choice = node;
        which = whichChoice;
    }

    @Override
    public void accept(Visitor v) {
        v.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return v.visit(this, argu);
    }
}
