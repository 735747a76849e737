/*
 * Models an ASN.1 SEQUENCE of three required integers p, q and g, which are sized, encoded and
 * decoded in that order. This order differs from DomainParameters, which uses p, g, q. Every
 * component is mandatory: sizing throws RuntimeException, encoding throws EncodingException, and
 * decoding reads all three in turn. Object-taking setters reject null and store new ASN1Integer
 * objects built from the given value.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class DssParms extends br.com.jalvalor.asn1.ASN1Sequence
{

	public DssParms()
	{
	}

	
	/**
	 * The content size is the sum of the p, q and g sizes; for example, 129 + 21 + 129 = 279.
	 */
	protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder)
	{
		int size = 0;
		if (p == null)
		{
			throw new RuntimeException(StringTable.get(251714));
		}
		// Holds the child's monitor while recomputing and reading its size, so the two steps run
		// as one locked unit.
		synchronized (p)
		{
			p._recalculateSize(encoder);
			size += p.get_Size();
		}
		if (q == null)
		{
			throw new RuntimeException(StringTable.get(251766));
		}
		synchronized (q)
		{
			q._recalculateSize(encoder);
			size += q.get_Size();
		}
		if (g == null)
		{
			throw new RuntimeException(StringTable.get(251740));
		}
		synchronized (g)
		{
			g._recalculateSize(encoder);
			size += g.get_Size();
		}
		set_ContentSize(size);
	}

	
	/**
	 * Writes q before g, and decodeContent relies on this same order.
	 */
	protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws EncodingException
	{
		if (p == null)
		{
			throw new EncodingException(StringTable.get(251714));
		}
		p._encode(encoder);
		if (q == null)
		{
			throw new EncodingException(StringTable.get(251766));
		}
		q._encode(encoder);
		if (g == null)
		{
			throw new EncodingException(StringTable.get(251740));
		}
		g._encode(encoder);
	}

	
	/**
	 * There are no optional parts, so contentSize and upcoming tags are not consulted. Existing
	 * instances are decoded into rather than replaced.
	 */
	protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int contentSize) throws DecodingException
	{
		if (p == null)
			p = new ASN1Integer();
		p._decode(decoder);
		if (q == null)
			q = new ASN1Integer();
		q._decode(decoder);
		if (g == null)
			g = new ASN1Integer();
		g._decode(decoder);
	}

	
	/**
	 * Appends a header, then p, q and g in encoding order, each with a longer indent passed to the
	 * child, and a separate line for any that is null.
	 */
	public void toString(String indent, StringBuffer buf)
	{
		buf.append(indent + StringTable.get(252229));

			if (p != null)
			{
				buf.append(indent + StringTable.get(251591));
				p.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251597));
			}

			if (q != null)
			{
				buf.append(indent + StringTable.get(251629));
				q.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251635));
			}

			if (g != null)
			{
				buf.append(indent + StringTable.get(251610));
				g.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251616));
			}

	}

	
	private ASN1Integer p;

	/**
	 * Stores a new ASN1Integer built from the argument's value rather than the argument itself.
	 */
	public DssParms setP(ASN1Integer p)
	{
		if (p == null)
		{
			throw new IllegalArgumentException(StringTable.get(251538));
		}
		this.p = new ASN1Integer(p.getValue()); 
		return this;
	}

	
	public DssParms setP(java.math.BigInteger p)
	{
		if (p == null)
		{
			throw new IllegalArgumentException(StringTable.get(251538));
		}
		this.p = new ASN1Integer(p);
		return this;
	}

	/**
	 * The argument is a primitive, so no null check applies.
	 */
	public DssParms setP(long p)
	{
		this.p = new ASN1Integer(p);
		return this;
	}




	public ASN1Integer getP()
	{
		return p;
	}

	private ASN1Integer q;

	public DssParms setQ(ASN1Integer q)
	{
		if (q == null)
		{
			throw new IllegalArgumentException(StringTable.get(251484));
		}
		this.q = new ASN1Integer(q.getValue()); 
		return this;
	}

	
	public DssParms setQ(java.math.BigInteger q)
	{
		if (q == null)
		{
			throw new IllegalArgumentException(StringTable.get(251484));
		}
		this.q = new ASN1Integer(q);
		return this;
	}

	public DssParms setQ(long q)
	{
		this.q = new ASN1Integer(q);
		return this;
	}




	public ASN1Integer getQ()
	{
		return q;
	}

	private ASN1Integer g;

	public DssParms setG(ASN1Integer g)
	{
		if (g == null)
		{
			throw new IllegalArgumentException(StringTable.get(251511));
		}
		this.g = new ASN1Integer(g.getValue()); 
		return this;
	}

	
	public DssParms setG(java.math.BigInteger g)
	{
		if (g == null)
		{
			throw new IllegalArgumentException(StringTable.get(251511));
		}
		this.g = new ASN1Integer(g);
		return this;
	}

	public DssParms setG(long g)
	{
		this.g = new ASN1Integer(g);
		return this;
	}




	public ASN1Integer getG()
	{
		return g;
	}

	/**
	 * Dispatches to the visitor's DssParms overload.
	 */
	public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

}
