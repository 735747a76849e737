/*
 * Models an ASN.1 SEQUENCE of three mandatory components: an integer m, an object identifier basis
 * and an ASN1Any parameters value. It plugs them into the ASN1Sequence framework through size,
 * encode, decode and text hooks, each of which walks the components in the order m, basis,
 * parameters. recalculateContentSize stores the sum of the children's sizes as the content size,
 * and encodeContent does not recompute it. Setters reject null objects, store newly built wrappers
 * and return this so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class CharacteristicTwo extends br.com.jalvalor.asn1.ASN1Sequence
{

	public CharacteristicTwo()
	{
	}

	
	/**
	 * Each child recomputes its own size with the same encoder, and the results are summed into
	 * the content size. For example, child sizes 3, 9 and 2 give a content size of 14. A missing
	 * component aborts with an unchecked RuntimeException, since all three are required.
	 */
	protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder)
	{
		int size = 0;
		if (m == null)
		{
			throw new RuntimeException(StringTable.get(252378));
		}
		// Holds the child's monitor across recomputing and reading its size, so the two steps run
		// as one locked unit.
		synchronized (m)
		{
			m._recalculateSize(encoder);
			size += m.get_Size();
		}
		if (basis == null)
		{
			throw new RuntimeException(StringTable.get(252404));
		}
		synchronized (basis)
		{
			basis._recalculateSize(encoder);
			size += basis.get_Size();
		}
		if (parameters == null)
		{
			throw new RuntimeException(StringTable.get(251245));
		}
		synchronized (parameters)
		{
			parameters._recalculateSize(encoder);
			size += parameters.get_Size();
		}
		set_ContentSize(size);
	}

	
	/**
	 * The write order here must match the order decodeContent reads back. The null checks use the
	 * same messages as recalculateContentSize but raise the checked EncodingException.
	 */
	protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws EncodingException
	{
		if (m == null)
		{
			throw new EncodingException(StringTable.get(252378));
		}
		m._encode(encoder);
		if (basis == null)
		{
			throw new EncodingException(StringTable.get(252404));
		}
		basis._encode(encoder);
		if (parameters == null)
		{
			throw new EncodingException(StringTable.get(251245));
		}
		parameters._encode(encoder);
	}

	
	/**
	 * All three components are mandatory, so they are read one after another without consulting
	 * contentSize or peeking at tags. An existing child instance is decoded into rather than
	 * replaced.
	 */
	protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int contentSize) throws DecodingException
	{
		if (m == null)
			m = new ASN1Integer();
		m._decode(decoder);
		if (basis == null)
			basis = new ASN1ObjectIdentifier();
		basis._decode(decoder);
		if (parameters == null)
			parameters = new ASN1Any();
		parameters._decode(decoder);
	}

	
	/**
	 * Appends a header, then each component's text with a longer indent passed to the child, or a
	 * separate line when that component is null.
	 */
	public void toString(String indent, StringBuffer buf)
	{
		buf.append(indent + StringTable.get(252305));

			if (m != null)
			{
				buf.append(indent + StringTable.get(252332));
				m.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(252338));
			}

			if (basis != null)
			{
				buf.append(indent + StringTable.get(252351));
				basis.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(252361));
			}

			if (parameters != null)
			{
				buf.append(indent + StringTable.get(16482));
				parameters.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(16497));
			}

	}

	
	private ASN1Integer m;

	/**
	 * Keeps a new ASN1Integer built from the argument's value, not the caller's object.
	 */
	public CharacteristicTwo setM(ASN1Integer m)
	{
		if (m == null)
		{
			throw new IllegalArgumentException(StringTable.get(252278));
		}
		this.m = new ASN1Integer(m.getValue()); 
		return this;
	}

	
	public CharacteristicTwo setM(java.math.BigInteger m)
	{
		if (m == null)
		{
			throw new IllegalArgumentException(StringTable.get(252278));
		}
		this.m = new ASN1Integer(m);
		return this;
	}

	/**
	 * A primitive cannot be null, so no check is needed here.
	 */
	public CharacteristicTwo setM(long m)
	{
		this.m = new ASN1Integer(m);
		return this;
	}




	public ASN1Integer getM()
	{
		return m;
	}

	private ASN1ObjectIdentifier basis;

	/**
	 * Rebuilds the identifier from the argument's ID, so the field does not hold the caller's
	 * instance.
	 */
	public CharacteristicTwo setBasis(ASN1ObjectIdentifier basis)
	{
		if (basis == null)
		{
			throw new IllegalArgumentException(StringTable.get(252247));
		}
		this.basis = new ASN1ObjectIdentifier(basis.getID()); 
		return this;
	}


	public CharacteristicTwo setBasis(int[] oid)
	{
		if (oid == null)
		{
			throw new IllegalArgumentException(StringTable.get(252247));
		}
		this.basis = new ASN1ObjectIdentifier(oid);
		return this;
	}


	/**
	 * Builds the identifier from both the group identifier and the int array; either one being
	 * null is rejected.
	 */
	public CharacteristicTwo setBasis(ASN1ObjectIdentifier group, int[] oid)
	{
		if (group == null || oid == null)
		{
			throw new IllegalArgumentException(StringTable.get(252247));
		}
		this.basis = new ASN1ObjectIdentifier(group, oid);
		return this;
	}


	public CharacteristicTwo setBasis(String oid) throws NumberFormatException
	{
		if (oid == null)
		{
			throw new IllegalArgumentException(StringTable.get(252247));
		}
		this.basis = new ASN1ObjectIdentifier(oid);
		return this;
	}


	public CharacteristicTwo setBasis(ASN1ObjectIdentifier group, String oid) throws NumberFormatException
	{
		if (group == null || oid == null)
		{
			throw new IllegalArgumentException(StringTable.get(252247));
		}
		this.basis = new ASN1ObjectIdentifier(group, oid);
		return this;
	}


	public ASN1ObjectIdentifier getBasis()
	{
		return basis;
	}

	private ASN1Any parameters;

	public CharacteristicTwo setParameters(ASN1Any parameters)
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException(StringTable.get(251088));
		}
		this.parameters = new ASN1Any(parameters); 
		return this;
	}


	/**
	 * Wraps any ASN.1 object as an ASN1Any; an EncodingException raised while wrapping reaches the
	 * caller.
	 */
	public CharacteristicTwo setParameters(br.com.jalvalor.asn1.ASN1Object parameters) throws EncodingException
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException(StringTable.get(251088));
		}
		this.parameters = new ASN1Any(parameters);
		return this;
	}


	public ASN1Any getParameters()
	{
		return parameters;
	}

	/**
	 * Double dispatch: the visitor's overload for CharacteristicTwo handles this node.
	 */
	public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

}
