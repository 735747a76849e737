/*
 * Posts one record's signed and encrypted content as a form-encoded POST through Apache HttpClient
 * and returns the reply body. send() builds the same fields as the URLConnection upload (fixed
 * fields, optional globals and encryption setting, document status, post fields, last-document
 * flag, content) in a StringWriter and sends the whole body as one StringEntity. It updates the
 * progress model while converting the content, retries the request on connect timeouts, and
 * rejects any status other than 200. Errors are logged, printed and returned as the message, and
 * the client is closed on every path.
 */
package br.com.jalvalor.sdk.app.util.net;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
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
import br.com.jalvalor.util.NetUtilsHC;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Covers deprecated calls used below, such as the Integer constructor.
 */
@SuppressWarnings("deprecation")
public class FileTransferUploadHC {
    private SignableAndEncryptableRecord records;
    private URL url;
    private String global;
    private String fileField ;
    private String fileCount;
    private String fileId;
    private String encConfField;
    private String encConf;
    private DefaultProcessProgressModel model;
    private String separator;
    private int i;
    private String docStatusField;
    private boolean sendInvalidDocs;
    private int recordsCount;
    private Parameters param;
    private boolean isLastDocument;
    private AppResourceBundle bundle;
    private String cookie;

    public FileTransferUploadHC( SignableAndEncryptableRecord records,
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
        bundle              = AppResourceBundle.getInstance(this.param);
    }
    
    public String send() {
    	
    	CloseableHttpClient httpclient = null;
        try {
        	
        	// useSystemProperties lets the client take proxy and TLS settings from the JVM system
        	// properties.
        	httpclient = HttpClients
        		.custom()
        		.useSystemProperties()
	            .build();

        	// toURI can throw URISyntaxException for an ill-formed URL; the outer catch returns
        	// its message.
        	HttpPost httpPost = new HttpPost(url.toURI());
        	
            if(cookie != null){
            	// addHeader adds rather than replaces, so a configured "Cookie" header would be
            	// sent as a second one.
            	httpPost.addHeader("Cookie", cookie);
            }
            
    		Map<String, String> httpReqHeaders = this.param.getParameter(new ParamGenericHttpHeaderField()).getValue();
    		Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
    		// Each configured header name/value pair is added to the request.
    		for( String headerName : httpReqHeadersSet){
    			httpPost.addHeader(headerName, httpReqHeaders.get(headerName));
    		}
            
            // The whole body, including the converted content at two characters per byte, is held
            // in memory before anything is sent.
            StringWriter out = new StringWriter();             
			out.write(fileCount + "=" + 1);

            out.write("&" + fileId + "=" + i);

			// Write the global fields if there are any
            if(global != null && global.length() > 0){
				out.write("&" + global);
            }

			// A blank or null field name, or a null value, leaves the encryption setting out.
			if (encConfField != null && encConf != null && !encConfField.trim().equals("")) {
				out.write("&" + encConfField.trim() + "=" + encConf);
			}
			
			boolean sendContent = true;
			// With sendInvalidDocs, a record in error sends its URL-encoded description and skips
			// the content; a good record sends "=OK" under the status field suffixed with
			// separator and i.
			if (sendInvalidDocs) {
				if (records.isError()) {
					out.write("&" + docStatusField + separator + i + "=" + URLEncoder.encode(String.valueOf(records.getErrorDescription()), "UTF-8"));
					sendContent = false;					
				} else {
					out.write("&" + docStatusField + separator + i + "=OK");					
				}
			}			

            // Retrieve the signed data.

            ByteSource signedData = records.getSignatureAndEncryption();

            // Generating progress bar variables
			int countOfBytes = 1;
            // With no content the maximum stays 1, matched by the setValue(1) in the else branch.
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
	            
	            // We want to write the additional data
	
	            String postFields = records.getPostFields(i);
	            
	            if(postFields != null){            
	            	out.write("&" + postFields);
	            }
				// The last-document flag is written only with content, and only if that parameter
				// names a field.
				String lastDocumentField = param.getParameter(new ParamLastDocumentField()).getValue();
				if (lastDocumentField != null && !lastDocumentField.equals("")) {
					out.write("&" + lastDocumentField + "=" + this.isLastDocument);					
				}

				// The content field is last so its value runs to the end of the body.
				out.write("&" + fileField + separator + i + "=");

				byte[] aBuffer = new byte[4096];
				int length   = 0;
				int offset   = 0;

				try {
					// Reads until -1; offset stays 0, so only the first length bytes of each read
					// are converted.
					while ((length = bss.readBytes(aBuffer, offset, aBuffer.length)) > -1) {
						String submitString = Tools.toHexLine(aBuffer,0,length);

						// Advances two per byte read; a full 4096-byte read adds 8192.
						totalBytes += 2 * length;

						out.write(submitString);

						model.getProgressBarModel().setValue(totalBytes);
					}
				} finally {
					bss.close();
				}
            } else {
				model.getProgressBarModel().setValue(1);
            }
            
            StringEntity se = null;

			// The form content type is set here, on the entity, rather than as a request header.
			se = new StringEntity(out.toString(), ContentType.APPLICATION_FORM_URLENCODED);

            out.close();

            httpPost.setEntity(se);

            // We have finished writing the data, now we need to
            // wait for the response from the server.
            model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
            model.setStatusDescription("("+args[0]+")"+bundle.getString("WAITING_SERVER_RESPONSE"));

            CloseableHttpResponse response = null;
			// Up to three attempts: a connect failure whose message contains "timed out" adds one
			// and retries, any other connect failure sets the count to 3 and is rethrown at once,
			// and a success sets 3 to leave the loop. Two timeouts then a success make three
			// attempts; three timeouts rethrow the third.
			int timeOutErrorCount = 0;
            do {
            	try{
            		response = httpclient.execute(httpPost);
            		timeOutErrorCount = 3;
        		} catch (HttpHostConnectException e){
					if(e.getMessage().contains("timed out")){
						timeOutErrorCount++;
					}else{
						timeOutErrorCount = 3;
					}
        			if(timeOutErrorCount == 3){
        				// Other exception types from execute skip this catch and end the call at
        				// once.
        				throw e;
        			}
        		}
            }while( timeOutErrorCount<3);
            // Called with the response and URL before the status code is read.
            NetUtilsHC.checkProxyAuthorizationFailure(response, url);
            
            int responseCode = response.getStatusLine().getStatusCode();

			ByteArrayOutputStream output = new ByteArrayOutputStream();

			// Any status but 200, 201 and 204 included, becomes a message like "(404) Failure to
			// access ..." that the catch returns.
			if(responseCode != 200){
				throw new ByteSourceException("("+responseCode+") Failure to access \""+this.url+"\"");					
			}

			
			HttpEntity entity = response.getEntity();
			
			// With no entity the result is the empty string.
			if (entity != null) {
				InputStream instream = entity.getContent();
				byte[] buffer = new byte[128*1024-2];
				int read = 0;
				// Copies the body until read returns 0 or -1.
				while ((read = instream.read(buffer)) > 0) {
					output.write(buffer, 0, read);
				}
				instream.close();
			}

            // Decodes the body with the platform default charset.
            return output.toString();
        } catch (Exception e) {
        	e.printStackTrace();
        	AppLogger.getInstance().insertLog(e);
        	return e.getMessage();
        } finally{
        	// Closes the client whatever happened; an error while closing is ignored.
        	if (httpclient != null) {
        		try { httpclient.close(); } catch (Exception e) {}
        	}
        }
    }

    /**
     * Joins all lines with no separator, so "OK\nDone" gives "OKDone"; the reader is closed
     * afterwards.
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
