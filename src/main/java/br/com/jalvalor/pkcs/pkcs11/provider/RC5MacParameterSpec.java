package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The parameters of an RC5 general-length MAC: word size and rounds, and the MAC length (negative
 * for the word size).
 */
public class RC5MacParameterSpec implements AlgorithmParameterSpec {

	private final int wordSizeBytes;
	private final int numRounds;
	private final int macLengthBytes;

	/**
	 * The values are stored as given, without any range check.
	 */
	public RC5MacParameterSpec(int wordSizeBytes, int numRounds, int macLengthBytes) {
		this.wordSizeBytes = wordSizeBytes;
		this.numRounds = numRounds;
		this.macLengthBytes = macLengthBytes;
	}

	public int getWordSizeBytes() {
		return wordSizeBytes;
	}

	public int getNumRounds() {
		return numRounds;
	}

	public int getMacLengthBytes() {
		return macLengthBytes;
	}
}
