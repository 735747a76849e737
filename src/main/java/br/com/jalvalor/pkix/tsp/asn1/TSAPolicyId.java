package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *     TSAPolicyId ::= OBJECT IDENTIFIER
 * </pre>
 *
 *@see br.com.jalvalor.asn1.ASN1ObjectIdentifier
 */

public class TSAPolicyId extends ASN1ObjectIdentifier {

    /**
     * Constructs a TSAPolicyId object.
     */
    public TSAPolicyId() {
	// Empty identifier for decoding into; it has no arcs until a value is decoded.
	super();
    }

    /**
     * Constructs a TSAPolicyId object.
     *
     * @param arcList the OID's arc list.
     */
    public TSAPolicyId(int arcList[]) {
	super(arcList);
    }

    /**
     * Constructs a TSAPolicyId object.
     *
     * @param arcFirst the OID's first arc.
     * @param arcList the OID's arc list (without first).
     */
    public TSAPolicyId(ASN1ObjectIdentifier arcFirst, int arcList[]) {
	super(arcFirst, arcList);
    }

    /**
     * Constructs a TSAPolicyId object.
     *
     * @param dotSeparedValue the OID's arc list.
     * @throws NumberFormatException if the OID is invalid.
     */
    public TSAPolicyId(String dotSeparedValue) throws NumberFormatException {
	// Parses text such as "1.2.3" into arcs 1, 2 and 3. A non-numeric arc throws
	// NumberFormatException.
	super(dotSeparedValue);
    }

    /**
     * Constructs a TSAPolicyId object.
     *
     * @param arcFirst the OID's first arc.
     * @param dotSeparedValue the OID's arc list (without first).
     * @throws NumberFormatException if the OID is invalid.
     */
    public TSAPolicyId(ASN1ObjectIdentifier arcFirst, String dotSeparedValue)
	    throws NumberFormatException {
	// The string holds only the arcs after arcFirst. For example, arcFirst 1.2 with "3.4" gives
	// 1.2.3.4.
	super(arcFirst, dotSeparedValue);
    }

    public void accept(PKIXTSPVisitor visitor)
	    throws VisitorException {
	// Dispatches to the PKIXTSPVisitor overload for TSAPolicyId.
	visitor.visit(this);
    }

}
