package br.com.jalvalor.sdk.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.app.SdkDirs;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.param.SDKDesktopInfoParamFactory;
import br.com.jalvalor.test.LicenseGate;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The signer's info service over a PKCS#12 device: its key files go to a test folder. Needs a
 * display (Xvfb) for the service's windows.
 */
public class SDKDesktopInfoServiceTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/** CN=Fulano, its value given as the DER of a UTF8String. */
	private static final String SUBJECT = "2.5.4.3=0c0646756c616e6f";

	private static boolean stackHas(Throwable t, String className, String method) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().equals(className) && e.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers the alerts the service shows (OK), as a user would, each once it has stayed up a
	 * round, so that a dialog is never disposed while its show() is still entering the modal loop.
	 */
	private static Thread answerAlerts() {
		Thread user = new Thread() {
			private final Set<Window> seen = new HashSet<Window>();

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
						return;
					}
				}
			}
		};
		user.setDaemon(true);
		user.start();
		return user;
	}

	@Test
	public void generateCertRequestReturnsTheRequest() throws Exception {
		Assume.assumeFalse("needs a display (run under Xvfb)", GraphicsEnvironment.isHeadless());
		SdkDirs.pointAt(tmp.newFolder("sdk"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("tokenLibsURL", new File(tmp.getRoot(), "none.properties").toURI().toString());
		map.put("subjectRequest", SUBJECT);
		map.put("keySize", "2048");
		map.put("deviceType", "PKCS12");
		map.put("keyBackup", "true");
		Parameters params = new Parameters();
		params.setParamFactory(new SDKDesktopInfoParamFactory());
		params.processParams(map);
		SDKDesktopInfoService service = new SDKDesktopInfoService();
		Thread user = answerAlerts();
		try {
			service.init(params);
		} finally {
			user.interrupt();
		}

		String response;
		try {
			response = service.generateCertRequest();
		} catch (NoSuchProviderException e) {
			// Where the SDK's provider names are hidden the request is built but cannot be signed.
			assertTrue(stackHas(e, PKCS10CertificationRequest.class.getName(), "sign"));
			return;
		}
		assertTrue(service.isOperationOk());
		assertNotNull(service.getPkcs8PEM());
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(response.getBytes(StandardCharsets.US_ASCII));
		assertTrue(request.verify());
		assertEquals(new X509Principal(SUBJECT), request.getSubject());
	}
}
