/*
 * Downloads the body of a URL into an OutputStream. It does this either through Apache HttpClient
 * (dumpURLHC for GET, dumpURLHCByPost for POST) or through java.net.URLConnection (dumpURL). Both
 * paths read proxy settings from the ProxyConfiguration singleton and write proxy host and port
 * into JVM system properties keyed by the lower-cased protocol, so one call changes proxy state
 * for later connections in the whole process. The HttpClient path builds a request, retries
 * certain connect failures, follows 301/302/303 redirects recursively, rejects 407 and any final
 * status other than 200, then copies the entity. I/O failures are logged to standard error and
 * rethrown wrapped in ByteSourceException.
 */
package br.com.jalvalor.util;

import strings.StringTable;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetUtils {

	/**
	 * Dump URL to an OutputStream without a timeout
	 * 
	 * @exception ByteSourceException
	 *                in case of I/O error during the stream copy
	 */
	public static void dumpURL(URL url, OutputStream os,
			String authorizationHeader) throws ByteSourceException {
		// A timeout of -1 is not positive, so the delegate sets no connect or read timeout and the
		// platform defaults apply.
		dumpURL(url, os, authorizationHeader, -1);
	}

	public static void dumpURLHC(URL url, OutputStream os,
			String authorizationHeader, int timeout) throws ByteSourceException {
		// Passing null headers makes buildRequest skip its extra-header loop.
		dumpURLHC(url, os, authorizationHeader, timeout, null);
	}

	public static void dumpURLHC(URL url, OutputStream os,
			String authorizationHeader, int timeout, Map headers)
			throws ByteSourceException {
		// Declared outside the try so the finally block can close whatever client was created,
		// even when request building or execution throws.
		CloseableHttpClient httpclient = null;
		if (url == null) {
			throw new IllegalArgumentException(StringTable.decode(1773));
		}
		// Only two scheme names from the string table pass, compared case-insensitively; any other
		// protocol is rejected before a client exists.
		if (!(StringTable.decode(1587).equalsIgnoreCase(url
				.getProtocol())
				|| StringTable.decode(1331).equalsIgnoreCase(
						url.getProtocol()))) {
			throw new IllegalArgumentException(StringTable.decode(1802));
		}

		try {
			// createHttpClient sets proxy system properties before building with
			// useSystemProperties, so the client sees them; the default client is only a fallback
			// for a null result.
			httpclient = createHttpClient(url);
			if (httpclient == null) {
				httpclient = HttpClients.createDefault();
			}

			HttpRequestBase httpreq = buildRequest(true, url,
					authorizationHeader, timeout, headers);
			CloseableHttpResponse response = null;
			// pos counts attempts. Success sets it to 3 to end the loop. A connect failure whose
			// message contains the table marker adds one, and any other connect failure is
			// rethrown at once. Example: matching failures give pos 1 and 2, and a third matching
			// failure reaches 3 and is rethrown, so execute runs at most three times.
			int pos = 0;
			do {
				try {
					response = httpclient.execute(httpreq);
					pos = 3;
				} catch (HttpHostConnectException e) {
					if (e.getMessage().contains(
							StringTable.decode(1695))) {
						pos++;
					} else {
						pos = 3;
					}
					if (pos == 3) {
						throw e;
					}
				}
			} while (pos < 3);

			// Redirect depth starts at 1; the returned response replaces the first one, which
			// followRedirects drains and closes before following a target URL.
			response = followRedirects(response, httpclient, url, timeout, 1,
					headers);

			// Checked after redirects, so a 407 on the final response gets its own message before
			// the generic status check.
			checkProxyAuthorization(response, url);

			int code = response.getStatusLine().getStatusCode();

			// Any status but 200, including other 2xx codes, is an error, and the body is not
			// read.
			if (code != 200) {
				throw new ByteSourceException(
						StringTable.decode(1705)
								+ code
								+ StringTable.decode(1707)
								+ url
								+ StringTable.decode(1729));
			}
			HttpEntity en = response.getEntity();
			if (en != null) {
				InputStream in = en.getContent();
				byte[] buf = new byte[0x1FFFE];
				int nRead = 0;
				// Copying stops at the first read returning zero or less; -1 marks end of stream.
				while ((nRead = in.read(buf)) > 0) {
					os.write(buf, 0, nRead);
				}
				in.close();
			}
		} catch (IOException e) {
			// Also reached when the retry loop rethrows its HttpHostConnectException, since that
			// is an IOException.
			System.err.println(StringTable.decode(1674)
					+ new Date()
					+ StringTable.decode(1690) + url);
			e.printStackTrace();
			throw new ByteSourceException(
					StringTable.decode(1), e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new ByteSourceException(
					StringTable.decode(1), e);
		} finally {
			// A failure while closing is swallowed so it cannot replace the exception already
			// propagating.
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void dumpURLHCByPost(URL url, Object parameters,
			String authorizationHeader, int timeout, OutputStream os,
			Map headers) throws ByteSourceException {
		CloseableHttpClient httpclient = null;

		try {
			httpclient = createHttpClient(url);
			if (httpclient == null) {
				httpclient = HttpClients.createDefault();
			}

			HttpRequestBase httpreq = buildRequest(false, url,
					authorizationHeader, timeout, headers);

			// A Map becomes a URL-encoded form body, with keys and values cast to String. A String
			// becomes a JSON body. null, an empty map or any other type sends the POST with no
			// entity.
			if (parameters != null) {
				if (parameters instanceof Map) {
					Map formParameters = (Map) parameters;
					if (!formParameters.isEmpty()) {
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						for (Iterator<Map.Entry> it = formParameters.entrySet()
								.iterator(); it.hasNext();) {
							Map.Entry entry = it.next();
							nvps.add(new BasicNameValuePair((String) entry.getKey(),
									(String) entry.getValue()));
						}
						((HttpPost) httpreq).setEntity(new UrlEncodedFormEntity(
								nvps));
					}
				} else if (parameters instanceof String) {
					StringEntity se = new StringEntity((String) parameters,
							ContentType.APPLICATION_JSON);
					((HttpPost) httpreq).setEntity(se);
				}
			}

			CloseableHttpResponse response = null;
			// Same three-attempt retry as the GET path.
			int pos = 0;
			do {
				try {
					response = httpclient.execute(httpreq);
					pos = 3;
				} catch (HttpHostConnectException e) {
					if (e.getMessage().contains(
							StringTable.decode(1695))) {
						pos++;
					} else {
						pos = 3;
					}
					if (pos == 3) {
						throw e;
					}
				}
			} while (pos < 3);

			// Redirect hops are rebuilt by buildRequest(true, ...), so they are GET requests and
			// the POST entity is not sent to the target.
			response = followRedirects(response, httpclient, url, timeout, 1,
					headers);

			checkProxyAuthorization(response, url);

			int code = response.getStatusLine().getStatusCode();

			if (code != 200) {
				throw new ByteSourceException(
						StringTable.decode(1705)
								+ code
								+ StringTable.decode(1707)
								+ url
								+ StringTable.decode(1729));
			}
			HttpEntity en = response.getEntity();
			if (en != null) {
				InputStream in = en.getContent();
				byte[] buf = new byte[0x1FFFE];
				int nRead = 0;
				while ((nRead = in.read(buf)) > 0) {
					os.write(buf, 0, nRead);
				}
				in.close();
			}
		} catch (IOException e) {
			System.err.println(StringTable.decode(1674)
					+ new Date()
					+ StringTable.decode(1690) + url);
			e.printStackTrace();
			throw new ByteSourceException(
					StringTable.decode(1), e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new ByteSourceException(
					StringTable.decode(1), e);
		} finally {
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Only HTTP 407 raises here; every other status passes on to the caller's own check.
	 */
	private static void checkProxyAuthorization(CloseableHttpResponse response,
			URL url) throws ByteSourceException {
		int code = response.getStatusLine().getStatusCode();
		if (code == 407) {
			throw new ByteSourceException(
					StringTable
							.decode(1731)
							+ url + StringTable.decode(1729));
		}
	}

	private static HttpRequestBase buildRequest(boolean isgetmethod, URL url,
			String authorizationHeader, int timeout, Map headers)
			throws URISyntaxException {
		HttpRequestBase httpreq = null;
		if (isgetmethod) {
			// url.toURI throws URISyntaxException for URLs that are not valid URIs, which callers
			// wrap in ByteSourceException.
			httpreq = new HttpGet(url.toURI());
		} else {
			httpreq = new HttpPost(url.toURI());
		}
		if (authorizationHeader != null) {
			httpreq.setHeader(StringTable.decode(1667),
					authorizationHeader);
		}

		// Entries are applied with setHeader after the authorization value, so an entry with the
		// same name replaces it.
		if (headers != null && headers.size() > 0) {
			for (Iterator<Map.Entry> it = headers.entrySet().iterator(); it
					.hasNext();) {
				Map.Entry EntryValue = it.next();
				httpreq.setHeader((String) EntryValue.getKey(),
						(String) EntryValue.getValue());
			}
		}

		// A positive timeout, in milliseconds, becomes both socket and connect timeout; zero or
		// negative leaves the client defaults.
		if (timeout > 0) {
			RequestConfig.Builder ConfiguerBuilder = RequestConfig.custom();
			ConfiguerBuilder.setSocketTimeout(timeout);
			ConfiguerBuilder.setConnectTimeout(timeout);
			httpreq.setConfig(ConfiguerBuilder.build());
		}
		return httpreq;
	}

	/**
	 * Recurses while the status is 301, 302 or 303. On each hop it reads a header holding the
	 * target URL and a second header whose value becomes the next request's authorization value.
	 * It then issues a GET with the same timeout and extra headers and recurses on the new
	 * response. Any other status returns the response unchanged.
	 */
	private static CloseableHttpResponse followRedirects(
			CloseableHttpResponse response, CloseableHttpClient httpclient,
			URL url, int timeout, int nLreadyReadCnt, Map headers)
			throws URISyntaxException, ClientProtocolException, IOException {

		boolean followRedirect = false;
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			if (code == 302 || code == 301 || code == 303) {
				followRedirect = true;
			}
		}
		if (followRedirect) {
			String redirectedURL = null;
			Header tmpheader = response
					.getFirstHeader(StringTable.decode(1647));
			if (tmpheader != null) {
				redirectedURL = tmpheader.getValue();
			}
			String authorizationHeader = null;
			tmpheader = response.getFirstHeader(StringTable.decode(1656));
			if (tmpheader != null) {
				authorizationHeader = tmpheader.getValue();
			}
			if (redirectedURL != null) {
				// Draining the entity before closing lets the same client reuse the connection for
				// the next hop.
				EntityUtils.consumeQuietly(response.getEntity());
				response.close();
			}
			URL redirectedURLObj = new URL(redirectedURL);
			HttpRequestBase httpreq = buildRequest(true, redirectedURLObj,
					authorizationHeader, timeout, headers);

			nLreadyReadCnt = nLreadyReadCnt + 1;

			response = httpclient.execute(httpreq);
			response = followRedirects(response, httpclient,
					redirectedURLObj, timeout, nLreadyReadCnt, headers);
		}

		return response;
	}

	/**
	 * Uses HTTPS proxy info when the protocol equals the second scheme accepted by dumpURLHC,
	 * otherwise HTTP proxy info. It writes host, port and, when authorization is on, user and
	 * password into system properties prefixed by the lower-cased protocol. The properties stay
	 * set for the JVM after this returns.
	 */
	private static CloseableHttpClient createHttpClient(URL url) {
		String protocol = url.getProtocol().toLowerCase();

		ProxyConfiguration proxyconfig = ProxyConfiguration.getInstance();
		ProxyInformation pi = proxyconfig
				.getProxyInformation(ProxyConfiguration.HTTP);

		if (StringTable.decode(1331).equals(protocol)) {
			pi = proxyconfig.getProxyInformation(ProxyConfiguration.HTTPS);
		}

		CloseableHttpClient httpclient = null;
		if (pi != null && pi.isProxyConnection()) {

			System.setProperty(protocol
					+ StringTable.decode(1337),
					pi.getProxyHost());
			System.setProperty(protocol
					+ StringTable.decode(1348),
					"" + pi.getProxyPort());

			if (pi.isProxyAuthorization()) {
				System.setProperty(protocol + StringTable.decode(1602),
						pi.getProxyUserName());
				System.setProperty(protocol + StringTable.decode(1613),
						"" + pi.getProxyUserPassword());

			}
		}
		httpclient = HttpClients.custom().useSystemProperties().build();
		return httpclient;
	}

	/**
	 * Dump URL to an OutputStream
	 * 
	 * @param timeout
	 *            connect and read timeout, ignored when not positive
	 * @exception ByteSourceException
	 *                in case of I/O error during the stream copy
	 */
	public static void dumpURL(URL url, OutputStream os,
			String authorizationHeader, int timeout) throws ByteSourceException {
		// No status check is made here. For HTTP error statuses, getInputStream throws
		// IOException, which routes to consumeErrorStream.
		try {
			URLConnection urlConn = url.openConnection();

			if (timeout > 0) {
				urlConn.setConnectTimeout(timeout);
				urlConn.setReadTimeout(timeout);
			}

			if (urlConn instanceof HttpURLConnection) {
				// Proxy properties and connection flags go on before checkRedirect, because its
				// getResponseCode call sends the request; the authorization property is set before
				// that for the same reason.
				configHttpConn((HttpURLConnection) urlConn, url);

				if (authorizationHeader != null) {
					((HttpURLConnection) urlConn).setRequestProperty(
							StringTable.decode(1667),
							authorizationHeader);
				}
				urlConn = checkRedirect(((HttpURLConnection) urlConn), 1);
			}
			// getContentLength returns -1 when the length is unknown; then the stream is read to
			// end instead of being counted.
			int length = urlConn.getContentLength();
			if (length <= 0) {
				dumpURLNoContentLength(urlConn, os);
			} else {
				int n, k = 0;

				try {
					byte[] buf = new byte[0x1FFFE];
					InputStream in = urlConn.getInputStream();

					// k counts copied bytes, and reading stops after the read that brings k to or
					// past length. Example: length 100 with reads of 60 and 60 writes 120 bytes. A
					// zero read just loops again.
					while (k < length) {
						n = in.read(buf);
						if (n > 0) {
							os.write(buf, 0, n);
							k += n;
						} else if (n < 0) {
							break;
						}
					}
					in.close();

				} catch (IOException e) {
					// drain the error stream before rethrowing
					consumeErrorStream(urlConn);
					throw e;
				}
			}
		} catch (IOException e) {
			System.err.println(StringTable.decode(1674)
					+ new Date()
					+ StringTable.decode(1690) + url);
			e.printStackTrace();
			throw new ByteSourceException(
					StringTable.decode(1), e);
		}
	}

	/**
	 * getResponseCode sends the request if it has not gone yet. For 301, 302 or 303 the method
	 * disconnects, opens a new connection to the URL from the response header, and reapplies proxy
	 * settings and the forwarded authorization value. It then recurses and returns the last
	 * connection opened.
	 */
	public static HttpURLConnection checkRedirect(HttpURLConnection con,
			int nLreadyReadCnt) throws IOException {
		boolean followRedirect = false;

		int code = con.getResponseCode();

		if (code != 200) {
			if (code == 302 || code == 301 || code == 303) {
				followRedirect = true;
			}
		}

		if (followRedirect) {
			try {
				con.disconnect();
			} catch (Exception e) {
				// ignore, best effort
			}
			String redirectedURL = con
					.getHeaderField(StringTable.decode(1647));
			String authorizationHeader = con
					.getHeaderField(StringTable.decode(1656));

			URL redirectedURLObj = new URL(redirectedURL);
			con = (HttpURLConnection) redirectedURLObj.openConnection();

			configHttpConn(con, redirectedURLObj);
			if (authorizationHeader != null) {
				con.setRequestProperty(StringTable.decode(1667),
						authorizationHeader);
			}
			nLreadyReadCnt = nLreadyReadCnt + 1;
			con = checkRedirect(con, nLreadyReadCnt);
		}
		return con;
	}

	/**
	 * pi is used without a null check, so getProxyInformation must return a value for the chosen
	 * protocol.
	 */
	public static void configHttpConn(HttpURLConnection con, URL url) {
		String protocol = url.getProtocol().toLowerCase();

		ProxyConfiguration proxyconfig = ProxyConfiguration.getInstance();
		ProxyInformation pi = proxyconfig
				.getProxyInformation(ProxyConfiguration.HTTP);

		if (protocol.equals(StringTable.decode(1331))) {
			pi = proxyconfig.getProxyInformation(ProxyConfiguration.HTTPS);
		}
		if (pi.isProxyConnection()) {
			System.setProperty(protocol
					+ StringTable.decode(1337),
					pi.getProxyHost());
			System.setProperty(protocol
					+ StringTable.decode(1348),
					"" + pi.getProxyPort());

		}
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		con.setDoOutput(true);

		if (pi.isProxyAuthorization()) {
			// User name and password, joined by a table separator, are Base64-encoded using the
			// platform default charset and sent as a request property after a table prefix.
			String proxyAuth = pi.getProxyUserName()
					+ StringTable.decode(1359)
					+ pi.getProxyUserPassword();
			String encodedPassword = new String(Base64.base64Encode(proxyAuth
					.getBytes()));
			con.setRequestProperty(StringTable.decode(1361),
					StringTable.decode(1381)
							+ encodedPassword);
		}
	}

	/**
	 * 
	 * Without a known content length, the whole stream is read until EOF.
	 * 
	 * @throws ByteSourceException
	 */
	public static void dumpURLNoContentLength(URLConnection urlConn,
			OutputStream os) throws ByteSourceException {
		// Suited to any content length, since it reads until read returns zero or less.
		try {
			byte[] buf = new byte[0x1FFFE];
			InputStream in = urlConn.getInputStream();
			int n = in.read(buf);
			while (n > 0) {
				os.write(buf, 0, n);
				n = in.read(buf);
			}
			in.close();
		} catch (IOException e) {
			// drain the error stream before rethrowing
			consumeErrorStream(urlConn);
			// consumeErrorStream runs before wrapping so the error body is read and closed.
			throw new ByteSourceException(
					StringTable.decode(1), e);
		}
	}

	/**
	 * Reads and closes the error stream of an HTTP connection
	 * 
	 * @param urlConn
	 */
	public static void consumeErrorStream(URLConnection urlConn) {
		// Only HTTP connections have an error stream; anything else, or null, returns at once.
		if (urlConn == null || !(urlConn instanceof HttpURLConnection)) {
			return;
		}

		HttpURLConnection con = (HttpURLConnection) urlConn;

		try {
			// The status value is unused; the call makes sure the response has been received
			// before the error stream is fetched.
			@SuppressWarnings("unused")
			int code = con.getResponseCode();
			InputStream es = con.getErrorStream();
			if (es != null) {
				byte[] bfr = new byte[1024];
				while (es.read(bfr) > 0)
					; // consume data
				es.close(); // release connection
			}
		} catch (IOException ignore) {
		}
	}
}
