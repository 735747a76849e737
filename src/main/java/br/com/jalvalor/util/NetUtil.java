/*
 * Downloads the body of a URL into an OutputStream. Before sending, it applies cookies and extra
 * headers from Parameters and proxy settings from ProxyConfiguration. dumpURL opens and configures
 * the connection, follows 301, 302 and 303 redirects through checkRedirect, then copies either the
 * declared Content-Length or everything up to end of stream. On a read failure the error stream is
 * drained through consumeErrorStream, and the IOException is wrapped in a ByteSourceException.
 */
package br.com.jalvalor.util;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.sdk.app.util.param.ParamCookie;
import br.com.jalvalor.sdk.app.util.param.ParamGenericHttpHeaderField;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

public class NetUtil {

	public static void dumpURL( URL url, OutputStream output, Parameters parameters ) throws ByteSourceException {
		try {
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			if(con instanceof HttpURLConnection)
				addRequestHeaders(con, parameters);
			configHttpConn(con, url);
			
			con = checkRedirect(con, 1, parameters);
		
			final int contentLen = con.getContentLength();
			// A length of 0 or -1 (unknown) falls back to reading until end of stream.
			if( contentLen <= 0 ) {
				dumpURLNoContentLength( con, output );
			} else {
				try {
				    byte[] buffer = new byte[131070];
				    int read = 0;
				    int len;
				    final InputStream in = con.getInputStream();
				    // Stops after contentLen bytes or at end of stream; a read returning 0 just
				    // loops again.
				    while( read < contentLen ) {
				        len = in.read( buffer );
						if( len > 0 ) {
							output.write( buffer, 0, len );
							read += len;
						} else if( len < 0 ) {
							break;
						}
				    }
				    in.close();
				} catch( IOException e ) {
					// The error body is drained before rethrowing; the outer catch wraps the
					// exception in ByteSourceException.
					consumeErrorStream( con );
					throw e;
				}
			}
		} catch( IOException e ) {
		    e.printStackTrace();
			throw new ByteSourceException( "Error during write operation", e );
		}
	}
	
	private static void addRequestHeaders(HttpURLConnection con, Parameters parameters) {
		// Any exception while copying headers is caught and ignored, so the headers are applied on
		// a best-effort basis.
		String cookieValue = parameters.getParameter(new ParamCookie()).getValue();
		try {
			if(cookieValue != null)
				con.setRequestProperty("Cookie", cookieValue);
			Map<String, String> httpReqHeaders = parameters.getParameter(new ParamGenericHttpHeaderField()).getValue();
			Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
			// Each header from the map is set with setRequestProperty, which replaces an earlier
			// value of the same name, including Cookie.
			for (String headerName : httpReqHeadersSet) {
				con.setRequestProperty(headerName, httpReqHeaders.get(headerName));
			}
		} catch (Exception e) {
		}
	}

	public static HttpURLConnection checkRedirect(HttpURLConnection con, int redirectFollowingCounter) throws IOException {
		return checkRedirect(con, redirectFollowingCounter, null);
	}

	private static HttpURLConnection checkRedirect(HttpURLConnection con, int redirectFollowingCounter, Parameters parameters) throws IOException {
		boolean redirect = false;

		// getResponseCode sends the request; only 301, 302 and 303 lead to a redirect, and any
		// other status returns the connection as is.
		int status = con.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			if (status == HttpURLConnection.HTTP_MOVED_TEMP
					|| status == HttpURLConnection.HTTP_MOVED_PERM
						|| status == HttpURLConnection.HTTP_SEE_OTHER)
			redirect = true;
		}

		if (redirect) {
			try { con.disconnect(); } catch (Exception e) { }
			String newUrlStr = con.getHeaderField("Location");
			String cookies = con.getHeaderField("Set-Cookie");

			// The Location value must be an absolute URL for new URL to accept it.
			URL url = new URL(newUrlStr);
			con = (HttpURLConnection) url.openConnection();
			configHttpConn(con,url);
			if (parameters != null)
				addRequestHeaders(con, parameters);
			// Set after the Parameters headers, so a Set-Cookie from the redirect response
			// overrides any cookie from Parameters.
			if (cookies != null) {
				con.setRequestProperty("Cookie", cookies);
			}
			
			// Recurses until a response is not a redirect, with the counter one higher per hop.
			con = checkRedirect(con, redirectFollowingCounter+1, parameters);	
		}
		return con;
	}
	public static void configHttpConn(HttpURLConnection con, URL originalURL)
	{
		// An https URL uses the HTTPS proxy entry; every other scheme uses the HTTP entry.
		String scheme = originalURL.getProtocol().toLowerCase();
		ProxyConfiguration proxyConfiguration = ProxyConfiguration.getInstance();
		ProxyInformation proxyInfo = proxyConfiguration.getProxyInformation(ProxyConfiguration.HTTP);
		if(scheme.equals("https")){
			proxyInfo = proxyConfiguration.getProxyInformation(ProxyConfiguration.HTTPS);
		}
		if(proxyInfo.isProxyConnection()){
			// These are JVM-wide system properties such as https.proxyHost, so they affect every
			// later connection in the process.
			System.setProperty(scheme + ".proxyHost",proxyInfo.getProxyHost());
			System.setProperty(scheme + ".proxyPort","" + proxyInfo.getProxyPort());
		}
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		con.setDoOutput(true);
		if(proxyInfo.isProxyAuthorization()){
			// Basic credentials are user:password, encoded with the platform default charset and
			// then Base64.
			String s = proxyInfo.getProxyUserName() + ":"+ proxyInfo.getProxyUserPassword();
			String se = new String(Base64.base64Encode(s.getBytes() ));
			con.setRequestProperty("Proxy-Authorization", "Basic " + se);
		}
	}
	
	public static void dumpURLNoContentLength( final URLConnection con, final OutputStream output ) throws ByteSourceException {
		try {
		    byte[] buffer = new byte[131070];
		    int len;
		    final InputStream in = con.getInputStream();
		    len = in.read( buffer );
			// Copies until read returns 0 or -1.
			while( len > 0 ) {
				output.write( buffer, 0, len );
		        len = in.read( buffer );
		    }
		    in.close();
		} catch( IOException e ) {
		    consumeErrorStream( con );
		    throw new ByteSourceException( "Error during write operation", e );
		}
	}
	
	public static void consumeErrorStream( final URLConnection con ) {
		if( con != null && con instanceof HttpURLConnection ) {
			final HttpURLConnection httpConn = (HttpURLConnection)con;
			try {
				// getResponseCode makes sure the response has been read; getErrorStream returns
				// null when there is no error body, and any IOException here is ignored.
				httpConn.getResponseCode();
				final InputStream es = httpConn.getErrorStream();
				if( es != null ) {
					byte[] buf = new byte[1024];
					while( es.read( buf ) > 0 ) {
					}
					es.close();
				}
			} catch( IOException e ) {}
		}
	}
}
