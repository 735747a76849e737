package br.com.jalvalor.pkix.tsp.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole message bodies on the streams of a transport.
 */
public class TransportIOUtil {

	private TransportIOUtil() {
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] read(InputStream in) throws TransportIOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Chunk size only; bodies of any length are read in 4096-byte pieces.
		byte[] buffer = new byte[4096];
		try {
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closed even when reading fails; a failure to close is also reported as
				// TransportIOException.
				in.close();
			}
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		// An empty stream yields an empty array, not null.
		return out.toByteArray();
	}

	/**
	 * Writes all the bytes, then flushes and closes the stream.
	 */
	public static void write(OutputStream out, byte[] data) throws TransportIOException {
		try {
			try {
				out.write(data);
				out.flush();
			} finally {
				// Closing in finally also covers a failed write or flush.
				out.close();
			}
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
	}
}
