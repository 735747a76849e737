/*
 * ASN.1 SEQUENCE OF PdfEntry with typed get, add, insert, indexOf and remove that delegate to
 * ASN1SequenceOf. Each mutator returns this so calls chain, for example list.add(a).add(b).
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class VriMandatedEntries extends ASN1SequenceOf
{

	private static TagMap tagMap;
	static {
		// The tag map comes from a PdfEntry prototype and is shared across instances, so element
		// tags stay identical for every list.
		tagMap = new TagMap();
		PdfEntry proto = new PdfEntry();
		proto._fillTagMap(tagMap);
	}

	public VriMandatedEntries()
	{
		super(tagMap);
	}

	public PdfEntry get(int i)
	{
		return (PdfEntry)get_Object(i);
	}

	public VriMandatedEntries add(PdfEntry obj)
	{
		add_Object(obj);
		return this;
	}

	public VriMandatedEntries insert(int i, PdfEntry obj)
	{
		insert_Object(i, obj);
		return this;
	}

	public int indexOf(PdfEntry obj)
	{
		return indexOf_Object(obj);
	}

	public VriMandatedEntries remove(PdfEntry obj)
	{
		remove_Object(obj);
		return this;
	}

	/**
	 * Removes the element at index i. The overload above removes by object match instead.
	 */
	public VriMandatedEntries remove(int i)
	{
		remove_Object(i);
		return this;
	}

	public void accept(ExtensoesPAsPAdESVisitor _visitor) throws VisitorException
	{
		_visitor.visit(this);
	}

}
