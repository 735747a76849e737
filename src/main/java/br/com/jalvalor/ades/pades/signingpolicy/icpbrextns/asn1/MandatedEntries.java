/*
 * Typed ASN.1 SEQUENCE OF PdfEntry, with the same wrapper layout as the other entry lists. Reads
 * are cast from the base class's untyped storage, and mutators return this for chaining.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class MandatedEntries extends ASN1SequenceOf
{

	private static TagMap tagMap;
	static {
		// Shared by all instances and filled before any constructor can run, because the static
		// initializer completes first.
		tagMap = new TagMap();
		PdfEntry proto = new PdfEntry();
		proto._fillTagMap(tagMap);
	}

	public MandatedEntries()
	{
		super(tagMap);
	}

	public PdfEntry get(int i)
	{
		return (PdfEntry)get_Object(i);
	}

	public MandatedEntries add(PdfEntry obj)
	{
		add_Object(obj);
		return this;
	}

	/**
	 * Places obj at position i and shifts later elements. Bounds are left to the base class.
	 */
	public MandatedEntries insert(int i, PdfEntry obj)
	{
		insert_Object(i, obj);
		return this;
	}

	public int indexOf(PdfEntry obj)
	{
		return indexOf_Object(obj);
	}

	public MandatedEntries remove(PdfEntry obj)
	{
		remove_Object(obj);
		return this;
	}

	public MandatedEntries remove(int i)
	{
		remove_Object(i);
		return this;
	}

	public void accept(ExtensoesPAsPAdESVisitor _visitor) throws VisitorException
	{
		_visitor.visit(this);
	}

}
