/*
 * Collects incoming data into a list of fixed-size chunk buffers and hands it back either as one
 * array (getRest) or by draining the front into a caller's prefix buffer. total tracks the stored
 * bytes and changes with every transfer in or out. Drained head buffers are reset and kept in a
 * free list capped at maxFreeBuffers for reuse. A prefix buffer set through setPrefBuffer is
 * filled first from stored data and then from the next consume.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Buffer que acumula os dados recebidos em blocos de tamanho fixo
 */
public class ResultBuffer implements DataConsumer {
	private static final Category cat = Category.getInstance(ResultBuffer.class
			.getName());

	private boolean objectInvariants() {
		return true;
	}

	public static final int DEFAULT_ALLOCATION_SIZE = 65536;

	public static final int DEFAULT_MAX_FREE_BUFFERS = 2;

	/**
	 * contem uma lista de ByteBufferRef de tamanho fixo (allocationSize)
	 */
	private List buffers = new ArrayList();

	/**
	 * Recycled chunk buffers are taken from here before any new array is allocated.
	 */
	private List freeBuffers = new ArrayList();

	public int allocationSize;

	public int maxFreeBuffers;

	/**
	 * Buffer que sera completado antes dos dados internos no proximo consume.
	 */
	private ByteBufferRef prefBuffer;

	private int total = 0;

	public ResultBuffer() {
		this(DEFAULT_ALLOCATION_SIZE, DEFAULT_MAX_FREE_BUFFERS);
	}

	public ResultBuffer(int allocationSize, int maxFreeBuffers) {
		this.allocationSize = allocationSize;
		this.maxFreeBuffers = maxFreeBuffers;
	}

	/**
	 * Stored data is drained from the head into prefBuffer until it is full or nothing is left,
	 * and total drops by each head buffer's length change. Any room still left is filled at the
	 * start of the next consume. When buffers exist, prefBuffer must be non-null.
	 */
	public void setPrefBuffer(ByteBufferRef prefBuffer) {
		this.prefBuffer = prefBuffer;
		while (buffers.size() > 0 && !prefBuffer.isEmpty()) {
			ByteBufferRef cacheBuffer = (ByteBufferRef) buffers.get(0);
			int l = cacheBuffer.getLen();
			cacheBuffer.transfer(prefBuffer);
			total -= l - cacheBuffer.getLen();
			if (cacheBuffer.isEmpty()) {
				releaseBuffer();
			}
		}
	}

	/**
	 * The head buffer is always removed; once the free list holds maxFreeBuffers, the released
	 * buffer is dropped instead of kept.
	 */
	private void releaseBuffer() {
		ByteBufferRef cacheBuffer = (ByteBufferRef) buffers.get(0);
		cacheBuffer.reset();
		buffers.remove(0);
		if (freeBuffers.size() < maxFreeBuffers) {
			freeBuffers.add(cacheBuffer);
		}
	}

	private ByteBufferRef newCacheBuffer() {
		if (freeBuffers.size() > 0) {
			return (ByteBufferRef) freeBuffers.remove(0);
		}
		byte[] buf = new byte[allocationSize];
		return new ByteBufferRef(buf, 0, buf.length);
	}

	public void consume(ByteBufferRef inBuf) {
		if (cat.isDebugEnabled()) {
			cat.debug("consume:" + inBuf);
		}

		if (inBuf.isEmpty()) {
			return;
		}

		// Incoming bytes complete the pending prefix first and are not counted in total; the
		// prefix is cleared afterwards even if it is still not full.
		if (prefBuffer != null) {
			inBuf.transfer(prefBuffer);
		}
		prefBuffer = null;

		while (!inBuf.isEmpty()) {
			if (buffers.isEmpty()) {
				buffers.add(newCacheBuffer());
			}

			ByteBufferRef cacheBuf = (ByteBufferRef) buffers
					.get(buffers.size() - 1);
			// A last buffer that reports empty is not written to; a new one is appended instead.
			if (cacheBuf.isEmpty()) {
				cacheBuf = newCacheBuffer();
				buffers.add(cacheBuf);
			}

			int l = inBuf.transfer(cacheBuf);
			total += l;
			if (cat.isDebugEnabled()) {
				cat.debug("consume: cacheBuffer:" + cacheBuf);
			}
		}

	}

	public void flush() {
	}

	/**
	 * Retorna o tamanho total do objeto
	 * 
	 * @return total dos buffers
	 */
	public int getLen() {
		return total;
	}

	/**
	 * Copies every buffer, oldest first, into a new array sized to total and releases each one;
	 * total drops by each copied amount.
	 */
	public byte[] getRest() {

		if (cat.isDebugEnabled()) {
			cat.debug("getRest(): start total:" + total);
		}
		ByteBufferRef buf = new ByteBufferRef(total);

		while (buffers.size() > 0) {
			ByteBufferRef cacheBuffer = (ByteBufferRef) buffers.get(0);
			if (cat.isDebugEnabled()) {
				cat.debug("getRest(): total:" + total + " cacheBuffer:"
						+ cacheBuffer);
			}
			total -= cacheBuffer.copyUsed(buf);
			releaseBuffer();
		}

		return buf.getBuffer();
	}

	/**
	 * descarta todos os dados armazenados e limpa o buffer
	 */
	public void reset() {
		while (buffers.size() > 0) {
			releaseBuffer();
		}
		total = 0;
	}

}
