/*
 * Moves signed and encrypted records between this client and a server over HTTP, and download
 * reads a URL into memory. upload picks one of three strategies from the send mode: a sequential
 * POST per record, batches of up to ten POST threads that report back through addResp, or
 * multipart uploads. The multipart path stages each record's content in a temporary file and sends
 * either one request per file or one request for all files. The POST paths collect per-record
 * responses in respList and reduce them to the first non-OK answer. The multipart path marks
 * records directly and returns the status text of the last request.
 */
package br.com.jalvalor.sdk.app.util.net;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.sdk.app.gui.interfaces.ProgressViewer;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.exception.ProxyAuthenticatorException;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.net.multipart.FileInfo;
import br.com.jalvalor.sdk.app.util.net.multipart.HTTPFileUploadHC;
import br.com.jalvalor.sdk.app.util.net.multipart.NetUtils;
import br.com.jalvalor.sdk.app.util.param.ParamGenericHttpHeaderField;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.util.NetUtilsHC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;


public class FileTransfer {

	/**
	 * Holds per-record responses for the POST paths. Each upload replaces it at the start, and
	 * worker threads append to it, which is why addResp is synchronized.
	 */
	private ArrayList<String> respList = new ArrayList<String>();

	/**
	 * Number of records in the current upload, passed to the workers as the total.
	 */
	private int recordsCount;

	/**
	 * Supplies the generic HTTP header fields for multipart requests and is handed to each POST
	 * worker.
	 */
	private Parameters param;

	public FileTransfer(Parameters parameters) {
		this.param = parameters;
	}

	public synchronized void addResp(String resp) {
		this.respList.add(resp);
	}

	public byte[] download(URL url, ProgressViewer viewer) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole response body is collected in memory. A ByteSourceException from the fetch
			// is rethrown as an IOException, with the original as its cause.
			NetUtilsHC.dumpURL(url, out, null);
			
		} catch (ByteSourceException e) {
			throw new IOException(e.getMessage(), e);
		}
		return out.toByteArray();
	}

	public String upload(SignableAndEncryptableRecord[] records, URL url, String global, String fileField, String fileCount, String fileId, String encConfField, String encConf, DefaultProcessProgressModel model, String separator, String sendMode, String cookie, String docStatusField, boolean sendInvalidDocs) throws IOException, ByteSourceException, ProxyAuthenticatorException {
		// Mode names match ignoring case. Any mode other than the two multipart names and
		// PostSingleThread falls through to the threaded POST.
		if ("Multipart".equalsIgnoreCase(sendMode) || "MultipartOneFile".equalsIgnoreCase(sendMode)) {
			return uploadByMultipart(records, url, global, fileField, fileCount, fileId, encConfField, encConf, model, separator, cookie, docStatusField, sendInvalidDocs, "MultipartOneFile".equalsIgnoreCase(sendMode));
		} else if (sendMode.equalsIgnoreCase("PostSingleThread")) {
			return uploadByPostSingleThread(records, url, global, fileField, fileCount, fileId, encConfField, encConf, model, separator, docStatusField, sendInvalidDocs, cookie);
		} else {
			return uploadByPost(records, url, global, fileField, fileCount, fileId, encConfField, encConf, model, separator, docStatusField, sendInvalidDocs, cookie);
		}
	}

	public String uploadByPostSingleThread(SignableAndEncryptableRecord[] records, URL url, String global, String fileField, String fileCount, String fileId, String encConfField, String encConf, DefaultProcessProgressModel model, String separator, String docStatusField, boolean sendInvalidDocs, String cookie) throws IOException, ByteSourceException {
		this.recordsCount = records.length;
		this.respList = new ArrayList<String>(records.length);
		model.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);

		boolean lastDocument = false;
		FileTransferUploadHC t;
		String resp;
		for (int i = 0; i < records.length; i++) {
			// Only the final record gets lastDocument set; with 3 records, that is index 2.
			if (i + 1 == records.length) {
				lastDocument = true;
			}
			t = new FileTransferUploadHC(records[i], url, global, fileField, fileCount, fileId, encConfField, encConf, model, separator, i, this.recordsCount, lastDocument, param, docStatusField, sendInvalidDocs, cookie);
			resp = t.send();
			// A response starting with Result=OK or OK counts as success and is stored as plain
			// OK. Anything else is stored verbatim and also copied into the record's error
			// description.
			if (resp.startsWith("Result=OK")) {
				this.addResp("OK");
				records[i].setSended(true);
			} else if (resp.startsWith("OK") || resp.startsWith("Result=OK")) {
				this.addResp("OK");
				records[i].setSended(true);
			} else {
				this.addResp(resp);
				records[i].setSended(false);
				records[i].setError(true);
				records[i].setErrorDescription(resp);
			}
		}
		return getResp(this.respList);
	}

	public String uploadByPost(SignableAndEncryptableRecord[] records, URL url, String global, String fileField, String fileCount, String fileId, String encConfField, String encConf, DefaultProcessProgressModel model, String separator, String docStatusField, boolean sendInvalidDocs, String cookie) throws IOException, ByteSourceException {

		this.recordsCount = records.length;
		this.respList = new ArrayList<String>(records.length);
		model.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
		
		final int maxThreadCount = 10;



		// Records go out in batches of at most ten threads, and each batch is fully joined before
		// the next one starts. threadIteration is n/10+1, so 25 records run batches of 10, 10 and
		// 5. With 20 records, the third pass starts no threads because threadCount has already
		// reached recordsCount.
		final int threadIteration = (recordsCount / maxThreadCount) + 1;
		int threadCount = 0;

		ArrayList<FileTransferUploadThreadHC> threads = new ArrayList<FileTransferUploadThreadHC>(maxThreadCount);
		for( int k = 0; k < threadIteration; k++ ) {
			for( int i = 0; i < maxThreadCount && threadCount < recordsCount; threadCount++, i++ ) {
				// Each worker gets its record index and this instance, and reports its answer
				// through addResp.
				FileTransferUploadThreadHC t = new FileTransferUploadThreadHC(records[threadCount], url, global, fileField, fileCount, fileId, encConfField, encConf, model, separator, threadCount, recordsCount, docStatusField, sendInvalidDocs, cookie, param, this);
				t.start();
				threads.add(t);
			}

			for( int i = 0; i < threads.size(); i++ ) {
				final Thread t = (Thread) threads.get(i);
				try {
					// An interrupted wait is logged and the loop moves on to the next thread, so
					// that worker may still be running when the next batch starts.
					t.join();
				} catch( InterruptedException e ) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			threads.clear();
		}




		// Responses are stored in the order the workers added them, not in record order. When
		// several records fail, which failure gets reported depends on timing.
		return getResp(this.respList);
	}


	public String uploadByMultipart(SignableAndEncryptableRecord[] records, URL url, String global,String fileField, String fileCount, String fileId, String encConfField, String encConf, DefaultProcessProgressModel model, String separator, String cookie, String docStatusField, boolean sendInvalidDocs, boolean onePostPerFile) throws IOException, ByteSourceException, ProxyAuthenticatorException {

		this.recordsCount = records.length;
		respList = new ArrayList<String>(records.length);

		HashMap<String, String> sendParams = new HashMap<String, String>();
		// Global fields form the base field set. In single-request mode, every record's post
		// fields are merged into this same map.
		buildGlobalMap(global, sendParams);

		model.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);

		File recFile;
		String name;
		FileInfo[] files = new FileInfo[records.length];
		List<HashMap<String, String>> postFieldsList = new ArrayList<HashMap<String, String>>(records.length);
		for (int i = 0; i < records.length; i++) {
			String postFields = records[i].getPostFields(i);
            // In one-post mode, each record gets its own field set: its post fields, fileCount=1,
            // and fileId set to its index. The encryption configuration is added when a non-blank
            // field name and a value are given. When sendInvalidDocs is set, a status field
            // docStatusField+separator+index is added, holding OK or the record's error
            // description.
            if( onePostPerFile ){
                HashMap<String, String> sendFields = new HashMap<String, String>();
                buildGlobalMap(postFields, sendFields);
                sendFields.put(fileCount + "=" + 1, fileCount + "=" + 1);
                sendFields.put(fileId + "=" + i, fileId + "=" + i);
                if (encConfField != null && encConf != null && !encConfField.trim().equals("")) {
                    sendFields.put(encConfField.trim() + "=" + encConf, encConfField.trim() + "=" + encConf);
                }
                
                boolean sendContent = true;
                if (sendInvalidDocs) {
                    if (records[i].isError()) {
                        sendFields.put(docStatusField + separator + i + "=" + records[i].getErrorDescription(), docStatusField + separator + i + "=" + records[i].getErrorDescription());
                        sendContent = false;
                    } else {
                        sendFields.put(docStatusField + separator + i + "=OK", docStatusField + separator + i + "=OK");
                    }
                }
                postFieldsList.add(sendFields);
            } else{
                buildGlobalMap(postFields, sendParams);
            }

			name = records[i].getField(0);
			// Every record's content is staged in a temporary file whatever its error state, and
			// the file is named for upload by the record's first field.
			recFile = writeTempFile(records[i].getSignatureAndEncryption());

			files[i] = new FileInfo(recFile, name);
		}

		new NetUtils();

		PasswordAuthentication passwordAuthentication = null;
	    String statusResp = "OK";

        if( onePostPerFile ){
			for (int i = 0; i < records.length; i++){

                // Global tokens are merged into each record's set; a global token identical to a
                // record token collapses into one entry.
                postFieldsList.get(i).putAll(sendParams);
                String[] paramList = convertToStringList(postFieldsList.get(i));

                Map<String,String> httpReqHeaders = param.getParameter( new ParamGenericHttpHeaderField() ).getValue();


                HTTPFileUploadHC fUpload = new HTTPFileUploadHC(url, new FileInfo[]{ files[i] }, passwordAuthentication, cookie, paramList, httpReqHeaders);
                fUpload.upload(model);


                // CANCELLED and TECHNICAL_ERROR get fixed texts, and any other code, success
                // included, uses the uploader's error message. After the loop, statusResp holds
                // only the last record's result.
                switch( fUpload.getReturnCode() ) {
                    case HTTPFileUploadHC.CANCELLED:
                        statusResp = "User Canceled";
                        break;
                    case HTTPFileUploadHC.TECHNICAL_ERROR:
                        statusResp = "Failure (HTTP " + fUpload.getStatusCode() + ")";
                        break;
                    default:
                        statusResp = fUpload.getErrorMessage();
                        break;
                }
                // Records are flagged as sent even when the request failed. A non-SUCCESS code
                // also sets the error flag and description.
                records[i].setSended(true);
                if (fUpload.getReturnCode() != HTTPFileUploadHC.SUCCESS) {
                    records[i].setError(true);
                    records[i].setErrorDescription(statusResp);
                }
            }
        }else{
            String[] paramList = convertToStringList(sendParams);

            Map<String,String> httpReqHeaders = param.getParameter( new ParamGenericHttpHeaderField() ).getValue();


		    HTTPFileUploadHC fUpload = new HTTPFileUploadHC(url, files, passwordAuthentication, cookie, paramList, httpReqHeaders);
		    fUpload.upload(model);


		    switch( fUpload.getReturnCode() ) {
                case HTTPFileUploadHC.CANCELLED:
                    statusResp = "User Canceled";
                    break;
                case HTTPFileUploadHC.TECHNICAL_ERROR:
                    statusResp = "Failure (HTTP " + fUpload.getStatusCode() + ")";
                    break;
                default:
                    statusResp = fUpload.getErrorMessage();
                    break;
		    }
            // One post carries all files, so every record is marked sent, and a failure marks every
            // record with the same status.
            for (int i = 0; i < records.length; i++){
                records[i].setSended(true);
                if (fUpload.getReturnCode() != HTTPFileUploadHC.SUCCESS) {
                    records[i].setError(true);
                    records[i].setErrorDescription(statusResp);
                }
            }
        }
	    // Returned as-is, whereas the POST paths reduce respList through getResp.
	    return statusResp;
	}

	/**
	 * Returns the first response, in list order, whose upper-cased text does not start with OK;
	 * otherwise returns OK. An empty list, as with zero records, yields OK.
	 */
	private static String getResp(ArrayList<String> respList) {
		for (int i = 0; i < respList.size(); i++) {
			String resp = respList.get(i);
            if (!resp.toUpperCase().startsWith("OK")) {
                return resp;
            }
		}
		return "OK";
	}


	private File writeTempFile(ByteSource bs) throws IOException, ByteSourceException {

		File f = File.createTempFile("applet", "multipart");
		// The temp file is removed when the JVM exits, not after the upload.
		f.deleteOnExit();

		ByteSourceStream bss = bs.getReadStream();
		FileOutputStream fo = new FileOutputStream(f);
		byte[] buffer = new byte[64535];
		try {
			// Copies in fixed-size chunks until readBytes returns zero or less. Both streams are
			// closed in finally, even when a read or write fails.
			for( int len = bss.readBytes(buffer, 0, buffer.length); len > 0; len = bss.readBytes(buffer, 0, buffer.length) )
				fo.write(buffer, 0, len);
		} finally {
			bss.close();
			fo.close();
		}
		return f;
	}

	/**
	 * Splits on & and stores each whole key=value token as both key and value, so the map works as
	 * a set. "a=1&b=2&a=1" leaves two entries, while "a=1&a=2" keeps both. StringTokenizer skips
	 * the empty tokens between "&&".
	 */
	private void buildGlobalMap(String global, HashMap<String, String> map) {
		for( StringTokenizer st = new StringTokenizer(global, "&"); st.hasMoreTokens(); ) {
			String token = st.nextToken();
			map.put(token, token);
		}
	}

	private String[] convertToStringList(HashMap<String, String> map) {
		// Field order follows HashMap iteration, which is unspecified, so request fields are not
		// sent in input order.
		final Iterator<String> it = map.keySet().iterator();
		final ArrayList<String> list = new ArrayList<String>(map.keySet().size());
		for( ; it.hasNext(); ) {
			list.add(it.next());
		}
		return list.toArray(new String[0]);
	}
}
