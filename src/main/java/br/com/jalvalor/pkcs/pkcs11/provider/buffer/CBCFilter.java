/*
 * XORs each block sent to the filter consumer with a queued block and forwards the result. The
 * first block uses the IV given at construction, and each later one uses the next block queued
 * through the IV consumer. Both inner consumers share one queue, so a block must be queued before
 * the filter consumer needs it.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import java.util.ArrayList;
import java.util.List;

public class CBCFilter {

    /**
     * Blocks waiting to be XORed, oldest first; the queue starts with a copy of the IV.
     */
    private List lastBlocks = new ArrayList();
    private final DataConsumer filterConsumer;
    private final DataConsumer ivConsumer = new IvDataConsumer();

    public CBCFilter(DataConsumer nextConsumer, ByteBufferRef iv) {
        this.filterConsumer = new CBCFilterDataConsumer(nextConsumer);
        lastBlocks.add(iv.copy());
    }

    private class CBCFilterDataConsumer extends FilterDataConsumer {
        public CBCFilterDataConsumer(DataConsumer nextConsumer) {
            super(nextConsumer);
        }

        public void consume(ByteBufferRef buf) throws DataConsumerException {
            // The XOR result goes into the dequeued copy, not into buf, and covers the queued
            // block's length; an empty queue makes remove throw.
            ByteBufferRef iv = (ByteBufferRef)lastBlocks.remove(0);
            iv.xor(buf);
            nextConsumer.consume(iv);
        }

        public void flush() throws DataConsumerException {
            nextConsumer.flush();
            // Flushing either consumer empties the queue, including the IV.
            lastBlocks.clear();
        }

    }

    private class IvDataConsumer implements DataConsumer {

        public void consume(ByteBufferRef ivBuf) throws DataConsumerException {
            lastBlocks.add(ivBuf.copy());
        }

        public void flush() {
            lastBlocks.clear();
        }

    }

    public DataConsumer getFilterConsumer() {
        return filterConsumer;
    }

    public DataConsumer getIvConsumer() {
        return ivConsumer;
    }

}
