package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

import java.math.BigInteger;

/**
 * id:0xhex – the object's CKA_ID; serial:0xhex – a certificate's serial number (CKA_SERIAL_NUMBER
 * holds it DER encoded).
 */
public class QueryBytesConstraint extends QueryConstraint {

	private final byte[] value;
	private final AttributeType type;

	/**
	 * @param name id or serial
	 * @param value the bytes of the ID, or the unsigned serial number
	 * @throws IllegalArgumentException for another name
	 */
	public QueryBytesConstraint(String name, byte[] value) {
		super(name);
		if ("id".equals(name)) {
			type = AttributeType.ID;
		} else if ("serial".equals(name)) {
			type = AttributeType.SERIAL_NUMBER;
		} else {
			throw new IllegalArgumentException("Unknown byte value " + name);
		}
		// The bytes are copied here and again in getAttribute, so no caller can change the stored
		// value.
		this.value = value.clone();
	}

	public String getValueExpression() {
		return toHex(value);
	}

	public TemplateAttribute getAttribute() {
		if (type == AttributeType.ID) {
			return new TemplateAttribute(type, value.clone());
		}
		try {
			// The bytes are read as unsigned and DER encoded. For example, {0xff} becomes 255,
			// encoded as 02 02 00 ff, where the 00 keeps the number positive.
			return new TemplateAttribute(type, new ASN1Integer(new BigInteger(1, value)).getBytes());
		} catch (EncodingException e) {
			throw new IllegalStateException("Error encoding the serial number: " + e.getMessage());
		}
	}

	/**
	 * A serial number only identifies certificates.
	 */
	public boolean appliesToKeys() {
		return type == AttributeType.ID;
	}
}
