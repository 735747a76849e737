/*
 * Ordered node list backed by a Vector, with insertion order kept for elements() and elementAt().
 * Visitors receive the list itself and walk its entries through these accessors.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class <code>NodeList</code> contains all
 * nodes unconditionally.
 */
public class NodeList implements NodeListInterface {
    /**
     * Public and raw-typed, so code outside addNode can put in non-Node objects, which would then
     * fail the cast in elementAt.
     */
    public Vector nodes;

    public NodeList() {
        nodes = new Vector();
    }

    /**
     * Starts the list with one entry, so size() is 1 right after construction.
     */
    public NodeList(Node firstNode) {
        nodes = new Vector();
        addNode(firstNode);
    }

    @Override
    public void addNode(Node n) {
        nodes.addElement(n);
    }

    @Override
    public Enumeration elements() {
        return nodes.elements();
    }

    /**
     * Uses Vector.elementAt, which throws ArrayIndexOutOfBoundsException for an index below 0 or
     * not below size().
     */
    @Override
    public Node elementAt(int i) {
        return (Node) nodes.elementAt(i);
    }

    @Override
    public int size() {
        return nodes.size();
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor visitor, Object argu) {
        return visitor.visit(this, argu);
    }
}
