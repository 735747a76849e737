/*
 * Walks a version-1 attribute certificate: visiting the certificate descends into its info, which
 * dispatches to its version, subject and attributes. The leaf visits do nothing, so subclasses
 * override only the parts they need.
 */
package br.com.jalvalor.pkix.attrcert1.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class AttributeCertificateVersion1AbstractVisitor implements
		AttributeCertificateVersion1Visitor {

	public AttributeCertificateVersion1AbstractVisitor() {
	}

	/**
	 * Calls the getters without null checks, so visiting a partly built info throws
	 * NullPointerException.
	 */
	public void visit(AttributeCertificateInfoV1 object)
			throws VisitorException {
		object.getVersion().accept(this);
		object.getSubject().accept(this);
		object.getAttributes().accept(this);
	}

	public void visit(Attributes object) throws VisitorException {
	}

	public void visit(AttCertVersionV1 object) throws VisitorException {
	}

	public void visit(Subject object) throws VisitorException {
		switch (object.which()) {
		case Subject.SUBJECT_NAME_INDEX:
			break;
		case Subject.BASE_CERTIFICATE_ID_INDEX:
		default:
			break;
		}
	}

	public void visit(AttributeCertificateV1 object)
			throws VisitorException {
		object.getAcInfo().accept(this);
	}
}
