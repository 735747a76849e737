package br.com.jalvalor.sdk.app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.sdk.app.DesktopVersion;
import br.com.jalvalor.sdk.app.SdkDirs;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.test.LicenseGate;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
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
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The signer's handlers behind a Jetty server on a free localhost port, wired as AppStarter wires
 * them. The services open windows, so the tests need a display (Xvfb); the alerts they raise are
 * answered by the test as a user would.
 */
public class HandlersTest {

	@ClassRule

	public static final LicenseGate classGate = new LicenseGate();


	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Stays null when the display check skips class setup, which is why stopServer tests it before
	 * stopping.
	 */
	private static Server server;
	private static String base;
	private static Thread user;

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Routes requests under the given path prefix to the handler, so "/sign/?service=..." reaches
	 * the SignatureHandler.
	 */
	private static ContextHandler context(String path, AbstractHandler handler) {
		ContextHandler context = new ContextHandler(path);
		context.setHandler(handler);
		return context;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// An assumption failing in @BeforeClass skips every test in the class; @AfterClass still
		// runs and finds the static fields null.
		Assume.assumeFalse("needs a display (run under Xvfb)", GraphicsEnvironment.isHeadless());
		// Runs before any handler is created, with a fresh folder under the class-wide
		// TemporaryFolder.
		SdkDirs.pointAt(tmp.newFolder("sdk"));
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 has the operating system pick a free port; the real port can be read only after
		// start(), as is done below.
		connector.setPort(0);
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.setHandlers(new Handler[] { context("/sign", new SignatureHandler()), context("/alive", new AliveHandler()),
				context("/tokenServices", new TokenServicesHandler()), context("/info", new InfoHandler()),
				context("/config", new ConfigurationHandler()) });
		server.setHandler(contexts);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();

		// Answers the alerts the services show (OK), each once it has stayed up a round, so that a
		// dialog is never disposed while its show() is still entering the modal loop.
		user = new Thread() {
			// Only touched inside invokeAndWait, so always on the event thread. The first poll
			// that sees a dialog adds it (add returns true, so it is kept); the next poll, about
			// 200 ms later, finds it already present and disposes it.
			private final java.util.Set<Window> seen = new java.util.HashSet<Window>();

			public void run() {
				while (!isInterrupted()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									if (w instanceof JDialog && w.isShowing() && "Alerta".equals(((JDialog) w).getTitle())
											&& !seen.add(w)) {
										w.dispose();
									}
								}
							}
						});
						Thread.sleep(200);
					} catch (Exception e) {
						// Any failure ends the thread, including the InterruptedException from
						// sleep or invokeAndWait that follows the interrupt in stopServer.
						return;
					}
				}
			}
		};
		// A daemon thread never keeps the JVM alive if stopServer does not run.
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
	private static String[] post(String path, String body) throws IOException, InterruptedException {
		return post(path, body, 0);
	}

	/** Sends the body's first bytes (when split is above 0), then the rest a second later. */
	private static String[] post(String path, String body, int split) throws IOException, InterruptedException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(5000);
		// Allows two minutes for the answer, since some services reply only after a window has
		// been dealt with.
		con.setReadTimeout(120000);
		con.setDoOutput(true);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Fixed-length streaming makes the first chunk go out before the pause; otherwise
		// HttpURLConnection would buffer the whole body and send it at once.
		if (split > 0) {
			con.setFixedLengthStreamingMode(bytes.length);
			con.getOutputStream().write(bytes, 0, split);
			con.getOutputStream().flush();
			Thread.sleep(1000);
		}
		// With split 0 this writes the whole body in one go.
		con.getOutputStream().write(bytes, split, bytes.length - split);
		con.getOutputStream().close();
		int code = con.getResponseCode();
		// Answers of 400 and up carry their body on the error stream, which can be null; the
		// loop's null check then yields an empty body.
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
		// Skips only when the body names both SecurityException and the licence class; any other
		// failure is left to the test's assertions.
		Assume.assumeFalse("refused by the SDK licence", answer[1].contains("SecurityException")
				&& answer[1].contains("br.com.jalvalor.license.License"));
	}

	@Test
	public void aliveAnswersVersion() throws Exception {
		String[] answer = post("/alive/", "");
		assertEquals("200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"alive\" : true"));
		assertTrue(answer[1], answer[1].contains("\"version\" : \"" + DesktopVersion.getVersion() + "\""));
	}

	@Test
	public void signReportsMissingParameter() throws Exception {
		// The body declares one column but gives none of its fields, which the handler reports
		// with status 403.
		String[] answer = post("/sign/?service=signMarkedDocuments", "colCount=1");
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("br.com.jalvalor.sdk.app.util.exception.NoParameterException"));
	}

	@Test
	public void signReportsInvalidParameter() throws Exception {
		// A column count of zero is refused as invalid rather than missing.
		String[] answer = post("/sign/?service=signMarkedDocuments", "colCount=0");
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("br.com.jalvalor.sdk.app.util.exception.InvalidParameterException"));
	}

	/**
	 * A body whose second line comes later is read whole (here refused whole, for its line break),
	 * and a browser's preflight gets the standard CORS answer.
	 */
	@Test
	public void handlersReadTheWholeBodyAndAnswerPreflight() throws Exception {
		// The first 14 bytes are "colAlias.0=a&\n", ending right after the line break;
		// "colCount=0" arrives a second later. The echoed "colCount=0" in the refusal shows that
		// the late part was read.
		String[] answer = post("/sign/?service=signMarkedDocuments", "colAlias.0=a&\ncolCount=0", 14);
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("br.com.jalvalor.sdk.app.util.exception.InvalidParameterException")
				&& answer[1].contains("colCount=0"));

		HttpURLConnection con = (HttpURLConnection) new URL(base + "/alive/").openConnection();
		con.setRequestMethod("OPTIONS");
		assertEquals(200, con.getResponseCode());
		assertEquals("GET,POST,HEAD", con.getHeaderField("Access-Control-Allow-Methods"));
		assertTrue(String.valueOf(con.getHeaderField("Access-Control-Allow-Headers")).contains("Content-Type"));
	}

	/** The failure answer echoes the parameters; a quote in a value stays valid JSON. */
	@Test
	public void signFailureAnswerEscapesQuotes() throws Exception {
		// The expected text holds the quotes escaped as \" inside the JSON string.
		String[] answer = post("/sign/?service=signMarkedDocuments", "colCount=0&documentName.0=Contrato \"A\"");
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"documentName.0\" : \"Contrato \\\"A\\\"\""));
	}

	@Test
	public void signRefusesUnknownService() throws Exception {
		// Sends well-formed records so the request gets past the column checks above and is
		// refused for its service name.
		String[] answer = post("/sign/?service=unknown", RECORDS);
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "403", answer[0]);
		assertTrue(answer[1], answer[1].contains("InvalidRequest: unknown"));
	}

	@Test
	public void infoRefusesUnknownService() throws Exception {
		String[] answer = post("/info/?service=unknown", "");
		skipIfRefusedByLicence(answer);
		// Unlike /sign, an unknown service here is answered with status 200 and a flag in the
		// JSON.
		assertEquals(answer[1], "200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"invalidRequest\" : true"));
	}

	@Test
	public void tokenServicesRefuseUnknownService() throws Exception {
		String[] answer = post("/tokenServices/?service=unknown", "");
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"error\" : \"invalidRequest\""));
	}

	/** Each service answers with its own result when no token is attached. */
	@Test
	public void tokenServicesAnswerWithoutToken() throws Exception {
		String[] answer = post("/tokenServices/?service=isTokenPresent", "");
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "200", answer[0]);
		assertTrue(answer[1], answer[1].contains("\"isTokenPresent\" : false"));
		assertTrue(answer[1], answer[1].contains("\"isPkcs11\" : false"));

		// Built from the same resource bundle as the service uses, so the check follows the
		// bundle's wording.
		String notPresent = "\"error\" : \"" + AppResourceBundle.getInstance().getString("TOKEN_NOT_PRESENT") + "\"";
		answer = post("/tokenServices/?service=clearToken", "");
		assertTrue(answer[1], answer[1].contains("\"tokenCleaned\" : false") && answer[1].contains(notPresent));
		answer = post("/tokenServices/?service=changePin", "");
		assertTrue(answer[1], answer[1].contains("\"pinChanged\" : false") && answer[1].contains(notPresent));
		// The PKCS#12 to install is asked for before the token.
		answer = post("/tokenServices/?service=installCertOnToken", "");
		assertTrue(answer[1], answer[1].contains("\"installedOnToken\" : false")
				&& answer[1].contains("\"error\" : \"Parametro da applet 'encodedPKCS12' nao pode ser vazio\""));
	}

	/** The records of a request: one column. */
	private static final String RECORDS = "colCount=1&colAlias.0=a&colName.0=a";

	/** What the signer wrote to its failure log since the given length. */
	private static String failuresSince(long from) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Every file in the logs folder whose name starts with "failures" is read.
		File[] logs = new File(ConfigurationManager.SDK_WEB_DIR, "logs").listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			if (logs[i].getName().startsWith("failures")) {
				byte[] data = Files.readAllBytes(logs[i].toPath());
				// The byte offset is clamped per file. With from=100 and an 80-byte file, the
				// start becomes 80 and the length 0, giving an empty string instead of an
				// exception.
				sb.append(new String(data, (int) Math.min(from, data.length), (int) Math.max(0, data.length - from), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	private static long failuresLength() throws IOException {
		// The UTF-8 byte length of all failure logs together, used as the offset for the next
		// failuresSince call.
		return failuresSince(0).getBytes(StandardCharsets.UTF_8).length;
	}

	@Test
	public void signingWithPkcs12UsesThePasswordGiven() throws Exception {
		// A key and its self-signed certificate, made by the JDK's keytool, as the configured key store.
		File store = new File(tmp.newFolder(), "user.p12");
		// Uses the keytool of the running JDK (java.home) and creates alias "user" in a PKCS12
		// store whose password is "123456".
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "123456", "-alias", "user",
				"-dname", "CN=Fulano", "-keyalg", "RSA", "-keysize", "2048").redirectErrorStream(true).start();
		// Fails the test if keytool has not finished within 60 seconds.
		assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
		// Backslashes in the store path become slashes, so the saved text carries no backslash.
		ConfigurationManager.getInstance().saveConfiguration(
				("keyStoreType=2\npkcs12FileNameSign=" + store.getAbsolutePath().replace("\\", "/") + "\n").getBytes(StandardCharsets.UTF_8));
		String content = RECORDS + "&content=documento&textEncode=string&envelopeType=PKCS7";

		// Registers the wrong password "errada" first, so the next signing must fail to open the
		// store.
		String[] answer = post("/sign/?service=setUserPassword&password=errada", RECORDS);
		skipIfRefusedByLicence(answer);
		assertTrue(answer[1], answer[1].contains("\"password registered\" : true"));
		// Taken before signing, so only what this request logs is searched.
		long from = failuresLength();
		answer = post("/sign/?service=pureContent", content);
		skipIfRefusedByLicence(answer);
		assertEquals(answer[1], "403", answer[0]);
		String wrongPassword = AppResourceBundle.getInstance().getString("KEYSTORE_PASSWORD_MAY_INVALID");
		if (!failuresSince(from).contains(wrongPassword)) {
			LicenseGate.assumeLicensed(); // the signer logs the licence's refusal and answers 403
		}
		assertTrue(failuresSince(from), failuresSince(from).contains(wrongPassword));

		// With the right password the key store opens; what follows it (the signature) is not
		// checked here.
		post("/sign/?service=setUserPassword&password=123456", RECORDS);
		// A fresh offset, so the earlier wrong-password entry is not seen again.
		from = failuresLength();
		answer = post("/sign/?service=pureContent", content);
		skipIfRefusedByLicence(answer);
		assertFalse(failuresSince(from), failuresSince(from).contains(wrongPassword));
	}

	@Test
	public void configurationWindowAnswersWhenSaved() throws Exception {
		// The request runs on another thread because /config answers only once the window is
		// saved, and the test thread must find and press the button meanwhile.
		ExecutorService client = Executors.newSingleThreadExecutor();
		try {
			Future<String[]> answer = client.submit(new Callable<String[]>() {
				public String[] call() throws Exception {
					return post("/config/", "");
				}
			});
			// The answer comes when the user closes the window (or at once when refused).
			for (int i = 0; i < 100 && !answer.isDone(); i++) {
				final JButton[] save = new JButton[1];
				// Windows and components are read on the event thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows()) {
							if (w instanceof JFrame && w.isShowing() && "Configuracoes".equals(((JFrame) w).getTitle())) {
								save[0] = button((JFrame) w, "Salvar");
							}
						}
					}
				});
				if (save[0] != null) {
					final JButton button = save[0];
					// invokeLater lets the test thread move on to waiting for the answer while the
					// click is handled on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							button.doClick();
						}
					});
					break;
				}
				Thread.sleep(100);
			}
			// Waits at most 30 seconds for the answer; a TimeoutException fails the test.
			String[] result = answer.get(30, TimeUnit.SECONDS);
			skipIfRefusedByLicence(result);
			assertEquals(result[1], "200", result[0]);
			assertTrue(result[1], result[1].contains("\"configurationSaved\" : true"));
		} finally {
			// Interrupts the posting thread if it is still blocked on the request.
			client.shutdownNow();
		}
	}

	/**
	 * Depth-first search in component order; returns the first button with exactly this text, or
	 * null when none is found.
	 */
	private static JButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton b = button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
