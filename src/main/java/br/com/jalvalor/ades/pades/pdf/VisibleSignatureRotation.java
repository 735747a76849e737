package br.com.jalvalor.ades.pades.pdf;

/**
 * Rotation of a visible signature, added to the rotation of its page.
 */
public enum VisibleSignatureRotation {
	/**
	 * Keeps the page's own rotation, since these values are added to it.
	 */
	NONE,
	ROTATION_90,
	ROTATION_180,
	ROTATION_270
}
