package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520name;

/**
 * This class represents Generation Qualifier attribute of an X.500 name,
 * according to X520 standard.
 */
public class X520GenerationQualifierAttribute extends X509Attribute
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
	 * The value is stored as plain text whichever string type was decoded.
	 */
	private String generationQualifier;

	/** The string type used when encoding the value. */
	private int encodingFormat;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_AT_GENERATIONQUALIFIER.getID()),
			new X520GenerationQualifierAttribute().getClass());
	}

	public X520GenerationQualifierAttribute()
	{
		//Do nothing
	}

	/**
	 * Creates a Generation Qualifier attribute type.
	 *
	 * @param _generationQualifier	The generation qualifier's value.
	 * @param encoding_Format	The format of field to be electronically encoded.
	 * 			<ul>
	 * 				<li>TELETEX_STRING.
	 * 				<li>PRINTABLE_STRING.
	 * 				<li>UNIVERSAL_STRING.
	 * 				<li>UTF8_STRING.
	 * 				<li>BMP_STRING.
	 * 			</ul>
	 */
	public X520GenerationQualifierAttribute(String _generationQualifier, int encoding_Format)
	{
		// The length must be 1 to UB_NAME. encoding_Format is stored without a range check.
		if (_generationQualifier == null || _generationQualifier.length() < 1
		 || _generationQualifier.length() > PKIX1Explicit88Constants.UB_NAME.getValue().intValue())
			throw new IllegalArgumentException(
				StringTable.get(-30211) +
				PKIX1Explicit88Constants.UB_NAME.getValue().intValue());

		this.generationQualifier = _generationQualifier;
		this.encodingFormat = encoding_Format;
	}

	public String getGenerationQualifier()
	{
		return this.generationQualifier;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		// The value decodes as the generic X520name CHOICE. Its which() index is assumed to match
		// this class's constants.
		X520name _X520GenerationQualifier = new X520name();
		((ASN1Object) values.get(0)).copyContent(_X520GenerationQualifier);
		this.encodingFormat = _X520GenerationQualifier.which();
		switch (_X520GenerationQualifier.which()) {
			case TELETEX_STRING :
				this.generationQualifier = _X520GenerationQualifier.getTeletexString().getText();
				break;

			case PRINTABLE_STRING :
				this.generationQualifier = _X520GenerationQualifier.getPrintableString().getText();
				break;

			case UNIVERSAL_STRING :
				// The UniversalString bytes are read as UCS-4 (UTF-32BE).
				this.generationQualifier = new String(_X520GenerationQualifier.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
				break;

			case UTF8_STRING :
				this.generationQualifier = _X520GenerationQualifier.getUtf8String().getText();
				break;

			case BMP_STRING :
				this.generationQualifier = _X520GenerationQualifier.getBmpString().getText();
				break;

			// An unrecognised alternative leaves generationQualifier as it was.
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
			PKIX1Explicit88Constants.ID_AT_GENERATIONQUALIFIER.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		X520name _X520GenerationQualifier = new X520name();

		// A format outside 0 to 4 sets no alternative on the returned X520name.
		switch (this.encodingFormat)
		{
			case TELETEX_STRING: _X520GenerationQualifier.setTeletexString(this.generationQualifier); break;
			case PRINTABLE_STRING: _X520GenerationQualifier.setPrintableString(this.generationQualifier); break;
			case UNIVERSAL_STRING: _X520GenerationQualifier.setUniversalString(this.generationQualifier.getBytes(Charset.forName("UTF-32BE"))); break;
			case UTF8_STRING: _X520GenerationQualifier.setUtf8String(this.generationQualifier); break;
			case BMP_STRING: _X520GenerationQualifier.setBmpString(this.generationQualifier); break;

			default: break;
		}

		return new ASN1Object[] { _X520GenerationQualifier };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-29757) + this.generationQualifier);
		// Unlike the common name output, a separator string comes before the indent here, and no
		// separator follows the value.
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-30276) + encodingFormat);
	}
}
