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
			return "\"" + value + "\"";
		}
	}

	/**
	 * Doubles every backslash so that a browser reading the text as JSON gets the original
	 * characters back (for example Windows paths).
	 */
	@Override
	public void doubleBarsToBrowser() {
		if (value != null) {
			value = value.replace("\\", "\\\\");
		}
	}
}
