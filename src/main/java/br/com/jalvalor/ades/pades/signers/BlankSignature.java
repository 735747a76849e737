/*
 * Signer that reads nothing from its input and always returns a zero-length byte array.
 */
package br.com.jalvalor.ades.pades.signers;

import br.com.jalvalor.ades.pades.pdf.Signer;

import java.io.IOException;
import java.io.InputStream;

public class BlankSignature implements Signer {

	public BlankSignature() {
	}
	
	@Override
	public byte[] sign(InputStream data) throws IOException {
		// retorna uma assinatura vazia
		return "".getBytes();
	}

}
