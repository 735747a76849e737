package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;

/**
 * Sequence whose elements are all AttributeTypeAndValue. The typed methods below cast and wrap the
 * untyped list operations.
 */
public class Controls extends ASN1SequenceOf
{
	/**
	 * Built once, from a throwaway element, and shared by every instance. It tells the decoder
	 * which tags start an element.
	 */
	private static TagMap tagMap = new TagMap();
	static
	{
		final AttributeTypeAndValue element = new AttributeTypeAndValue();
		element._fillTagMap(tagMap);
	}

	public Controls()
	{
		super(tagMap);
	}

	public AttributeTypeAndValue get(int index)
	{
		return (AttributeTypeAndValue)get_Object(index);
	}

	/**
	 * Add an AttributeTypeAndValue object to the end of this list.
	 */
	public Controls add(AttributeTypeAndValue element)
	{
		add_Object(element);
		return this;
	}

	public Controls insert(int index, AttributeTypeAndValue element)
	{
		insert_Object(index, element);
		return this;
	}

	/**
	 * Find an AttributeTypeAndValue object in this list.
	 *
	 * @param element AttributeTypeAndValue object to find.
	 * @return the index of the element.
	 */
	public int indexOf(AttributeTypeAndValue element)
	{
		return indexOf_Object(element);
	}

	public Controls remove(AttributeTypeAndValue element)
	{
		remove_Object(element);
		return this;
	}

	public Controls remove(int index)
	{
		remove_Object(index);
		return this;
	}
	
	public void accept(PKIXCRMFVisitor v) throws VisitorException {
		v.visit(this);
	}
}
