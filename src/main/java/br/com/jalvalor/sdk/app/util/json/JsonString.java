package br.com.jalvalor.sdk.app.util.json;

/**
 * A string leaf. Its inherited member map is never filled.
 */
class JsonString extends Json {

	private String value;

	JsonString(String value) {
		this.value = value;
	}

	@Override
	public String prettyPrinter() {
		if (value == null) {
			// The parent appends this as the text "null".
			return null;
		} else {
			return "\"" + escapeForJson(value) + "\"";
		}
	}

	/**
	 * Escapes quotes and control characters. Backslashes are left to doubleBarsToBrowser.
	 */
	private static String escapeForJson(String s) {
		// The eight spare characters leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Doubles every backslash so that a browser reading the text as JSON gets the original
	 * characters back (for example Windows paths).
	 */
	@Override
	public void doubleBarsToBrowser() {
		// A null value stays null and still prints as "null".
		if (value != null) {
			value = value.replace("\\", "\\\\");
		}
	}
}
