package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.NoContent;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;

/**
 * Representa a entrada de nome Contents do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class ContentsEntry extends NoContent {
	
	public static final String	NAME	= "Contents";
	
	static {
		// Registered with the factory when the class is loaded, under the same key that getName
		// returns.
		PDFEntryFactory.register(StringTable.get(-5643), ContentsEntry.class);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-5643);
	}
}
