package br.com.jalvalor.pkcs.pkcs11.provider.query.parser.syntaxtree;

import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJNoArguVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.GJVoidVisitor;
import br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor.Visitor;

/**
 * A node of the alias syntax tree; it hands itself to the visitors.
 */
public interface Node extends java.io.Serializable {

	/**
	 * Each form hands this node to the matching visitor. The generic forms pass argu along and
	 * return the visitor's result.
	 */
	public void accept(Visitor v);

	public <R, A> R accept(GJVisitor<R, A> v, A argu);

	public <R> R accept(GJNoArguVisitor<R> v);

	public <A> void accept(GJVoidVisitor<A> v, A argu);
}
