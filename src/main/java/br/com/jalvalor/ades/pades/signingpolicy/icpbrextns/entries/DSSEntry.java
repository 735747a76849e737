package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.NoContent;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;

/**
 * Representa a entrada de nome DSS do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class DSSEntry extends NoContent {

	public static final String NAME = "DSS";

	static {
		// The same key is among the allowed values of TypeEntry; this registration is the name
		// under the factory.
		PDFEntryFactory.register(StringTable.get(-6036), DSSEntry.class);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-6036);
	}
}
