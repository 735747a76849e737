package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a sequence of nodes nested within a choice, list, optional list or optional, e.g.
 * ( A B )+ or [ C D E ].
 */
public class NodeSequence implements NodeListInterface {
    /**
     * The Vector keeps the nodes in the order they were added.
     */
    public Vector nodes;

    /**
     * n is only the initial capacity; the sequence starts empty.
     */
    public NodeSequence(int n) {
        nodes = new Vector(n);
    }

    /**
     * Starts with firstNode at index 0.
     */
    public NodeSequence(Node firstNode) {
        nodes = new Vector();
        addNode(firstNode);
    }

    @Override
    public void addNode(Node n) {
        nodes.addElement(n);
    }

    @Override
    public Node elementAt(int i) {
        return (Node) nodes.elementAt(i);
    }

    @Override
    public Enumeration elements() {
        return nodes.elements();
    }

    @Override
    public int size() {
        return nodes.size();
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
