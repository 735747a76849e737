/*
 * Posts one record's signed and encrypted content to a URL as a single form-encoded POST through
 * URLConnection and returns the server's reply text. The constructor only stores the form field
 * names, their values and the progress model. send() opens the connection, applies the cookie and
 * the configured headers, then writes the fixed fields, the optional global and encryption fields,
 * the document status and finally the content field. While streaming the content it drives the
 * progress model, then switches it to indeterminate mode and joins the reply lines through
 * processServerResponse. Any exception is logged and its message is returned in place of a reply.
 */
package br.com.jalvalor.sdk.app.util.net;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ParamGenericHttpHeaderField;
import br.com.jalvalor.sdk.app.util.param.ParamLastDocumentField;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class FileTransferUpload {
    private SignableAndEncryptableRecord records;
    private URL url;
    private String global;
    private String fileField ;
    private String fileCount;
    private String fileId;
    private String encConfField;
    private String encConf;
    private DefaultProcessProgressModel model;
    /**
     * Goes between a field base name and the index i; with separator "_" and i = 2 the content
     * field is named fileField + "_2".
     */
    private String separator;
    /**
     * Index of this record in the batch: the fileId value, the suffix of the status and content
     * field names, and shown one-based in the progress text.
     */
    private int i;
    private String docStatusField;
    private boolean sendInvalidDocs;
    private int recordsCount;
    private Parameters param;
    private boolean isLastDocument;
    private AppResourceBundle bundle;
    private String cookie;

    public FileTransferUpload( SignableAndEncryptableRecord records,
            URL url,
            String global,
            String fileField,
            String fileCount,
            String fileId,
            String encConfField,
            String encConf,            
            DefaultProcessProgressModel model,
            String separator,
            int i,
            int recordsCount,
            boolean isLastDocument ,
            Parameters param,
            String docStatusField,
            boolean sendInvalidDocs,
            String cookie) {
        
        this.records    		= records;
        this.url			= url;
        this.global			= global;
        this.fileField		= fileField;
        this.fileCount		= fileCount;
        this.fileId         = fileId;
        this.encConfField   = encConfField;
        this.encConf        = encConf;
        this.param          = param;
    	this.model			= model;
    	this.separator		= separator;
    	this.i				= i;
    	this.recordsCount	= recordsCount;
        this.isLastDocument = isLastDocument;
        this.docStatusField = docStatusField;
        this.sendInvalidDocs = sendInvalidDocs;
        this.cookie = cookie;
        // Supplies the localized PROGRESS_MESSAGE and WAITING_SERVER_RESPONSE texts.
        bundle              = AppResourceBundle.getInstance(this.param);
    }
    
    public String send() {
        try {
            URL u 		 = new URL(url.toString());
            URLConnection conn     = u.openConnection();
            
            // The cookie is set only when the connection is HTTP; other connection types go
            // without it.
            if(cookie != null){
            	if( conn instanceof HttpURLConnection){
            		((HttpURLConnection)conn).setRequestProperty("Cookie", cookie);
            	}
            }
            
    		// Unlike the cookie, these headers are set through a cast with no instanceof check, so
    		// a non-HTTP URL ends here in a ClassCastException, which the outer catch returns as
    		// the result.
    		Map<String, String> httpReqHeaders = this.param.getParameter(new ParamGenericHttpHeaderField()).getValue();
    		Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
    		for( String headerName : httpReqHeadersSet){
    			((HttpURLConnection)conn).setRequestProperty(headerName, httpReqHeaders.get(headerName));
    		}
            
            
            // On an HttpURLConnection, setDoOutput(true) turns the request into a POST, and it
            // must come before getOutputStream.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setAllowUserInteraction(false);
            
            DataOutputStream out = new DataOutputStream
                  (conn.getOutputStream());
            
			// The count is always 1 because each call carries one record; with fileCount "n",
			// fileId "id" and i = 3 the body begins "n=1&id=3".
			out.writeBytes(fileCount + "=" + 1);

            out.writeBytes("&" + fileId + "=" + i);

			// Write the global fields if there are any
            if(global != null && global.length() > 0){
				// Appended as given, so global must already be name=value pairs joined by "&" and
				// URL-encoded.
				out.writeBytes("&" + global);
            }

			// A blank or null field name, or a null value, leaves the encryption setting out of
			// the body.
			if (encConfField != null && encConf != null && !encConfField.trim().equals("")) {
				out.writeBytes("&" + encConfField.trim() + "=" + encConf);
			}
			
			boolean sendContent = true;
			// With sendInvalidDocs, a record in error sends its URL-encoded description (a null
			// one becomes "null") and no content; a good record sends e.g. "&status_3=OK".
			if (sendInvalidDocs) {
				if (records.isError()) {
					out.writeBytes("&" + docStatusField + separator + i + "=" + URLEncoder.encode(String.valueOf(records.getErrorDescription()), "UTF-8"));
					sendContent = false;					
				} else {
					out.writeBytes("&" + docStatusField + separator + i + "=OK");					
				}
			}			

            // Retrieve the signed data.

            ByteSource signedData = records.getSignatureAndEncryption();

            // Generating progress bar variables
			int countOfBytes = 1;
            // With no content the bar maximum stays 1, so the single setValue(1) below fills it.
            if (sendContent) {
            	countOfBytes = signedData.getSize();            	
            }
			int totalBytes   = 0;
			model.getProgressBarModel().setMinimum(0);
			model.getProgressBarModel().setMaximum(countOfBytes);
            Object args[] = { new Integer(i + 1), 
                              new Integer(recordsCount) };
			// Shows the one-based position: i = 0 of 5 records gives the arguments 1 and 5.
			model.setStatusDescription(MessageFormat.format(bundle.getString("PROGRESS_MESSAGE"),args));

            if (sendContent) {
	            ByteSourceStream bss = signedData.getReadStream();
	            
	            // We want to write the additional data
	
	            String postFields = records.getPostFields(i);
	            
	            if(postFields != null){            
	            	out.writeBytes("&" + postFields);
	            }
				// The last-document flag is only written when content is sent, and only if that
				// parameter names a field.
				String lastDocumentField = param.getParameter(new ParamLastDocumentField()).getValue();
				if (lastDocumentField != null && !lastDocumentField.equals("")) {
					out.writeBytes("&" + lastDocumentField + "=" + this.isLastDocument);					
				}

				// The content field comes last, and its value is the text from Tools.toHexLine for
				// each chunk, appended without further encoding.
				out.writeBytes("&" + fileField + separator + i + "=");

				byte[] aBuffer = new byte[4096];
				int length   = 0;
				int offset   = 0;

				try {
					// Reads until readBytes returns -1; offset stays 0, so each read refills the
					// buffer from the start and only its first length bytes are converted.
					while ((length = bss.readBytes(aBuffer, offset, aBuffer.length)) > -1) {
						String submitString = Tools.toHexLine(aBuffer,0,length);

						// Counts two per byte read, so a full 4096-byte read adds 8192, measured
						// against a maximum set to the content size.
						totalBytes += 2 * length;

						out.writeBytes(submitString);

						model.getProgressBarModel().setValue(totalBytes);
					}
				} finally {
					// The content stream is closed even when a write fails.
					bss.close();
				}
            } else {
				model.getProgressBarModel().setValue(1);
            }
            
            out.flush();            
            // The request body must be complete before the reply is read.
            out.close();
            
            records.close();

            // We have finished writing the data, now we need to
            // wait for the response from the server.
            model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
            // Prefixes the one-based position, for example "(3)" for i = 2.
            model.setStatusDescription("("+args[0]+")"+bundle.getString("WAITING_SERVER_RESPONSE"));

            DataInputStream in = new DataInputStream(conn.getInputStream());

            // getInputStream sends the request and waits; on an HTTP error status
            // HttpURLConnection throws an IOException, which the catch below turns into the
            // returned message.
            return processServerResponse(new BufferedReader(new InputStreamReader(in)));            
        } catch (Exception e) {
        	AppLogger.getInstance().insertLog(e);
        	// The message may be null, and a caller sees error text in the same place as a server
        	// reply.
        	return e.getMessage();
        }
    }

    /**
     * Joins all lines with no separator, so a reply "OK\nDone" yields "OKDone" and an empty reply
     * yields ""; the reader is closed afterwards.
     */
    protected String processServerResponse(Reader reader) throws IOException {
        BufferedReader buf = new BufferedReader(reader);

        String line = "";
        String bufferStr = "";
        
        while (bufferStr != null) {
            bufferStr = buf.readLine();
            
            if (bufferStr != null) {
                line += bufferStr;
            }
        }

        buf.close();

        return line;
    }
}
