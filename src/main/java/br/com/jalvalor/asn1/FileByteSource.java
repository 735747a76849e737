/*
 * Wraps a file as a ByteSource whose size is the file's current length cast to int. Each
 * getReadStream call opens a new FileByteSourceStream on the same file. close shuts every stream
 * still registered under the file's absolute path.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import java.io.File;

import org.apache.log4j.Category;

public class FileByteSource implements ByteSource {

	private static final Category log = Category
			.getInstance(FileByteSource.class);

	private final File file;

	public FileByteSource(final File file) {
		this.file = file;
		if (FileByteSource.log.isDebugEnabled()) {
			FileByteSource.log.debug(StringTable.get(3158) + file.getName()
					+ StringTable.get(3172) + file.length());
		}
	}

	@Override
	public int getSize() {
		// Reads the length on every call, so a file that changes on disk changes the reported
		// size.
		return (int) this.file.length();
	}

	@Override
	public ByteSourceStream getReadStream() throws ByteSourceException {
		return new FileByteSourceStream(this.file);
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
				+ StringTable.get(3141));
		sb.append(prefix + StringTable.get(2386)
				+ Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));

		sb.append(prefix + StringTable.get(3069) + this.file.getName()
				+ StringTable.get(2032));

		sb.append(prefix + StringTable.get(3076) + this.file.length()
				+ StringTable.get(2032));
		sb.append(prefix + StringTable.get(2270));

	}

	/**
	 * Closes streams opened from any FileByteSource on the same absolute path, not only this
	 * object's, because the registry is keyed by path.
	 */
	public void close() {
		FileByteSourceStream.removeAllStreams(this.file);
	}

}
