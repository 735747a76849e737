/*
 * Holds shared Tag instances for the UNIVERSAL types the ASN.1 layer uses, so the string, BIT
 * STRING and sequence classes take their tags from one place. Every number here is below 31, so
 * Encoder.getTagSize gives 1 for each and Encoder writes each of these tags in a single identifier
 * byte.
 */
package br.com.jalvalor.asn1;

/**
 * The UNIVERSAL tags of the ASN.1 built-in types (X.680).
 */
public class ASN1Constants {
	/**
	 * Tag 0 marks the end of an indefinite-length encoding; the segment loops in the BIT STRING
	 * and BMPString decodeContent methods peek for it to stop.
	 */
	public static final Tag END_OF_CONTENT_TAG = new Tag(Tag.UNIVERSAL_CLASS, 0);
	public static final Tag BOOLEAN_TAG = new Tag(Tag.UNIVERSAL_CLASS, 1);
	public static final Tag INTEGER_TAG = new Tag(Tag.UNIVERSAL_CLASS, 2);
	public static final Tag BIT_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 3);
	public static final Tag OCTET_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 4);
	public static final Tag NULL_TAG = new Tag(Tag.UNIVERSAL_CLASS, 5);
	public static final Tag OBJECT_IDENTIFIER_TAG = new Tag(Tag.UNIVERSAL_CLASS, 6);
	public static final Tag ENUMERATED_TAG = new Tag(Tag.UNIVERSAL_CLASS, 10);
	public static final Tag UTF8_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 12);
	public static final Tag SEQUENCE_TAG = new Tag(Tag.UNIVERSAL_CLASS, 16);
	public static final Tag SET_TAG = new Tag(Tag.UNIVERSAL_CLASS, 17);
	public static final Tag NUMERIC_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 18);
	public static final Tag PRINTABLE_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 19);
	/** T61String is the older name of TeletexString; both are UNIVERSAL 20. */
	public static final Tag T61STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 20);
	/**
	 * Same class and number as T61STRING_TAG, so both names denote the same tag value.
	 */
	public static final Tag TELETEX_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 20);
	public static final Tag IA5STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 22);
	public static final Tag UTCTIME_TAG = new Tag(Tag.UNIVERSAL_CLASS, 23);
	public static final Tag GENERALIZED_TIME_TAG = new Tag(Tag.UNIVERSAL_CLASS, 24);
	public static final Tag VISIBLE_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 26);
	public static final Tag BMP_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 30);

	/**
	 * Private, so the class cannot be instantiated from other classes.
	 */
	private ASN1Constants() {
	}
}
