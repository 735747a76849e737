/*
 * Typed ASN.1 SEQUENCE OF whose elements are PdfEntry values. Every method here wraps an untyped
 * ASN1SequenceOf call, casting on read. Mutators return this, so calls can be chained.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class MandatedDocTSEntries extends ASN1SequenceOf
{

	private static TagMap tagMap;
	static {
		tagMap = new TagMap();
		PdfEntry proto = new PdfEntry();
		proto._fillTagMap(tagMap);
	}

	public MandatedDocTSEntries()
	{
		super(tagMap);
	}

	public PdfEntry get(int i)
	{
		// The cast holds as long as elements enter only through the typed add and insert methods.
		return (PdfEntry)get_Object(i);
	}

	public MandatedDocTSEntries add(PdfEntry obj)
	{
		add_Object(obj);
		return this;
	}

	public MandatedDocTSEntries insert(int i, PdfEntry obj)
	{
		insert_Object(i, obj);
		return this;
	}

	public int indexOf(PdfEntry obj)
	{
		return indexOf_Object(obj);
	}

	public MandatedDocTSEntries remove(PdfEntry obj)
	{
		remove_Object(obj);
		return this;
	}

	public MandatedDocTSEntries remove(int i)
	{
		remove_Object(i);
		return this;
	}

	public void accept(ExtensoesPAsPAdESVisitor _visitor) throws VisitorException
	{
		_visitor.visit(this);
	}

}
