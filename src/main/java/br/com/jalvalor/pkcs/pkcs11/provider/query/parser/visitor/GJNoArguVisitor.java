package br.com.jalvalor.pkcs.pkcs11.provider.query.parser.visitor;

/**
 * Visits the alias syntax tree with no argument, giving a result.
 */
public interface GJNoArguVisitor<R> {
}
