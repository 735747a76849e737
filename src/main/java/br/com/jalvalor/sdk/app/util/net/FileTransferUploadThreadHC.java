/*
 * Sends one record to a server as a single URL-encoded form POST on its own thread, updating a
 * shared progress model and reporting the outcome to the FileTransfer. run builds the body in
 * memory from count, id, optional global pairs, encryption setting, status field, the record's own
 * post fields and finally its signed and encrypted bytes. It then posts with up to three attempts
 * on connect timeouts, reads a 200 body and marks the record as sent or failed. The success path
 * and the exception handler each end in an addResp call, and the HTTP client is closed in finally.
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

public class FileTransferUploadThreadHC
  extends Thread
{
  public static final int UPLOAD_MAX_THREAD_COUNT = 10;
  private SignableAndEncryptableRecord records = null;
  private URL url = null;
  private String global = null;
  private String fileField;
  private String fileCount;
  private String fileId;
  private String encConfField;
  private String docStatusField;
  private boolean sendInvalidDocs;
  private String encConf;
  private DefaultProcessProgressModel model;
  private String separator;
  /**
   * Index of this record: it is the fileId value, the suffix after separator on status and file
   * field names, and i+1 is the position shown in the progress message.
   */
  private int i;
  private int recordsCount;
  private AppResourceBundle bundle = null;
  private String cookie;
  private FileTransfer fileTransfer;
  private Parameters param;
  



  public FileTransferUploadThreadHC(SignableAndEncryptableRecord records, URL url, String global, String fileField, String fileCount, String fileId, String encConfField, String encConf, DefaultProcessProgressModel model, String separator, int i, int recordsCount, String docStatusField, boolean sendInvalidDocs, String cookie, Parameters parameters, FileTransfer fileTransfer)
  {
    this.records = records;
    this.url = url;
    this.global = global;
    this.fileField = fileField;
    this.fileCount = fileCount;
    this.fileId = fileId;
    this.encConfField = encConfField;
    this.encConf = encConf;
    this.model = model;
    this.separator = separator;
    this.i = i;
    this.recordsCount = recordsCount;
    this.docStatusField = docStatusField;
    this.sendInvalidDocs = sendInvalidDocs;
    this.cookie = cookie;
    this.bundle = AppResourceBundle.getInstance(parameters);
    this.fileTransfer = fileTransfer;
    this.param = parameters;
  }
  



  public void run()
  {
    CloseableHttpClient httpclient = null;
    try {
      // useSystemProperties lets the client take proxy and SSL settings from JVM system
      // properties.
      httpclient =  HttpClients.custom()
    		  .useSystemProperties()
    		  .build();
      
      HttpPost httpPost = new HttpPost(this.url.toURI());
      
      if (cookie != null) {
        	httpPost.addHeader("Cookie", cookie);
      }
      
      // Generic headers
	  Map<String, String> httpReqHeaders = param.getParameter(new ParamGenericHttpHeaderField()).getValue();
	  Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
	  
	  // Configured generic headers are added after the cookie header.
	  for (String headerName : httpReqHeadersSet) {
		  httpPost.addHeader(headerName, httpReqHeaders.get(headerName));
	  }
      
      StringWriter out = new StringWriter();
      // The count is always 1 because each thread posts exactly one record.
      out.write(this.fileCount + "=" + 1);
      out.write("&" + this.fileId + "=" + this.i);
      // global is appended without encoding, so it must already hold encoded name=value pairs.
      if ((this.global != null) && (this.global.length() > 0)) {
        out.write("&" + this.global);
      }
      // Only a non-blank field name enables this pair; the name is trimmed and the value is
      // written unencoded.
      if ((this.encConfField != null) && (this.encConf != null) && (!this.encConfField.trim().equals(""))) {
        out.write("&" + this.encConfField.trim() + "=" + this.encConf);
      }
      boolean sendContent = true;
      // With invalid documents enabled, a record in error sends only its URL-encoded error
      // description and no content; a valid one gets the status OK, e.g. separator "_" and i 2
      // give a field named docStatusField + "_2".
      if (sendInvalidDocs) {
        if (records.isError()) {
          out.write("&" + docStatusField + separator + i + "=" + URLEncoder.encode(String.valueOf(records.getErrorDescription()), "UTF-8"));
          sendContent = false;
        } else {
          out.write("&" + docStatusField + separator + i + "=OK");
        }
      }
      
      String postFields = records.getPostFields(this.i);
      if (postFields != null)
        out.write("&" + postFields);
      ByteSource source = records.getSignatureAndEncryption();
      // With no content the maximum stays 1, so setValue(1) below fills the bar.
      int totalBytes = 1;
      if (sendContent) {
        totalBytes = source.getSize();
      }
      int currentBytes = 0;
      model.getProgressBarModel().setMinimum(0);
      model.getProgressBarModel().setMaximum(totalBytes);
      Object[] args = { new Integer(i + 1), new Integer(recordsCount) };
      model.setStatusDescription(MessageFormat.format(bundle.getString("PROGRESS_MESSAGE"), args));
      if (sendContent) {
        ByteSourceStream stream = source.getReadStream();
        out.write("&" + this.fileField + separator + this.i + "=");
        byte[] aBuffer = new byte[4096];
        try {
          int len;
          // readBytes returns -1 at the end; each chunk of up to 4096 bytes is copied into an
          // exact-size array so Tools.toHexLine sees only the bytes actually read.
          while ((len = stream.readBytes(aBuffer, 0, aBuffer.length)) > -1) {
            byte[] miniBuffer = new byte[len];
            System.arraycopy(aBuffer, 0, miniBuffer, 0, len);
            String submitString = Tools.toHexLine(miniBuffer);
            
            currentBytes += 2 * len;
            currentBytes += len;
            
            out.write(submitString);
            
            model.getProgressBarModel().setValue(currentBytes);
          }
        } finally {
          // The stream is closed even when reading or encoding fails.
          stream.close();
        }
      } else {
        model.getProgressBarModel().setValue(1);
      }
      // The whole body, content included, is held in memory as one string.
      StringEntity se = new StringEntity(out.toString(), ContentType.APPLICATION_FORM_URLENCODED);
      out.close();
      httpPost.setEntity(se);
      // The record is closed before the request runs; its status setters are still called
      // afterwards.
      records.close();
      model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
      model.setStatusDescription(bundle.getString("WAITING_SERVER_RESPONSE"));
      CloseableHttpResponse response = null;
      int retryCount = 0;
      // Success sets retryCount to 3 and leaves the loop; a message containing "timed out" counts
      // one attempt and the third timeout rethrows, while any other connect failure rethrows at
      // once, e.g. two timeouts then success make three attempts.
      do {
        try {
          response = httpclient.execute(httpPost);
          retryCount = 3;
        } catch (HttpHostConnectException e) {
          if (e.getMessage().contains("timed out")) {
            retryCount++;
          } else {
            retryCount = 3;
          }
          if (retryCount == 3) {
            throw e;
          }
        }
      } while (retryCount < 3);
      // Proxy authorization failure is checked before the status code is read.
      NetUtilsHC.checkProxyAuthorizationFailure(response, this.url);
      
      int responseCode = response.getStatusLine().getStatusCode();
      
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      
      // Any status other than 200 raises ByteSourceException, which the catch below turns into a
      // failed record.
      if (responseCode == 200) {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
          InputStream instream = entity.getContent();
          byte[] buffer = new byte[131070];
          
          int read = 0;
          // Reading stops when read returns 0 or -1; the stream is closed only if reading
          // completes normally.
          while ((read = instream.read(buffer)) > 0) {
            output.write(buffer, 0, read);
          }
          
          instream.close();
        }
      } else {
        throw new ByteSourceException("(" + responseCode + ") Failure to access \"" + url + "\"");
      }
      String processedServerResponse = output.toString();
      // A body starting with "OK" or "Result=OK" counts as success and is reported as plain "OK";
      // any other body becomes the record's error description.
      if ((!processedServerResponse.startsWith("OK")) && (!processedServerResponse.startsWith("Result=OK")))
      {
        records.setSended(false);
        records.setError(true);
        records.setErrorDescription(processedServerResponse);
      } else {
        processedServerResponse = "OK";
        records.setSended(true);
      }
      
      fileTransfer.addResp(processedServerResponse);
    } catch (Exception e) {
      AppLogger.getInstance().insertLog(e);
      records.setSended(false);
      records.setError(true);
      // Used when the exception has no message, so the record and the response list never receive
      // null.
      String message = "Unkown error on upload by post";
      if (e.getMessage() != null) {
        message = e.getMessage();
      }
      records.setErrorDescription(message);
      fileTransfer.addResp(message);
    } finally {
      if (httpclient != null) {
        try {
          // Close failures are ignored so they cannot replace the result already recorded.
          httpclient.close();
        } catch (Exception e) {}
      }
    }
  }
  
  /**
   * Joins every line read from the reader with line terminators dropped and closes the reader
   * through the wrapping BufferedReader.
   */
  protected String processServerResponse(Reader reader)
    throws IOException
  {
    BufferedReader buf = new BufferedReader(reader);
    String line = "";
    String bufferStr = "";
    while (bufferStr != null) {
      bufferStr = buf.readLine();
      if (bufferStr != null) {
        line = line + bufferStr;
      }
    }
    buf.close();
    return line;
  }
}
