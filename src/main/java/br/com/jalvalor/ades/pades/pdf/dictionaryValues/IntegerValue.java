/*
 * Wraps one Integer as a dictionary value; the entry stays null until setEntry is called.
 */
package br.com.jalvalor.ades.pades.pdf.dictionaryValues;

public class IntegerValue implements DictionaryValueInterface {
	
	private Integer entry;

	public Integer getEntry() {
		return entry;
	}

	public void setEntry(Integer entry) {
		this.entry = entry;
	}

}
