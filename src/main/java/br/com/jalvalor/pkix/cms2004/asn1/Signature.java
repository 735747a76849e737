/*
 * BIT STRING node for a signature, built on CommomBitString. The constructors only forward to the
 * superclass, and accept dispatches to the Signature overload of the CMS visitor.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.VisitorException;

public class Signature extends CommomBitString {

	public Signature() {
	}

	public Signature(final byte[] bytes) {
		super(bytes);
	}

	public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
