package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520dnQualifier;

/**
 * This class represents DNQualifier attribute of an X.500 name,
 * according to X520 standard.
 */
public class X520DNQualifierAttribute extends X509Attribute
{
	private String dnQualifier;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_AT_DNQUALIFIER.getID()),
			new X520DNQualifierAttribute().getClass());
	}

	public X520DNQualifierAttribute()
	{
		//Do nothing
	}

	/**
	 * No null or length check is done here, unlike most attribute constructors.
	 */
	public X520DNQualifierAttribute(String _dnQualifier)
	{
		this.dnQualifier = _dnQualifier;
	}

	public String getDNQualifier()
	{
		return this.dnQualifier;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		// Only the first value is read, and an empty set fails at values.get(0).
		X520dnQualifier _DNQualifier = new X520dnQualifier();
		((ASN1Object) values.get(0)).copyContent(_DNQualifier);
		this.dnQualifier = _DNQualifier.getText();
	}

	/**
	 * Returns the value of this attribute type to be used in the
	 * <code>type</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1ObjectIdentifier getAttributeType()
	{
		return new ASN1ObjectIdentifier(
			PKIX1Explicit88Constants.ID_AT_DNQUALIFIER.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		// A null dnQualifier is passed on to setText unchanged.
		X520dnQualifier _DNQualifier = new X520dnQualifier();
		_DNQualifier.setText(this.dnQualifier);
		return new ASN1Object[] { _DNQualifier };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-29736) + this.dnQualifier);
	}
}
