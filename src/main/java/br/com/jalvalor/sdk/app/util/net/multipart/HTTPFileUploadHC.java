/*
 * Sends form fields and files to a URL as one multipart/form-data POST and records how it went.
 * upload first builds the whole body in memory, fields before files, and moves the progress model
 * as file bytes are copied. It then posts the body through an HTTP client set up from the system
 * properties, adding the cookie, the proxy credentials and any extra headers. The outcome is left
 * in the return code, status code and error message, which the getters read after upload returns.
 */
package br.com.jalvalor.sdk.app.util.net.multipart;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.MimeType;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.util.NetUtilsHC;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Uploads files and form fields to a URL as multipart/form-data through the HTTP client, which
 * follows the proxy of the system properties. The outcome codes are those of HTTPFileUpload.
 */
public class HTTPFileUploadHC {

	public static final int SUCCESS = HTTPFileUpload.SUCCESS;
	public static final int CANCELLED = HTTPFileUpload.CANCELLED;
	public static final int CONNECTION_REFUSED = HTTPFileUpload.CONNECTION_REFUSED;
	public static final int CUSTOM_ERROR = HTTPFileUpload.CUSTOM_ERROR;
	public static final int TECHNICAL_ERROR = HTTPFileUpload.TECHNICAL_ERROR;

	private static final String NEWLINE = "\r\n";
	private static final String PREFIX = "--";

	private final URL uploadURL;
	private final FileInfo[] files;
	private final PasswordAuthentication proxyPasswordAuthentication;
	private final String cookie;
	private final String[] paramList;
	private final Map<String, String> httpReqHeaders;
	private final String boundary;

	/**
	 * Holds SUCCESS until upload changes it; statusCode stays 0 when no answer arrives, for
	 * example when the connection is refused.
	 */
	private int returnCode = SUCCESS;
	private int statusCode = 0;
	private String errorMessage = null;

	/**
	 * @param paramList the form fields, each as name=value
	 * @param httpReqHeaders more request headers; may be null
	 */
	public HTTPFileUploadHC(URL uploadURL, FileInfo[] files, PasswordAuthentication proxyPasswordAuthentication,
			String cookie, String[] paramList, Map<String, String> httpReqHeaders) {
		this.uploadURL = uploadURL;
		this.files = files;
		this.proxyPasswordAuthentication = proxyPasswordAuthentication;
		this.cookie = cookie;
		this.paramList = paramList;
		this.httpReqHeaders = httpReqHeaders;
		// Dashes followed by the current time in hex; the boundary appears both in the body and in
		// the Content-Type parameter, and the two must match.
		this.boundary = "--------------------" + Long.toString(System.currentTimeMillis(), 16);
	}

	/**
	 * Sends the fields and the files; the outcome is then in the return code, the status code and
	 * the error message (the body of the answer).
	 */
	public void upload(DefaultProcessProgressModel model) {
		CloseableHttpClient httpclient = null;
		try {
			model.setStatusDescription("Conectando-se ao servidor...");
			// The body is complete before any connection is opened, so a file that cannot be read
			// ends the upload as TECHNICAL_ERROR without contacting the server.
			byte[] body = buildBody(model);

			httpclient = HttpClients.custom().useSystemProperties().build();
			HttpPost post = new HttpPost(uploadURL.toURI());
			if (cookie != null && !cookie.trim().isEmpty()) {
				post.addHeader("Cookie", cookie);
			}
			if (proxyPasswordAuthentication != null) {
				// The Basic credentials are user:password, Base64 encoded and sent on the request
				// itself.
				post.addHeader("Proxy-Authorization", "Basic " + Base64.base64Encode(proxyPasswordAuthentication.getUserName()
						+ ":" + new String(proxyPasswordAuthentication.getPassword())));
			}
			if (httpReqHeaders != null) {
				for (Map.Entry<String, String> header : httpReqHeaders.entrySet()) {
					post.addHeader(header.getKey(), header.getValue());
				}
			}
			post.setEntity(new ByteArrayEntity(body, ContentType.create("multipart/form-data")
					.withParameters(new org.apache.http.message.BasicNameValuePair("boundary", boundary))));

			model.setStatusDescription("Aguardando resposta do servidor...");
			CloseableHttpResponse response = httpclient.execute(post);
			try {
				NetUtilsHC.checkProxyAuthorizationFailure(response, uploadURL);
				statusCode = response.getStatusLine().getStatusCode();
				// A 200 with a missing or blank body is SUCCESS; any other status is
				// TECHNICAL_ERROR, and that answer's body is not read.
				if (statusCode == 200) {
					returnCode = SUCCESS;
					errorMessage = readBody(response.getEntity());
					// A 200 with a non-blank body keeps the body as the message, as HTTPFileUpload does.
					if (errorMessage != null && !errorMessage.trim().isEmpty()) {
						returnCode = CUSTOM_ERROR;
					}
				} else {
					returnCode = TECHNICAL_ERROR;
				}
			} finally {
				response.close();
			}
		} catch (HttpHostConnectException e) {
			AppLogger.getInstance().insertLog(e);
			returnCode = CONNECTION_REFUSED;
		} catch (Throwable t) {
			AppLogger.getInstance().insertLog(t);
			returnCode = TECHNICAL_ERROR;
		} finally {
			// The client is closed whatever happened, and a failure while closing is ignored so it
			// cannot change the outcome.
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private byte[] buildBody(DefaultProcessProgressModel model) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (paramList != null) {
			for (String field : paramList) {
				// Each field must contain '=': the name is the text before the first one and the
				// value is everything after it, so "a=b=c" sends field a with value "b=c". Without
				// '=', substring throws and the upload ends as TECHNICAL_ERROR.
				int index = field.indexOf('=');
				write(out, PREFIX + boundary + NEWLINE);
				write(out, "Content-Disposition: form-data; name=\"" + field.substring(0, index) + "\"" + NEWLINE);
				write(out, NEWLINE);
				write(out, field.substring(index + 1));
				write(out, NEWLINE);
			}
		}
		// Summing every file length first lets the progress maximum cover all files, so the value
		// climbs across files instead of restarting for each one.
		long total = 0;
		for (FileInfo file : files) {
			total += file.getFile().length();
		}
		model.getProgressBarModel().setMaximum((int) total);
		long processed = 0;
		for (int i = 0; i < files.length; i++) {
			model.setStatusDescription("Enviando " + (i + 1) + " de " + files.length + " ...");
			String name = files[i].getName();
			write(out, PREFIX + boundary + NEWLINE);
			// The same name serves as the field name and the file name, and it also chooses the
			// part's Content-Type.
			write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"" + NEWLINE);
			write(out, "Content-Type: " + MimeType.getFileMimeType(name) + NEWLINE);
			write(out, NEWLINE);
			InputStream in = new FileInputStream(files[i].getFile());
			try {
				byte[] data = new byte[4096];
				int len;
				while ((len = in.read(data)) != -1) {
					out.write(data, 0, len);
					processed += len;
					model.getProgressBarModel().setValue((int) processed);
				}
			} finally {
				in.close();
			}
			write(out, NEWLINE);
		}
		// The closing boundary has a trailing "--", which ends the multipart body.
		write(out, PREFIX + boundary + PREFIX + NEWLINE);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		// Headers and field text are encoded as ISO-8859-1 at one byte per character; characters
		// outside that charset become '?'.
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}

	private static String readBody(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// ISO-8859-1 maps every byte to exactly one character, so no byte of the answer is
			// lost.
			return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
		} finally {
			in.close();
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
