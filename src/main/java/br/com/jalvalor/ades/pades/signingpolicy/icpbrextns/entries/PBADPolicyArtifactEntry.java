package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.NoContent;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;

/**
 * Representa a entrada de nome PBAD_PolicyArtifact do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class PBADPolicyArtifactEntry extends NoContent {

	public static final String NAME = "PBAD_PolicyArtifact";

	static {
		// Registered with the factory when the class is loaded, under the same key that getName
		// returns.
		PDFEntryFactory.register(StringTable.get(-5848), PBADPolicyArtifactEntry.class);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-5848);
	}
}
