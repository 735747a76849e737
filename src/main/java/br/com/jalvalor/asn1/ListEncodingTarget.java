/*
 * Collects encoder output as a list of ByteSources. Each byte or array is wrapped in a source
 * object, and a running total of their sizes is kept. getList hands out the live list.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.LinkedList;
import java.util.List;

public class ListEncodingTarget implements EncodingTarget {

	private int size;

	private final List list = new LinkedList();

	private boolean closed;

	public ListEncodingTarget() {
		License.checkSDKJava();
	}

	@Override
	public void addByte(final byte b) throws EncodingException {
		// Only addByte checks the closed flag. The other add methods still accept data after
		// close.
		this.checkNotClosed();
		this.list.add(new SingleByteSource(b));
		this.size++;
	}

	@Override
	public void addByteArray(final byte[] data) throws EncodingException {
		this.list.add(new ByteArrayByteSource(data));
		this.size += data.length;
	}

	@Override
	public void addByteArray(final byte[] data, final int offset,
			final int length) throws EncodingException {
		this.list.add(new ByteArrayByteSource(data, offset, length));
		this.size += length;
	}

	@Override
	public void addByteSource(final ByteSource source) throws EncodingException {
		this.list.add(source);
		// The size is read once at the moment of adding. Later changes to that source are not
		// reflected here.
		this.size += source.getSize();
	}

	@Override
	public void close() throws EncodingException {
		this.closed = true;
	}

	public int getSize() {
		return this.size;
	}

	/**
	 * Returns the internal list itself. Entries added to it directly are not counted in getSize.
	 */
	public List getList() {
		return this.list;
	}

	private void checkNotClosed() throws EncodingException {
		if (this.closed) {
			throw new EncodingException(StringTable.get(2757));
		}
	}

}
