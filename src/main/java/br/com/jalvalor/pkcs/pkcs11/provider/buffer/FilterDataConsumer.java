package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * A stage that hands its output on to the next consumer of the chain.
 */
public abstract class FilterDataConsumer implements DataConsumer {

	/**
	 * Fixed at construction; subclasses pass their output and their flush on to it.
	 */
	protected final DataConsumer nextConsumer;

	public FilterDataConsumer(DataConsumer nextConsumer) {
		this.nextConsumer = nextConsumer;
	}
}
