package br.com.jalvalor.ades.pades.govbr;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.pdf.Signer;
import br.com.jalvalor.misc.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A interface de assinatura utilizada para assinar arquivo PDF utilizando
 * os serviços de assinatura Gov.BR.
 *
 */
public class GovBRSigner implements Signer {

	private GovBRPSCSignature signature;
	private byte[] signatureBytes;

	/**
	 * Construtor.
	 * 
	 * @param signature cliente dos serviços de assinatura Gov.BR
	 */
	public GovBRSigner(GovBRPSCSignature signature) {
		this.signature = signature;
	}

	/**
	 * Reads the whole stream, digests it and sends only the digest to the service; the stream is
	 * not closed here.
	 */
	@Override
	public byte[] sign(InputStream contentToSign) throws IOException {
		byte[] buffer = new byte[1024];
		int leidos = 0;
		try {
			MessageDigest md = MessageDigest.getInstance(StringTable.decode(105725));
			// A read returning 0 also ends the loop, as does end of stream.
			while ((leidos = contentToSign.read(buffer)) > 0) {
				md.update(buffer, 0, leidos);
			}

			byte[] digested = md.digest();
			signatureBytes = signature.signHash(new String(Base64.base64Encode(digested)));

			// The same bytes are kept for getSignatureEncoded.
			return signatureBytes;
		} catch (NoSuchAlgorithmException e) {
			// algoritmo indisponivel: retorna null
		} catch (ConnectionException e) {
			throw new IOException(StringTable.decode(153637), e);
		}

		// Reached only when the digest algorithm is unavailable; the caller then gets null instead
		// of an exception.
		return null;
	}

	public byte[] getSignatureEncoded() {
		return signatureBytes;
	}

}
