/*
 * Sends every chunk and every flush to each registered consumer in insertion order.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplitFilter implements DataConsumer {
	private List consumers = new ArrayList();

	public SplitFilter() {
	}

	public SplitFilter(DataConsumer consumer) {
		addConsumer(consumer);
	}

	public void addConsumer(DataConsumer consumer) {
		consumers.add(consumer);
	}

	/**
	 * Each consumer gets the same reference, so one that drains it, as ResultBuffer.consume does,
	 * leaves later consumers an empty buffer. A thrown exception stops delivery to the rest.
	 */
	public void consume(ByteBufferRef buf) throws DataConsumerException {
		Iterator i = consumers.iterator();
		while (i.hasNext()) {
			((DataConsumer) i.next()).consume(buf);
		}
	}

	public void flush() throws DataConsumerException {
		Iterator i = consumers.iterator();
		while (i.hasNext()) {
			((DataConsumer) i.next()).flush();
		}
	}

}
