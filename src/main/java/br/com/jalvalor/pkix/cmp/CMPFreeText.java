/*
 * Keeps an ordered list of free-text strings that can be built from a decoded PKIFreeText, a
 * single string or an array, and turned back into a new PKIFreeText in the same order.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.asn1.PKIFreeText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CMPFreeText {

	private List texts = new ArrayList();
	
	/**
	 * Takes the text of each element by index, keeping the order of the source.
	 */
	public CMPFreeText(PKIFreeText freeText) {
		for ( int i = 0; i < freeText.size(); i ++ )
			texts.add(freeText.get(i).getText());
	}
	
	public CMPFreeText(String text) {
		texts.add(text);
	}
	
	/**
	 * Copies the references out of the array, so later changes to the array do not affect this
	 * list; a null array throws NullPointerException.
	 */
	public CMPFreeText(String[] texts) {
		for ( int i = 0; i < texts.length; i++ )
			this.texts.add(texts[i]);
	}
	
	public int size() {
		return texts.size();
	}
	
	public String get(int i) {
		return (String) texts.get(i);
	}
	
	/**
	 * Creates a fresh PKIFreeText on each call; an empty list yields an empty one.
	 */
	public PKIFreeText getPKIFreeText() {
		PKIFreeText freeText = new PKIFreeText();
		for ( Iterator it = iterator(); it.hasNext(); )
			freeText.add((String)it.next());
		
		return freeText;
	}
	
	public CMPFreeText() {
		
	}
	
	/**
	 * Returns an iterator over the internal list itself, so removing through it changes this
	 * object.
	 */
	public Iterator iterator() {
		return texts.iterator();
	}
	
	public void addText(String text) {
		texts.add(text);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer,""); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Writes each entry on its own padded line between a header and a closing line.
	 */
	public void toString(StringBuffer buffer,String padding) {
		buffer.append(StringTable.get(80077));
		for ( Iterator it = texts.iterator(); it.hasNext(); )
			buffer.append(padding+StringTable.get(80091)+it.next()+StringTable.get(12923));
		buffer.append(padding+StringTable.get(74910));
	}

	
}
