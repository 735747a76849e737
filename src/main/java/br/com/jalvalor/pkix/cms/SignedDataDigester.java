package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Utilitario para geracao do hash em assinaturas
 * Quando a estrategia usada nao eh ONLY_HASH, ele apenas coleta os bytes do conteudo
 *
 */
public class SignedDataDigester {

	private MessageDigest digest;
	private ByteArrayOutputStream buffer;
	
	/**
	 * With ONLY_HASH the content is hashed as it arrives; any other strategy keeps all bytes in
	 * memory, so exactly one of digest and buffer is non-null.
	 */
	public SignedDataDigester(TwoPartsStrategy digestComputationStrategy, String messageDigestAlg, CMSProviderConfiguration configuration) throws NoSuchAlgorithmException, NoSuchProviderException {		
		if (digestComputationStrategy == TwoPartsStrategy.ONLY_HASH) {
			// ONLY_HASH needs an algorithm name; other strategies ignore it.
			if (messageDigestAlg == null)
				throw new IllegalStateException(StringTable.get(-27292)); 
			this.digest = configuration.getSignerInfoSignMessageDigest().createMessageDigest(messageDigestAlg); 
		} else {
			this.buffer = new ByteArrayOutputStream();
		}
	}
	
	public void update(byte[] chunk, int off, int len) {
		if (this.digest != null) {
			this.digest.update(chunk, off, len);
		} else {
			this.buffer.write(chunk, off, len);
		}
	}

	/**
	 * Este metodo jamais retorna <code>null</code>.
	 * @return byte[]
	 */
	public byte[] generate() {
		// digest() resets the MessageDigest, so a second call returns the hash of no input; the
		// buffer path returns the same bytes each time.
		return this.digest != null ? this.digest.digest() : this.buffer.toByteArray();
	}
}
