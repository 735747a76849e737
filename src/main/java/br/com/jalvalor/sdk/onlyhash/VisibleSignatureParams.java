/*
 * Describes a visible signature appearance: page, position, size, font, optional background image,
 * orientation flag and label/value text pairs. PAdESOnlyHashManager reads these to configure a
 * VisualSignatureBuilder.
 */
package br.com.jalvalor.sdk.onlyhash;

import java.io.Serializable;
import java.util.ArrayList;

import strings.StringTable;

public class VisibleSignatureParams implements Serializable {

	private static final long serialVersionUID = 2678507877717024480L;
	private int page;
	private int xPosition;
	private int yPosition;
	private int height;
	private int width;
	/**
	 * The default font name comes from the string table, and the default size is 7.
	 */
	private String fontName = StringTable.decode(1874);
	private int fontSize = 7;
	private byte[] backgroundImage;
	private boolean topDown;
	/**
	 * labels and texts are parallel lists, created on first addVisibleText, in which index i of
	 * each forms one pair.
	 */
	private ArrayList labels;
	private ArrayList texts;

	public VisibleSignatureParams(int page, int xPosition, int yPosition, int height, int width) {

		this.page = page;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.height = height;
		this.width = width;
	}

	/**
	 * The label is trimmed and must be non-blank, or an IllegalArgumentException is thrown. The
	 * text is stored as given, null included, so both lists always grow together.
	 */
	public void addVisibleText(String label, String text) {

		if (label == null || (label = label.trim()).isEmpty())
			throw new IllegalArgumentException(StringTable.decode(1852));

		if (this.labels == null) {
			this.labels = new ArrayList();
		}

		this.labels.add(label);

		if (this.texts == null) {
			this.texts = new ArrayList();
		}

		this.texts.add(text);
	}

	public int getVisibleTextSize() {

		// The count is taken from labels, which matches texts because the two are only appended
		// together.
		return this.labels != null ? this.labels.size() : 0;
	}

	public String getVisibleTextLabel(int index) {

		// Rejects negative or out-of-range indexes: with two labels, index 2 fails because 2 - 1 <
		// 2.
		if (index < 0 || this.labels == null || this.labels.size() - 1 < index)
			throw new IllegalArgumentException(StringTable.decode(1835));

		return (String) this.labels.get(index);
	}

	/**
	 * Same bounds rule as getVisibleTextLabel, applied to the texts list.
	 */
	public String getVisitbleTextValue(int index) {

		if (index < 0 || this.texts == null || this.texts.size() - 1 < index)
			throw new IllegalArgumentException(StringTable.decode(1835));

		return (String) this.texts.get(index);
	}

	public int getPage() {
		return page;
	}

	public int getxPosition() {
		return xPosition;
	}

	public int getyPosition() {
		return yPosition;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setBackgroundImage(byte[] backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public byte[] getBackgroundImage() {
		return backgroundImage;
	}

	public void setTopDown(boolean topDown) {
		this.topDown = topDown;
	}

	public boolean isTopDown() {
		return topDown;
	}
}
