/*
 * Typed SEQUENCE OF OcspResponsesID built on ASN1SequenceOf, where each method forwards to the
 * matching generic base operation. A single static TagMap is filled once from a throwaway
 * OcspResponsesID and shared by every instance through the constructor.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This class implements Ocsp Responses<br>
 * <code>
 * OcspResponses ::= SEQUENCE OF OcspResponsesID
 * </code> <code>OcspResponses</code>类型用于类型<code>OcspListID.ocspResponses</code>域 <br>
 * 
 */
public class OcspResponses extends ASN1SequenceOf {

	/**
	 * Filled in the static block before any constructor can run, so every instance receives the
	 * already populated map.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		(new OcspResponsesID())._fillTagMap(tagMap);
	}

	public OcspResponses() {
		super(tagMap);
	}

	/**
	 * Casts the element the base stores at index to OcspResponsesID.
	 */
	public OcspResponsesID get(int index) {
		return (OcspResponsesID) get_Object(index);
	}

	public OcspResponses add(OcspResponsesID ocspresponsesid) {
		add_Object(ocspresponsesid);
		return this;
	}

	public OcspResponses insert(int index, OcspResponsesID ocspresponsesid) {
		insert_Object(index, ocspresponsesid);
		return this;
	}

	public int indexOf(OcspResponsesID ocspresponsesid) {
		return indexOf_Object(ocspresponsesid);
	}

	/**
	 * The two remove overloads differ only by argument: one removes by element, the other by
	 * position. Both return this.
	 */
	public OcspResponses remove(OcspResponsesID ocspresponsesid) {
		remove_Object(ocspresponsesid);
		return this;
	}

	public OcspResponses remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(ETSIVisitor ETSIVisitor) throws VisitorException {
		ETSIVisitor.visit(this);
	}
}
