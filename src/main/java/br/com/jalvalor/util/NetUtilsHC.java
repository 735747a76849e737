/*
 * Downloads a URL over Apache HttpClient, adding a cookie and extra headers taken from a
 * Parameters object. It also provides helpers for proxy discovery and TLS context creation.
 * getProxyForJRE15AndFurther queries the platform default ProxySelector by reflection and passes
 * each proxy address to the ProxyConfiguration singleton. dumpURL builds its client with
 * useSystemProperties, so it sees proxy settings only through JVM system properties. It retries
 * timed-out connects up to three attempts, rejects 407 and any non-200 status, and copies the
 * body.
 */
package br.com.jalvalor.util;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.sdk.app.util.param.ParamCookie;
import br.com.jalvalor.sdk.app.util.param.ParamGenericHttpHeaderField;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class NetUtilsHC {

	@SuppressWarnings({ "unchecked", "unused" })
	public static void getProxyForJRE15AndFurther(java.net.URI uri)
			throws Exception {
		String protocol = uri.getScheme();
		// Discovery runs only when no proxyHost system property exists for the URI scheme, so an
		// explicit JVM setting takes precedence.
		if (System.getProperty(protocol + ".proxyHost") == null) {
			String proxy = null;
			uri = uri;

			// ProxySelector is reached reflectively: getDefault, then select(uri), then address()
			// on each returned Proxy.
			Class psc = Class.forName("java.net.ProxySelector");

			Method m = psc.getMethod("getDefault", null);

			Object proxy_selector = m.invoke(null, null);

			Class[] mc = new Class[1];
			mc[0] = uri.getClass();
			m = psc.getMethod("select", mc);

			Object[] args = new Object[1];
			args[0] = uri;

			Object ob = m.invoke(proxy_selector, args);

			List proxylist = (List) ob;

			for (int ii = 0; ii < proxylist.size(); ii++) {
				ob = proxylist.get(ii);

				m = ob.getClass().getMethod("address", null);

				InetSocketAddress sAddress = (InetSocketAddress) m
						.invoke(ob, null);

				// A direct entry has a null address and is skipped; each non-null address goes to
				// setProxyConfiguration in list order.
				if (sAddress != null) {

					ProxyConfiguration proxyconfig = ProxyConfiguration
							.getInstance();
					// Credentials and non-proxy hosts come from the http.* properties and are used
					// only when both user and password are set.
					if (System.getProperty("http.proxyUser") != null
							&& System.getProperty("http.proxyPassword") != null) {
						proxyconfig
								.setProxyConfiguration(
										sAddress.getHostName(),
										sAddress.getPort(),
										System.getProperty("http.proxyUser"),
										System.getProperty("http.proxyPassword"),
										System.getProperty("http.nonProxyHosts"));
					} else {
						proxyconfig.setProxyConfiguration(
								sAddress.getHostName(), sAddress.getPort());
					}
				}
			}
		}
	}

	public static void dumpURL(URL url, OutputStream os, Parameters parameter)
			throws ByteSourceException {
		CloseableHttpClient httpclient = null;
		try {
			httpclient = HttpClients
					.custom()
					.useSystemProperties()
					.build();

			HttpGet httpget = new HttpGet(url.toURI());

			NetUtilsHC.addRequestHeaders(httpget, parameter);

			CloseableHttpResponse response = null;
			// Up to three execute calls. A failure mentioning "timed out" is retried, any other
			// connect failure is rethrown at once, and the third timeout is rethrown.
			int pos = 0;
			do {
				try {
					response = httpclient.execute(httpget);
					pos = 3;
				} catch (HttpHostConnectException e) {
					if (e.getMessage().contains("timed out")) {
						pos++;
					} else {
						pos = 3;
					}
					if (pos == 3) {
						throw e;
					}
				}
			} while (pos < 3);

			checkProxyAuthorizationFailure(response, url);
			int code = response.getStatusLine().getStatusCode();

			if (code != 200) {
				throw new ByteSourceException("(" + code
						+ ") Failure to access \"" + url + "\"");
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream in = entity.getContent();
				byte[] buf = new byte[0x1FFFE];
				int nRead = 0;
				while ((nRead = in.read(buf)) > 0) {
					os.write(buf, 0, nRead);
				}
				in.close();
			}
		} catch (ByteSourceException e) {
			/*
			 * Only rethrow exception above
			 */
			throw e;

		} catch (Exception e) {
			// Everything else, including URISyntaxException and the retry's rethrown connect
			// failure, is printed and wrapped.
			e.printStackTrace();
			throw new ByteSourceException("Error during write operation", e);
		} finally {
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (Exception e) {
					// ignore, cannot help. best-effort
				}
			}
		}
	}

	/**
	 * Filled on the first createTrustAll call from the default TrustManagerFactory, then shared by
	 * every later context.
	 */
	private static TrustManager[] _trustManagers;

	public static SSLContext createTrustAll() {
		try {
			if (_trustManagers == null) {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the JVM default trust store.
				tmf.init((KeyStore) null);
				_trustManagers = tmf.getTrustManagers();
			}
			// A new context with a fresh SecureRandom is built per call; with no key managers it
			// presents no client certificate.
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, _trustManagers, new SecureRandom());
			return ctx;
		} catch (GeneralSecurityException gse) {
			throw new IllegalStateException(gse.getMessage());
		}
	}

	/**
	 * Sets the cookie when present, then each generic header. setHeader replaces, so a generic
	 * entry named Cookie overrides the first value. The generic map is iterated without a null
	 * check, so a non-null Parameters must supply it.
	 */
	private static void addRequestHeaders(HttpGet httpget, Parameters parameter) {
		if (parameter != null) {
			String cookie = parameter.getParameter(
					new ParamCookie()).getValue();
			if (cookie != null) {
				httpget.setHeader("Cookie", cookie);
			}

			@SuppressWarnings("unchecked")
			Map<String, String> httpReqHeaders = parameter
					.getParameter(new ParamGenericHttpHeaderField()).getValue();
			Set<String> httpReqHeadersSet = httpReqHeaders.keySet();
			for (String headerName : httpReqHeadersSet) {
				httpget.setHeader(headerName, httpReqHeaders.get(headerName));
			}
		}
	}

	public static void checkProxyAuthorizationFailure(
			CloseableHttpResponse response, URL url) throws ByteSourceException {
		int code = response.getStatusLine().getStatusCode();
		if (code == 407) {
			throw new ByteSourceException(
					"Proxy Authentication Required to access \"" + url + "\"");
		}
	}

}
