package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.jaxb.IdentifierType;
import br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType;
import br.com.jalvalor.ades.xades.jaxb.QualifierType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * An object identifier as XAdES writes it (ObjectIdentifierType): the OID, how it is written
 * (as a URN "urn:oid:..." or plainly) and an optional description. Being an ASN1ObjectIdentifier,
 * it equals any identifier with the same arcs.
 */
public class ObjectIdentifier extends ASN1ObjectIdentifier {

	/** RFC 3061 URN prefix of an OID. */
	private static final String URN_OID = "urn:oid:";

	private QualifierType qualifier;
	private String description;

	/**
	 * @param oid the OID, dotted or as "urn:oid:" URN
	 * @param qualifier how the OID is written out; OID_AS_URN writes the URN form
	 */
	public ObjectIdentifier(String oid, QualifierType qualifier) throws NumberFormatException {
		// The URN prefix is removed before parsing, so both written forms yield the same arcs.
		// Only the qualifier remembers which form was used.
		super(stripUrn(oid));
		this.qualifier = qualifier;
	}

	/**
	 * The identifier of oid, written as a URN.
	 */
	public ObjectIdentifier(ASN1ObjectIdentifier oid) {
		super(oid.getID());
		// getAlgId writes this identifier back with the urn:oid: prefix.
		this.qualifier = QualifierType.OID_AS_URN;
	}

	public ObjectIdentifier(ObjectIdentifierType jaxb) throws NumberFormatException {
		this(jaxb.getIdentifier().getValue(), jaxb.getIdentifier().getQualifier());
		// The description is set after parsing, so a malformed identifier throws before it is
		// read.
		this.description = jaxb.getDescription();
	}

	private static String stripUrn(String oid) {
		if (oid == null)
			throw new IllegalArgumentException("oid");
		oid = oid.trim();
		// The match ignores case, so URN:OID:1.2.3 becomes 1.2.3. Surrounding spaces were trimmed
		// first.
		if (oid.regionMatches(true, 0, URN_OID, 0, URN_OID.length()))
			return oid.substring(URN_OID.length());
		return oid;
	}

	/**
	 * @return the identifier text: the dotted OID, with the URN prefix when written as a URN.
	 */
	public String getAlgId() {
		int[] arcs = getID();
		StringBuffer sb = new StringBuffer();
		// Any other qualifier, including OIDAsURI or null, gives the plain dotted form, for
		// example 1.2.3.
		if (qualifier == QualifierType.OID_AS_URN)
			sb.append(URN_OID);
		for (int i = 0; i < arcs.length; i++) {
			if (i > 0)
				sb.append('.');
			sb.append(arcs[i]);
		}
		return sb.toString();
	}

	public QualifierType getQualifier() {
		return qualifier;
	}

	/**
	 * @return the XML name of the qualifier (OIDAsURN, OIDAsURI), or null when there is none.
	 */
	public String getQualifierName() {
		return qualifier == null ? null : qualifier.value();
	}

	/**
	 * @return the JAXB form of this identifier.
	 */
	public ObjectIdentifierType getObjectIdentifier() {
		IdentifierType id = new IdentifierType();
		id.setValue(getAlgId());
		id.setQualifier(qualifier);
		ObjectIdentifierType ret = new ObjectIdentifierType();
		ret.setIdentifier(id);
		ret.setDescription(description);
		return ret;
	}
}
