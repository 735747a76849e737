package br.com.jalvalor.ldap.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this);
 * LdapPKIXAbstractVisitor walks the tree through these methods.
 */
public interface LdapPKIXVisitor {

	/**
	 * Called from the accept of CertificatePair; a new node type needs its own overload here.
	 */
	public void visit(CertificatePair object) throws VisitorException;

}
