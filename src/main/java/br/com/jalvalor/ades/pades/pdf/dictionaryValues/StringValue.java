/*
 * Wraps one String as a dictionary value, set by the constructor and replaceable through setEntry;
 * a null argument is stored as given.
 */
package br.com.jalvalor.ades.pades.pdf.dictionaryValues;

public class StringValue implements DictionaryValueInterface {

	private String entry;

	public StringValue(String entry) {
		this.entry = entry;
	}
	
	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

}
