package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.EmailAddress;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * This class represents Email Address attribute of an X.500 name.
 */
public class EmailAddressAttribute extends X509Attribute
{
	private String emailAddress;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		// The static block maps the email address OID to this class for automatic construction
		// when decoding.
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_EMAILADDRESS.getID()),
			new EmailAddressAttribute().getClass());
	}

	public EmailAddressAttribute()
	{
		//Do nothing
	}

	public EmailAddressAttribute(String _emailAddress)
	{
		// The value must be 1 to UB_EMAILADDRESS_LENGTH characters long, and that bound is put in
		// the error message.
		if (_emailAddress == null || _emailAddress.length() < 1
		 || _emailAddress.length() > PKIX1Explicit88Constants.UB_EMAILADDRESS_LENGTH.getValue().intValue())
			throw new IllegalArgumentException(
				StringTable.get(252434) +
				PKIX1Explicit88Constants.UB_EMAILADDRESS_LENGTH.getValue().intValue());

		this.emailAddress = _emailAddress;
	}

	public String getEmailAddress()
	{
		return this.emailAddress;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		// Only values.get(0) is decoded. Decoding does not apply the constructor's length check.
		EmailAddress _EmailAddress = new EmailAddress();
		((ASN1Object) values.get(0)).copyContent(_EmailAddress);
		this.emailAddress = _EmailAddress.getText();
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
			PKIX1Explicit88Constants.ID_EMAILADDRESS.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		// This wraps the stored text in a single-element value array.
		EmailAddress _EmailAddress = new EmailAddress();
		_EmailAddress.setText(this.emailAddress);
		return new ASN1Object[] { _EmailAddress };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-28094) + this.emailAddress);
	}
}
