/*
 * A mutable, typed ASN.1 SEQUENCE OF PolicyMappingsElement that wraps its base class's generic
 * list operations and accepts the PKIX visitor.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class PolicyMappings extends ASN1SequenceOf
{
	/**
	 * Built once at class initialization and shared by every instance through the base
	 * constructor.
	 */
	private static TagMap tagMap = new TagMap();

	static
	{
		new PolicyMappingsElement()._fillTagMap(tagMap);
	}

	public PolicyMappings()
	{
		super(tagMap);
	}

	public PolicyMappingsElement get(int index)
	{
		return (PolicyMappingsElement)get_Object(index);
	}

	/**
	 * Returns this for chaining, e.g. new PolicyMappings().add(a).add(b).
	 */
	public PolicyMappings add(PolicyMappingsElement value)
	{
		add_Object(value);
		return this;
	}

	public PolicyMappings insert(int index, PolicyMappingsElement value)
	{
		insert_Object(index,value);
		return this;
	}

	public int indexOf(PolicyMappingsElement value)
	{
		return indexOf_Object(value);
	}

	public PolicyMappings remove(PolicyMappingsElement value)
	{
		remove_Object(value);
		return this;
	}

	public PolicyMappings remove(int index)
	{
		remove_Object(index);
		return this;
	}

	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
