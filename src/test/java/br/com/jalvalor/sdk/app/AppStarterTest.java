package br.com.jalvalor.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.test.LicenseGate;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The desktop signer as a user runs it: GenerateCAandSSLcertificates makes the CA and the
 * localhost certificate, then AppStarter serves its handlers on localhost:8585. Both run in a JVM
 * of their own, in a scratch directory that holds their SDK folder too, and need a display (Xvfb).
 */
public class AppStarterTest {

	/**
	 * A class rule wraps startSigner and stopSigner, which a per-test rule does not reach.
	 */
	@ClassRule

	public static final LicenseGate classGate = new LicenseGate();


	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static AppProcess app;

	@BeforeClass
	public static void startSigner() throws Exception {
		app = new AppProcess();
		// Without sudo the CA command fails after writing its files, when it installs the root
		// into the system store; it keeps running for its window, so it is stopped here. The
		// licence is checked first: when it refuses, nothing is written.
		app.start("br.com.jalvalor.sdk.app.ca.GenerateCAandSSLcertificates");
		boolean written = app.waitForFile(new File(app.sdkDir(), "CA/LatestCRL.crl"), 180);
		app.stop();
		if (!written) {
			// The text is empty, so only what the program printed can mark a licence stop.
			app.skipIfStoppedByLicence("");
		}
		assertTrue("CA files not written:\n" + app.output(), written);

		app.start("br.com.jalvalor.sdk.app.AppStarter");
		boolean up = app.waitForServer(120);
		if (!up) {
			app.skipIfStoppedByLicence("");
		}
		assertTrue("server did not start:\n" + app.output(), up);
	}

	@AfterClass
	public static void stopSigner() throws Exception {
		if (app != null) {
			app.stop();
		}
	}

	@Test
	public void caCommandWritesCertificatesAndKeyStore() {
		String[] names = new File(app.sdkDir(), "CA").list();
		java.util.Arrays.sort(names);
		// Arrays.sort orders Strings by char value, with upper case before lower, so the localhost
		// files come last. The list is compared whole, so one file more or less fails the test.
		assertEquals("[LatestCRL.crl, SDK-Desktop-CA.crt, SDK-Desktop-CA.pbk, localhost.crt, localhost.pbk, localhost.pfx]",
				java.util.Arrays.toString(names));
	}

	@Test
	public void certificateDirectoryServesCertificatesButNotKeyStores() throws Exception {
		assertEquals("200", AppProcess.request("GET", "/SDK-Desktop-CA.crt", null)[0]);
		assertEquals("404", AppProcess.request("GET", "/localhost.pfx", null)[0]);
		// The key store stays hidden also in upper case and with a trailing slash.
		assertEquals("404", AppProcess.request("GET", "/LOCALHOST.PFX/", null)[0]);
	}

	@Test
	public void serverIsNotReachableFromOtherHosts() throws Exception {
		// Each address that is not loopback must refuse both ports. A connect that takes over 2 s
		// throws SocketTimeoutException, which is an IOException, so a port that does not answer
		// passes too.
		for (NetworkInterface ni : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
				for (int port : new int[] { 8585, 8686 }) {
					if (!address.isLoopbackAddress()) {
						try (Socket socket = new Socket()) {
							socket.connect(new InetSocketAddress(address, port), 2000);
							fail("port " + port + " answers on " + address);
						} catch (IOException expected) {
							// refused: only loopback listens
						}
					}
				}
			}
		}
	}

	/** Runs the main of the class given second with the SDK folder given first. */
	public static class Launcher {
		/**
		 * pointAt runs before Class.forName loads the main class, so the signer's loggers take the
		 * test's folder. Unwrapping InvocationTargetException lets the child fail with the
		 * program's own exception in console.log.
		 */
		public static void main(String[] args) throws Throwable {
			SdkDirs.pointAt(new File(args[0]));
			try {
				Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	static class AppProcess {

		public static final String HTTP = "http://127.0.0.1:8585";

		private final File dir;
		private Process process;

		public AppProcess() throws IOException {
			Assume.assumeFalse("needs a display (run under Xvfb)", GraphicsEnvironment.isHeadless());
			dir = Files.createTempDirectory("sdk-app").toFile();
		}

		/** Starts the class's main, through Launcher, with HIDE_SDK_TRAY=true. */
		public void start(String mainClass) throws IOException {
			// Runs the same Java and class path as the test JVM.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), Launcher.class.getName(), sdkDir().getPath(), mainClass);
			pb.environment().put("HIDE_SDK_TRAY", "true");
			pb.directory(dir);
			// Output goes to a file, so a full pipe never blocks the child, and output() can read
			// it later.
			pb.redirectErrorStream(true);
			pb.redirectOutput(new File(dir, "console.log"));
			process = pb.start();
		}

		public void stop() throws InterruptedException {
			if (process != null) {
				process.destroy();
				// Falls back to a forced kill after 10 s when the program ignores destroy.
				if (!process.waitFor(10, TimeUnit.SECONDS)) {
					process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
				}
				process = null;
			}
		}

		/** The SDK directory of the program. */
		public File sdkDir() {
			return new File(dir, "sdk");
		}

		/** Waits up to the given seconds for the file; false when it did not appear. */
		public boolean waitForFile(File file, int seconds) throws InterruptedException {
			// Takes seconds × 2 steps of 500 ms, and stops early once the process has exited.
			for (int i = 0; i < seconds * 2 && !file.exists() && process.isAlive(); i++) {
				Thread.sleep(500);
			}
			return file.exists();
		}

		/** Waits up to the given seconds for /alive to answer. */
		public boolean waitForServer(int seconds) throws InterruptedException {
			// Takes seconds × 2 steps of 500 ms. A refused connection or a process that has exited
			// ends nothing early but the wait itself.
			for (int i = 0; i < seconds * 2 && process.isAlive(); i++) {
				try {
					if (request("GET", "/alive", null)[0].equals("200")) {
						return true;
					}
				} catch (IOException e) {
					// not up yet
				}
				Thread.sleep(500);
			}
			return false;
		}

		/** Everything the program printed (its console and the logs of its SDK directory). */
		public String output() throws IOException {
			StringBuilder sb = new StringBuilder();
			File console = new File(dir, "console.log");
			if (console.exists()) {
				sb.append(new String(Files.readAllBytes(console.toPath()), StandardCharsets.UTF_8));
			}
			// listFiles gives null when the logs folder does not exist.
			File[] logs = new File(sdkDir(), "logs").listFiles();
			for (int i = 0; logs != null && i < logs.length; i++) {
				sb.append(new String(Files.readAllBytes(logs[i].toPath()), StandardCharsets.UTF_8));
			}
			return sb.toString();
		}

		/** Skips the test when the SDK licence stopped the program (its answer or its output says so). */
		public void skipIfStoppedByLicence(String text) throws IOException {
			// Skips only when both markers appear, whether in the text or in the output.
			String all = text + output();
			Assume.assumeFalse("stopped by the SDK licence",
					all.contains("SecurityException") && all.contains("br.com.jalvalor.license.License"));
		}

		/**
		 * @return the status code and the body of the answer
		 */
		public static String[] request(String method, String path, String body) throws IOException {
			HttpURLConnection con = (HttpURLConnection) new URL(HTTP + path).openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(5000);
			con.setReadTimeout(60000);
			if (body != null) {
				con.setDoOutput(true);
				con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
				con.getOutputStream().close();
			}
			int code = con.getResponseCode();
			// Codes of 400 and above have their body on the error stream, which can be null, hence
			// the check below.
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int len; (len = in.read(buffer)) != -1;) {
					out.write(buffer, 0, len);
				}
				in.close();
			}
			return new String[] { String.valueOf(code), new String(out.toByteArray(), StandardCharsets.UTF_8) };
		}
	}
}
