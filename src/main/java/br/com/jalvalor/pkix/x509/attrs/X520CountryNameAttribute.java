package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520countryName;

/**
 * This class represents CountryName attribute of an X.500 name,
 * according to X520 standard.
 */
public class X520CountryNameAttribute extends X509Attribute
{
	private String countryName;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_AT_COUNTRYNAME.getID()),
			new X520CountryNameAttribute().getClass());
	}

	public X520CountryNameAttribute()
	{
		//Do nothing
	}

	public X520CountryNameAttribute(String _countryName)
	{
		// A country name must be exactly two characters. Content is not checked.
		if (_countryName == null || _countryName.length() != 2)
			throw new IllegalArgumentException(StringTable.get(-29710));

		this.countryName = _countryName;
	}

	public String getCountryName()
	{
		return this.countryName;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		// Only the first value is decoded. A decoded value does not go through the two-character
		// check.
		X520countryName _CountryName = new X520countryName();
		((ASN1Object) values.get(0)).copyContent(_CountryName);
		this.countryName = _CountryName.getText();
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
			PKIX1Explicit88Constants.ID_AT_COUNTRYNAME.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		// This wraps the stored country name as the single attribute value.
		X520countryName _CountryName = new X520countryName();
		_CountryName.setText(this.countryName);
		return new ASN1Object[] { _CountryName };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-29723) + this.countryName);
	}
}
