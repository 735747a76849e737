/*
 * Signs or encodes, uploads and saves the records held in the Parameters record list, or a single
 * raw content given by the caller. Each public encode or send method opens a progress process with
 * prepareToExecuteProcess and ends it with posExecutionOfProcess. In between, it gathers
 * transports through getSignableRecords (parallel load threads that report back through addRecord)
 * or through getContent. It then encodes them through the signature interface, which flags each
 * record signed or in error, and may upload the result through FileTransfer. encodedContent
 * records whether the last run used raw content, and sendFiles and saveFiles branch on it, so an
 * encode run must come first. filesSet mirrors the local files in the list so the same file is not
 * added twice.
 */
package br.com.jalvalor.sdk.app.util.iteration;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.misc.MimeType;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.entity.LocalRecord;
import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.entity.RemoteRecord;
import br.com.jalvalor.sdk.app.util.entity.SignAndEncryptListener;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableContentRecord;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableLocalRecord;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.exception.PartialEncodedDocumentException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.net.FileTransfer;
import br.com.jalvalor.sdk.app.util.net.FileTransferDownloadThread;
import br.com.jalvalor.sdk.app.util.param.ParamColumnAlias;
import br.com.jalvalor.sdk.app.util.param.ParamConfigField;
import br.com.jalvalor.sdk.app.util.param.ParamConfigType;
import br.com.jalvalor.sdk.app.util.param.ParamCookie;
import br.com.jalvalor.sdk.app.util.param.ParamDocumentStatusField;
import br.com.jalvalor.sdk.app.util.param.ParamDownloadMode;
import br.com.jalvalor.sdk.app.util.param.ParamEnvelopeType;
import br.com.jalvalor.sdk.app.util.param.ParamGlobalField;
import br.com.jalvalor.sdk.app.util.param.ParamNextURL;
import br.com.jalvalor.sdk.app.util.param.ParamObjectId;
import br.com.jalvalor.sdk.app.util.param.ParamRecordCountField;
import br.com.jalvalor.sdk.app.util.param.ParamRecordField;
import br.com.jalvalor.sdk.app.util.param.ParamRecordFieldSeparator;
import br.com.jalvalor.sdk.app.util.param.ParamRecordIdField;
import br.com.jalvalor.sdk.app.util.param.ParamSendInvalidDocuments;
import br.com.jalvalor.sdk.app.util.param.ParamSendMode;
import br.com.jalvalor.sdk.app.util.param.ParamSendPartialDocuments;
import br.com.jalvalor.sdk.app.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.sdk.app.util.param.ParamServerURL;
import br.com.jalvalor.sdk.app.util.param.ParamSignerId;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.DigitalSignatureAndEncryptionInterface;
import br.com.jalvalor.sdk.app.util.security.SignedAndEncodedDocument;

import java.awt.Dialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Keeps per-run state in fields shared by its methods, so one instance is meant to drive one
 * process at a time; only addRecord is synchronized, because the load threads call it.
 */
public class DefaultIterationController extends AbstractIterationController {

	/**
	 * Holds the File of every local record added through addFiles, so a file already listed is
	 * skipped. File equality compares pathnames, so two different spellings of one file count as
	 * distinct.
	 */
	protected Set<File> filesSet;

	protected DigitalSignatureAndEncryptionInterface digitalSignatureAndEncryption;

	private SignAndEncryptListener listener;

	/**
	 * Hex text of the last raw-content result, or null after a record-list run or a failed raw
	 * run; sendFiles and saveFiles use contentRecord instead of the record list only when this is
	 * non-null.
	 */
	private String encodedContent;

	/**
	 * Set by generateContentRecord to the signed, not yet sent records of the last raw-content
	 * run.
	 */
	private List<SignableAndEncryptableRecord> contentRecord;

	/**
	 * Filled by addRecord from the load threads; getSignableRecords replaces it with a fresh list
	 * before starting any thread.
	 */
	private List<SignableAndEncryptableRecordTransport> recordsToSign = new ArrayList<SignableAndEncryptableRecordTransport>();

	/**
	 * error and ioException collect the outcome of the load threads; getSignableRecords resets
	 * both before each load.
	 */
	private boolean error;

	private IOException ioException;

	/**
	 * Set when the signer returns fewer results than inputs; while true, getRecords hands out an
	 * empty list.
	 */
	private boolean userCanceled;

	public DefaultIterationController(DigitalSignatureAndEncryptionInterface digSign, Parameters parameters) {
		this.parameters = parameters;
		digitalSignatureAndEncryption = digSign;
		filesSet = new HashSet<File>();
	}

	/**
	 * Signs either the checked, unsigned records of the list (content null) or the given raw
	 * content. For raw content, encodedContent is kept only when encoding ended with no exception
	 * and no cancel, so a partial failure leaves the previous value in place.
	 */
	public void getEncodeFile(SignAndEncryptListener listener, ByteSource content, boolean joinThread) throws Exception {
		this.listener = listener;

		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		super.prepareToExecuteProcess(this.listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_RECORDS"),
				bundle.getString("WAIT_SIGNING_PROCESS"));

		SignableAndEncryptableRecordTransport[] tbs = null;

		// A record-list run clears encodedContent so that later sendFiles and saveFiles calls work
		// on the record list.
		if (content == null) {
			tbs = getSignableRecords();
			try {
				this.setEncodedContent(null);
			} catch (ByteSourceException e) {
				AppLogger.getInstance().insertLog(e);
			}
		} else {
			tbs = getContent(content);
		}

		// An empty selection (nothing checked, all already signed, or a load failure) ends the
		// process with the same canceled-style result that encodeSelectedRecords returns on
		// cancel.
		if (tbs != null && tbs.length > 0) {
			OperationResultTransport result = encodeSelectedRecords(tbs);
			if (content != null && result.getException() == null && !result.isOperationCanceled()) {
				List<SignableAndEncryptableRecord> recs = this.generateContentRecord(tbs);
				try {
					// Raw content always yields a single transport. If it was not signed,
					// generateContentRecord returns an empty list and no encoded content is kept.
					this.setEncodedContent(recs.isEmpty() ? null : recs.get(0).getSignatureAndEncryption());
				} catch (ByteSourceException e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			super.posExecutionOfProcess(result);
		} else {
			super.posExecutionOfProcess(new OperationResultTransport(true));
		}

	}

	/**
	 * Same flow as getEncodeFile, except that for raw content encodedContent is rebuilt even after
	 * an error or cancel. A run in which no record was flagged signed therefore yields an empty
	 * content list and a null encodedContent.
	 */
	public void encodeFiles(SignAndEncryptListener listener, ByteSource content) throws Exception {
		this.listener = listener;

		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		super.prepareToExecuteProcess(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_RECORDS"),
				bundle.getString("WAIT_SIGNING_PROCESS"));

		SignableAndEncryptableRecordTransport[] tbs = null;

		if (content == null) {
			tbs = getSignableRecords();
			try {
				this.setEncodedContent(null);
			} catch (ByteSourceException e) {
				AppLogger.getInstance().insertLog(e);
			}
		} else {
			tbs = getContent(content);
		}

		if (tbs != null && tbs.length > 0) {
			OperationResultTransport result = encodeSelectedRecords(tbs);
			if (content != null) {
				List<SignableAndEncryptableRecord> recs = this.generateContentRecord(tbs);
				try {
					this.setEncodedContent(recs.isEmpty() ? null : recs.get(0).getSignatureAndEncryption());
				} catch (ByteSourceException e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			super.posExecutionOfProcess(result);
		} else {
			super.posExecutionOfProcess(new OperationResultTransport(true));
		}

	}

	/**
	 * Encodes the list records or the raw content and then uploads in the same process. It returns
	 * the list handed to the upload, or null when there was nothing to encode. A cancel or any
	 * failure other than a partial one ends the process and is thrown. Upload failures are only
	 * reported through posExecutionOfProcess.
	 */
	public List<SignableAndEncryptableRecord> encodeSendFiles(SignAndEncryptListener listener, ByteSource content)
			throws Exception {
		this.listener = listener;
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		super.prepareToExecuteProcess(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_SENDING_RECORDS"),
				bundle.getString("WAIT_SIGNING_PROCESS"));

		ByteSource contentFinal = content;

		SignableAndEncryptableRecordTransport[] tbs = null;

		if (contentFinal != null) {
			tbs = getContent(contentFinal);
		} else {
			tbs = getSignableRecords();
			try {
				this.setEncodedContent(null);
			} catch (ByteSourceException e) {
				AppLogger.getInstance().insertLog(e);
			}
		}

		if (tbs != null && tbs.length > 0) {
			OperationResultTransport result = encodeSelectedRecords(tbs);

			Boolean sendPartialDocuments = parameters.getParameter(new ParamSendPartialDocuments()).getValue();

			// A cancel or a non-partial failure stops the run here. A partial failure continues to
			// the upload only if at least one document was encoded and ParamSendPartialDocuments
			// is true. Example: with three records, one failing and the flag on, the two that were
			// signed are sent.
			if (result.isOperationCanceled() || result.getException() != null) {
				if (!(result.getException() instanceof PartialEncodedDocumentException)) {
					super.posExecutionOfProcess(result);

					if (result.isOperationCanceled()) {
						throw new Exception("Operacao cancelada."); //$NON-NLS-1$
					} else {
						throw result.getException();
					}
				} else {
					PartialEncodedDocumentException pexc = (PartialEncodedDocumentException) result.getException();
					if (pexc.getEncodedDocuments() <= 0 || !sendPartialDocuments.booleanValue()) {
						super.posExecutionOfProcess(result);
						throw result.getException();
					}
				}
			}

			progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
			progressModel.setStatusDescription(bundle.getString("SENDING_PROCESS")); //$NON-NLS-1$
			Exception e = null;

			List<SignableAndEncryptableRecord> recordsToSend = null;

			// The record list is filtered by getSendableRecords: signed and unsent records, plus
			// unsent error records when ParamSendInvalidDocuments is on. Raw content instead sends
			// its single transport if it was flagged signed.
			if (contentFinal == null) {
				recordsToSend = getSendableRecords();
			} else {
				recordsToSend = this.generateContentRecord(tbs);
			}

			e = sendSelectedRecords(recordsToSend);
			super.posExecutionOfProcess(e);

			return recordsToSend;
		} else {
			super.posExecutionOfProcess(new OperationResultTransport(true));
			return null;
		}
	}

	/**
	 * Same gating as encodeSendFiles, but it always works on the record list and only computes
	 * digest info through signHashOfSelectedRecords. It returns ParamNextURL after a successful
	 * upload. A failed upload is thrown instead of being only reported.
	 */
	public URL signHashOnlySendFiles(SignAndEncryptListener listener) throws Exception {
		this.listener = listener;
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		super.prepareToExecuteProcess(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_SENDING_RECORDS"),
				bundle.getString("WAIT_SIGNING_PROCESS"));

		SignableAndEncryptableRecordTransport[] tbs = null;
		tbs = getSignableRecords();
		try {
			this.setEncodedContent(null);
		} catch (ByteSourceException e) {
			AppLogger.getInstance().insertLog(e);
		}

		if (tbs != null && tbs.length > 0) {
			OperationResultTransport result = signHashOfSelectedRecords(tbs);

			Boolean sendPartialDocuments = parameters.getParameter(new ParamSendPartialDocuments()).getValue();

			if (result.isOperationCanceled() || result.getException() != null) {
				if (!(result.getException() instanceof PartialEncodedDocumentException)) {
					super.posExecutionOfProcess(result);

					if (result.isOperationCanceled()) {
						throw new Exception("Operacao cancelada."); //$NON-NLS-1$
					} else {
						throw result.getException();
					}
				} else {
					PartialEncodedDocumentException pexc = (PartialEncodedDocumentException) result.getException();
					if (pexc.getEncodedDocuments() <= 0 || !sendPartialDocuments.booleanValue()) {
						super.posExecutionOfProcess(result);
						throw result.getException();
					}
				}
			}

			progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
			progressModel.setStatusDescription(bundle.getString("SENDING_PROCESS")); //$NON-NLS-1$
			Exception e = sendSelectedRecords(getSendableRecords());
			if (super.posExecutionOfProcess(e)) {
				// A partial signing failure that was allowed through is reported again after the
				// upload succeeds, so the user still sees which documents failed.
				if (result.getException() != null && result.getException() instanceof PartialEncodedDocumentException) {
					// falha parcial ocorreu
					super.posExecutionOfProcess(result);
				}

				URL url = parameters.getParameter(new ParamNextURL()).getValue();
				return url;
			} else {
				throw e;
			}
		} else {
			super.posExecutionOfProcess(new OperationResultTransport(true));
			return null;
		}
	}

	/**
	 * Uploads without signing, so encoding must already have flagged records as signed. It chooses
	 * contentRecord or the record list by encodedContent, and returns ParamNextURL on success or
	 * null when posExecutionOfProcess reports failure.
	 */
	public URL sendFiles(SignAndEncryptListener listener) {
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		super.prepareToExecuteProcess(listener.getSignAndEncryptGUI(), "", bundle.getString("SENDING_RECORDS"),
				bundle.getString("WAIT_SENDING_PROCESS"));
		Exception e = null;
		if (getEncodedContent() == null) {
			e = sendSelectedRecords(getSendableRecords());
		} else {
			e = sendSelectedRecords(getContentRecord());
		}

		if (super.posExecutionOfProcess(e)) {
			URL url = parameters.getParameter(new ParamNextURL()).getValue();
			return url;
		} else {
			return null;
		}
	}

	/**
	 * Runs the save dialogs on a new thread named after the calling thread with a "_save" suffix.
	 * With joinThread false it returns at once. An interrupt while waiting is logged and the save
	 * thread keeps running.
	 */
	public void saveFiles(SignAndEncryptListener listener, boolean joinThread) {
		String threadName = Thread.currentThread().getName();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (getEncodedContent() == null) {
					saveSelectedRecords(getSendableRecords());
				} else {
					saveSelectedRecords(getContentRecord());
				}
			}
		}, threadName + "_save"); //$NON-NLS-1$
		thread.start();

		if (joinThread) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				AppLogger.getInstance().insertLog(e);
			}
		}
	}

	/**
	 * Removes by position from the shared record list and also forgets a local record's file, so
	 * the same file can be added again later. An index out of range throws from List.get before
	 * anything changes.
	 */
	public void removeRecord(int index) {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		Record rec = records.get(index);
		if (rec instanceof LocalRecord) {
			LocalRecord localRecord = (LocalRecord) rec;
			File file = localRecord.getLocalFile();
			filesSet.remove(file);
		}
		records.remove(index);
	}

	public void addFile(String fileName) {
		File[] files = new File[1];
		files[0] = new File(fileName);
		addFiles(files);
	}

	/**
	 * Adds one local record per regular file that is not yet in filesSet; the record data is a
	 * single column holding the canonical path. An IOException while resolving a path ends the
	 * loop, keeps the files already added and shows an error dialog.
	 */
	public void addFiles(File[] files) {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		File file = null;
		try {

			for (int i = 0; i < files.length; i++) {
				file = files[i];
				// filesSet is checked with the File as given, while the record stores its
				// canonical path.
				if (file.isFile() && !filesSet.contains(file)) {
					String path = file.getCanonicalPath();

					String[] data = new String[1];
					data[0] = path;

					String[] columnAlias = parameters.getParameter(new ParamColumnAlias()).getValue();
					Record record = new SignableAndEncryptableLocalRecord(data, file, columnAlias[0],
							parameters.getParameter(new ParamRecordFieldSeparator()).getValue(),
							parameters.getParameter(new ParamObjectId()).getValue(),
							parameters.getParameter(new ParamSignerId()).getValue());

					records.add(record);
					int position = records.size() - 1;
					filesSet.add(file);
				}
			}
		} catch (FileNotFoundException e) {
			AppLogger.getInstance().insertLog(e);
			Object[] args = { file.getName() };
			String msg = MessageFormat.format(bundle.getString("FILE_NOT_FOUND"), args); //$NON-NLS-1$
			JOptionPane.showMessageDialog(this.generalGui, msg, bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		} catch (IOException e) {
			AppLogger.getInstance().insertLog(e);
			JOptionPane.showMessageDialog(this.generalGui,
					bundle.getString("INPUT_OUTPUT_ERROR") + e.getMessage(), bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A negative index appends the record and any other index inserts it at that position. Content
	 * records are not tracked in filesSet, so the same content can be added more than once.
	 */
	private void addContent(int index, String content, String contentType, Boolean isP7sDocument) {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();

		String[] columnAlias = parameters.getParameter(new ParamColumnAlias()).getValue();
		Record record = new SignableAndEncryptableContentRecord(content, contentType, isP7sDocument, columnAlias[0],
				parameters.getParameter(new ParamRecordFieldSeparator()).getValue(),
				parameters.getParameter(new ParamObjectId()).getValue(),
				parameters.getParameter(new ParamSignerId()).getValue());

		if (index >= 0) {
			records.add(index, record);
		} else {
			records.add(record);
		}
		int position = records.size() - 1;

	}

	public void addContent(String content, String contentType, boolean isP7sDocument) {
		// The primitive flag is boxed here; the single-argument overload passes null for both
		// content type and flag.
		addContent(-1, content, contentType, new Boolean(isP7sDocument));
	}

	public void addContent(String content) {
		addContent(-1, content, null, null);
	}

	/**
	 * Shows a multi-select file chooser again and again until at least one selected entry is a
	 * regular file, whether new or already listed. Cancelling returns the paths from the previous
	 * round, or null on the first. The result holds the absolute path of every selected entry,
	 * including directories. Example: selecting only a directory stores its path, leaves
	 * validSelectedFile false and reopens the chooser.
	 */
	public String[] addFiles() {
		boolean validSelectedFile = false;
		String[] filesStr = null;
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		do {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);

			if (ConfigurationManager.getInstance().getAddFileLastDir() != null) {
				chooser.setCurrentDirectory(new File(ConfigurationManager.getInstance().getAddFileLastDir()));
			}

			int returnValue = chooser.showOpenDialog(new Dialog(new JFrame()));
			if (returnValue != JFileChooser.APPROVE_OPTION) {
				return filesStr;
			}

			// The chosen directory is saved to the configuration before the files are checked, so
			// it persists even when no valid file is picked; a failed save is only logged.
			ConfigurationManager.getInstance().setAddFileLastDir(chooser.getCurrentDirectory().getAbsolutePath());
			try {
				ConfigurationManager.getInstance().saveProperties();
			} catch (IOException e) {
				AppLogger.getInstance().insertLog(e);
			}

			File[] files = null;
			File file = null;
			try {
				files = chooser.getSelectedFiles();
				filesStr = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					filesStr[i] = file.getAbsolutePath();
					if (!file.isFile()) {
						continue;
					}

					// A file that is already listed counts as a valid choice so the loop ends, but
					// no duplicate record is added.
					if (filesSet.contains(file)) {
						validSelectedFile = true;
					} else {
						String path = file.getCanonicalPath();

						String[] data = new String[1];
						data[0] = path;

						String[] columnAlias = parameters.getParameter(new ParamColumnAlias()).getValue();
						Record record = new SignableAndEncryptableLocalRecord(data, file, columnAlias[0],
								parameters.getParameter(new ParamRecordFieldSeparator()).getValue(),
								parameters.getParameter(new ParamObjectId()).getValue(),
								parameters.getParameter(new ParamSignerId()).getValue()); //$NON-NLS-1$ //$NON-NLS-2$

						records.add(record);
						int position = records.size() - 1;
						validSelectedFile = true;
						filesSet.add(file);
					}

				}

			} catch (FileNotFoundException e) {
				AppLogger.getInstance().insertLog(e);
				Object[] args = { file.getName() };
				String msg = MessageFormat.format(bundle.getString("FILE_NOT_FOUND"), args); //$NON-NLS-1$
				JOptionPane.showMessageDialog(this.generalGui, msg, bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			} catch (IOException e) {
				AppLogger.getInstance().insertLog(e);
				JOptionPane.showMessageDialog(this.generalGui,
						bundle.getString("INPUT_OUTPUT_ERROR") + e.getMessage(), bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			}

		} while (validSelectedFile != true);
		return filesStr;
	}

	/**
	 * Wraps the raw content in a single transport. The signable returns the same ByteSource for
	 * any index, and the record returns null ids, a false P7 flag and a null loadContent.
	 */
	protected SignableAndEncryptableRecordTransport[] getContent(final ByteSource content) {
		final ByteSource contentFinal = content;

		SignableAndEncryptableRecordTransport[] recs = new SignableAndEncryptableRecordTransport[1];
		final SignableAndEncryptable signable = new SignableAndEncryptable() {

			public ByteSource getEncoded(int i, Parameters params) {
				return contentFinal;
			}

			public Boolean isP7Document() {
				return null;
			}

			public String getObjectId() {
				return null;
			}

			public String getSignerId() {
				return null;
			}

		};

		SignableAndEncryptableRecord record = new SignableAndEncryptableRecord() {

			// The same fixed post-field string is returned for every index i.
			public String getPostFields(int i) {
				return "#arquivo.0=rawContent.dat"; //$NON-NLS-1$
			}

			public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
				return signable;
			}

			public SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model) throws IOException {
				return signable;
			}

			public Boolean isP7Document() {
				return new Boolean(false);
			}

			public String getObjectId() {
				return null;
			}

			public String getSignerId() {
				return null;
			}

			@Override
			public ByteSource loadContent(int ind, Parameters params) {
				return null;
			}
		};

		recs[0] = new SignableAndEncryptableRecordTransport(signable, record);

		return recs;

	}

	/**
	 * Download threads call this concurrently, which is why it is synchronized. The error flag and
	 * exception are set only by failing calls, so the last failure to report wins. A later success
	 * does not clear an earlier failure's flag.
	 */
	public synchronized void addRecord(SignableAndEncryptableRecordTransport transport, boolean error, IOException e) {
		// A null transport adds nothing to the list but can still carry an error report.
		if (transport != null) {
			recordsToSign.add(transport);
		}
		if (error) {
			this.error = true;
			this.ioException = e;
		}
	}

	/**
	 * Starts a FileTransferDownloadThread for each checked, unsigned record, at most 10 at a time,
	 * or 1 when ParamDownloadMode is "singleThread" in any case. Each batch is joined before the
	 * next one starts. If any thread reported an error, one dialog is shown and an empty array is
	 * returned, so a single failure discards the whole load.
	 */
	public SignableAndEncryptableRecordTransport[] getSignableRecords() {

		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();

		int size = records.size();
		recordsToSign = new ArrayList<SignableAndEncryptableRecordTransport>(size);

		error = false;
		ioException = null;

		SignableAndEncryptableRecord rec = null;

		String downloadMode = parameters.getParameter(new ParamDownloadMode()).getValue();

		int maxThreadCount = 10;
		if (downloadMode.equalsIgnoreCase("singleThread")) {
			maxThreadCount = 1;
		}

		// Example: 23 records with 10 threads give 23 / 10 + 1 = 3 batches of 10, 10 and 3
		// records. With 20 records the third batch finds threadCount equal to size and breaks at
		// once.
		int threadIteration = size / maxThreadCount + 1;
		int threadCount = 0;

		for (int k = 0; k < threadIteration; k++) {
			ArrayList<FileTransferDownloadThread> threads = new ArrayList<FileTransferDownloadThread>();
			for (int i = 0; i < maxThreadCount; i++) {
				if (threadCount < size) {
					rec = (SignableAndEncryptableRecord) records.get(threadCount);
					threadCount++;
					// A skipped record still uses up one slot of the current batch, so a batch can
					// start fewer threads than maxThreadCount.
					if (rec.isSigned() || !rec.getChecked()) {
						continue;
					}

					FileTransferDownloadThread t = new FileTransferDownloadThread(rec,
							this, progressModel);
					t.start();

					threads.add(t);
				} else {
					break;
				}
			}

			Thread t;
			for (int i = 0; i < threads.size(); i++) {
				t = (Thread) threads.get(i);
				try {
					t.join();
				} catch (InterruptedException e1) {
					AppLogger.getInstance().insertLog(e1);
				}
			}
		}

		if (error) {
			String message;
			if (rec instanceof RemoteRecord) {
				message = bundle.getString("DOWNLOAD_ERROR_REMOTE_RECORD"); //$NON-NLS-1$
			} else {
				message = bundle.getString("LOAD_ERROR_LOCAL_RECORD"); //$NON-NLS-1$
			}

			JOptionPane
					.showMessageDialog(
							this.generalGui,
							message + ioException.getMessage(), bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return new SignableAndEncryptableRecordTransport[0];
		} else {
			return recordsToSign
					.toArray(new SignableAndEncryptableRecordTransport[0]);
		}

	}

	/**
	 * Selects records that are signed and not yet sent, plus unsent error records when
	 * ParamSendInvalidDocuments is true. Every entry is cast to SignableAndEncryptableRecord, and
	 * a null list yields an empty one.
	 */
	public List<SignableAndEncryptableRecord> getSendableRecords() {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		if (records == null) {
			return new ArrayList<SignableAndEncryptableRecord>(1);
		}

		int size = records.size();
		List<SignableAndEncryptableRecord> list = new ArrayList<SignableAndEncryptableRecord>(size);
		for (int i = 0; i < size; i++) {
			SignableAndEncryptableRecord rec = (SignableAndEncryptableRecord) records.get(i);
			if (rec.isSigned() && !rec.isSended()) {
				list.add(rec);
			} else {
				Boolean sendInvalidDocuments = parameters.getParameter(new ParamSendInvalidDocuments()).getValue();
				if (sendInvalidDocuments.booleanValue() && rec.isError() && !rec.isSended()) {
					list.add(rec);
				}
			}
		}

		return list;
	}

	/**
	 * Keeps only transports whose record is signed and unsent, and stores the result in
	 * contentRecord for a later sendFiles or saveFiles.
	 */
	protected List<SignableAndEncryptableRecord> generateContentRecord(SignableAndEncryptableRecordTransport[] records) {
		int size = records.length;
		List<SignableAndEncryptableRecord> list = new ArrayList<SignableAndEncryptableRecord>(size);
		for (int i = 0; i < size; i++) {
			SignableAndEncryptableRecord rec = records[i].getSignableRecord();
			if (rec.isSigned() && !rec.isSended()) {
				list.add(rec);
			}
		}
		contentRecord = list;
		return list;
	}

	/**
	 * Signs all transports in one call to the signature interface. The result takes one of four
	 * forms: a canceled result when fewer documents come back than went in; the
	 * KeyContainerException or CancelOptionException raised by the call; any other Throwable
	 * wrapped in a KeyContainerException; or a PartialEncodedDocumentException listing failed
	 * documents when invalid documents are not being sent.
	 */
	protected OperationResultTransport encodeSelectedRecords(
			SignableAndEncryptableRecordTransport[] recordsTransport) throws Exception {
		userCanceled = false;
		String errorMsg = null;
		SignedAndEncodedDocument[] signedAndEncrypted = null;
		Exception exception = null;
		SignableAndEncryptable[] tbs = new SignableAndEncryptable[recordsTransport.length];
		for (int i = 0; i < tbs.length; i++) {
			tbs[i] = recordsTransport[i].getSignable();
		}
		try {
			// The key store password prompt gets the progress window as its parent before signing
			// starts.
			new GUIServices(parameters).getKeyStorePassword().setParent(this.progressViewer);
			signedAndEncrypted = digitalSignatureAndEncryption.encode(tbs, listener.signDocument(), progressModel);
			for (int i = 0; i < recordsTransport.length; i++) {
				// Records are closed only after encode returns normally; a thrown exception skips
				// this loop.
				recordsTransport[i].getSignableRecord().close();
			}
			if (signedAndEncrypted.length != tbs.length) {
				// operacao cancelada pelo usuario
				userCanceled = true;
				return new OperationResultTransport(true);
			}

		} catch (KeyContainerException e) {
			AppLogger.getInstance().insertLog(e);
			errorMsg = e.getMessage();
			exception = e;
		} catch (CancelOptionException e) {
			AppLogger.getInstance().insertLog(e);
			errorMsg = "Cancelado"; //$NON-NLS-1$
			exception = e;
		} catch (Throwable e) {
			AppLogger.getInstance().insertLog(e);
			e.printStackTrace();
			errorMsg = e.getMessage();
			exception = new KeyContainerException(errorMsg);
		}

		if (errorMsg == null) {
			PartialEncodedDocumentException pExc = new PartialEncodedDocumentException(signedAndEncrypted.length);
			boolean hasError = false;
			int j = 1;
			// Each record receives its transformed bytes and its signed flag from the result at
			// the same index. Example: with three documents where the second is not ok and
			// ParamSendInvalidDocuments is false, record 2 is flagged as an error, the detail "
			// 1) <field 0> - <description>" is added, and records 1 and 3 are marked signed.
			for (int i = 0; i < signedAndEncrypted.length && i < tbs.length; i++) {
				SignableAndEncryptableRecord record = recordsTransport[i].getSignableRecord();
				record.setTransformedBytes(signedAndEncrypted[i].getEncoded());

				if (!signedAndEncrypted[i].isOk()) {
					Boolean sendInvalidDocuments = parameters.getParameter(new ParamSendInvalidDocuments()).getValue();
					record.setError(true);
					record.setErrorDescription(signedAndEncrypted[i].getErrorDescription());
					if (!sendInvalidDocuments.booleanValue()) {
						// j numbers only the failures, starting at 1; a record without fields
						// shows an empty name.
						pExc.addDetail("  " + j + ") " + (record.getFieldCount() > 0 ? record.getField(0) : "") + " - " + signedAndEncrypted[i].getErrorDescription()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						j++;
						hasError = true;
					}
				}
				record.setSigned(signedAndEncrypted[i].isOk());

			}

			if (exception != null) {
				progressViewer.dispose();
				throw exception;
			}

			if (hasError) {
				exception = pExc;
			}
		}
		return new OperationResultTransport(exception, false);
	}

	/**
	 * Mirrors encodeSelectedRecords, but calls calculateDigestInfo without the listener's
	 * sign-document flag, so each result holds digest info rather than a full encoding.
	 */
	protected OperationResultTransport signHashOfSelectedRecords(
			SignableAndEncryptableRecordTransport[] recordsTransport) throws Exception {
		userCanceled = false;
		String errorMsg = null;
		SignedAndEncodedDocument[] signedAndEncrypted = null;
		Exception exception = null;
		SignableAndEncryptable[] tbs = new SignableAndEncryptable[recordsTransport.length];
		for (int i = 0; i < tbs.length; i++) {
			tbs[i] = recordsTransport[i].getSignable();
		}
		try {
			new GUIServices(parameters).getKeyStorePassword().setParent(this.progressViewer);
			signedAndEncrypted = digitalSignatureAndEncryption.calculateDigestInfo(tbs, progressModel);
			for (int i = 0; i < recordsTransport.length; i++) {
				recordsTransport[i].getSignableRecord().close();
			}
			if (signedAndEncrypted.length != tbs.length) {
				// operacao cancelada pelo usuario
				userCanceled = true;
				return new OperationResultTransport(true);
			}

		} catch (KeyContainerException e) {
			AppLogger.getInstance().insertLog(e);
			errorMsg = e.getMessage();
			exception = e;
		} catch (CancelOptionException e) {
			AppLogger.getInstance().insertLog(e);
			errorMsg = "Cancelado"; //$NON-NLS-1$
			exception = e;
		} catch (Throwable e) {
			AppLogger.getInstance().insertLog(e);
			e.printStackTrace();
			errorMsg = e.getMessage();
			exception = new KeyContainerException(errorMsg);
		}

		if (errorMsg == null) {
			PartialEncodedDocumentException pExc = new PartialEncodedDocumentException(signedAndEncrypted.length);
			boolean hasError = false;
			int j = 1;
			for (int i = 0; i < signedAndEncrypted.length && i < tbs.length; i++) {
				SignableAndEncryptableRecord record = recordsTransport[i].getSignableRecord();
				record.setTransformedBytes(signedAndEncrypted[i].getEncoded());

				if (!signedAndEncrypted[i].isOk()) {
					Boolean sendInvalidDocuments = parameters.getParameter(new ParamSendInvalidDocuments()).getValue();
					record.setError(true);
					record.setErrorDescription(signedAndEncrypted[i].getErrorDescription());
					if (!sendInvalidDocuments.booleanValue()) {
						pExc.addDetail("  " + j + ") " + record.getField(0) + " - " + signedAndEncrypted[i].getErrorDescription()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						j++;
						hasError = true;
					}
				}
				record.setSigned(signedAndEncrypted[i].isOk());

			}

			if (exception != null) {
				progressViewer.dispose();
				throw exception;
			}

			if (hasError) {
				exception = pExc;
			}
		}
		return new OperationResultTransport(exception, false);
	}

	/**
	 * Uploads all given records in one FileTransfer call and never throws: a failure comes back as
	 * the returned exception, and null means success. The configuration is sent only when
	 * ParamConfigType is REMOTE. Records are marked sent only when the reply starts with "OK",
	 * compared case-insensitively.
	 */
	protected Exception sendSelectedRecords(List<SignableAndEncryptableRecord> recordsToSend) {
		SignableAndEncryptableRecord[] recs = recordsToSend
				.toArray(new SignableAndEncryptableRecord[0]);

		try {
			String recordCountField = parameters.getParameter(new ParamRecordCountField()).getValue();
			Integer configType = parameters.getParameter(new ParamConfigType()).getValue();
			encodedConfiguration = null;
			if (ParamConfigType.REMOTE.equals(configType)) {
				encodedConfiguration = ConfigurationManager.getInstance().getEncoded();
			}
			String resp = new FileTransfer(parameters).upload(recs,
					parameters.getParameter(new ParamServerURL()).getValue(),
					parameters.getParameter(new ParamGlobalField()).getValue(),
					parameters.getParameter(new ParamRecordField()).getValue(), recordCountField,
					parameters.getParameter(new ParamRecordIdField()).getValue(),
					parameters.getParameter(new ParamConfigField()).getValue(), encodedConfiguration, progressModel,
					parameters.getParameter(new ParamRecordFieldSeparator()).getValue(),
					parameters.getParameter(new ParamSendMode()).getValue(),
					parameters.getParameter(new ParamCookie()).getValue(),
					parameters.getParameter(new ParamDocumentStatusField()).getValue(),
					parameters.getParameter(new ParamSendInvalidDocuments()).getValue());
			if (resp.toUpperCase().startsWith("OK")) { //$NON-NLS-1$
				// Volume transferido com sucesso!
			} else {
				// A rejected reply is shown as one line per ';'-separated part, and the full reply
				// text goes into the returned exception.
				String messageLines = getMessageLines(resp);
				new GUIServices(parameters).getMessage().showMessageError(messageLines.isEmpty() ? "Servidor n\u00c3\u00a3o retornou de forma " //$NON-NLS-1$
						+ "adequada" //$NON-NLS-1$
						: messageLines, AppResourceBundle.getInstance(parameters).getString("ERROR")); //$NON-NLS-1$
				return new ByteSourceException(resp.isEmpty() ? "Servidor n\u00c3\u00a3o retornou de forma " //$NON-NLS-1$
						+ "adequada" //$NON-NLS-1$
						: "Retorno do Servidor:" + resp); //$NON-NLS-1$

			}
		} catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
			return e;
		}
		for (int i = 0; i < recs.length; i++) {
			recs[i].setSended(true);
		}
		return null;
	}

	/**
	 * Prompts once per record with a save dialog and writes its signature bytes to the chosen
	 * file. The suggested name is field 0, with extension "xml" for the four XML and XAdES
	 * envelope types and "p7s" otherwise. File errors show a dialog and move on to the next
	 * record. Only a ByteSourceException raised while opening a record's stream stops the loop and
	 * is returned.
	 */
	protected Exception saveSelectedRecords(List<SignableAndEncryptableRecord> recordsToSend) {
		SignableAndEncryptableRecord[] recs = recordsToSend
				.toArray(new SignableAndEncryptableRecord[0]);

		try {
			ParamEnvelopeType.SupportedEnvelopeTypes envType = parameters.getParameter(new ParamEnvelopeType()).getValue();
			
			String extension = "p7s"; //$NON-NLS-1$
			if (envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPED
					|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPING
					|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPED
					|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPING) {
				extension = "xml"; //$NON-NLS-1$
			}
			
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);

			if (ConfigurationManager.getInstance().getAddFileLastDir() != null) {
				chooser.setCurrentDirectory(new File(ConfigurationManager.getInstance().getAddFileLastDir()));
			}

			for (int i = 0; i < recs.length; i++) {
				ByteSourceStream stream = recs[i].getSignatureAndEncryption().getReadStream();
				String fileName = recs[i].getField(0);
				// The extension is appended when MimeType reports a different one. Example:
				// "doc.pdf" becomes "doc.pdf.p7s", while "doc.p7s" is kept as it is.
				if (!MimeType.getExtension(fileName).equalsIgnoreCase(extension)) {
					fileName = fileName + "." + extension; //$NON-NLS-1$
				}
				AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
				chooser.setSelectedFile(new File(fileName));
				int returnValue = chooser.showSaveDialog(this.generalGui);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					File file = null;
					try {

						file = chooser.getSelectedFile();
						// Storing the parent folder makes the next dialog open there, and it is
						// also saved to the configuration.
						chooser.setCurrentDirectory(file.getParentFile());
						ConfigurationManager.getInstance().setAddFileLastDir(chooser.getCurrentDirectory().getAbsolutePath());
						try {
							ConfigurationManager.getInstance().saveProperties();
						} catch (IOException e) {
							AppLogger.getInstance().insertLog(e);
						}

						FileOutputStream fo = new FileOutputStream(file);
						// The buffer holds 0xffff = 65535 bytes; copying stops when readBytes
						// returns zero or less.
						byte[] buffer = new byte[0xffff];
						int len;

						try {
							len = stream.readBytes(buffer);
							while (len > 0) {
								fo.write(buffer, 0, len);
								len = stream.readBytes(buffer);
							}
						} finally {
							stream.close();
						}

						fo.close();

					} catch (FileNotFoundException e) {
						AppLogger.getInstance().insertLog(e);
						Object[] args = { file.getName() };
						String msg = MessageFormat.format(bundle.getString("FILE_NOT_FOUND"), args); //$NON-NLS-1$
						JOptionPane.showMessageDialog(this.generalGui, msg, bundle.getString("ERROR"),
								JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

					} catch (IOException e) {
						AppLogger.getInstance().insertLog(e);
						JOptionPane.showMessageDialog(
								this.generalGui,
								bundle.getString("INPUT_OUTPUT_ERROR") + e.getMessage(), bundle.getString("ERROR"),
								JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					} catch (ByteSourceException e) {
						AppLogger.getInstance().insertLog(e);
						JOptionPane.showMessageDialog(
								this.generalGui,
								bundle.getString("INPUT_OUTPUT_ERROR") + e.getMessage(), bundle.getString("ERROR"),
								JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

			}

		} catch (ByteSourceException e) {
			AppLogger.getInstance().insertLog(e);
			return e;
		}
		// Every record is flagged saved once the loop ends, including records whose dialog was
		// declined or whose write failed.
		for (int i = 0; i < recs.length; i++) {
			recs[i].setSaved(true);
		}
		return null;
	}

	/**
	 * @return the filesSet
	 */
	public Set<File> getFilesSet() {
		return filesSet;
	}

	/**
	 * A null record list counts as zero rows.
	 */
	public int rowCount() {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		if (records == null) {
			return 0;
		}
		return records.size();
	}

	public String getEncodedContent() {
		return encodedContent;
	}

	/**
	 * Stores the content as hex text through Util.byteSourceToHex, and null clears it; a read
	 * failure propagates to the caller, which logs it.
	 */
	public void setEncodedContent(ByteSource encodedContent) throws ByteSourceException {
		if (encodedContent != null) {
			this.encodedContent = Util.byteSourceToHex(encodedContent);
		} else {
			this.encodedContent = null;
		}
	}

	public List<SignableAndEncryptableRecord> getContentRecord() {
		return contentRecord;
	}

	/**
	 * StringTokenizer skips empty tokens. Example: "A;;B" gives "A\nB", and an empty message gives
	 * "".
	 */
	public static String getMessageLines(String message) {
		String lines = ""; //$NON-NLS-1$
		StringTokenizer t = new StringTokenizer(message, ";"); //$NON-NLS-1$
		if (t.hasMoreTokens()) {
			lines += t.nextToken();
		}

		while (t.hasMoreTokens()) {
			String line = t.nextToken();
			lines += "\n" + line; //$NON-NLS-1$
		}

		return lines;
	}

	/**
	 * Returns the live shared list, so changes by the caller affect later runs. After a canceled
	 * signing it returns an empty list instead, until the next encode resets userCanceled.
	 */
	public List<Record> getRecords() {
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		if (userCanceled) {
			return new ArrayList<Record>();
		}
		return records;
	}

}
