package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520CommonName;

/**
 * This class represents Common Name attribute of an X.500 name,
 * according to X520 standard.
 */
public class X520CommonNameAttribute extends X509Attribute
{
	/** This static constant indicates that the field is a Teletex String value. */
	public static final int TELETEX_STRING = 0;

	/** This static constant indicates that the field is a Printable String value. */
	public static final int PRINTABLE_STRING = 1;

	/** This static constant indicates that the field is a Universal String value. */
	public static final int UNIVERSAL_STRING = 2;

	/** This static constant indicates that the field is a Utf8 String value. */
	public static final int UTF8_STRING = 3;

	/** This static constant indicates that the field is a Bmp String value. */
	public static final int BMP_STRING = 4;

	/**
	 * The value is the common name as text, whichever string type it was decoded from.
	 */
	private String commonName;

	/** The string type used when encoding the value. */
	private int encodingFormat;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_AT_COMMONNAME.getID()),
			new X520CommonNameAttribute().getClass());
	}

	public X520CommonNameAttribute()
	{
		//Do nothing
	}

	/**
	 * Creates a Common Name attribute type.
	 *
	 * @param _commonName	The common name's value.
	 * @param encoding_Format	The format of field to be electronically encoded.
	 * 			<ul>
	 * 				<li>TELETEX_STRING.
	 * 				<li>PRINTABLE_STRING.
	 * 				<li>UNIVERSAL_STRING.
	 * 				<li>UTF8_STRING.
	 * 				<li>BMP_STRING.
	 * 			</ul>
	 */
	public X520CommonNameAttribute(String _commonName, int encoding_Format)
	{
		// The length must be 1 to UB_COMMON_NAME. The encoding format itself is not validated.
		if (_commonName == null || _commonName.length() < 1
		 || _commonName.length() > PKIX1Explicit88Constants.UB_COMMON_NAME.getValue().intValue())
			throw new IllegalArgumentException(
				StringTable.get(-29667) +
				PKIX1Explicit88Constants.UB_COMMON_NAME.getValue().intValue());

		this.commonName = _commonName;
		this.encodingFormat = encoding_Format;
	}

	public String getCommonName()
	{
		return this.commonName;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		X520CommonName _X520CommonName = new X520CommonName();
		((ASN1Object) values.get(0)).copyContent(_X520CommonName);
		// The constants are assumed to match the CHOICE indices returned by which(). With an
		// unknown index the existing commonName is left unchanged.
		switch (_X520CommonName.which()) {
			case TELETEX_STRING :
				this.commonName = _X520CommonName.getTeletexString().getText();
				this.encodingFormat = TELETEX_STRING;
				break;

			case PRINTABLE_STRING :
				this.commonName = _X520CommonName.getPrintableString().getText();
				this.encodingFormat = PRINTABLE_STRING;
				break;

			case UNIVERSAL_STRING :
				// The UniversalString bytes are read as UCS-4 (UTF-32BE).
				this.commonName = new String(_X520CommonName.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
				this.encodingFormat = UNIVERSAL_STRING;
				break;

			case UTF8_STRING :
				this.commonName = _X520CommonName.getUtf8String().getText();
				this.encodingFormat = UTF8_STRING;
				break;

			case BMP_STRING :
				this.commonName = _X520CommonName.getBmpString().getText();
				this.encodingFormat = BMP_STRING;
				break;

			default :
				break;
		}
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
			PKIX1Explicit88Constants.ID_AT_COMMONNAME.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		X520CommonName _X520CommonName = new X520CommonName();

		// An unknown format matches no case, so the returned X520CommonName has no alternative
		// set.
		switch (this.encodingFormat)
		{
			case TELETEX_STRING: _X520CommonName.setTeletexString(this.commonName); break;
			case PRINTABLE_STRING: _X520CommonName.setPrintableString(this.commonName); break;
			// Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
			case UNIVERSAL_STRING: _X520CommonName.setUniversalString(this.commonName.getBytes(Charset.forName("UTF-32BE"))); break;
			case UTF8_STRING: _X520CommonName.setUtf8String(this.commonName); break;
			case BMP_STRING: _X520CommonName.setBmpString(this.commonName); break;

			default: break;
		}

		return new ASN1Object[] { _X520CommonName };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-29679) + this.commonName + StringTable.get(2032));
		stringbuff.append(
			indentStr + StringTable.get(-30276) + encodingFormat);

	}
}
