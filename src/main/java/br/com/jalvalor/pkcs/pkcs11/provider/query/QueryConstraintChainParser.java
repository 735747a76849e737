package br.com.jalvalor.pkcs.pkcs11.provider.query;

/**
 * Reads a key store alias: items "name:value" separated by commas. Text values (label, subject,
 * issuer) may be in double quotes, with \" and \\ inside; id and serial are hexadecimal (0x
 * optional); token and private are true or false; type is certificate, public, private or secret;
 * index is a number from 0.
 */
public class QueryConstraintChainParser {

	/**
	 * Parse state lives in these fields, so one instance must not parse two aliases at the same
	 * time.
	 */
	private String text;
	private int pos;

	public QueryConstraintChain parse(String alias) throws QueryConstraintChainParserException {
		if (alias == null) {
			throw new QueryConstraintChainParserException("No alias");
		}
		this.text = alias;
		this.pos = 0;
		QueryConstraintChain chain = new QueryConstraintChain();
		skipSpaces();
		// A blank alias gives an empty chain, which matches every key and certificate.
		if (pos == text.length()) {
			return chain;
		}
		while (true) {
			chain.addConstraint(item());
			skipSpaces();
			if (pos == text.length()) {
				return chain;
			}
			if (text.charAt(pos) != ',') {
				throw error("',' expected");
			}
			// After a comma another item is required: "label:x," fails with "item name expected".
			pos++;
		}
	}

	private QueryConstraintChainParserException error(String message) {
		return new QueryConstraintChainParserException(message + " at position " + pos + " of \"" + text + "\"");
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private QueryConstraint item() throws QueryConstraintChainParserException {
		skipSpaces();
		int start = pos;
		while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
			pos++;
		}
		// Names are letters only and are lowercased, so "LABEL:x" works. Values keep their case.
		String name = text.substring(start, pos).toLowerCase();
		if (name.length() == 0) {
			throw error("item name expected");
		}
		skipSpaces();
		if (pos == text.length() || text.charAt(pos) != ':') {
			throw error("':' expected after " + name);
		}
		pos++;
		// The value is read before the name is checked, so an unknown name is reported at the
		// position after its value.
		String value = value();
		try {
			if (name.equals("label")) {
				return new QueryLabelConstraint(value);
			} else if (name.equals("token") || name.equals("private")) {
				return new QueryBooleanOptionConstraint(name, value);
			} else if (name.equals("type")) {
				return new QueryTypeConstraint(value);
			} else if (name.equals("id") || name.equals("serial")) {
				return new QueryBytesConstraint(name, hex(value));
			} else if (name.equals("subject") || name.equals("issuer")) {
				return new QueryNameConstraint(name, value);
			} else if (name.equals("index")) {
				return new QueryIndexConstraint(Integer.parseInt(value));
			}
		} catch (IllegalArgumentException e) {
			throw new QueryConstraintChainParserException("Invalid item " + name + ":" + value + " in \"" + text + "\": "
					+ e.getMessage(), e);
		}
		throw error("unknown item " + name);
	}

	/**
	 * A quoted text, or the characters up to the next comma (spaces around it dropped).
	 */
	private String value() throws QueryConstraintChainParserException {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == '"') {
			pos++;
			StringBuffer sb = new StringBuffer();
			while (true) {
				if (pos == text.length()) {
					throw error("unterminated quoted value");
				}
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					if (pos == text.length()) {
						throw error("unterminated quoted value");
					}
					// A backslash takes the next character as it is: \n gives n.
					c = text.charAt(pos++);
				}
				sb.append(c);
			}
		}
		int start = pos;
		// An unquoted value cannot hold a comma; quote the value to include one.
		while (pos < text.length() && text.charAt(pos) != ',') {
			pos++;
		}
		return text.substring(start, pos).trim();
	}

	/**
	 * The bytes of a hexadecimal value, two digits a byte (an odd count gets a leading 0).
	 */
	private static byte[] hex(String value) {
		String digits = value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value;
		if (digits.length() == 0) {
			throw new IllegalArgumentException("empty hexadecimal value");
		}
		if (digits.length() % 2 == 1) {
			// For example, "0xabc" becomes "0abc", giving the bytes 0x0a and 0xbc.
			digits = "0" + digits;
		}
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(digits.charAt(2 * i), 16);
			int lo = Character.digit(digits.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hexadecimal: " + value);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
