package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * This defines the certificate type that can be stored into
 * a PKCS#11 token. Its normal usage is as a constant provided
 * as a public static final type.
 */
public class CertificateType implements Serializable {

	/**
	 * X.509 public key certificate.
	 */
	public static final long			TYPE_X_509				= 0x00000000L;

	/**
	 * X.509 public key certificate.
	 */
	public static final CertificateType	X_509						= new CertificateType (CertificateType.TYPE_X_509);

	/**
	 * X.509 attribute certificate.
	 */
	public static final long			TYPE_X_509_ATTR_CERT	= 0x00000001L;

	/**
	 * X.509 attribute certificate.
	 */
	public static final CertificateType	X_509_ATTR_CERT		= new CertificateType (CertificateType.TYPE_X_509_ATTR_CERT);

	/**
	 * The array index equals the type code: 0 for X.509 and 1 for attribute certificates. A new
	 * code needs a name at that exact position.
	 */
	private static String []		TYPE_NAMES						= new String []
																																 {
		StringTable.decode (136448), StringTable.decode (136454)
																																	 };

	/**
	 * Only this code takes part in equality, hashing and naming.
	 */
	private long						type;

	/**
	 * Create an object which represents the certificate type.
	 *
	 * @param type
	 *                        the certificate type (e.g. <code>TYPE_X_509</code>)
	 * @see #TYPE_X_509
	 * @see #TYPE_X_509_ATTR_CERT
	 */
	public CertificateType (long type) {
		this.type = type;
	}

	/**
	 * Get the type code for this object.
	 *
	 * @return the certificate type code.
	 */
	public long getType () {
		return this.type;
	}

	/**
	 * Check if this certificate type is the same as some other
	 * certificate type.
	 *
	 * @override 	<code>Object.equals</code>
	 * @param o
	 *                        the object to compare to.
	 * @return <code>true</code> if the type codes are equal,
	 * 	<code>false</code> otherwise.
	 */
	public boolean equals (Object o) {
		if (!(o instanceof CertificateType))
			return false;
		else
			return (((CertificateType)o).type == this.type);
	}

	/**
	 * Get a hash code to allow certificate types to be placed
	 * in hash maps and other such collections.
	 *
	 * @override 	<code>Object.hashCode</code>
	 * @return a hash code based on the certificate type code.
	 */
	public int hashCode () {
		// The code is narrowed to int, so equal types always hash alike.
		return (int)this.type;
	}

	/**
	 * Return the name of this type of certificate.
	 *
	 * @return the certificate name as a string.
	 */
	public String getName () {
		// Codes outside 0..length-1, including negative ones, get the fallback name instead of an
		// array index error.
		if (this.type >= 0 && this.type < CertificateType.TYPE_NAMES.length)
			return CertificateType.TYPE_NAMES [(int)this.type];
		else
			return StringTable.decode (136495);
	}

	/**
	 * Display the certificate type as a string, with the type code
	 * in hexadecimal followed by its name.
	 *
	 * @override 	<code>Object.toString</code>
	 * @return a displayable string representation of this object.
	 */
	public String toString () {
		// The code is printed in hexadecimal here, whereas AttributeType prints its code in
		// decimal.
		return StringTable.decode (136470) + Long.toHexString (this.type) + StringTable.decode (121444) + getName () + StringTable.decode (2270);
	}
}
