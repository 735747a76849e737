package br.com.jalvalor.ades.pades.pdf;

/**
 * Where the image of a visible signature is placed in its rectangle; the text takes the rest
 * (BACKGROUND: the image fills the rectangle and the text is drawn over it).
 */
public enum ImagePosition {
	LEFT,
	RIGHT,
	TOP,
	BOTTOM,
	/**
	 * With BACKGROUND, the text is not given a separate area.
	 */
	BACKGROUND
}
