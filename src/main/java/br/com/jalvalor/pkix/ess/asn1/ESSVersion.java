package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Version of a Receipt.
 * <pre>
 * ESSVersion ::= INTEGER  { v1(1) }
 * </pre>
 */
public class ESSVersion extends ASN1Integer {

	public ESSVersion() {
	}

	/**
	 * Any value is accepted here; the definition names only v1 (1).
	 */
	public ESSVersion(final BigInteger value) {
		super(value);
	}

	public ESSVersion(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
