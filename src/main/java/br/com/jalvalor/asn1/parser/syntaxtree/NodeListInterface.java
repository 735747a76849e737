/*
 * Common interface for nodes that hold an ordered list of children, so a visitor can add, index,
 * count and enumerate them the same way whatever the list kind.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

import java.util.Enumeration;

/**
 * The interface which NodeList, NodeListOptional and NodeSequence implement.
 */
public interface NodeListInterface extends Node {

    public void addNode(Node n);

    /**
     * In NodeSequence this is Vector.elementAt, so valid indices run from 0 to size() - 1.
     */
    public Node elementAt(int i);

    public Enumeration elements();

    public int size();

    public void accept(Visitor v);

    public Object accept(ObjectVisitor v, Object argu);
}
