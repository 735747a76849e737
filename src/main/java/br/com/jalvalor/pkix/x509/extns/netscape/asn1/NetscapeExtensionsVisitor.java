/*
 * Declares one visit overload for each of the eight Netscape extension types; each type's accept
 * calls visitor.visit(this), and Java picks the overload from the static type.
 */
package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Double-dispatch visitor over the Netscape certificate extension types.
 */
public interface NetscapeExtensionsVisitor {

    /**
     * An implementation must supply all eight overloads; a new extension type that does not
     * subclass one of these needs its own overload here, or its accept call will not compile.
     */
    public void visit(NetscapeCaPoliceUrl element) throws VisitorException;

    public void visit(NetscapeComment element) throws VisitorException;

    public void visit(NetscapeBaseUrl element) throws VisitorException;

    public void visit(NetscapeCaRevocationUrl element) throws VisitorException;

    public void visit(NetscapeRevocationUrl element) throws VisitorException;

    public void visit(NetscapeCertRenewalUrl element) throws VisitorException;

    public void visit(NetscapeSslServerName element) throws VisitorException;

    public void visit(NetscapeCertType element) throws VisitorException;
}
