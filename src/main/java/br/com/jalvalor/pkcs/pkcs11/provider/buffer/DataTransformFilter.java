/*
 * Runs each incoming buffer through a DataTransformStrategy and passes the buffer the strategy
 * returns, not the input, on to the next consumer.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import org.apache.log4j.Category;

public class DataTransformFilter extends FilterDataConsumer {

    private static final Category cat = Category.getInstance(DataTransformFilter.class.getName());

    private final DataTransformStrategy transformer;

    public DataTransformFilter(DataTransformStrategy transformer, DataConsumer nextConsumer) {
        super(nextConsumer);
        this.transformer = transformer;
    }

    public void consume(ByteBufferRef data) throws DataConsumerException {
        if ( cat.isDebugEnabled() ) {
            cat.debug("consume:"+data);
        }
        ByteBufferRef ref = transformer.transform(data);        
        if ( cat.isDebugEnabled() ) {
            cat.debug("transformed into:"+ref);
        }
        nextConsumer.consume(ref);
    }

    public void flush() throws DataConsumerException {
        // No bytes are held here, so flush has nothing of its own to send.
        nextConsumer.flush();
    }
}
