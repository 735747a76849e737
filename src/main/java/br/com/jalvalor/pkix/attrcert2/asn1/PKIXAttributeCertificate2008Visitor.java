/*
 * Declares a double-dispatch visitor over the attribute-certificate ASN.1 types. A node's accept
 * method calls visit(this), and Java overload resolution picks the overload that matches the
 * node's static class, so an implementation handles each type without casts or instanceof checks.
 * Any visit may throw VisitorException to stop a traversal.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * An implementation must supply all 27 overloads, so adding a method here breaks every existing
 * implementation until it adds one too.
 */
public interface PKIXAttributeCertificate2008Visitor {

	public void visit(ACClearAttrs object) throws VisitorException;

	public void visit(SecurityCategories object) throws VisitorException;

	public void visit(ObjectDigestInfo object) throws VisitorException;

	public void visit(V2Form object) throws VisitorException;

	public void visit(Target object) throws VisitorException;

	public void visit(AttributeCertificateInfo object) throws VisitorException;

	public void visit(SvceAuthInfo object) throws VisitorException;

	public void visit(Holder object) throws VisitorException;

	public void visit(ClassList object) throws VisitorException;

	public void visit(Attrs object) throws VisitorException;

	public void visit(Attributes object) throws VisitorException;

	public void visit(RoleSyntax object) throws VisitorException;

	public void visit(AttCertIssuer object) throws VisitorException;

	public void visit(AAControls object) throws VisitorException;

	public void visit(Targets object) throws VisitorException;

	public void visit(Values object) throws VisitorException;

	public void visit(Clearance object) throws VisitorException;

	public void visit(AttrSpec object) throws VisitorException;

	public void visit(AttCertValidityPeriod object) throws VisitorException;

	public void visit(SecurityCategory object) throws VisitorException;

	public void visit(AttCertVersion object) throws VisitorException;

	public void visit(IetfAttrSyntax object) throws VisitorException;

	/**
	 * ProxyInfo.accept reaches this overload. It passes only the list itself, not its Targets
	 * elements, so an implementation that needs them must iterate with get.
	 */
	public void visit(ProxyInfo object) throws VisitorException;

	public void visit(ValuesElement object) throws VisitorException;

	public void visit(AttributeCertificate object) throws VisitorException;

	public void visit(IssuerSerial object) throws VisitorException;

	public void visit(TargetCert object) throws VisitorException;

}
