package br.com.jalvalor.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Rule;
import org.junit.Test;

/**
 * The SSL output stream of an unconnected server-side socket, whose record layer writes its
 * records to a byte array: buffering, and writers that wait while the stream is paused.
 */
public class SSLOutputStreamTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private final ByteArrayOutputStream wire = new ByteArrayOutputStream();

	private SSLOutputStream stream() throws IOException {
		SSLSocket socket = new SSLSocket(SSLSocket.NONE_CLIENT_AUTH, new CiphersuiteList(), new CompressionMethodList(),
				null, null) {
			final SSLManager manager = new SSLManager(this, wire, new ByteArrayInputStream(new byte[0]),
					new SSLProviderConfiguration());

			SSLManager getHandshakeImpl() {
				return manager;
			}
		};
		return socket.getOutputImpl();
	}

	/** The bodies of the records on the wire, one after another. */
	private byte[] sent() {
		byte[] w = wire.toByteArray();
		ByteArrayOutputStream bodies = new ByteArrayOutputStream();
		for (int i = 0; i < w.length; i += 5 + ((w[i + 3] & 0xFF) << 8) + (w[i + 4] & 0xFF)) {
			assertEquals(23, w[i]);
			bodies.write(w, i + 5, ((w[i + 3] & 0xFF) << 8) + (w[i + 4] & 0xFF));
		}
		return bodies.toByteArray();
	}

	/** Starts a writer of one byte and returns once it waits in the paused stream. */
	private static FutureTask<Object> pausedWriter(SSLOutputStream out, int b) throws InterruptedException {
		FutureTask<Object> task = new FutureTask<Object>(() -> {
			out.write(b);
			return null;
		});
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 10000;
		while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertEquals(Thread.State.WAITING, thread.getState());
		return task;
	}

	/** What the writer threw, or null; fails when it is still blocked after a while. */
	private static Throwable ended(FutureTask<Object> writer) throws InterruptedException {
		try {
			writer.get(10, TimeUnit.SECONDS);
			return null;
		} catch (ExecutionException e) {
			return e.getCause();
		} catch (TimeoutException e) {
			throw new AssertionError("a paused writer is still blocked");
		}
	}

	@Test
	public void aByteAfterAnExactMultipleOfTheBufferIsBuffered() throws Exception {
		SSLOutputStream out = stream();
		out.setBufferSize(4);
		out.resume();
		out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		out.write(9);
		out.flush();
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, sent());
	}

	@Test
	public void abortEndsEveryPausedWriter() throws Exception {
		SSLOutputStream out = stream();
		out.pause();
		FutureTask<Object> first = pausedWriter(out, 1);
		FutureTask<Object> second = pausedWriter(out, 2);
		out.abort();
		assertTrue(ended(first) instanceof IOException);
		assertTrue(ended(second) instanceof IOException);
		assertEquals(0, wire.size());
	}

	@Test
	public void resumeLetsEveryPausedWriterWrite() throws Exception {
		SSLOutputStream out = stream();
		out.pause();
		FutureTask<Object> first = pausedWriter(out, 1);
		FutureTask<Object> second = pausedWriter(out, 2);
		out.resume();
		assertEquals(null, ended(first));
		assertEquals(null, ended(second));
		byte[] sent = sent();
		assertEquals(2, sent.length);
		assertEquals(3, sent[0] + sent[1]);
	}
}
