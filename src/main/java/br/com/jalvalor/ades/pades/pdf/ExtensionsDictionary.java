package br.com.jalvalor.ades.pades.pdf;

import strings.StringTable;

import org.apache.pdfbox.cos.COSDictionary;

/**
 * Builds a fresh dictionary holding one extension entry, which addDss stores in the document
 * catalog.
 */
public class ExtensionsDictionary extends PdfDictionary {

	/**
	 * Instantiates a new extensions dictionary.
	 */
	public ExtensionsDictionary() {
		cosDictionary = new COSDictionary();
		initDictionary();
	}

	/**
	 * Inits the dictionary.
	 */
	private void initDictionary() {
		// Extension sub-dictionary with its base version and extension level
		COSDictionary extension = new COSDictionary();
		extension.setName(StringTable.get(72089), StringTable.get(72101));
		extension.setInt(StringTable.get(72105), 1);
		// Both dictionaries are flagged so an incremental save writes them out; without the flags
		// the new entries would be left out of the saved update.
		extension.setNeedToBeUpdated(true);
		cosDictionary.setItem(StringTable.get(72120), extension);
		cosDictionary.setNeedToBeUpdated(true);
	}

}
