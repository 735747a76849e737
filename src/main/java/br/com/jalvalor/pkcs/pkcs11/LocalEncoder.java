package br.com.jalvalor.pkcs.pkcs11;

/**
 * The byte form a Cryptoki implementation uses for CK_ULONG, CK_BBOOL and CK_DATE values. Each
 * CryptokiFunctions gives its own (getLocalEncoder); the attribute formats use it.
 */
public interface LocalEncoder
{
	/**
	 * Each implementation gives its own encoder, so bytes are only read back by an encoder of the
	 * same kind.
	 */
	byte[] encodeULong(long value);

	long decodeULong(byte[] value);

	byte[] encodeBool(boolean value);

	/**
	 * Takes the bytes of a CK_BBOOL in this implementation's form.
	 */
	boolean decodeBool(byte[] value);

	/**
	 * Encodes a CK_DATE from its year (4 digits), month and day (2 digits each).
	 */
	byte[] encodeDate(String year, String month, String day);

	/**
	 * Decodes a CK_DATE into its year, month and day, in that order.
	 */
	String[] decodeDate(byte[] value);
}
