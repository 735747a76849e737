/*
 * Typed SEQUENCE OF BasicOCSPResponse layered over ASN1SequenceOf, where each accessor delegates
 * to the generic base call of the same kind. The static TagMap is filled once from a sample
 * BasicOCSPResponse, and all instances share it through the constructor.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse;

/**
 * This class implements Ocsp Vals<br>
 * <code>
 * OcspVals ::= SEQUENCE OF BasicOCSPResponse
 * </code>
 * 
 */
public class OcspVals extends ASN1SequenceOf {

	/**
	 * Populated by the static block at class initialization, before the constructor hands it to
	 * the base class.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		(new BasicOCSPResponse())._fillTagMap(tagMap);
	}

	public OcspVals() {
		super(tagMap);
	}

	/**
	 * Casts the element the base stores at index to BasicOCSPResponse.
	 */
	public BasicOCSPResponse get(int index) {
		return (BasicOCSPResponse) get_Object(index);
	}

	public OcspVals add(BasicOCSPResponse basicocspresponse) {
		add_Object(basicocspresponse);
		return this;
	}

	public OcspVals insert(int index, BasicOCSPResponse basicocspresponse) {
		insert_Object(index, basicocspresponse);
		return this;
	}

	public int indexOf(BasicOCSPResponse basicocspresponse) {
		return indexOf_Object(basicocspresponse);
	}

	/**
	 * These overloads remove either by element or by position, and each returns this for chaining.
	 */
	public OcspVals remove(BasicOCSPResponse basicocspresponse) {
		remove_Object(basicocspresponse);
		return this;
	}

	public OcspVals remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(ETSIVisitor ETSIVisitor) throws VisitorException {
		ETSIVisitor.visit(this);
	}
}
