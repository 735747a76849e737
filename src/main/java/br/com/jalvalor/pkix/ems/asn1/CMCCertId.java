package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.attrcert2.asn1.IssuerSerial;

/**
 * Identifies a certificate by issuer and serial number.
 * <pre>
 * CMCCertId ::= IssuerSerial
 * </pre>
 */
public class CMCCertId extends IssuerSerial {

	public CMCCertId() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		// visit(this) binds to visit(CMCCertId) at compile time, so visitors can tell it from a
		// plain IssuerSerial.
		visitor.visit(this);
	}

}
