/*
 * Wraps one mutable Calendar as a dictionary value; the entry stays null until setEntry is called.
 */
package br.com.jalvalor.ades.pades.pdf.dictionaryValues;

import java.util.Calendar;

public class DateValue implements DictionaryValueInterface {
	
	private Calendar entry;

	public Calendar getEntry() {
		return entry;
	}

	public void setEntry(Calendar entry) {
		this.entry = entry;
	}

}
