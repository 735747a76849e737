package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

/**
 * One "name:value" item of a key store alias. Most items ask for an attribute value of the token
 * objects; some only apply to keys or to certificates.
 */
public abstract class QueryConstraint {

	private final String name;

	protected QueryConstraint(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the value as written in an alias
	 */
	public abstract String getValueExpression();

	/**
	 * @return the attribute the objects must have, or null when the item is not an attribute
	 */
	public abstract TemplateAttribute getAttribute();

	public boolean appliesToKeys() {
		return true;
	}

	public boolean appliesToCertificates() {
		return true;
	}

	public String getExpression() {
		return name + ":" + getValueExpression();
	}

	public String toString() {
		return getExpression();
	}

	/**
	 * @return the text in double quotes, with quotes and backslashes escaped
	 */
	static String quote(String text) {
		// The escaping matches what QueryConstraintChainParser reads back: a"b becomes "a\"b".
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	static String toHex(byte[] value) {
		StringBuffer sb = new StringBuffer("0x");
		for (int i = 0; i < value.length; i++) {
			// The mask after the shift undoes sign extension. Byte 0xab is -85; shifted it gives
			// -6, masked it gives 10, written "a". Digits are lowercase.
			sb.append(Character.forDigit((value[i] >> 4) & 0xf, 16)).append(Character.forDigit(value[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
