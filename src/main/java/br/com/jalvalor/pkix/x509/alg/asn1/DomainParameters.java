/*
 * Models an ASN.1 SEQUENCE of three required integers p, g and q, followed by an optional integer
 * j and an optional ValidationParms. The size, encode and decode hooks all walk the components in
 * that order. Decoding treats each optional component as present only while contents remain and
 * the next tag matches its prototype. Required components are null-checked when sizing and
 * encoding, while null optional ones are skipped. Object-taking setters for p, g and q reject null
 * and build new ASN1Integer objects, and every setter returns this for chaining.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class DomainParameters extends br.com.jalvalor.asn1.ASN1Sequence
{

	public DomainParameters()
	{
	}

	
	/**
	 * Missing p, g or q throws, while j and validationParms add their sizes only when present. For
	 * example, sizes 130, 130 and 22 with no optional parts give 282.
	 */
	protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder)
	{
		int size = 0;
		if (p == null)
		{
			throw new RuntimeException(StringTable.get(251714));
		}
		synchronized (p)
		{
			p._recalculateSize(encoder);
			size += p.get_Size();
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
		if (q == null)
		{
			throw new RuntimeException(StringTable.get(251766));
		}
		synchronized (q)
		{
			q._recalculateSize(encoder);
			size += q.get_Size();
		}
		if (j != null)
		{
			synchronized (j)
			{
				j._recalculateSize(encoder);
				size += j.get_Size();
			}
		}
		if (validationParms != null)
		{
			synchronized (validationParms)
			{
				validationParms._recalculateSize(encoder);
				size += validationParms.get_Size();
			}
		}
		set_ContentSize(size);
	}

	
	/**
	 * The order p, g, q, j, validationParms must match decodeContent. Missing optional parts are
	 * left out of the output entirely.
	 */
	protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws EncodingException
	{
		if (p == null)
		{
			throw new EncodingException(StringTable.get(251714));
		}
		p._encode(encoder);
		if (g == null)
		{
			throw new EncodingException(StringTable.get(251740));
		}
		g._encode(encoder);
		if (q == null)
		{
			throw new EncodingException(StringTable.get(251766));
		}
		q._encode(encoder);
		if (j != null)
		{
			j._encode(encoder);
		}
		if (validationParms != null)
		{
			validationParms._encode(encoder);
		}
	}

	
	protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int contentSize) throws DecodingException
	{
		// Contents end at limit; a negative contentSize disables the position check and leaves
		// only the end-of-content tag test.
		int limit = decoder.getPosition() + contentSize;
		if (p == null)
			p = new ASN1Integer();
		p._decode(decoder);
		if (g == null)
			g = new ASN1Integer();
		g._decode(decoder);
		if (q == null)
			q = new ASN1Integer();
		q._decode(decoder);
		// Nothing follows q, so both optional fields are cleared and no values from an earlier
		// decode remain.
		if (contentSize >= 0 && decoder.getPosition() >= limit || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			j = null;
			validationParms = null;
			return;
		}
		// A non-matching tag means j is absent. That tag is then left for the validationParms test
		// below, so validationParms may appear without j.
		if (J_PROTO.hasTag(decoder.peekTag()))
		{
			if (j == null)
				j = new ASN1Integer();
			j._decode(decoder);
		}
		else
		{
			j = null;
		}
		// Checked again because decoding j may have consumed the remaining contents.
		if (contentSize >= 0 && decoder.getPosition() >= limit || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			validationParms = null;
			return;
		}
		// Any tag other than the ValidationParms one leaves validationParms null and that element
		// unread.
		if (VALIDATION_PARMS_PROTO.hasTag(decoder.peekTag()))
		{
			if (validationParms == null)
				validationParms = new ValidationParms();
			validationParms._decode(decoder);
		}
		else
		{
			validationParms = null;
		}
	}

	
	/**
	 * Lists all five components, each with a longer indent passed to the child; any null component
	 * gets its own separate line.
	 */
	public void toString(String indent, StringBuffer buf)
	{
		buf.append(indent + StringTable.get(251565));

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

			if (j != null)
			{
				buf.append(indent + StringTable.get(251648));
				j.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251654));
			}

			if (validationParms != null)
			{
				buf.append(indent + StringTable.get(251667));
				validationParms.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251687));
			}

	}

	
	private ASN1Integer p;

	/**
	 * Keeps a new ASN1Integer built from the argument's value, not the argument itself.
	 */
	public DomainParameters setP(ASN1Integer p)
	{
		if (p == null)
		{
			throw new IllegalArgumentException(StringTable.get(251538));
		}
		this.p = new ASN1Integer(p.getValue()); 
		return this;
	}

	
	public DomainParameters setP(java.math.BigInteger p)
	{
		if (p == null)
		{
			throw new IllegalArgumentException(StringTable.get(251538));
		}
		this.p = new ASN1Integer(p);
		return this;
	}

	public DomainParameters setP(long p)
	{
		this.p = new ASN1Integer(p);
		return this;
	}




	public ASN1Integer getP()
	{
		return p;
	}

	private ASN1Integer g;

	public DomainParameters setG(ASN1Integer g)
	{
		if (g == null)
		{
			throw new IllegalArgumentException(StringTable.get(251511));
		}
		this.g = new ASN1Integer(g.getValue()); 
		return this;
	}

	
	public DomainParameters setG(java.math.BigInteger g)
	{
		if (g == null)
		{
			throw new IllegalArgumentException(StringTable.get(251511));
		}
		this.g = new ASN1Integer(g);
		return this;
	}

	public DomainParameters setG(long g)
	{
		this.g = new ASN1Integer(g);
		return this;
	}




	public ASN1Integer getG()
	{
		return g;
	}

	private ASN1Integer q;

	public DomainParameters setQ(ASN1Integer q)
	{
		if (q == null)
		{
			throw new IllegalArgumentException(StringTable.get(251484));
		}
		this.q = new ASN1Integer(q.getValue()); 
		return this;
	}

	
	public DomainParameters setQ(java.math.BigInteger q)
	{
		if (q == null)
		{
			throw new IllegalArgumentException(StringTable.get(251484));
		}
		this.q = new ASN1Integer(q);
		return this;
	}

	public DomainParameters setQ(long q)
	{
		this.q = new ASN1Integer(q);
		return this;
	}




	public ASN1Integer getQ()
	{
		return q;
	}

	
	public DomainParameters setJ(ASN1Integer j)
	{
		this.j = new ASN1Integer(j.getValue()); 
		return this;
	}

	
	public DomainParameters setJ(java.math.BigInteger j)
	{
		this.j = new ASN1Integer(j);
		return this;
	}

	public DomainParameters setJ(long j)
	{
		this.j = new ASN1Integer(j);
		return this;
	}




	/**
	 * Template used only for its integer tag when deciding whether j is present.
	 */
	public static final ASN1Integer J_PROTO = new ASN1Integer();

	private ASN1Integer j;

	public ASN1Integer getJ()
	{
		return j;
	}

	public boolean hasJ()
	{
		return j != null;
	}

	public DomainParameters removeJ()
	{
		j = null;
		return this;
	}

	/**
	 * Stores the given object itself; passing null clears the field, like removeValidationParms.
	 */
	public DomainParameters setValidationParms(ValidationParms validationParms)
	{
		this.validationParms = validationParms;
		return this;
	}


	/**
	 * Template whose tag identifies a ValidationParms element during decoding.
	 */
	public static final ValidationParms VALIDATION_PARMS_PROTO = new ValidationParms();

	private ValidationParms validationParms;

	public ValidationParms getValidationParms()
	{
		return validationParms;
	}

	public boolean hasValidationParms()
	{
		return validationParms != null;
	}

	public DomainParameters removeValidationParms()
	{
		validationParms = null;
		return this;
	}

	/**
	 * Lets the visitor's DomainParameters overload process this node.
	 */
	public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

}
