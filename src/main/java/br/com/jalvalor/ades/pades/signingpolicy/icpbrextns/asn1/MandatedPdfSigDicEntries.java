/*
 * List of PdfEntry values encoded as an ASN.1 SEQUENCE OF. The typed methods forward to
 * ASN1SequenceOf and return this so that additions and removals can be chained. accept routes the
 * list to the visitor overload for this class.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class MandatedPdfSigDicEntries extends ASN1SequenceOf
{

	private static TagMap tagMap;
	static {
		// The prototype's tags become the element tags for every instance, which lets the base
		// class recognise a PdfEntry.
		tagMap = new TagMap();
		PdfEntry proto = new PdfEntry();
		proto._fillTagMap(tagMap);
	}

	public MandatedPdfSigDicEntries()
	{
		super(tagMap);
	}

	public PdfEntry get(int i)
	{
		return (PdfEntry)get_Object(i);
	}

	public MandatedPdfSigDicEntries add(PdfEntry obj)
	{
		add_Object(obj);
		return this;
	}

	public MandatedPdfSigDicEntries insert(int i, PdfEntry obj)
	{
		insert_Object(i, obj);
		return this;
	}

	public int indexOf(PdfEntry obj)
	{
		return indexOf_Object(obj);
	}

	/**
	 * Removes by object match. The overload below removes by position instead.
	 */
	public MandatedPdfSigDicEntries remove(PdfEntry obj)
	{
		remove_Object(obj);
		return this;
	}

	public MandatedPdfSigDicEntries remove(int i)
	{
		remove_Object(i);
		return this;
	}

	public void accept(ExtensoesPAsPAdESVisitor _visitor) throws VisitorException
	{
		_visitor.visit(this);
	}

}
