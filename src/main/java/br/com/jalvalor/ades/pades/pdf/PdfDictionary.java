/*
 * Wraps a PDFBox COSDictionary and offers typed get and set calls that pass the key straight to
 * it. Reads and writes therefore go to the one underlying dictionary, which subclasses and
 * PdfDocument also reach through the package-private field.
 */
package br.com.jalvalor.ades.pades.pdf;

import java.util.Calendar;

import org.apache.pdfbox.cos.COSDictionary;

public class PdfDictionary {
	/** The cos dictionary. */
	COSDictionary cosDictionary;

	/**
	 * Instantiates a new pdf dictionary.
	 */
	public PdfDictionary() {
		this(new COSDictionary());
	}

	/**
	 * Instantiates a new pdf dictionary.
	 *
	 * @param cosDictionary
	 *            the wrapped cos dictionary
	 */
	protected PdfDictionary(COSDictionary cosDictionary) {
		// Stores the given dictionary as is, so changes made through this wrapper show up for
		// every other holder of it.
		this.cosDictionary = cosDictionary;
	}

	/*
	 * String type
	 */
	public void setString(String key, String value) {
		cosDictionary.setString(key, value);
	}

	public String getString(String key) {
		return cosDictionary.getString(key);
	}

	/*
	 * Boolean type
	 */
	public void setBoolean(String key, Boolean value) {
		cosDictionary.setBoolean(key, value);
	}

	public Boolean getBoolan(String key, Boolean defaultBoolean) {
		return cosDictionary.getBoolean(key, defaultBoolean);
	}

	/*
	 * Int type
	 */
	public void setInt(String key, Integer value) {
		// The Integer is unboxed to the int that the COSDictionary setter takes, so a null value
		// throws NullPointerException. The boolean, long and float setters behave the same way.
		cosDictionary.setInt(key, value);
	}

	public Integer getInt(String key) {
		return cosDictionary.getInt(key);
	}

	/*
	 * Date Type
	 */
	public void setDate(String key, Calendar date) {
		cosDictionary.setDate(key, date);
	}

	public Calendar getDate(String key) {
		return cosDictionary.getDate(key);
	}

	/*
	 * Long type
	 */
	public void setLong(String key, Long value) {
		cosDictionary.setLong(key, value);
	}

	public Long getLong(String key) {
		return cosDictionary.getLong(key);
	}

	/*
	 * Float type
	 */
	public void setFloat(String key, Float value) {
		cosDictionary.setFloat(key, value);
	}

	public Float getFloat(String key) {
		return cosDictionary.getFloat(key);
	}

}
