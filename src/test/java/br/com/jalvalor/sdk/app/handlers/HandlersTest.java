package br.com.jalvalor.sdk.app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.sdk.app.DesktopVersion;
import br.com.jalvalor.test.LicenseGate;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The signer's handlers behind a Jetty server on a free localhost port, wired as AppStarter wires
 * them. The services open windows, so the tests need a display (Xvfb); the alerts they raise are
 * answered by the test as a user would.
 */
public class HandlersTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static Server server;
	private static String base;
	private static Thread user;
	private static final List<String> alerts = new ArrayList<String>();

	private static ContextHandler context(String path, AbstractHandler handler) {
		ContextHandler context = new ContextHandler(path);
		context.setHandler(handler);
		return context;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		Assume.assumeFalse("needs a display (run under Xvfb)", GraphicsEnvironment.isHeadless());
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.setHandlers(new Handler[] { context("/sign", new SignatureHandler()), context("/alive", new AliveHandler()),
				context("/tokenServices", new TokenServicesHandler()), context("/info", new InfoHandler()) });
		server.setHandler(contexts);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();

		// Answers the alerts the services show (OK), keeping their text.
		user = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									if (w instanceof JDialog && w.isShowing() && "Alerta".equals(((JDialog) w).getTitle())) {
										JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
										synchronized (alerts) {
											alerts.add(String.valueOf(pane.getMessage()));
										}
										w.dispose();
									}
								}
							}
						});
						Thread.sleep(200);
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		user.setDaemon(true);
		user.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (user != null) {
			user.interrupt();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** @return the status code and the body of the answer */
	private static String[] post(String path, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(5000);
		con.setReadTimeout(120000);
		con.setDoOutput(true);
		con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		con.getOutputStream().close();
		int code = con.getResponseCode();
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; in != null && (len = in.read(buffer)) != -1;) {
			out.write(buffer, 0, len);
		}
		return new String[] { String.valueOf(code), new String(out.toByteArray(), StandardCharsets.UTF_8) };
	}

	/** A request the licence refused answers with the licence's failure: the test is then skipped. */
	private static void skipIfRefusedByLicence(String[] answer) {
		Assume.assumeFalse("refused by the SDK licence", answer[1].contains("SecurityException")
				&& answer[1].contains("br.com.jalvalor.license.License"));
	}

	@Test
	public void aliveAnswersVersion() throws Exception {
		String[] answer = post("/alive", "");
		assertEquals("200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"alive\" : true"));
		assertTrue(answer[1], answer[1].contains("\"version\" : \"" + DesktopVersion.getVersion() + "\""));
	}

	@Test
	public void signReportsMissingParameter() throws Exception {
		String[] answer = post("/sign?service=signMarkedDocuments", "colCount=1");
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("br.com.jalvalor.sdk.app.util.exception.NoParameterException"));
	}

	@Test
	public void signReportsInvalidParameter() throws Exception {
		String[] answer = post("/sign?service=signMarkedDocuments", "colCount=0");
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("br.com.jalvalor.sdk.app.util.exception.InvalidParameterException"));
	}

	@Test
	public void signRefusesUnknownService() throws Exception {
		String[] answer = post("/sign?service=unknown", "colCount=1&colAlias.0=a&colName.0=a");
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("InvalidRequest: unknown"));
	}

	@Test
	public void infoRefusesUnknownService() throws Exception {
		String[] answer = post("/info?service=unknown", "");
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"invalidRequest\" : true"));
	}

	@Test
	public void tokenServicesRefuseUnknownService() throws Exception {
		String[] answer = post("/tokenServices?service=unknown", "");
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"error\" : \"invalidRequest\""));
	}
}
