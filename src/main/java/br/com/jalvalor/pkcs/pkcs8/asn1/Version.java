/*
 * An INTEGER node for the PKCS #8 version. The BigInteger and long constructors set the value
 * through ASN1Integer, and accept calls PKCS8Visitor.visit(Version).
 */
package br.com.jalvalor.pkcs.pkcs8.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * Version ::= INTEGER {v1(0)} (v1,...)
 * </pre>
 */
public class Version extends ASN1Integer {

	public Version() {
	}

	public Version(final BigInteger value) {
		super(value);
	}

	public Version(final long value) {
		super(value);
	}

	public void accept(final PKCS8Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
