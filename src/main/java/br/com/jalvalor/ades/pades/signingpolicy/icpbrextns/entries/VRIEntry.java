package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.NoContent;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;

/**
 * Representa a entrada de nome VRI do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class VRIEntry extends NoContent {

	public static final String NAME = "VRI";

	static {
		// The same key is among the allowed values of TypeEntry.
		PDFEntryFactory.register(StringTable.get(-6194), VRIEntry.class);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-6194);
	}
}
