package br.com.jalvalor.ades.pades.pdf;

/**
 * Position of a visible signature on its page; the distances given to the builder are margins
 * from the named edges.
 */
public enum VisibleSignaturePagePosition {
	TOP_LEFT,
	TOP_CENTER,
	TOP_RIGHT,
	CENTER_LEFT,
	/**
	 * Centered both ways, whereas CENTER_LEFT and CENTER_RIGHT are centered only vertically.
	 */
	MIDDLE,
	CENTER_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_CENTER,
	BOTTOM_RIGHT
}
