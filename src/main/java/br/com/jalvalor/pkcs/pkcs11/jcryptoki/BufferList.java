/*
 * FIFO queue of byte chunks that hands cipher output to callers in pieces. addBuffer queues the
 * caller's array as is and addBufferCopy queues a copy; each chunk keeps its own read position.
 * readBuffer drains the chunks in order into a caller's array, and readRest empties the whole
 * queue. totalSize holds the unread byte count across all chunks.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

class BufferList {
	private static final Category logger = Category
			.getInstance(BufferList.class.getName());
	private static class Buffer {
		private int pos;
		private byte[] buf;

		public Buffer(byte[] buf, int pos) {
			super();
			this.pos = pos;
			this.buf = buf;
		}

		/**
		 * Copies at most len bytes from the current position, clamped to what remains, then
		 * advances the position. Example: a 10-byte chunk at pos 7 asked for 5 returns 3 and
		 * leaves pos at 10.
		 */
		public int get(byte[] buf, int off, int len) {
			if (len == 0 && pos >= this.buf.length)
				return 0;
			if (len > this.buf.length - pos)
				len = this.buf.length - pos;

			System.arraycopy(this.buf, pos, buf, off, len);
			pos += len;
			return len;
		}

		public int getRest() {
			return this.buf.length - this.pos;
		}

		public boolean isEmpty() {
			return getRest() <= 0;

		}
		public int getPos() {
			return pos;
		}
		public byte[] getBuf() {
			return buf;
		}
	}

	private List buffers = new LinkedList();
	private int totalSize = 0;

	public int getBufferSize() {
		return totalSize;
	}

	public void reset() {
		buffers.clear();
		totalSize = 0;
	}

	/**
	 * Because of the copy, later changes to the caller's array do not affect queued data; an empty
	 * range adds nothing.
	 */
	public void addBufferCopy(byte[] buf, int off, int len) {
		logger.debug(StringTable.get(137210)+len+StringTable.get(137136)+totalSize);
		if (len == 0)
			return;
		byte[] cbuf = new byte[len];
		System.arraycopy(buf, off, cbuf, 0, len);
		addBuffer(cbuf, 0);
		logger.debug(StringTable.get(137183)+totalSize);
	}

	/**
	 * The array is queued without copying, starting at off; an off at or past the end adds
	 * nothing, so empty chunks never enter the list.
	 */
	public void addBuffer(byte[] buf, int off) {
		logger.debug(StringTable.get(137146)+buf.length+StringTable.get(137168)+off+StringTable.get(137174)+(buf.length-off)+StringTable.get(137136)+totalSize);
		if (off >= buf.length)
			return;
		buffers.add(new Buffer(buf, off));
		totalSize += (buf.length - off);
		logger.debug(StringTable.get(137183)+totalSize);
	}

	public int readBuffer(byte[] buf, int off, int len) {
		logger.debug(StringTable.get(136960)+buf.length+StringTable.get(136990)+off+StringTable.get(136999)+len+StringTable.get(137005)+totalSize);
		if (len==0) return 0;
		int read = 0;
		logger.debug(StringTable.get(137018)+buffers.size());
		// Keeps taking from the head chunk until len is met or the queue is empty, and removes
		// each chunk it exhausts. Example: chunks of 3 and 5 bytes read with len 6 give 3 and then
		// 3, leaving 2 bytes in the second chunk.
		while (buffers.size() > 0 && len > 0) {
			Buffer b = (Buffer) buffers.get(0);
			int r = b.get(buf, off, len);
			logger.debug(StringTable.get(137049)+r+StringTable.get(137072)+b.getRest());
			len -= r;
			off += r;
			read += r;
			if (b.isEmpty()) {
				logger.debug(StringTable.get(137082));
				buffers.remove(0);
			}
		}
		totalSize -= read;
		logger.debug(StringTable.get(137116)+read+StringTable.get(137136)+totalSize);
		return read;
	}
	public byte[] readRest() {
		if (buffers.size()==0) {
			return new byte[0];
		}
		// A single chunk still at position 0 is returned directly, without a copy, after the queue
		// is cleared.
		if (buffers.size()==1) {
			Buffer b=(Buffer)buffers.get(0);
			if (b.getPos()==0) {
				buffers.clear();
				totalSize = 0;
				return b.getBuf();
			}
		}
		byte[] buf=new byte[totalSize];
		readBuffer(buf, 0, buf.length);
		return buf;
	}

}
