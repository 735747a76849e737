package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * Adds the padding to the last block before encryption and removes it after decryption.
 */
public interface PaddingStrategy {

	/**
	 * Pads the block from usedLen up to blockLen.
	 */
	void fillPadding(byte[] buffer, int offset, int usedLen, int blockLen);

	/**
	 * @return the length of the block without its padding
	 */
	int removePadding(byte[] buffer, int offset, int len) throws PaddingException;
}
