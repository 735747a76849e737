package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

/**
 * The certificates of the signer's path.
 * <pre>
 * CertificateValues ::= SEQUENCE OF Certificate
 * </pre>
 */
public class CertificateValues extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A temporary Certificate records its tags in the shared map and is then dropped.
		new Certificate()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CertificateValues() {
		// Every instance shares the one static tag map.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public Certificate get(int index) {
		// The cast relies on every member being a Certificate, as the typed add and insert ensure.
		return (Certificate) get_Object(index);
	}

	/**
	 * Returns this, so that calls can be chained.
	 */
	public CertificateValues add(Certificate member) {
		add_Object(member);
		return this;
	}

	public CertificateValues insert(int index, Certificate member) {
		insert_Object(index, member);
		return this;
	}

	public CertificateValues remove(Certificate member) {
		remove_Object(member);
		return this;
	}

	public CertificateValues remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Certificate member) {
		return indexOf_Object(member);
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
