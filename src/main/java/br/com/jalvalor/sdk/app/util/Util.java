/*
 * Static helpers shared by the desktop app: window placement and lookup, message and error
 * dialogs, look-and-feel installation, hex conversion of byte sources, cleanup of old temp files
 * and downloading a URL to a file. getActiveWindow falls back to the window stored via
 * setCurrentWindow, so dialogs still get a parent when no window holds keyboard focus.
 */
package br.com.jalvalor.sdk.app.util;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.sdk.app.gui.ErrorDialog;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.util.NetUtilsHC;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Util {
	private static Window currentWindow;

	public static void centerOnScreen(Window w) {
		// Sizes larger than the screen are clamped first so the offsets never go negative; an
		// 800x600 window on a 1920x1080 screen lands at (560, 240).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = w.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		w.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	public static Window getActiveWindow() {
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (w == null) {
			w = currentWindow;
		}
		return w;
	}

	public static void showMessageError(String message, String title) {
		JOptionPane.showMessageDialog(Util.getActiveWindow(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showMessageError(String title, Exception e) {
		e.printStackTrace();
		String errorMessage = null;
		Window owner = null;
		// Runtime exceptions get a generic prefix, with a null message becoming an empty suffix;
		// other exceptions show their own message, which may be null.
		if (e instanceof RuntimeException)
			errorMessage = "Erro nao previsto. " + (e.getMessage() != null ? e.getMessage() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		else
			errorMessage = e.getMessage();

		ErrorDialog errorDialog = null;
		if (owner == null) {
			errorDialog = new ErrorDialog(title, errorMessage, e);
		}
		if (owner instanceof Dialog)
			errorDialog = new ErrorDialog((Dialog) owner, title, errorMessage, e);
		else if (owner instanceof Frame)
			errorDialog = new ErrorDialog((Frame) owner, title, errorMessage, e);
		errorDialog.setVisible(true);
	}

	public static void showMessageError(String title, String message, String[] details) {
		ErrorDialog errorDialog = new ErrorDialog(title, message, details);
		errorDialog.setVisible(true);
	}

	public static void showMessage(String message, String title) {
		// Null, blank or the literal text null are skipped without a dialog, so callers can pass
		// an unchecked message.
		if (message == null || message.trim().equals("") || message.equalsIgnoreCase("null")) //$NON-NLS-1$ //$NON-NLS-2$
			return;
		JOptionPane.showMessageDialog(Util.getActiveWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void installSystemLookAndFeel() {
		Util.installSystemLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	public static void installSystemLookAndFeel(final String lookAndFeel) {
		// Any failure, errors included, is logged and the current look and feel stays in place.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			@Override
			public Object run() {
				try {
					UIManager.setLookAndFeel(lookAndFeel);
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
				}
				return null;
			}
		});
	}

	/**
	 * Reads in 4096-byte chunks and hex-encodes exactly the bytes read in each; a null source
	 * yields null, and the stream is closed even if a read fails.
	 */
	public static String byteSourceToHex(ByteSource source) throws ByteSourceException {
		if (source == null)
			return null;
		ByteSourceStream stream = source.getReadStream();
		byte aBuffer[] = new byte[4096];
		int len;
		StringBuffer sb = new StringBuffer();
		try {
			while ((len = stream.readBytes(aBuffer, 0, aBuffer.length)) > -1) {
				byte[] miniBuffer = new byte[len];
				System.arraycopy(aBuffer, 0, miniBuffer, 0, len);
				String submitString = Tools.toHexLine(miniBuffer);
				sb.append(submitString);
			}
		} finally {
			stream.close();
		}

		return sb.toString();
	}

	public static void removeTempFiles() {
		try {
			// A throwaway temp file locates the system temp directory; it uses the applet prefix,
			// so a later run deletes it once it is older than twenty minutes.
			File tempFile = File.createTempFile("applet", null); //$NON-NLS-1$
			File tempDir = new File(tempFile.getParent());
			if (tempDir.isDirectory()) {
				File[] files = tempDir.listFiles();
				// The cutoff is 1,200,000 ms before now; only files with one of the three prefixes
				// created earlier are deleted, and delete results are ignored.
				long twentyMinutesAgo = System.currentTimeMillis() - (1000 * 60 * 20);
				BasicFileAttributes attr;
				for (int i = 0; (files != null) && (i < files.length); i++) {
					if (files[i].getName().toLowerCase().startsWith("applet") //$NON-NLS-1$
							|| files[i].getName().toLowerCase().startsWith("wsigner") //$NON-NLS-1$
							|| files[i].getName().toLowerCase().startsWith("certificate")) { //$NON-NLS-1$
						attr = Files.readAttributes(files[i].toPath(), BasicFileAttributes.class);
						if (attr.creationTime().toMillis() < twentyMinutesAgo) {
							files[i].delete();
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
		}
	}

	/**
	 * A target that cannot be opened becomes a ByteSourceException; the stream is closed in every
	 * case and errors on close are ignored.
	 */
	public static void dumpURL(URL url, File tempFile, Parameters parameters) throws ByteSourceException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			NetUtilsHC.dumpURL(url, fos, parameters);
		} catch (FileNotFoundException e) {
			throw new ByteSourceException("Error during write operation", e); //$NON-NLS-1$
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void setCurrentWindow(Window currentWindow) {
		Util.currentWindow = currentWindow;
	}

	/**
	 * Check if String is null or empty and throw IllegalArgumentException.
	 * 
	 * @param value
	 *            - String to be checked.
	 * @param objectName
	 *            - Object name.
	 */
	public static void checkNullOrEmptyString(String value, String objectName) {
		// A value of only whitespace also counts as empty.
		if (value == null || value.trim().isEmpty())
			throw new IllegalArgumentException(objectName + " is null or empty"); //$NON-NLS-1$
	}

}
