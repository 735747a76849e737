/*
 * Reads a file one byte after another through a buffered stream and keeps a byte position, which
 * available, mark/reset and readByteSource depend on. Each stream puts a weak reference to itself
 * into a static two-level map: absolute path, then stream id, then reference. removeAllStreams
 * uses this map to close every stream of one file, and cleanupCache uses it to prune entries whose
 * stream was collected or whose file is gone. When both the outer map and a per-file map are
 * locked, the outer one is always locked first. readByteSource copies no bytes; it returns a
 * clipped view over a new FileByteSource on the same file.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class FileByteSourceStream implements ByteSourceStream {

	private static final Category log = Category
			.getInstance(FileByteSourceStream.class);

	private final File file;

	private final InputStream bufferedStream;

	protected final FileInputStream fileInputStream;

	/**
	 * Bytes consumed from the start of the file. Reads and skips move it forward and reset
	 * restores it.
	 */
	private long position = 0;

	/**
	 * Position saved by mark, so reset can realign the counter with the buffered stream's mark.
	 */
	private long markPosition;

	// Open streams per absolute file path, each a map from stream id to a weak reference
	private static HashMap streamCache = new HashMap();

	/**
	 * Incremented by each constructor to give the new stream its id, so the first stream gets 1.
	 */
	private static int streamCount = 0;

	/**
	 * Key of this stream in its file's inner map, stored as a decimal string, e.g. "5".
	 */
	private int streamId;

	/**
	 * Set by the first closeStream call, so later close calls do nothing.
	 */
	private boolean closed;

	public FileByteSourceStream(final File file) throws ByteSourceException {
		License.checkSDKJava();
		this.file = file;

		try {
			FileByteSourceStream.streamCount++;
			this.streamId = FileByteSourceStream.streamCount;
			this.closed = false;
			// A missing file throws FileNotFoundException, an IOException, which is rethrown as
			// ByteSourceException. The id has already been used by then, but nothing is
			// registered.
			this.fileInputStream = new FileInputStream(file);
			this.bufferedStream = new BufferedInputStream(this.fileInputStream);

			final String fileAbsolutePath = this.file.getAbsolutePath();

			HashMap cachedStreamsPerFile;

			// The per-file map is fetched or created while holding only the outer lock. The
			// registration below then holds only that per-file map's lock.
			synchronized (FileByteSourceStream.streamCache) {
				if (!FileByteSourceStream.streamCache
						.containsKey(fileAbsolutePath)) {
					cachedStreamsPerFile = new HashMap(4);
					FileByteSourceStream.streamCache.put(fileAbsolutePath,
							cachedStreamsPerFile);

				} else {
					cachedStreamsPerFile = (HashMap) FileByteSourceStream.streamCache
							.get(fileAbsolutePath);
				}
			}

			synchronized (cachedStreamsPerFile) {
				// A weak reference keeps the registry from holding an unclosed stream in memory.
				// cleanupCache later removes entries whose stream has been collected.
				cachedStreamsPerFile.put(this.streamId + "",
						new WeakReference(this));
			}
		} catch (final IOException e) {
			throw new ByteSourceException(StringTable.get(3522), e);
		}
	}

	@Override
	public int readByte() throws ByteSourceException {
		try {
			final int result = this.bufferedStream.read();

			if (FileByteSourceStream.log.isDebugEnabled()) {
				FileByteSourceStream.log.debug(StringTable.get(3495)
						+ this.position + StringTable.get(3335)
						+ this.bufferedStream.available()
						+ StringTable.get(3510)
						+ available() + StringTable.get(2937)
						+ Integer.toHexString(result));
			}

			// A -1 at end of file leaves position unchanged, so available stays at 0 rather than
			// going negative.
			if (result >= 0) {
				this.position++;
			}
			return result;
		} catch (final IOException e) {
			throw new ByteSourceException(StringTable.get(3415), e);
		}
	}

	@Override
	public int readBytes(final byte[] bytes) throws ByteSourceException {
		if (FileByteSourceStream.log.isDebugEnabled()) {
			FileByteSourceStream.log.debug(StringTable.get(3443)
					+ bytes.length + StringTable.get(3110) + this.position);
		}
		try {
			final int result = this.bufferedStream.read(bytes);

			// Position only moves on a positive count. A result of 0 or -1 closes this stream and
			// removes it from the registry.
			if (result > 0) {
				this.position = this.position + result;
			} else {
				this.close();
			}

			if (FileByteSourceStream.log.isDebugEnabled()) {
				FileByteSourceStream.log.debug(StringTable.get(3470)
						+ bytes.length + StringTable.get(3110) + this.position
						+ StringTable.get(2535) + result);
			}

			return result;
		} catch (final IOException e) {
			throw new ByteSourceException(StringTable.get(3415), e);
		}
	}

	@Override
	public int readBytes(final byte[] bytes, final int offset, final int length)
			throws ByteSourceException {
		if (FileByteSourceStream.log.isDebugEnabled()) {
			FileByteSourceStream.log.debug(StringTable.get(3273)
					+ offset + StringTable.get(2405) + length);
		}
		try {
			final int result = this.bufferedStream.read(bytes, offset, length);

			if (result > 0) {
				this.position = this.position + result;
			} else {
				this.close();
			}

			if (FileByteSourceStream.log.isDebugEnabled()) {
				FileByteSourceStream.log.debug(StringTable.get(3393)
						+ offset + StringTable.get(2405) + length
						+ StringTable.get(2535) + result);
			}
			return result;

		} catch (final IOException e) {
			throw new ByteSourceException(StringTable.get(3415), e);
		}
	}

	@Override
	public int available() {
		// Computed from the file's current length rather than from the buffered stream, e.g. a
		// 100-byte file at position 30 gives 70.
		return (int) (this.file.length() - this.position);
	}

	@Override
	public int skip(int amount) throws ByteSourceException {
		try {
			if (FileByteSourceStream.log.isDebugEnabled()) {
				FileByteSourceStream.log.debug(StringTable.get(3318)
						+ amount + StringTable.get(3110) + this.position
						+ StringTable.get(3335)
						+ this.bufferedStream.available());
			}

			int result = 0;

			// Loops because a single skip may skip fewer bytes than asked. It stops when the
			// buffered stream reports nothing available, so near the end of the file the result
			// can be smaller than amount.
			while ((amount > 0) && (this.bufferedStream.available() > 0)) {
				int skipped = (int) this.bufferedStream.skip(amount);

				if (skipped < 0) {
					skipped = 0;
					this.close();
				}

				result += skipped;
				amount -= skipped;
				this.position += skipped;
			}

			if (FileByteSourceStream.log.isDebugEnabled()) {
				FileByteSourceStream.log.debug(StringTable.get(3350)
						+ amount + StringTable.get(3110) + this.position
						+ StringTable.get(2535) + result);
			}
			return result;
		} catch (final IOException e) {
			throw new ByteSourceException(StringTable.get(3365), e);
		}
	}

	@Override
	public ByteSource readByteSource(final int size) throws ByteSourceException {
		if (FileByteSourceStream.log.isDebugEnabled()) {
			FileByteSourceStream.log.debug(StringTable.get(3083)
					+ size + StringTable.get(3110) + this.position);
		}
		// The view starts at the current position and spans size bytes. It reopens the file itself
		// rather than sharing this stream.
		final ByteSource result = new ClipByteSource(new FileByteSource(
				this.file), (int) this.position, size);

		// If the view reaches exactly the end of the file, only the counter moves and the buffered
		// stream is not skipped; e.g. file 100, position 60, size 40 sets position to 100.
		// Otherwise skip advances both.
		if ((this.position + size) == this.file.length()) {
			this.position += size;
		} else {
			this.skip(size);
		}

		if (FileByteSourceStream.log.isDebugEnabled()) {
			FileByteSourceStream.log.debug(StringTable.get(3116)
					+ size + StringTable.get(3110) + this.position + StringTable.get(2512)
					+ result.getSize());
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
				+ StringTable.get(3031));
		sb.append(prefix + StringTable.get(2386)
				+ Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
		sb.append(prefix + StringTable.get(2444) + this.position);

		// BufferedInputStream.available throws once the stream is closed. The exception is
		// swallowed so a closed stream can still be printed.
		try {
			sb.append(prefix + StringTable.get(3054)
					+ this.bufferedStream.available() + StringTable.get(2032));
		} catch (final Exception e) {
		}

		sb.append(prefix + StringTable.get(3069) + this.file.getName()
				+ StringTable.get(2032));
		sb.append(prefix + StringTable.get(3076) + this.file.length()
				+ StringTable.get(2032));
		sb.append(prefix + StringTable.get(2270));
	}

	@Override
	public void mark(final int readlimit) {
		// The buffer's mark and the counter are saved together. reset throws IOException if
		// reading past readlimit invalidated the mark, and in that case position is not restored.
		this.bufferedStream.mark(readlimit);
		this.markPosition = this.position;
	}

	@Override
	public void reset() throws IOException {
		this.bufferedStream.reset();
		this.position = this.markPosition;
	}

	@Override
	public void close() {
		this.closeStream(true);
	}

	/**
	 * removeAllStreams passes false: it already holds the per-file map's lock and then drops the
	 * whole path entry itself.
	 */
	private void closeStream(final boolean bRemoveFromCache) {
		try {
			if (!this.closed) {
				this.closed = true;

				if (this.fileInputStream != null) {
					final String absol = this.file.getAbsolutePath();

					if (bRemoveFromCache) {
						synchronized (FileByteSourceStream.streamCache) {
							final HashMap fileStreams = (HashMap) FileByteSourceStream.streamCache
									.get(absol);

							if (fileStreams != null) {
								synchronized (fileStreams) {
									final WeakReference wr = (WeakReference) fileStreams
											.remove(this.streamId + "");
									if (wr != null) {
										wr.clear();
									}

									// Removing the path once its last stream is gone keeps empty
									// per-file maps from piling up in the outer map.
									if (fileStreams.isEmpty()) {
										FileByteSourceStream.streamCache
												.remove(absol);
									}
								}
							}
						}
					}

					// IOExceptions from either close are ignored, and closed stays true even if
					// closing fails.
					this.fileInputStream.close();
				}
				this.bufferedStream.close();
			}
		} catch (final IOException e) {
		}
	}

	@Override
	public long getSize() {
		return this.file.length();
	}

	/**
	 * Copies the stream ids while holding the locks, then closes each stream that can still be
	 * reached, and finally drops the path from the outer map. If the per-file map is already
	 * empty, it is just removed.
	 */
	protected static void removeAllStreams(final File file) {
		final String absol = file.getAbsolutePath();

		ArrayList streamKeys = null;
		HashMap fileStreams = null;
		synchronized (FileByteSourceStream.streamCache) {
			fileStreams = (HashMap) FileByteSourceStream.streamCache.get(absol);

			if (fileStreams != null) {
				synchronized (fileStreams) {
					if (!fileStreams.isEmpty()) {
						final Set keySet = fileStreams.keySet();
						final Iterator it = keySet.iterator();

						streamKeys = new ArrayList(keySet.size());

						while (it.hasNext()) {
							streamKeys.add(it.next());
						}
					} else {
						FileByteSourceStream.streamCache.remove(absol);
					}
				}
			}
		}

		if (streamKeys != null) {
			synchronized (fileStreams) {
				for (int i = 0; i < streamKeys.size(); i++) {
					final WeakReference wr = (WeakReference) fileStreams
							.get(streamKeys.get(i));
					FileByteSourceStream s = null;

					// A cleared or collected reference is passed over, since there is no stream
					// left to close.
					if (wr != null && (s = (FileByteSourceStream) wr.get()) != null) {
						s.closeStream(false);
						wr.clear();
					}
				}
			}

			synchronized (FileByteSourceStream.streamCache) {
				FileByteSourceStream.streamCache.remove(absol);
			}
		}
	}

	/**
	 * The raw FileInputStream under the buffer. Bytes read from it directly are not counted in
	 * position and are not seen by the buffer.
	 */
	public InputStream getInternalStream() {
		return this.fileInputStream;
	}

	/**
	 * Closes both streams at collection without touching the registry. The weak reference is
	 * already cleared at that point, and cleanupCache removes the stale entry.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (fileInputStream != null) {
			fileInputStream.close();
		}
		if (bufferedStream != null) {
			bufferedStream.close();
		}
	}

	/**
	 * Works on a snapshot of the path keys. It drops paths whose file no longer exists and paths
	 * with a missing or empty inner map; otherwise it removes inner entries whose stream was
	 * collected and drops the path if none remain. Every Throwable is swallowed, so the call never
	 * fails.
	 */
	public static void cleanupCache() {
		try {
			ArrayList fileKeys;

			synchronized (FileByteSourceStream.streamCache) {
				final Set keySet = FileByteSourceStream.streamCache.keySet();
				final Iterator it = keySet.iterator();

				fileKeys = new ArrayList(keySet.size());

				while (it.hasNext()) {
					fileKeys.add(it.next());
				}

			}

			for (int i = 0; i < fileKeys.size(); i++) {
				final String fileKey = (String) fileKeys.get(i);
				final File file = new File(fileKey);

				if (!file.exists()) {
					final String absol = file.getAbsolutePath();
					synchronized (FileByteSourceStream.streamCache) {
						FileByteSourceStream.streamCache.remove(absol);
					}
					continue;
				}

				HashMap fileStreams = null;
				synchronized (FileByteSourceStream.streamCache) {
					fileStreams = (HashMap) FileByteSourceStream.streamCache
							.get(fileKey);
					if (fileStreams == null || fileStreams.isEmpty()) {
						FileByteSourceStream.streamCache.remove(fileKey);
						continue;
					}

				}
				synchronized (FileByteSourceStream.streamCache) {
				synchronized (fileStreams) {
					final Set keySet = fileStreams.keySet();
					final Iterator it = keySet.iterator();
					final ArrayList subfileKeys = new ArrayList(keySet.size());

					while (it.hasNext()) {
						subfileKeys.add(it.next());
					}

					for (final String streamKey : (ArrayList<String>) subfileKeys) {
						final WeakReference wr = (WeakReference) fileStreams
								.get(streamKey);
						if (wr != null) {
							if (wr.get() == null) {
								fileStreams.remove(streamKey);
							}
						}
					}

					if (fileStreams.isEmpty()) {
						synchronized (FileByteSourceStream.streamCache) {
							FileByteSourceStream.streamCache.remove(fileKey);
						}
					}
				}
				}
			}
		} catch (final Throwable t) {
		}
	}

}
