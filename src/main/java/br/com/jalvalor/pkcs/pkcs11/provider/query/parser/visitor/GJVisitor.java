package br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor;

/**
 * Visits the alias syntax tree with an argument, giving a result.
 */
public interface GJVisitor<R, A> {
}
