package br.com.jalvalor.pkix.attrcert1.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Version of a version 1 attribute certificate; v1 is the only allowed value.
 * 
 * <pre>
 *              AttCertVersionV1 ::= INTEGER { v1(0) }
 * </pre>
 */
public class AttCertVersionV1 extends ASN1Integer {

	public AttCertVersionV1() {
		// Leaves the value unset; it is normally filled in by decoding.
		super();
	}

	public AttCertVersionV1(long val) {
		// The value is passed on as given; this class does not restrict it to v1 (0).
		super(val);
	}

	public AttCertVersionV1(BigInteger val) {
		super(val);
	}

	/**
	 * The value v1 is encoded as integer 0, following the schema's v1(0).
	 */
	public static final AttCertVersionV1 V1 = new AttCertVersionV1(0L);

	/**
	 * Reaches visit(AttCertVersionV1), picked at compile time from the static type.
	 */
	public void accept(AttributeCertificateVersion1Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
