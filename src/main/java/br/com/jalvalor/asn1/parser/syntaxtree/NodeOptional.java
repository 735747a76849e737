/*
 * Holder for zero or one node. present() tells which case holds, and addNode refuses a second
 * node.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * The class <code>NodeOptional</code> holds at most
 * one node.
 */
public class NodeOptional implements Node {
    public Node node;

    public NodeOptional() {
        node = null;
    }

    public NodeOptional(Node n) {
        addNode(n);
    }

    /**
     * Throws an Error, with a message from StringTable, if a node is already held. Adding null
     * leaves the holder empty, so a later call can still succeed.
     */
    public void addNode(Node n) {
        if (node != null) {
            throw new Error(StringTable.get(232440));
        } else {
            node = n;
        }
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor visitor, Object argu) {
        return visitor.visit(this, argu);
    }

    /**
     * False when built with no argument or with null; true once a non-null node is stored.
     */
    public boolean present() {
        return node != null;
    }
}
