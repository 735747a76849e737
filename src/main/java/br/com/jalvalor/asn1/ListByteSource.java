/*
 * Presents a list of ByteSources as one source: a window of size bytes that starts offset bytes
 * into their concatenation. Its stream walks the list with one iterator and opens each source's
 * stream in turn. The window's offset is skipped once before the first read, and consumed bytes
 * are counted against size. readByteSource returns a new window over the same list, copying no
 * bytes, so sub-sources share the list with their parent.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

public class ListByteSource implements ByteSource {

	private static final Category log = Category
			.getInstance(ListByteSource.class);

	/**
	 * Window length. addByteSource recomputes it as the total size of every source in the list.
	 */
	private int size;

	private final int offset;

	/**
	 * With doCopy false the caller's list is used directly, so later changes to it show up here.
	 */
	private final List sources;

	private static int instanceCount = 0;

	public ListByteSource(final List sources, final int offset, final int size,
			final boolean doCopy) {
		License.checkSDKJava();
		if (doCopy) {
			this.sources = new LinkedList(sources);
		} else {
			this.sources = sources;
		}

		this.offset = offset;
		this.size = size;
	}

	private static int sizeOf(final List toCount) {
		int count = 0;
		for (final Iterator iterator = toCount.iterator(); iterator.hasNext();) {
			final ByteSource aux = (ByteSource) iterator.next();
			count += aux.getSize();
		}
		return count;
	}

	/**
	 * Covers the whole list: offset 0, size the sum of the sources, e.g. sources of 3 and 5 bytes
	 * give size 8.
	 */
	public ListByteSource(final List sources, final boolean doCopy) {
		this(sources, 0, ListByteSource.sizeOf(sources), doCopy);
	}

	public ListByteSource(final List sources) {
		this(sources, true);
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public ByteSourceStream getReadStream() {
		return new ListByteSourceStream();
	}

	public void addByteSource(final ByteSource lastSource) {
		this.sources.add(lastSource);
		this.size = ListByteSource.sizeOf(this.sources);
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		this.toString(sb, "");
		return sb.toString();
	}

	@Override
	public void toString(final StringBuffer sb, final String prefix) {
		sb.append(StringTable.get(2032) + prefix
				+ StringTable.get(2369));
		sb.append(prefix + StringTable.get(2386)
				+ Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
		sb.append(prefix + StringTable.get(2397) + this.offset
				+ StringTable.get(2405) + this.size + StringTable.get(2032));
		sb.append(prefix + StringTable.get(2411));

		final Iterator sourcesIterator = this.sources.iterator();
		while (sourcesIterator.hasNext()) {
			final ByteSource source = (ByteSource) sourcesIterator.next();
			source.toString(sb, prefix + StringTable.get(2060));
		}

		sb.append(StringTable.get(2032) + prefix
				+ StringTable.get(2270));
	}

	private class ListByteSourceStream implements ByteSourceStream {

		private final Iterator sourceIterator;

		private ByteSourceStream currentStream;

		/**
		 * Bytes handed out inside the window, not counting the skipped offset. Reads and
		 * advanceStream compare it with the parent's size.
		 */
		private int consumed;

		/**
		 * True once skipToOffset has run, so the offset is applied only once.
		 */
		private boolean skipped;

		private int markedConsumed;

		private ListByteSourceStream() {
			this.sourceIterator = ListByteSource.this.sources.iterator();
		}

		// Skips the parent's offset once, before the first read
		private void skipToOffset() throws ByteSourceException {
			if (this.skipped) {
				return;
			}
			this.skipped = true;

			// Example: offset 7 over sources of 3 and 5 bytes discards the first stream, leaving
			// 4, then skips 4 in the second stream. The window then starts at its last byte.
			int left = ListByteSource.this.offset;
			this.advanceStream();

			while ((left > 0) && (this.currentStream != null)) {
				if (this.currentStream.available() > left) {
					this.currentStream.skip(left);
					break;
				} else {
					left -= this.currentStream.available();
					this.currentStream = null;
					this.advanceStream();
				}
			}

			this.advanceStream();
		}

		private void advanceStream() throws ByteSourceException {
			// Once the window is used up, the current stream is dropped without being closed, so
			// reads return -1 even if sources remain.
			if (this.consumed >= ListByteSource.this.size) {
				this.currentStream = null;
				return;
			}

			// Moves past empty or exhausted streams and closes each one it leaves. If the list
			// runs out while the last stream is empty, that stream is closed and set to null,
			// which callers take as end of data.
			while (((this.currentStream == null) || (this.currentStream
					.available() == 0))
					&& (this.sourceIterator.hasNext())) {
				final ByteSource next = (ByteSource) this.sourceIterator.next();

				if (this.currentStream != null) {
					this.currentStream.close();
				}

				this.currentStream = next.getReadStream();
			}

			if ((this.currentStream != null)
					&& (this.currentStream.available() == 0)) {
				this.currentStream.close();
				this.currentStream = null;
			}
		}

		@Override
		public int available() {
			return ListByteSource.this.size - this.consumed;
		}

		@Override
		public int readByte() throws ByteSourceException {
			int result;
			this.skipToOffset();
			this.advanceStream();

			if (this.currentStream == null) {
				result = -1;
			} else {
				this.consumed++;
				result = this.currentStream.readByte();
			}

			if (ListByteSource.log.isDebugEnabled()) {
				ListByteSource.log.debug(StringTable.get(2604)
						+ Integer.toHexString(result));
			}

			return result;
		}

		@Override
		public int readBytes(final byte[] bytes, int offset, int length)
				throws ByteSourceException {
			if (ListByteSource.log.isDebugEnabled()) {
				ListByteSource.log.debug(StringTable.get(2541)
						+ offset + StringTable.get(2566) + length);
			}

			this.skipToOffset();
			this.advanceStream();

			if (this.currentStream == null) {
				ListByteSource.log.debug(StringTable.get(2573)
						+ offset + StringTable.get(2566) + length + StringTable.get(2596));
				return -1;
			}

			final int initialLength = length;

			// Capped at what is left in the window, e.g. size 8, consumed 6 and length 10 read at
			// most 2 bytes.
			length = Math.min(length, ListByteSource.this.size - this.consumed);

			final int initialOffset = offset;
			final int leftToRead = length;

			// One call can span several sources. Each partial read advances offset and consumed,
			// and advanceStream switches to the next source when one runs out.
			while ((length > 0) && (this.currentStream != null)) {
				final int read = this.currentStream.readBytes(bytes, offset,
						length);
				offset = offset + read;
				length = length - read;
				this.consumed = this.consumed + read;
				this.advanceStream();
			}

			int result = leftToRead - length;

			if (ListByteSource.log.isDebugEnabled()) {
				ListByteSource.log.debug(StringTable.get(2573)
						+ initialOffset + StringTable.get(2566) + initialLength
						+ StringTable.get(2535) + result);
			}

			return result;
		}

		@Override
		public int readBytes(final byte[] bytes) throws ByteSourceException {
			return this.readBytes(bytes, 0, bytes.length);
		}

		@Override
		public int skip(int amount) throws ByteSourceException {
			this.advanceStream();

			final int originalAmount = amount;

			while ((amount > 0) && (this.currentStream != null)) {

				// A stream with amount or fewer bytes left is counted as fully consumed and
				// dropped without calling skip on it. Otherwise the rest of amount is skipped
				// inside that stream.
				if (this.currentStream.available() <= amount) {
					this.consumed = this.consumed + this.currentStream.available();
					amount = amount - this.currentStream.available();
					this.currentStream = null;
				} else {
					this.currentStream.skip(amount);
					this.consumed = this.consumed + amount;
					amount = 0;
				}
				this.advanceStream();
			}

			int result = originalAmount - amount;
			if (ListByteSource.log.isDebugEnabled()) {
				ListByteSource.log.debug(StringTable.get(2523)
						+ originalAmount + StringTable.get(2535) + result);
			}

			return result;
		}

		@Override
		public ByteSource readByteSource(final int size)
				throws ByteSourceException {
			// Size is capped at what is left, e.g. offset 2, consumed 5, size 10 and parent size 8
			// give a 3-byte window starting at 7.
			final int realSize = Math.min(size, ListByteSource.this.size
					- this.consumed);

			final int newOffset = ListByteSource.this.offset + this.consumed;
			this.skip(realSize);

			// doCopy false makes the new window share the parent's list, including sources added
			// to it later.
			final ByteSource result = new ListByteSource(ListByteSource.this.sources,
					newOffset, realSize, false);

			if (ListByteSource.log.isDebugEnabled()) {
				ListByteSource.log.debug(StringTable.get(2490)
						+ size + StringTable.get(2512) + result.getSize());
			}

			return result;
		}

		@Override
		public String toString() {
			final StringBuffer sb = new StringBuffer();
			this.toString(sb, "");
			return sb.toString();
		}

		@Override
		public void toString(final StringBuffer sb, final String prefix) {
			sb.append(StringTable.get(2032) + prefix
					+ StringTable.get(2421));
			sb.append(prefix
					+ StringTable.get(2386)
					+ Integer.toHexString(System.identityHashCode(this))
					+ StringTable.get(2032));
			sb.append(prefix + StringTable.get(2444) + this.consumed
					+ StringTable.get(2450) + this.skipped + StringTable.get(2032));
			sb.append(prefix + StringTable.get(2460)
					+ Integer.toHexString(System.identityHashCode(this.currentStream))
					+ StringTable.get(2032));
			sb.append(prefix + StringTable.get(2481));
			ListByteSource.this.toString(sb, prefix + StringTable.get(2060));
		}

		@Override
		public void close() {
		}

		@Override
		public long getSize() {
			return ListByteSource.this.getSize();
		}

		@Override
		public void mark(final int readlimit) {
			// Only the current inner stream holds the mark. reset calls reset on whichever stream
			// is current at that time and restores consumed.
			if (this.currentStream != null) {
				this.currentStream.mark(readlimit);
			}
			this.markedConsumed = this.consumed;
		}

		@Override
		public void reset() throws IOException {
			if (this.currentStream != null) {
				this.currentStream.reset();
			}
			this.consumed = this.markedConsumed;
		}
	}

}
