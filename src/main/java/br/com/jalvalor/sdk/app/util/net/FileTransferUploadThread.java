/*
 * Uploads one record on its own thread as a form-encoded POST over URLConnection, and records the
 * outcome on the record itself. The constructor stores the field names and values and creates a
 * FileTransfer from the parameters. run() writes the fixed fields, optional globals and encryption
 * setting, the document status, the post fields and then the content field, drives the shared
 * progress model, and reads the reply. A reply starting with "OK" or "Result=OK" marks the record
 * sent; any other reply or any exception marks it as an error with that text as description. Each
 * outcome string is also passed to fileTransfer.addResp, and nothing is returned.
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
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class FileTransferUploadThread extends Thread {
	
	public static final int UPLOAD_MAX_THREAD_COUNT = 10;
	
    private SignableAndEncryptableRecord records;
    private URL url;
    private String global;
    private String fileField ;
    private String fileCount;
    private String fileId;
    private String encConfField;
    private String docStatusField;
    private boolean sendInvalidDocs;
    private String encConf;
    private DefaultProcessProgressModel model;
    private String separator;
    /**
     * Index of this record: the fileId value, the suffix of the status and content field names,
     * and shown one-based in the progress text.
     */
    private int i;
    private int recordsCount;
    private AppResourceBundle bundle;
    private String cookie;
    /**
     * Built from the same parameters as this thread; receives the outcome string of the upload.
     */
    private FileTransfer fileTransfer;
    private Parameters param;

    public FileTransferUploadThread( SignableAndEncryptableRecord records,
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
            String docStatusField,
            boolean sendInvalidDocs,
            String cookie,
            Parameters parameters) {
        
        this.records    		= records;
        this.url			= url;
        this.global			= global;
        this.fileField		= fileField;
        this.fileCount		= fileCount;
        this.fileId         = fileId;
        this.encConfField   = encConfField;
        this.encConf        = encConf;
    	this.model			= model;
    	this.separator		= separator;
    	this.i				= i;
    	this.recordsCount	= recordsCount;
        this.docStatusField = docStatusField;
        this.sendInvalidDocs = sendInvalidDocs;
        this.cookie = cookie;
        bundle              = AppResourceBundle.getInstance(parameters);
        fileTransfer		= new FileTransfer(parameters);
        this.param = parameters;
    }
    
    public void run() {
    	
        try {
            URL u 		 = new URL(url.toString());
            URLConnection conn     = u.openConnection();
            
            // The cookie is applied only to HTTP connections, while the header loop below casts to
            // HttpURLConnection unconditionally.
            if(cookie != null){
            	if( conn instanceof HttpURLConnection){
            		((HttpURLConnection)conn).setRequestProperty("Cookie", cookie);
            	}
            }
            
    		Map<String, String> httpReqHeaders = this.param.getParameter(new ParamGenericHttpHeaderField()).getValue();
    		Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
    		for( String headerName : httpReqHeadersSet){
    			((HttpURLConnection)conn).setRequestProperty(headerName, httpReqHeaders.get(headerName));
    		}
            
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // On an HttpURLConnection this makes the request a POST; it must precede
            // getOutputStream.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            
            DataOutputStream out = new DataOutputStream
                  (conn.getOutputStream());
            
			// Always 1, since each thread carries one record; with fileCount "n", fileId "id" and
			// i = 4 the body starts "n=1&id=4".
			out.writeBytes(fileCount + "=" + 1);

            out.writeBytes("&" + fileId + "=" + i);

			// Write the global fields if there are any
            if(global != null && global.length() > 0){
				// Appended as given, so it must already be URL-encoded name=value pairs joined by
				// "&".
				out.writeBytes("&" + global);
            }

			if (encConfField != null && encConf != null && !encConfField.trim().equals("")) {
				out.writeBytes("&" + encConfField.trim() + "=" + encConf);
			}

			boolean sendContent = true;
			// With sendInvalidDocs, an erroneous record sends its URL-encoded description and no
			// content; a good one sends "OK" under the status field suffixed with separator and i.
			if (sendInvalidDocs) {
				if (records.isError()) {
					out.writeBytes("&" + docStatusField + separator + i + "=" + URLEncoder.encode(String.valueOf(records.getErrorDescription()), "UTF-8"));
					sendContent = false;					
				} else {
					out.writeBytes("&" + docStatusField + separator + i + "=OK");					
				}
			}

            // We want to write the additional data

            String postFields = records.getPostFields(i);
            // Post fields are written here even when the content is skipped, and no last-document
            // field is sent.
            if(postFields != null){
                out.writeBytes("&" + postFields);
            }
            
            // Retrieve the signed data.

            ByteSource signedData = records.getSignatureAndEncryption();
            // Generating progress bar variables
			int countOfBytes = 1;
            // With no content the maximum is 1 and the else branch sets the value 1.
            if (sendContent) {
            	countOfBytes = signedData.getSize();            	
            }
			int totalBytes   = 0;
			model.getProgressBarModel().setMinimum(0);
			model.getProgressBarModel().setMaximum(countOfBytes);
            Object args[] = { new Integer(i + 1), 
                              new Integer(recordsCount) };
			model.setStatusDescription(MessageFormat.format(bundle.getString("PROGRESS_MESSAGE"),args));

            if (sendContent) {
	            ByteSourceStream bss = signedData.getReadStream();
	            
				out.writeBytes("&" + fileField + separator + i + "=");

				byte[] aBuffer = new byte[4096];
				int length   = 0;
				int offset   = 0;

				try {
					// Reads until -1; offset stays 0, so each read refills the buffer from its
					// start.
					while ((length = bss.readBytes(aBuffer, offset, aBuffer.length)) > -1) {
						// Copies exactly length bytes, so a final read of 100 bytes converts a
						// 100-byte array and no stale buffer tail.
						byte aMiniBuffer[] = new byte[length];

                        System.arraycopy(aBuffer, 0, aMiniBuffer, 0, length);

						String submitString = Tools.toHexLine(aMiniBuffer);

						totalBytes += 2 * length;

						// With the line above, progress advances three per byte read: a full
						// 4096-byte read adds 12288.
						totalBytes += length;

						out.writeBytes(submitString);

						model.getProgressBarModel().setValue(totalBytes);
					}
				} finally {
					bss.close();
				}
            } else {
				model.getProgressBarModel().setValue(1);
            }
            
            // Flushing and closing completes the request body before the reply is read.
            out.flush();
            out.close();
            
            // The record is closed before its sent and error flags are set below.
            records.close();

            // We have finished writing the data, now we need to
            // wait for the response from the server.
            model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
            model.setStatusDescription(bundle.getString("WAITING_SERVER_RESPONSE"));

            // getInputStream sends the request and waits; an HTTP error status raises an
            // IOException handled by the catch.
            DataInputStream in = new DataInputStream(conn.getInputStream());

            String processedServerResponse = processServerResponse(new BufferedReader(new InputStreamReader(in)));           
            
            //Here we verify the response sent from server to set the recors as sended or not send or to set as error and colocate the error menssage
            if( processedServerResponse.startsWith( "OK" ) || processedServerResponse.startsWith( "Result=OK" ) ){
            	processedServerResponse = "OK";
            	records.setSended( true );
            }else{
            	records.setSended( false );
				records.setError( true );
				records.setErrorDescription( processedServerResponse );
            }
			
			// Receives either "OK" or the full reply text.
			fileTransfer.addResp( processedServerResponse );
        } catch (Exception e) {
        	AppLogger.getInstance().insertLog( e );
        	records.setSended( false );
        	records.setError( true );
        	// Used when the exception has no message, so the description and the reported response
        	// are never null.
        	String message = "Unkown error on upload by post";
        	if(e.getMessage() != null){
        		message = e.getMessage();
        	}
			records.setErrorDescription( message );
			
			fileTransfer.addResp( message );        	
        }
    }

    /**
     * Joins all lines with no separator, so "OK\nDone" gives "OKDone" and an empty reply gives "";
     * the reader is closed afterwards.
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
