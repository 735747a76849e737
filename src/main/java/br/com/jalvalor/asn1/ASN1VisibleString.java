package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

public class ASN1VisibleString extends ASN1GenericString {

	public ASN1VisibleString() {
		super(ASN1Constants.VISIBLE_STRING_TAG);
		License.checkSDKJava();
	}

	/**
	 * Creates a {@link ASN1VisibleString} initializing it with the given
	 * <code>text</code>
	 * 
	 * @param text
	 *            a valid instance of {@link String}.
	 */
	public ASN1VisibleString(String text) {
		super(ASN1Constants.VISIBLE_STRING_TAG, text);
		License.checkSDKJava();
	}

	/**
	 * Rejects text outside the visible range before storing it.
	 */
	public void setText(String text) {
		if (!isValid(text)) {
			throw new IllegalArgumentException(StringTable.get(13070));
		}
		super.setText(text);
	}

	public boolean isValid(String value) {

		// A fixed string from the string table is accepted whatever its characters, matched
		// ignoring case.
		if (value != null && value.equalsIgnoreCase(StringTable.get(12926))) {
			return true;
		}

		boolean c = true;

		// Null is treated as valid.
		if (value != null) {
			// VisibleString
			// space (32) to tilde (~) (126)

			int length = value.length();
			for (int i = 0; i < length; ++i) {
				char character = value.charAt(i);

				// Only printable ASCII from space to tilde passes; any control or non-ASCII
				// character makes the text invalid.
				if (character < ' ' || character > '~') {
					c = false;
				}
			}
		}

		return c;
	}
}
