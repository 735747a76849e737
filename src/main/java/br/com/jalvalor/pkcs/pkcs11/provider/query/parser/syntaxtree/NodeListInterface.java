/*
 * Declares the node-list shape of the query parser's syntax tree: a node holding child nodes that
 * can be appended, enumerated or fetched by index, and that takes each of the four visitor kinds
 * through accept.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.query.parser.syntaxtree;

import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJNoArguVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJVoidVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.Visitor;

import java.util.Enumeration;

/**
 * Contract for the NodeList grammar rule.
 * 
 */
public interface NodeListInterface extends Node {
	public void addNode(final Node n);

	public Enumeration<Node> elements();

	public Node elementAt(int i);

	public int size();

	@Override
	public void accept(Visitor v);

	@Override
	public <R, A> R accept(GJVisitor<R, A> v, A argu);

	@Override
	public <R> R accept(GJNoArguVisitor<R> v);

	@Override
	public <A> void accept(GJVoidVisitor<A> v, A argu);
}
