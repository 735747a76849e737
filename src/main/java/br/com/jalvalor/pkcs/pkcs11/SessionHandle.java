/*
 * Wraps a numeric session handle as a value object with a local closed marker that close sets and
 * no method clears. Equality and hashing use only the handle number, so a closed wrapper and an
 * open wrapper of the same handle compare equal and land in the same hash bucket.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SessionHandle implements Serializable {

	private long handle;
	private boolean closed;
	
	public SessionHandle(long handle) {
		this.handle = handle;
	}
	
	public long getHandle() {
		return handle;
	}
	
	public int hashCode() {
		return (int) (handle >> 32 ^ handle);
	}

	public String toString() {
		return StringTable.get(129497) + Long.toHexString(handle) + StringTable.get(2270);
	}
	
	public boolean equals(Object obj) {
		// Returns false for null or another type. Equality ignores the closed marker.
		return obj instanceof SessionHandle && ((SessionHandle) obj).handle == this .handle;
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
	
}
