package br.com.jalvalor.sdk.app.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Image helpers for the visible signature.
 */
public class ImageUtil {

	/**
	 * Writes the text over a copy of the image, one line per line of the text, from the top left
	 * corner, in black.
	 * 
	 * @param image the background
	 * @param text the text; lines are separated by '\n'
	 * @param attributes TextAttribute.FONT (the font) and TextAttribute.SIZE (its size in points)
	 * @return the new image, of the size of the background
	 */
	public static BufferedImage createImage(BufferedImage image, String text,
			Map<AttributedCharacterIterator.Attribute, Object> attributes) {
		// The result is a new ARGB image, so the background's transparency is kept and the image
		// passed in is not drawn on.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			g.drawImage(image, 0, 0, null);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// A missing FONT, or one that is not a Font, falls back to the graphics' default font.
			Font font = attributes.get(TextAttribute.FONT) instanceof Font ? (Font) attributes.get(TextAttribute.FONT)
					: g.getFont();
			Object size = attributes.get(TextAttribute.SIZE);
			if (size instanceof Number) {
				font = font.deriveFont(((Number) size).floatValue());
			}
			g.setFont(font);
			g.setColor(Color.BLACK);

			FontMetrics metrics = g.getFontMetrics();
			// The first baseline sits at the ascent so the text starts at the top edge. For
			// example, with ascent 12 and height 15, baselines fall at 12, 27 and 42.
			int y = metrics.getAscent();
			// Lines are not wrapped, and text past the right or bottom edge is cut off. split
			// drops trailing empty lines.
			for (String line : text.split("\n")) {
				g.drawString(line, 0, y);
				y += metrics.getHeight();
			}
		} finally {
			g.dispose();
		}
		return result;
	}
}
