/*
 * Tests URLConnectionByteSource against the JDK's HttpServer on a free loopback port, whose
 * handler sends a random 3000-byte body without a Content-Length. The source is read twice, first
 * in 512-byte blocks and then byte by byte, each time through a new stream. Both results must
 * equal the body, so each getReadStream starts a fresh read from the beginning.
 */
package br.com.jalvalor.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import br.com.jalvalor.test.LicenseGate;

/**
 * A URL source read from a local server.
 */
public class URLConnectionByteSourceTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void readsABodySentWithoutAContentLength() throws Exception {
		final byte[] body = new byte[3000];
		new Random(3).nextBytes(body);
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Length 0 makes the server send the body in chunks, with no Content-Length.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			URLConnectionByteSource source = new URLConnectionByteSource(
					new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			// The server sends no Content-Length, so the size is unknown and reported as -1.
			assertEquals(-1, source.getSize());

			ByteSourceStream stream = source.getReadStream();
			ByteArrayOutputStream blocks = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			// The loop ends when readBytes returns 0 or less, so any positive count is taken as
			// real data.
			for (int n; (n = stream.readBytes(buf)) > 0;) {
				blocks.write(buf, 0, n);
			}
			stream.close();
			assertArrayEquals(body, blocks.toByteArray());

			stream = source.getReadStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// readByte returns a negative value at the end, so byte values 0 to 255 are all kept.
			for (int b; (b = stream.readByte()) >= 0;) {
				bytes.write(b);
			}
			stream.close();
			assertArrayEquals(body, bytes.toByteArray());
		} finally {
			// Stopping in finally frees the port even when an assertion fails; 0 means no wait for
			// open exchanges.
			server.stop(0);
		}
	}
}
