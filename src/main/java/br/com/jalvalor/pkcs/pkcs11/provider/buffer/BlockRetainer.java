/*
 * Forwards every buffer to the next consumer and keeps a copy of the newest one. Each earlier
 * buffer goes to the second consumer when a newer one arrives, and the last one goes at flush, so
 * that consumer runs one buffer behind.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

public class BlockRetainer extends FilterDataConsumer {

    private DataConsumer lastBlockConsumer;
    private ByteBufferRef lastBlock;

    public BlockRetainer(DataConsumer nextConsumer, DataConsumer lastBlockConsumer) {
        super(nextConsumer);
        this.lastBlockConsumer = lastBlockConsumer;
    }

    public void consume(ByteBufferRef buf) throws DataConsumerException {
        if ( lastBlock != null ) {
            lastBlockConsumer.consume(lastBlock);
        }
        // A copy is kept because a producer may reuse the array behind buf; DataBlockBuffer, for
        // one, forwards views of its own block array.
        lastBlock = buf.copy();
        nextConsumer.consume(buf);
    }

    public void flush() throws DataConsumerException {
        // If no buffer was ever consumed, the second consumer is not flushed at all.
        if ( lastBlock != null ) {
            lastBlockConsumer.consume(lastBlock);
            lastBlockConsumer.flush();
            lastBlock = null;
        }
        nextConsumer.flush();
    }


}
