package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;

/**
 * A built cipher chain: its front consumer, how to size its output, its block size and the
 * initialization vector it uses (or null).
 */
public class CipherChainFactoryResult {

	private final DataConsumer frontConsumer;
	private final OutputSizeCalculator outputSizeCalculator;
	private final int blockSize;
	/**
	 * Null when the chain uses no initialization vector.
	 */
	private final byte[] iv;

	public CipherChainFactoryResult(DataConsumer frontConsumer, OutputSizeCalculator outputSizeCalculator, int blockSize) {
		this(frontConsumer, outputSizeCalculator, blockSize, null);
	}

	public CipherChainFactoryResult(DataConsumer frontConsumer, OutputSizeCalculator outputSizeCalculator, int blockSize,
			byte[] iv) {
		this.frontConsumer = frontConsumer;
		this.outputSizeCalculator = outputSizeCalculator;
		this.blockSize = blockSize;
		// The array is kept as given, not copied, so the cipher clones it before handing it out.
		this.iv = iv;
	}

	public DataConsumer getFrontConsumer() {
		return frontConsumer;
	}

	public OutputSizeCalculator getOutputSizeCalculator() {
		return outputSizeCalculator;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public byte[] getIV() {
		return iv;
	}
}
