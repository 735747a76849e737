package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Identifies the type of other revocation references.
 * <pre>
 * OtherRevRefType ::= OBJECT IDENTIFIER
 * </pre>
 */
public class OtherRevRefType extends ASN1ObjectIdentifier {

	public OtherRevRefType() {
	}

	/**
	 * All constructors hand off to ASN1ObjectIdentifier. Only the String forms declare
	 * NumberFormatException, for text the base class cannot parse.
	 */
	public OtherRevRefType(final String value) throws NumberFormatException {
		super(value);
	}

	public OtherRevRefType(final int[] value) {
		super(value);
	}

	public OtherRevRefType(final ASN1ObjectIdentifier parent, final int[] arcs) {
		super(parent, arcs);
	}

	public OtherRevRefType(final ASN1ObjectIdentifier parent, final String arcs) throws NumberFormatException {
		super(parent, arcs);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
