/*
 * Streams everything written to it into a Signature engine, producing a signature instead of a
 * hash. The caller must initialize the engine for signing before any write. Each add method checks
 * that the target is open and forwards the bytes, wrapping SignatureException in
 * EncodingException. close calls sign once and stores the result, and getSignature closes on
 * demand and turns a failure into a RuntimeException.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.EncodingTarget;

import java.io.IOException;
import java.io.InputStream;
import java.security.Signature;
import java.security.SignatureException;

/** This implementation of {@link EncodingTarget} provides the result of the signature
 * operation as a byte array.
 */
public class SignatureEncodingTarget implements EncodingTarget {

	private final Signature signatureEngine;
	/**
	 * Set before sign is attempted, so even when sign throws, the target stays closed and later
	 * writes fail.
	 */
	private boolean closed;
	private byte[] signature;

	public SignatureEncodingTarget(Signature signatureEngine) {
		this.signatureEngine = signatureEngine;
	}

	public void addByte(byte b) throws EncodingException {
		addByteArray(new byte[] {b});
	}

	public void addByteArray(byte[] data) throws EncodingException {
		ensureOpen();
		try {
			signatureEngine.update(data);
		} catch (SignatureException e) {
			// The engine's own message is reused as the EncodingException text, and the original
			// exception is kept as the cause.
			throw new EncodingException(e.getMessage(), e);
		}
	}

	public void addByteArray(byte[] data, int offset, int len) throws EncodingException {
		ensureOpen();
		try {
			signatureEngine.update(data, offset, len);
		} catch (SignatureException e) {
			throw new EncodingException(e.getMessage(), e);
		}
	}

	public void addByteSource(ByteSource src) throws EncodingException {
		ensureOpen();
		try {
			// Reads in 64 KiB chunks (1 << 16 bytes), stopping when readBytes returns zero or
			// less.
			byte[] buffer = new byte[1 << 16];
			ByteSourceStream in = src.getReadStream();
			int read;
			while ((read = in.readBytes(buffer)) > 0) {
				signatureEngine.update(buffer, 0, read);
			}
			in.close();
		} catch (ByteSourceException e1) {
			throw new EncodingException(StringDecoder.StringTable.get(5195), e1); //$NON-NLS-1$
		} catch (SignatureException e) {
			throw new EncodingException(e.getMessage(), e);
		}
	}

	public void addInputStream(InputStream in) throws EncodingException {
		ensureOpen();
		try {
			byte[] buffer = new byte[1 << 16];
			int read;
			// The stream is left open for its owner to close.
			while ((read = in.read(buffer)) > 0) {
				signatureEngine.update(buffer, 0, read);
			}
		} catch (IOException e) {
			throw new EncodingException(StringDecoder.StringTable.get(-26127), e); //$NON-NLS-1$
		} catch (SignatureException e) {
			throw new EncodingException(e.getMessage(), e);
		}
	}

	private void ensureOpen() throws EncodingException {
		if (closed) {
			throw new EncodingException(StringDecoder.StringTable.get(2757)); //$NON-NLS-1$
		}
	}

	public void close() throws EncodingException {
		try {
			if (!closed) {
				closed = true;
				// Signature.sign also resets the engine, and the closed flag keeps it from being
				// called more than once per target.
				signature = signatureEngine.sign();
			}
		} catch (SignatureException e) {
			throw new EncodingException(e.getMessage(), e);
		}
	}

	/**
	 * Once closed, every call returns the same stored signature array.
	 */
	public byte[] getSignature() {
		try {
			close();
		} catch (EncodingException e) {
			throw new RuntimeException(StringDecoder.StringTable.get(20070), e); //$NON-NLS-1$
		}
		return signature;
	}
}
