/*
 * Drives the signer's Swing dialogs as a user would. A call that blocks until the user answers
 * runs on the single-thread executor user and hands its answer back through a Future, while the
 * test thread finds the window by class and title, reads or sets its components on the event
 * dispatch thread through onEdt, and clicks buttons later on that thread. Before any test the SDK
 * folder is pointed at a class-wide temporary folder, so saved configuration is reread from there.
 * After each test the executor is shut down and every window is disposed.
 */
package br.com.jalvalor.sdk.app.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.sdk.app.SdkDirs;
import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.gui.interfaces.KeyStorePassword;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModelListener;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressView;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressViewListener;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.param.ConfigurationParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.test.LicenseGate;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialogs of the signer as a user meets them (needs a display: Xvfb): the key store password,
 * the configuration window and the error dialog.
 */
public class DialogsTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One thread for the password, configuration and certificate calls, whose Futures carry the
	 * answers back to the test.
	 */
	private final ExecutorService user = Executors.newSingleThreadExecutor();

	@BeforeClass
	public static void useTemporarySdkFolder() throws Exception {
		// Runs once for the class, before any test here touches the signer, so every test shares
		// this folder and its saved configuration.
		SdkDirs.pointAt(tmp.newFolder("sdk"));
	}

	@Before
	public void needsDisplay() {
		Assume.assumeFalse("needs a display (run under Xvfb)", GraphicsEnvironment.isHeadless());
	}

	@After
	public void closeWindows() throws Exception {
		// shutdownNow interrupts any call still waiting on a dialog; the windows are then disposed
		// on the EDT so none carries into the next test.
		user.shutdownNow();
		onEdt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}

	/**
	 * Runs the call through invokeAndWait and returns its value; an Exception from the call is
	 * caught on the EDT and rethrown in the caller's thread, while an Error such as a failed
	 * assertion reaches the caller through invokeAndWait.
	 */
	private static <T> T onEdt(final Callable<T> call) throws Exception {
		final List<T> result = new ArrayList<T>();
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.add(call.call());
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		// A call that returns null still adds an entry, so get(0) gives null rather than failing.
		return result.get(0);
	}

	/**
	 * Returns before the click happens, so callers wait for its effect through window, Future.get
	 * or a sleep.
	 */
	private static void click(final AbstractButton button) {
		// Later, so that a modal dialog the click opens does not hold the test.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Waits up to 10 s for a visible window of the class whose title is the given one. */
	private static <W extends Window> W window(final Class<W> type, final String title) throws Exception {
		// 100 tries, 100 ms apart, each search made on the EDT.
		for (int i = 0; i < 100; i++) {
			W found = onEdt(new Callable<W>() {
				public W call() {
					for (Window w : Window.getWindows()) {
						// Only dialogs and frames give a title here; any other window counts as
						// untitled and matches only when title is null.
						String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : null;
						if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(t))) {
							return type.cast(w);
						}
					}
					return null;
				}
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Depth-first, each component before its children, so get(0) elsewhere means the first match
	 * in that order.
	 */
	private static <C extends Component> List<C> find(Container root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Takes the first button in find order whose text equals exactly; an AssertionError ends the
	 * search when none does.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * The title and message are set on the test thread, and getPassword runs on the user thread,
	 * where it blocks until the dialog closes.
	 */
	private Future<char[]> askPassword() {
		final KeyStorePassword dialog = new GUIServices(new Parameters()).getKeyStorePassword();
		dialog.setTitle("Senha do repositorio");
		dialog.setMessage("Digite a senha do dispositivo (A1)");
		return user.submit(new Callable<char[]>() {
			public char[] call() {
				return dialog.getPassword();
			}
		});
	}

	@Test
	public void passwordDialogReturnsWhatTheUserTyped() throws Exception {
		Future<char[]> password = askPassword();
		final JDialog dialog = window(JDialog.class, "Senha do repositorio");
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// The text is set and modality read in one EDT call, before OK is clicked.
				find(dialog, JPasswordField.class).get(0).setText("1234");
				return dialog.isModal();
			}
		}));
		click(button(dialog, "OK"));
		assertEquals("1234", new String(password.get(10, TimeUnit.SECONDS)));
	}

	@Test
	public void cancelledPasswordDialogReturnsNull() throws Exception {
		Future<char[]> password = askPassword();
		click(button(window(JDialog.class, "Senha do repositorio"), "Cancelar"));
		assertNull(password.get(10, TimeUnit.SECONDS));
	}

	/**
	 * The user thread holds the lock while opening the window and then waits on it, so the Future
	 * completes only after something notifies the lock; until then get times out after 10 s.
	 */
	private Future<?> showConfiguration() throws Exception {
		final Parameters params = new Parameters();
		params.setParamFactory(new ConfigurationParamFactory());
		params.processRequestURL("http://localhost?config.type=local");
		return user.submit(new Callable<Object>() {
			public Object call() throws Exception {
				Object lock = new Object();
				synchronized (lock) {
					new GUIServices(params).getAppletConfiguration().showGUIConfiguration(lock, params);
					lock.wait();
				}
				return null;
			}
		});
	}

	/** Turns the proxy on in the configuration window and types the host and the port. */
	private JFrame typeProxy(final String host, final String port) throws Exception {
		// Checks the tab order, ticks Usar Proxy only when it is unticked so a second click cannot
		// untick it, then takes the first two non-password text fields in find order as host and
		// port.
		final JFrame frame = window(JFrame.class, "Configuracoes");
		onEdt(new Callable<Object>() {
			public Object call() {
				JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
				assertEquals("Proxy", tabs.getTitleAt(0));
				assertEquals("Sobre", tabs.getTitleAt(1));
				for (JCheckBox box : find(frame, JCheckBox.class)) {
					if ("Usar Proxy".equals(box.getText()) && !box.isSelected()) {
						box.doClick();
					}
				}
				List<JTextField> fields = new ArrayList<JTextField>();
				for (JTextField f : find(frame, JTextField.class)) {
					if (!(f instanceof JPasswordField)) {
						fields.add(f);
					}
				}
				fields.get(0).setText(host);
				fields.get(1).setText(port);
				return null;
			}
		});
		return frame;
	}

	@Test
	public void configurationWindowSavesTheProxy() throws Exception {
		Future<?> closed = showConfiguration();
		JFrame frame = typeProxy("localhost", "3128");
		click(button(frame, "Salvar"));
		// Returns once the lock is notified after Salvar, letting the user thread finish.
		closed.get(10, TimeUnit.SECONDS);

		ConfigurationManager config = ConfigurationManager.getInstance();
		// Rereads from the temporary SDK folder, so the values come from what the window saved.
		config.loadProperties(true);
		assertTrue(config.isProxyEnabled());
		assertEquals("localhost", config.getProxyHost());
		assertEquals(3128, config.getProxyPort());
		// No user was typed, so none is saved.
		assertNull(config.getProxyUser());
	}

	@Test
	public void configurationWindowRefusesANonNumericPort() throws Exception {
		// The Future is not kept, because the window is meant to stay open; closeWindows disposes
		// it.
		showConfiguration();
		final JFrame frame = typeProxy("localhost", "abc");
		click(button(frame, "Salvar"));
		JDialog message = window(JDialog.class, "Proxy");
		JOptionPane pane = find(message, JOptionPane.class).get(0);
		// Only the start of the message is matched, and the full text is the failure message.
		assertTrue(String.valueOf(pane.getMessage()), String.valueOf(pane.getMessage()).startsWith("Porta do servidor deve ser num"));
		click(button(message, "OK"));
		// 500 ms for the message dialog to close; the frame still showing means the save was
		// refused.
		Thread.sleep(500);
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return frame.isShowing();
			}
		}));
	}

	@Test
	public void configurationWindowSavesAddressPrefixesAndPatterns() throws Exception {
		Future<?> closed = showConfiguration();
		final JFrame frame = typeProxy("localhost", "3128");
		onEdt(new Callable<Object>() {
			public Object call() {
				// Every editable text area gets the same two entries, separated by "; ".
				for (JTextArea area : find(frame, JTextArea.class)) {
					if (area.isEditable()) {
						area.setText("192.168.; *.example.com");
					}
				}
				return null;
			}
		});
		click(button(frame, "Salvar"));
		closed.get(10, TimeUnit.SECONDS);

		ConfigurationManager config = ConfigurationManager.getInstance();
		config.loadProperties(true);
		assertEquals("192.168.; *.example.com", config.getNonProxyHosts());
	}

	@Test
	public void errorDialogShowsTheMessageAndTheCause() throws Exception {
		// Called on the test thread and followed by a window search, so this call returns while
		// the window is still open.
		new GUIServices(new Parameters()).getMessage().showMessageError("Erro", new IllegalStateException("falha no token"));
		final JFrame frame = window(JFrame.class, "Erro");
		String text = onEdt(new Callable<String>() {
			public String call() {
				return find(frame, JTextArea.class).get(0).getText();
			}
		});
		// The text holds the fixed lead-in followed by the exception's message.
		assertTrue(text, text.contains("Erro nao previsto. falha no token"));
		click(button(frame, "OK"));
		Thread.sleep(500);
		// After 500 ms for OK to take effect, isShowing is read from the test thread.
		assertFalse(frame.isShowing());
	}

	@Test
	public void errorDialogWithoutDetailsOpens() throws Exception {
		new GUIServices(new Parameters()).getMessage().showMessageError("Falha", "Documento invalido", new String[0]);
		final JFrame frame = window(JFrame.class, "Falha");
		assertTrue(onEdt(new Callable<String>() {
			public String call() {
				return find(frame, JTextArea.class).get(0).getText();
			}
		}).contains("Documento invalido"));
	}

	/**
	 * selectCertificate runs on the user thread, so anything it throws comes back wrapped in an
	 * ExecutionException from get.
	 */
	private Future<CertRef> chooseCertificate(final CertRef[] certs) {
		return user.submit(new Callable<CertRef>() {
			public CertRef call() throws Exception {
				return new GUIServices(new Parameters()).getCertificateSelection().selectCertificate(certs,
						CertificateSelection.SIGNATURE_TYPE);
			}
		});
	}

	@Test(expected = NoSelectedCertificateException.class)
	public void certificateDialogWithoutCertificatesFails() throws Throwable {
		try {
			chooseCertificate(new CertRef[0]).get(10, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// The cause is unwrapped so that the expected exception in the annotation can match.
			throw e.getCause();
		}
	}

	@Test
	public void progressViewFollowsTheProcessAndClosesAtItsEnd() throws Exception {
		// The range runs from 0 to 2 with a zero extent, so a value of 1 is half done.
		final DefaultProcessProgressModel model = new DefaultProcessProgressModel("Assinatura", "", false, true,
				ProcessProgressModel.DETERMINATE_MODE, new DefaultBoundedRangeModel(0, 0, 0, 2));
		final ProcessProgressView view = onEdt(new Callable<ProcessProgressView>() {
			public ProcessProgressView call() {
				ProcessProgressView v = new ProcessProgressView("Assinatura de documentos", model);
				v.setVisible(true);
				return v;
			}
		});
		// Status and value are set from the test thread; the read below runs on the EDT after
		// them.
		model.setStatusDescription("Documento 1 de 2");
		model.getProgressBarModel().setValue(1);
		// The label texts are joined in find order, then a space and the bar's percentage: (1 - 0)
		// / (2 - 0) = 0.5, which becomes 50.
		assertEquals("Assinatura: Documento 1 de 2 50", onEdt(new Callable<String>() {
			public String call() {
				List<JLabel> labels = find(view, JLabel.class);
				StringBuilder text = new StringBuilder();
				for (JLabel l : labels) {
					if (l.getText() != null) {
						text.append(l.getText());
					}
				}
				return text + " " + (int) (find(view, JProgressBar.class).get(0).getPercentComplete() * 100);
			}
		}));
		// The view must no longer be showing once the process finishes.
		model.finishedOK();
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return view.isShowing();
			}
		}));
	}

	/** Listeners may leave during their own call; the others are still called. */
	@Test
	public void progressListenersMayRemoveThemselves() throws Exception {
		final DefaultProcessProgressModel model = new DefaultProcessProgressModel("Assinatura", "", true, false,
				ProcessProgressModel.DETERMINATE_MODE, new DefaultBoundedRangeModel());
		final ProcessProgressView view = onEdt(new Callable<ProcessProgressView>() {
			public ProcessProgressView call() {
				return new ProcessProgressView("Assinatura de documentos", model);
			}
		});
		final List<String> calls = new java.util.Vector<String>();
		// Two listeners of each kind, and each removes itself inside its own callback.
		for (int i = 0; i < 2; i++) {
			view.addProcessProgressViewListener(new ProcessProgressViewListener() {
				public void cancelOptionSelected() {
					calls.add("cancel");
					view.removeProcessProgressViewListener(this);
				}
			});
			model.addProcessProgressModelListener(new ProcessProgressModelListener() {
				public void processFinishedOK() {
					calls.add("ok");
					model.removeProcessProgressModelListener(this);
				}

				public void processStatusChanged() {
				}

				public void processFinishedWithError() {
				}

				public void processAborted() {
				}

				public void progressBarModeChanged() {
				}
			});
		}
		onEdt(new Callable<Object>() {
			public Object call() {
				// The view's first JButton is clicked on the EDT, which calls both view listeners.
				find(view, JButton.class).get(0).doClick();
				return null;
			}
		});
		model.finishedOK();
		// Each listener was called exactly once, both cancels before both oks; a listener skipped
		// after another's removal would leave an entry missing.
		assertEquals("[cancel, cancel, ok, ok]", calls.toString());
	}
}
