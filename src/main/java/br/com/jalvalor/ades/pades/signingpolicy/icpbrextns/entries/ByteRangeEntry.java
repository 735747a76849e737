package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.NoContent;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;

/**
 * Representa a entrada de nome ByteRange do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class ByteRangeEntry extends NoContent {
	
	public static final String	NAME	= "ByteRange";
	
	static {
		// Registering in a static block means the factory knows this entry only after the class
		// has been loaded.
		PDFEntryFactory.register(StringTable.get(-5623), ByteRangeEntry.class);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-5623);
	}
}
