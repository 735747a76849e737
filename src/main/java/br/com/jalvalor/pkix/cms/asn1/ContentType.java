package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *     ContentType ::= OBJECT IDENTIFIER
 * </pre>
 *
 *@see br.com.jalvalor.asn1.ASN1ObjectIdentifier
 */

public class ContentType extends ASN1ObjectIdentifier {

    /**
     * Constructs a ContentType object.
     */
    public ContentType() {
	// Empty identifier for decoding into; it has no arcs until a value is decoded.
	super();
    }

    /**
     * Constructs a ContentType object.
     *
     * @param arcList the OID's arc list.
     */
    public ContentType(int arcList[]) {
	super(arcList);
    }

    /**
     * Constructs a ContentType object.
     *
     * @param arcFirst the OID's first arc.
     * @param arcList the OID's arc list (without first).
     */
    public ContentType(ASN1ObjectIdentifier arcFirst, int arcList[]) {
	super(arcFirst, arcList);
    }

    /**
     * Constructs a ContentType object.
     *
     * @param dotSeparedValue the OID's arc list.
     * @throws NumberFormatException if the OID is invalid.
     */
    public ContentType(String dotSeparedValue) throws NumberFormatException {
	super(dotSeparedValue);
    }

    /**
     * Constructs a ContentType object.
     *
     * @param arcFirst the OID's first arc.
     * @param dotSeparedValue the OID's arc list (without first).
     * @throws NumberFormatException if the OID is invalid.
     */
    public ContentType(ASN1ObjectIdentifier arcFirst, String dotSeparedValue)
	    throws NumberFormatException {
	super(arcFirst, dotSeparedValue);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor)
	    throws VisitorException {
	visitor.visit(this);
    }

}
