/*
 * Feeds everything written to it into a MessageDigest, so an encoder can hash data without
 * building it in memory. Each add method checks that the target is still open and then updates the
 * digest. close finishes the hash once and stores it, after which further writes fail. getDigest
 * closes on demand, so its first call ends input.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.EncodingTarget;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** This implementation of {@link EncodingTarget} provides the result of the digest
 * operation as a byte array.
 */
public class MessageDigestEncodingTarget implements EncodingTarget {

	private final MessageDigest messageDigest;
	/**
	 * Set by close; once true, every add method throws EncodingException.
	 */
	private boolean closed;
	private byte[] digest;

	public MessageDigestEncodingTarget(MessageDigest messageDigest) {
		this.messageDigest = messageDigest;
	}

	public void addByte(byte b) throws EncodingException {
		// A single byte is wrapped in a one-element array and passes the same open check.
		addByteArray(new byte[] {b});
	}

	public void addByteArray(byte[] data) throws EncodingException {
		ensureOpen();
		messageDigest.update(data);
	}

	public void addByteArray(byte[] data, int offset, int len) throws EncodingException {
		ensureOpen();
		messageDigest.update(data, offset, len);
	}

	public void addByteSource(ByteSource src) throws EncodingException {
		ensureOpen();
		try {
			// Reads in 64 KiB chunks (1 << 16 = 65536 bytes), and the loop stops when readBytes
			// returns zero or less.
			byte[] buffer = new byte[1 << 16];
			ByteSourceStream in = src.getReadStream();
			int read;
			while ((read = in.readBytes(buffer)) > 0) {
				messageDigest.update(buffer, 0, read);
			}
			in.close();
		} catch (ByteSourceException e1) {
			throw new EncodingException(StringDecoder.StringTable.get(5195), e1); //$NON-NLS-1$
		}
	}

	public void addInputStream(InputStream in) throws EncodingException {
		ensureOpen();
		try {
			byte[] buffer = new byte[1 << 16];
			int read;
			// Same chunked loop for a plain InputStream; the stream is not closed here, so the
			// caller still owns it.
			while ((read = in.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, read);
			}
		} catch (IOException e) {
			throw new EncodingException(StringDecoder.StringTable.get(-26127), e); //$NON-NLS-1$
		}
	}

	private void ensureOpen() throws EncodingException {
		if (closed) {
			throw new EncodingException(StringDecoder.StringTable.get(2757)); //$NON-NLS-1$
		}
	}

	public void close() throws EncodingException {
		// Repeat calls do nothing more: the digest is computed only on the first call, and
		// MessageDigest.digest also resets the engine.
		if (!closed) {
			closed = true;
			digest = messageDigest.digest();
		}
	}

	/**
	 * Once closed, every call returns the same stored array.
	 */
	public byte[] getDigest() {
		try {
			close();
		} catch (EncodingException e) {
			throw new RuntimeException(StringDecoder.StringTable.get(20070), e); //$NON-NLS-1$
		}
		return digest;
	}
}
