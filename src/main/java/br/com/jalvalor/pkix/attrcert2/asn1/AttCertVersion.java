package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <b> [RFC3281] AttCertVersion </b>
 * <p>
 * The value v2 is the only allowed value:
 * 
 * <pre>
 *              AttCertVersion           ::=  INTEGER  { v2(1) }
 * </pre>
 * 
 */
public class AttCertVersion extends ASN1Integer {

	public AttCertVersion() {
		super();
	}

	/**
	 * Creates a new ASN.1 object, given an Java integer.
	 * 
	 * @param val
	 *            Java integer, value to be converted to ASN.1.
	 */
	public AttCertVersion(long val) {
		super(val);
	}

	/**
	 * Creates a new ASN.1 object, given an Java big integer.
	 * 
	 * @param val
	 *            Java big integer, value to be converted to ASN.1.
	 */
	public AttCertVersion(BigInteger val) {
		super(val);
	}

	/**
	 * The value v2 is encoded as integer 1, following the schema's v2(1).
	 */
	public static final AttCertVersion V2 = new AttCertVersion(1L);

	public void accept(PKIXAttributeCertificate2008Visitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
