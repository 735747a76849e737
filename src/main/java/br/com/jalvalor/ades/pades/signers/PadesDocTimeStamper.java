/*
 * Signer that produces a document time stamp. The whole input stream is buffered, wrapped as a raw
 * CMS message, and passed with a fixed StringTable string to the phase-two process, and the
 * encoded token is returned. Any failure, including an IOException, is rethrown wrapped in a new
 * IOException.
 */
package br.com.jalvalor.ades.pades.signers;

import strings.StringTable;

import br.com.jalvalor.ades.pades.SigningProcessPhase2;
import br.com.jalvalor.ades.pades.pdf.Signer;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementação de um serviço sincrônico de assinatura através de selo de tempo. <br/>
 */
public class PadesDocTimeStamper implements Signer{
	SigningProcessPhase2 phase;
	
	public PadesDocTimeStamper(SigningProcessPhase2 phase) {
		this.phase = phase;
	}

	@Override
	public byte[] sign(InputStream data) throws IOException {

		try {
			byte[] input = IOUtils.readFully(data);
			ByteSource byteSource = new ByteArrayByteSource(input);
			return this.sign(byteSource);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	
	/**
	 * An exception here is wrapped once, and the public overload then wraps it again.
	 */
	private byte[] sign(ByteSource data) throws IOException {
		  
		try {
			CMSRawMessage cmsRawMsg = new CMSRawMessage(data);
		
			// create the content time stamp and return its encoded token
			return phase.createContentTimeStamp(cmsRawMsg, StringTable.getString(26849)).getToken().getEncoded();
		} catch (Exception e) {
			throw new IOException(e);
		} 
	}
}
