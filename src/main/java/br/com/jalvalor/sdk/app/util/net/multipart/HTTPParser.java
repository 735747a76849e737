/*
 * Parses a whole HTTP response in the constructor: the status line and headers are read byte by
 * byte, then the body in blocks. The getters only return what was parsed.
 */
package br.com.jalvalor.sdk.app.util.net.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads an HTTP/1.0 response from a stream: the status line, the headers and the body (up to
 * Content-Length, or to the end of the stream).
 */
public class HTTPParser {

	private int statusCode;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String body;

	public HTTPParser(InputStream in, String charset) throws IOException {
		String statusLine = readLine(in, charset);
		if (statusLine == null) {
			throw new IOException("Empty HTTP response");
		}
		// From "HTTP/1.1 200 OK" the second space-separated token gives status 200; a line with
		// fewer than two tokens or without the HTTP/ prefix is rejected.
		String[] status = statusLine.split(" ");
		if (status.length < 2 || !status[0].startsWith("HTTP/")) {
			throw new IOException("Invalid HTTP status line: " + statusLine);
		}
		try {
			statusCode = Integer.parseInt(status[1].trim());
		} catch (NumberFormatException e) {
			throw new IOException("Invalid HTTP status line: " + statusLine);
		}

		String line;
		while ((line = readLine(in, charset)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				// Names are trimmed and lowercased so that lookups ignore case; a repeated header
				// keeps its last value, and a line with no name before a colon is skipped.
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String length = headers.get("content-length");
		// Without Content-Length the body runs to the end of the stream; with 10000 the loop reads
		// 4096, 4096 and 1808 bytes, or fewer if the stream ends early.
		long remaining = length != null ? Long.parseLong(length) : Long.MAX_VALUE;
		byte[] buffer = new byte[4096];
		while (remaining > 0) {
			int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (len < 0) {
				break;
			}
			out.write(buffer, 0, len);
			remaining -= len;
		}
		body = new String(out.toByteArray(), charset);
	}

	/**
	 * Reads up to CRLF or LF; null at the end of the stream.
	 */
	private static String readLine(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			line.write(c);
		}
		// A last line without LF is still returned; null only means that no bytes were left.
		if (c == -1 && line.size() == 0) {
			return null;
		}
		String text = new String(line.toByteArray(), charset);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
