/*
 * A do-nothing LdapPKIXVisitor, so subclasses override only the visits they need.
 */
package br.com.jalvalor.ldap.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class LdapPKIXAbstractVisitor implements LdapPKIXVisitor {
	@Override
	public void visit(CertificatePair schemaObject) throws VisitorException {
	}
}
