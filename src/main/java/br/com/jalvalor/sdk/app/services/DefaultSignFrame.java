/*
 * Signs and encrypts files or in-memory content through a DefaultIterationController that wraps
 * DigitalSignatureAndEncryption. Callers add content, trigger signing (optionally sending), fetch
 * or save each record's encoded result, and read an overall status. The controller is created
 * lazily and reused by every method. The listener built in getGuiPrincipal is passed to the
 * signing calls and to setSignDocument, and stays null until that method runs.
 */
package br.com.jalvalor.sdk.app.services;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.sdk.app.AbstractFrame;
import br.com.jalvalor.sdk.app.gui.AbstractSignAndEncryptPanel;
import br.com.jalvalor.sdk.app.gui.DefaultGUIPrincipal;
import br.com.jalvalor.sdk.app.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.entity.SignAndEncryptListener;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRemoteRecord;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController;
import br.com.jalvalor.sdk.app.util.iteration.DefaultIterationController;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.json.JsonList;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.DefaultParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.DigitalSignatureAndEncryption;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * DefaultSignFrame provides the sign capabilities of the SDK.
 */
public class DefaultSignFrame extends AbstractFrame {
	private static final long serialVersionUID = 1L;

	private SignAndEncryptListener listener;

	public void init(Parameters parameters) throws NoParameterException, InvalidParameterException {
		super.init(parameters);

		// Runs after super.init so the size set here is not replaced by the base setup.
		setSize(700, 275);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.app.AbstractFrame#getTabFactory()
	 */
	protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException {
		return new DefaultTabFactory(parameters);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.app.AbstractFrame#getParamFactory()
	 */
	protected ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException {
		return new DefaultParamFactory();
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.app.AbstractFrame#getIterationController()
	 */
	protected AbstractIterationController getIterationController() throws NoParameterException,
			InvalidParameterException {
		// Created once on the first call, so every public method works on the same controller and
		// its records.
		if (controller == null)
			controller = new DefaultIterationController(new DigitalSignatureAndEncryption(parameters), parameters);
		return (DefaultIterationController) controller;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.app.AbstractFrame#getGuiPrincipal(br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController, br.com.jalvalor.sdk.app.util.param.Parameters)
	 */
	protected JPanel getGuiPrincipal(AbstractIterationController iterationController, Parameters parameters) throws NoParameterException, InvalidParameterException {
		AbstractSignAndEncryptPanel guiPrincipal;
		try {
			guiPrincipal = new DefaultGUIPrincipal(parameters);
		} catch (Exception e) {
			// Any failure while building the panel is reported as an invalid
			// signAndEncryptGUIClass parameter with the cause's message.
			throw new InvalidParameterException("signAndEncryptGUIClass", e.getMessage()); //$NON-NLS-1$
		}

		// Kept in a field because the signing methods and setSignDocument pass this listener to
		// the controller.
		listener = new SignAndEncryptListener((DefaultIterationController) iterationController, parameters, guiPrincipal);
		return listener.getSignAndEncryptGUI();
	}

	/**
	 * @return the content
	 */
	public ByteSource getContent() {
		return content;
	}

	/**
	 * Sign and send all files marked in this object
	 * 
	 * @return json result
	 * @throws Exception if required
	 */
	public JsonList signAndSendMarkedDocuments() throws Exception {
		JsonList results = new JsonList();

		DefaultIterationController controller = (DefaultIterationController) getIterationController();
		// A null or empty result yields an empty JsonList. Otherwise there is one JSON entry per
		// record, in the order the controller returns them.
		List<SignableAndEncryptableRecord> recordsSent = controller.encodeSendFiles(listener, null);

		if (recordsSent != null && !recordsSent.isEmpty()) {
			for (SignableAndEncryptableRecord record : recordsSent) {
				Json result = new Json();
				if (record instanceof SignableAndEncryptableRemoteRecord) {
					JsonList dados = new JsonList();
					SignableAndEncryptableRemoteRecord remoteRecord = (SignableAndEncryptableRemoteRecord) record;
					Map<String, String> postFields = remoteRecord.getPostFieldsMap();
					Set<String> keys = postFields.keySet();
					for (String key : keys) {
						// Only post fields whose keys start with the percent-encoded "#" are
						// reported, with the prefix turned back into "#": the key "%23id" becomes
						// the param "#id".
						if (key != null && key.startsWith("%23")) {
							Json dado = new Json();
							dado.addParam("param", "#" + key.substring(3));
							dado.addParam("value", postFields.get(key));

							dados.addItem(dado);
						}
					}
					result.addParam("data", dados);
				}
				result.addParam("signed", record.isSigned());
				result.addParam("sent", record.isSended());
				// The error entry appears only for records flagged as failed. The signed and sent
				// flags are always present.
				if (record.isError()) {
					result.addParam("error", record.getErrorDescription());

				}
				results.addItem(result);
			}

		}
		return results;

	}

	/**
	 * Sign all files marked in this object
	 * 
	 * @throws Exception if required
	 */
	public void signMarkedDocuments() throws Exception {

		final Object lock = new Object();
		synchronized (lock) {


			DefaultIterationController controller = (DefaultIterationController) getIterationController();
			// Unlike signAndSendMarkedDocuments, this only encodes the records and reads nothing
			// back.
			controller.encodeFiles(listener, null);

			lock.notify();
		}
	}

	/**
	 * set default document sign mode
	 * @param signDocument
	 */
	public void setSignDocument(boolean signDocument) {
		final Object lock = new Object();
		synchronized (lock) {
			final boolean sigDocument = signDocument;
			// Needs the listener from getGuiPrincipal, or this call throws NullPointerException.
			listener.setSignDocument(sigDocument);
			

			lock.notify();
		}
	}

	/**
	 * Add file to sign list
	 * 
	 * @param fileName
	 */
	public void addContentFile(String fileName) throws NoParameterException, InvalidParameterException {
		final Object lock = new Object();
		synchronized (lock) {

			DefaultIterationController controller = (DefaultIterationController) getIterationController();
			controller.addFile(fileName);

			lock.notify();
		}
	}

	/**
	 * Add content to sign list
	 * 
	 * @param content
	 * @param contentType
	 * @param isP7sDocument
	 */
	public void addContent(final String content, final String contentType, final boolean isP7sDocument) {
		// Errors are logged and not rethrown, so the caller gets no sign that the content was not
		// added.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				try {
					DefaultIterationController controller = (DefaultIterationController) getIterationController();
					controller.addContent(content, contentType, isP7sDocument);
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
				}
				return null;
			}
		});
	}

	/**
	 * Add content to sign list
	 * 
	 * @param content
	 */
	public void addContent(final String content) {
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				try {
					DefaultIterationController controller = (DefaultIterationController) getIterationController();
					controller.addContent(content);
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
				}
				return null;
			}
		});
	}

	/**
	 * Adds multiple files selected
	 */
	public String[] addContentFile() throws NoParameterException, InvalidParameterException {
		final Object lock = new Object();
		String[] result = null;
		synchronized (lock) {

			DefaultIterationController controller = (DefaultIterationController) getIterationController();
			// Returns whatever addFiles yields, passed back unchanged.
			result = controller.addFiles();

			lock.notify();
		}
		return result;
	}

	/**
	 * Returns encoded content of the record specified by the
	 * zero-based index.
	 * 
	 * @param index (0 <= index < number of records)
	 * @return encoded content (hexadecimal string)
	 */
	public String getEncodedContent(final int index) {
		final ByteSource bs = getEncodedContentByteSource(index);		
		String resp = AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					// A conversion failure is logged and turned into null, the same value returned
					// when no encoded content exists.
					return Util.byteSourceToHex(bs);
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					return null;
				}
			}
		});
		return resp;
	}

	private ByteSource getEncodedContentByteSource(final int index)  {
		ByteSource resp = AccessController.doPrivileged(new PrivilegedAction<ByteSource>() {
			public ByteSource run() {
				try {
					// Signing runs below only if at least one record is unsigned, so a fully
					// signed list is read without encoding again.
					boolean isAllSigned = true; /* Verify if all are signed */
					List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
					for (int i = 0; i < records.size(); i++) {
						SignableAndEncryptableRecord rec = (SignableAndEncryptableRecord) records.get(i);
						if (!rec.isSigned())
							isAllSigned = false;
					}
					// An index past the end gives null. A negative index throws inside get, and
					// the catch below turns that into null as well.
					if (index >= records.size()) {
						return null;
					}
					SignableAndEncryptableRecord rec = (SignableAndEncryptableRecord) records.get(index);
					// The requested record is marked checked so the encoding below includes it.
					rec.setChecked(new Boolean(true));
					DefaultIterationController controller = (DefaultIterationController) getIterationController();
					// Clears any encoded content left from an earlier call before encoding again.
					controller.setEncodedContent(null);
					if (!isAllSigned) {
						controller.getEncodeFile(listener, null, true);
					}
					List<SignableAndEncryptableRecord> sendableRecords = controller.getSendableRecords();
					// The index is applied to the sendable records, which can be fewer than all
					// records. With 3 records and 2 sendable, index 2 returns null.
					if (sendableRecords.size() <= index) {
						return null;
					}
					SignableAndEncryptableRecord record = sendableRecords.get(index);
					return record.getSignatureAndEncryption();
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
					return null;
				}
			}
		});
		return resp;
	}
	
	/**
	 * Saves the encoded content of the record specified by the
	 * zero-based index to the targetFile file.
	 * 
	 * @param index (0 <= index < number of records)
	 * @param targetFile
	 * @throws IOException
	 * @throws ByteSourceException
	 */
	public void saveEncodedContent(int index, final String targetFile) throws IOException, ByteSourceException {
		final Object lock = new Object();
		synchronized (lock) {
			// When there is no encoded content, no file is created or written.
			ByteSource bs = getEncodedContentByteSource(index);
			if (bs != null) {
				FileOutputStream fo = new FileOutputStream(targetFile);
				// Copies in chunks of 0xffff (65535) bytes until readBytes returns 0 or less.
				byte[] buffer = new byte[0xffff];
				ByteSourceStream stream = null;
				try {
					stream = bs.getReadStream();
					for (int len = stream.readBytes(buffer); len > 0; len = stream.readBytes(buffer)) {
						fo.write(buffer, 0, len);
					}
				} finally {
					// The read stream is closed even if a read or write fails.
					if (stream != null) {
						stream.close();
					}
				}
				fo.close();
			}
			lock.notify();
		}
	}

	/**
	 * Same as addContent(String content)
	 */
	public void setContent(String content) {
		addContent(content);
	}

	/**
	 * Returns the payload signing status -- returns "SUCCESS" if everything went
	 * OK, "CANCELED" if there are no records and the error description otherwise
	 * 
	 * @return overall signature status
	 */
	public String getOverallSignatureStatus() {
		try {
			List<Record> records;
			
			DefaultIterationController controller = (DefaultIterationController) getIterationController();
			records = controller.getRecords();				

			// Null and empty record lists both report CANCELED.
			if (records == null || records.isEmpty())
				return "CANCELED";
			else {
				// The first failed record decides the result, and records that are not
				// SignableAndEncryptableRecord are skipped. With records [ok, error "X", error
				// "Y"] the result is "X".
				for (int i = 0; i < records.size(); i++) {
					if ((records.get(i) instanceof SignableAndEncryptableRecord) && ((SignableAndEncryptableRecord) records.get(i)).isError()) {
						return ((SignableAndEncryptableRecord) records.get(i)).getErrorDescription();
					}
				}
				return "SUCCESS";
			}
				
		} catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
			// Failures are reported as text in the form "Failure - " plus the message and are not
			// thrown.
			return "Failure - " + e.getMessage();
		}
	}
	
	/**
	 * Signs only the hash of all files marked in this object
	 * 
	 * @throws Exception if required
	 */
	public void signHashOnlyMarkedDocuments() throws Exception {
		DefaultIterationController controller = (DefaultIterationController) getIterationController();
		// Uses the listener from getGuiPrincipal, like the other signing methods.
		controller.signHashOnlySendFiles(listener);
	}

}
