package br.com.jalvalor.pkcs.pkcs11;

import java.io.Serializable;

/**
 * Converts the value of one kind of attribute between its Java form and the bytes a Cryptoki
 * implementation takes; the byte form of numbers, booleans and dates comes from the LocalEncoder.
 */
public abstract class AttributeFormat implements Serializable
{
	/**
	 * Shared instances, one per kind of value. toString gives the name each passed to the
	 * constructor.
	 */
	public static final AttributeFormat BBOOL = BBoolAttributeFormat.FORMAT;
	public static final AttributeFormat BIG_INTEGER = BigIntegerAttributeFormat.INSTANCE;
	public static final AttributeFormat BYTE_ARRAY = ByteArrayAttributeFormat.FORMAT;
	public static final AttributeFormat DATE = DateAttributeFormat.FORMAT;
	public static final AttributeFormat OID = OIDAttributeFormat.FORMAT;
	public static final AttributeFormat PRINCIPAL = X509NameAttributeFormat.FORMAT;
	public static final AttributeFormat STRING = StringAttributeFormat.FORMAT;
	public static final AttributeFormat TIME = TimeAttributeFormat.FORMAT;
	public static final AttributeFormat ULONG = ULongAttributeFormat.FORMAT;

	/**
	 * Used only by toString.
	 */
	private final String name;

	protected AttributeFormat(String name)
	{
		this.name = name;
	}

	/**
	 * The bytes for numbers, booleans and dates depend on the encoder given, so one value can
	 * encode differently under another CryptokiFunctions.
	 */
	public abstract byte[] encodeAttribute(Object value, LocalEncoder encoder);

	public abstract Object decodeAttribute(byte[] value, LocalEncoder encoder);

	/**
	 * The form a template attribute keeps its value in; by default the value itself.
	 */
	public Object getSerializableValue(Object value)
	{
		return value;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
