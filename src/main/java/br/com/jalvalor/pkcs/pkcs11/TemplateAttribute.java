/*
 * Pairs an attribute type with a value that moves between object form and byte-array form through
 * the type's format. encodeValue turns a non-byte value into bytes, and decodeValue turns bytes
 * back into an object. clone copies byte arrays so a clone and its original keep separate buffers.
 * Callers that need the encoded form call encodeValue before reading getValue.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.math.BigInteger;

import org.apache.log4j.Category;

public class TemplateAttribute implements Cloneable, Serializable {

	private static final long serialVersionUID = -7465689813866348082L;

	/** Logger. */
	private static final Category logger = Category
			.getInstance(TemplateAttribute.class.getName());

	private AttributeType type;
	private Object value = null;

	/**
	 * Creates new template attribute.
	 * 
	 * @param type the type of the attribute
	 * @param value the value of the attribute
	 */
	public TemplateAttribute(AttributeType type, Object value) {
		super();
		this.type = type;
		// A non-null value is passed through the format's getSerializableValue before it is
		// stored; a null leaves the field at its initial null.
		if (value != null)
			this.value = type.getFormat().getSerializableValue(value);
		else
			value = null;
	}

	/**
	 * Returns the type of the attribute.
	 * 
	 * @return the type
	 */
	public AttributeType getType() {
		return type;
	}

	/**
	 * Returns the value of the attribute.
	 * 
	 * @return the value or <code>null</code> if no value is present
	 */

	public Object getValue() {
		return value;
	}

	/**
	 * Stores the value as given, without the format conversion the constructor applies.
	 */
	public void setValue (Object value) {
		this.value = value;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public void toString(StringBuffer sb, String indent) {

		String subindent = indent + StringTable.get(5110);

		sb.append(StringTable.get(121648));
		sb.append(subindent);
		sb.append(StringTable.get(121668)).append(type).append(StringTable.get(2032));

		if (value == null) {
			sb.append(subindent).append(StringTable.get(121674));
		} else if (value instanceof byte[]) {
			sb.append(subindent).append(StringTable.get(121686));
			// Byte values are hex-dumped one indent step deeper than the other lines.
			HexTool.toHex((byte[])value, sb, subindent + StringTable.get(5110));
		} else if (value instanceof BigInteger) {
			BigInteger bi = (BigInteger)value;
			// Prints the bit length, then the value in hex; for example 255 gives bit length 8 and
			// then ff.
			sb.append(subindent).append(StringTable.get(121694)).append(bi.bitLength()).append(StringTable.get(121706));
			sb.append(bi.toString(16));
			sb.append('\n');
		} else {
			sb.append(subindent).append(StringTable.get(121710)).append(value);
		}
		sb.append(indent).append(StringTable.get(2270));
	}

	void encodeValue(LocalEncoder encoder) {
		// Byte arrays count as already encoded, so calling this twice does not encode again;
		// decodeValue likewise skips anything that is not a byte array.
		if ((value != null) && !(value instanceof byte[])) {
			value = type.getFormat().encodeAttribute(value, encoder);
		}
	}

	void decodeValue(LocalEncoder encoder) {
		if ((value != null) && (value instanceof byte[])) {
			value = type.getFormat().decodeAttribute((byte[])value, encoder);
		}
	}

	public Object clone() {
		Object clonedValue;
		// The array is copied so the clone does not share the original buffer; other values are
		// passed by reference. Both paths run through the constructor's conversion again.
		if (value instanceof byte[]) {
			clonedValue = ((byte[])value).clone();
			return new TemplateAttribute(type, clonedValue);
		}
		return new TemplateAttribute(type, value);
	}
}
