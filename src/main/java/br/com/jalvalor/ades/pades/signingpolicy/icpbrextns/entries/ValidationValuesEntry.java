package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DictionaryValueInterface;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.ValidationTypeValue;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.EntryDecodingException;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.ValidationReq;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

/**
 * Representa a entrada de nome ValidationValues do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class ValidationValuesEntry implements Entry {

	public static final String NAME = "ValidationValues";

	static {
		// Registered with the factory when the class is loaded, under the same key that getName
		// returns.
		PDFEntryFactory.register(StringTable.get(-6190), ValidationValuesEntry.class);
	}

	private ValidationTypeValue value;

	/**
	 * Cria uma nova entrada ValidationValuesEntry.
	 */
	public ValidationValuesEntry() {
	}

	/**
	 * Cria uma nova entrada ValidationValuesEntry.
	 * 
	 * @param value
	 *            a ser adotado
	 */
	public ValidationValuesEntry(ValidationTypeValue value) {
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-6190);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#decodeValue(br.com.jalvalor.asn1.ASN1OctetString)
	 */
	@Override
	public void decodeValue(ASN1OctetString valueCMS)
			throws EntryDecodingException {
		// A missing octet string, empty bytes and undecodable bytes each fail with an error that
		// names this entry.
		if (valueCMS == null)
			throw new EntryDecodingException(StringTable.get(-6114)
					+ getName() + StringTable.get(-6103));
		byte[] bytes = valueCMS.getByteArray();
		if (bytes == null || bytes.length == 0)
			throw new EntryDecodingException(StringTable.get(-6114)
					+ getName() + StringTable.get(-6086));
		ValidationReq validationReq = new ValidationReq();
		try {
			validationReq.decode(bytes);
		} catch (DecodingException e) {
			throw new EntryDecodingException(StringTable.get(-6114)
					+ getName() + StringTable.get(-6064));
		}
		// The decoded integer is used as an ordinal of ValidationTypeValue; a value outside 0 to
		// values().length - 1 fails with EntryDecodingException.
		// For example, 2 selects the third constant.
		int ordinal = validationReq.getValue().bitLength() < 32 ? validationReq.getValue().intValue() : -1;
		ValidationTypeValue[] values = ValidationTypeValue.values();
		if (ordinal < 0 || ordinal >= values.length)
			throw new EntryDecodingException(StringTable.get(-6114)
					+ getName() + StringTable.get(-6064));
		this.value = values[ordinal];
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getEncoded()
	 */
	@Override
	public byte[] getEncoded() {
		// Encoding needs a value; an entry built by the no-argument constructor and never decoded
		// cannot be encoded.
		if (value == null)
			throw new IllegalStateException(StringTable.get(-6173));
		// Stores the enum ordinal, the inverse of the mapping in decodeValue, so reordering the
		// enum constants changes encoded data.
		ValidationReq validationReq = new ValidationReq(value.ordinal());
		// If encoding fails the exception is dropped and null is returned.
		byte[] result = null;
		try {
			result = validationReq.getBytes();
		} catch (EncodingException e) {
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getDictionaryValue()
	 */
	@Override
	public DictionaryValueInterface getDictionaryValue() {
		return value;
	}
}
