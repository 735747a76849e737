/*
 * Node list that may be empty, backed by a Vector. Entries keep insertion order for elements() and
 * elementAt(), and present() reports whether any entry exists.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class <code>NodeListOptional</code> holds a list
 * of nodes that may be empty.
 */
public class NodeListOptional implements NodeListInterface {
    public Vector nodes;

    public NodeListOptional() {
        nodes = new Vector();
    }

    /**
     * Starts the list with one entry, so present() is true at once even if that entry is null.
     */
    public NodeListOptional(Node firstNode) {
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

    /**
     * True once any entry has been added, null entries included, since it checks the count rather
     * than the contents.
     */
    public boolean present() {
        return nodes.size() != 0;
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
