package br.com.jalvalor.ades.pades.pdf;

/**
 * Horizontal alignment of the text lines of a visible signature.
 */
public enum TextAlignment {
	/**
	 * Applies to each line within the text area the image leaves.
	 */
	LEFT,
	CENTER,
	RIGHT
}
