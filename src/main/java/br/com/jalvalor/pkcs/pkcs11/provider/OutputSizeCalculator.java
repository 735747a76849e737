package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * How many output bytes a cipher chain can still produce.
 */
public interface OutputSizeCalculator {

	/**
	 * @param totalInput the bytes given to the chain so far, the new ones included
	 * @param inputLen the bytes of the call being sized
	 * @param totalOutput the bytes the chain has put out so far
	 */
	int getOutputSize(int totalInput, int inputLen, int totalOutput);
}
