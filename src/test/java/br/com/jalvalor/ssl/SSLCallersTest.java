package br.com.jalvalor.ssl;

import static br.com.jalvalor.ssl.SSLSocketHandshakeTest.LOOPBACK;
import static br.com.jalvalor.ssl.SSLSocketHandshakeTest.outcome;
import static org.junit.Assert.assertEquals;

import br.com.jalvalor.net.HTTPSURLConnection;
import br.com.jalvalor.net.SSLRMIClientConfigurator;
import br.com.jalvalor.net.SSLRMIClientSocketFactory;
import br.com.jalvalor.net.SSLRMISocketConfig;
import br.com.jalvalor.ssl.SSLSocketHandshakeTest.Recorder;
import br.com.jalvalor.ssl.SSLSocketHandshakeTest.Server;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;
import br.com.jalvalor.test.LicenseGate;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;

/**
 * Callers that open connections through the SDK's SSL socket reach its handshake, with the
 * settings they were given. The server has no certificate, so the handshake goes on with an
 * anonymous key exchange, whose algorithm name is behind the string table: how the handshake
 * ends is not checked.
 */
public class SSLCallersTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void httpsUrlConnectionRunsTheSdkHandshake() throws Throwable {
		// The server has no certificate, so its handshake may fail; only the start event is
		// checked, and failures are not asserted.
		Server server = new Server(new SSLServerSocketFactory());
		HTTPSURLConnection connection = new HTTPSURLConnection(
				new URL("https", LOOPBACK.getHostAddress(), server.port, "/"));
		Recorder recorder = new Recorder();
		connection.addSSLHandshakeListener(recorder);
		// Whatever connect throws is ignored here; outcome() still turns a licence stop into a
		// skipped test.
		outcome(() -> {
			connection.connect();
			return null;
		});
		// Runs before the assertion so that a licence stop on the server side skips the test
		// rather than failing it, and so that the listening socket is closed.
		server.result();
		assertEquals(SSLHandshakeEvent.FIRST_HDSHK, recorder.started);
	}

	@Test
	public void rmiClientSocketFactoryRunsTheSdkHandshakeWithItsConfiguration() throws Throwable {
		Server server = new Server(new SSLServerSocketFactory());
		SSLRMISocketConfig config = new SSLRMISocketConfig();
		Recorder recorder = new Recorder();
		config.addSSLHandshakeListener(recorder);
		// The configuration is set before the factory is created, so the socket it makes carries
		// this recorder.
		SSLRMIClientConfigurator.setSSLRMISocketConfig(config);
		outcome(() -> new SSLRMIClientSocketFactory().createSocket(LOOPBACK.getHostAddress(), server.port));
		server.result();
		assertEquals(SSLHandshakeEvent.FIRST_HDSHK, recorder.started);
	}
}
