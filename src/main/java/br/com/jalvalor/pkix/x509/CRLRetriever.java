/*
 * Collects the CRL locations named in a certificate and fetches the CRLs found there. init wraps
 * the certificate as an X509CertificateImpl and reads its basic-constraints CA flag. It then fills
 * uris from the CRL distribution points; a CA certificate that yields none falls back to its
 * subject-info-access CA repository locations. The instance retrieve methods walk that set,
 * downloading for two URL schemes and querying a directory for two others. Static helpers fetch a
 * single URI or probe it with HEAD for a Last-Modified date, and one static socket timeout is read
 * by each download and the HEAD request.
 */
package br.com.jalvalor.pkix.x509;

import StringDecoder.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.ldap.AnonymousBindMethod;
import br.com.jalvalor.ldap.LdapConnection;
import br.com.jalvalor.ldap.LdapGetAttributesOperation;
import br.com.jalvalor.ldap.LdapGetAttributesResult;
import br.com.jalvalor.license.License;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectInfoAccessExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Classe respons√°vel pela pesquisa de CRLs.
 * 
 */
public class CRLRetriever {

	private static final Logger LOG = Logger.getLogger(CRLRetriever.class.getName());

	/**
	 * Holds the java.net.URI values accepted by toUri; as a HashSet, a location listed twice is
	 * kept once.
	 */
	private Set uris;

	/**
	 * Stays false when the certificate has no basic-constraints extension.
	 */
	private boolean isCa;

	private X509CertificateImpl certificate;

	private ProxyConfiguration proxyConfiguration;
	
	/**
	 * Shared by every caller, so it is used only through the synchronized formatDate, since
	 * SimpleDateFormat keeps mutable state.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.get(-12058),Locale.ENGLISH);

	/**
	 * A negative value means unset; the HEAD request applies timeouts only when the value is above
	 * zero.
	 */
	private static int socketTimeout = -1;
	
	static
	{
		dateFormat.setTimeZone(TimeZone.getTimeZone(StringTable.get(-12031)));
	}
	/**
	 * Cria o recuperador usando a configuracao de proxy padrao.
	 * @param certificate
	 * @throws IllegalArgumentException
	 */
	public CRLRetriever(X509Certificate certificate) throws IllegalArgumentException {
		this.init(certificate, ProxyConfiguration.getInstance());
	}

	/**
	 * Rebuilds uris from scratch on each call, so the retrieve methods only see locations taken
	 * from the most recent certificate.
	 */
	public void init(X509Certificate certificate, ProxyConfiguration proxyConfiguration) throws IllegalArgumentException {
		License.checkSDKJava();
		this.proxyConfiguration = proxyConfiguration;
		if (certificate instanceof X509CertificateImpl) {
			this.certificate = (X509CertificateImpl) certificate;
		} else {
			// A certificate of another class is converted; a conversion failure becomes an
			// IllegalArgumentException that keeps the original exception as its cause.
			try {
				this.certificate = new X509CertificateImpl(certificate);
			} catch (Exception x) {
				IllegalArgumentException xx = new IllegalArgumentException(StringTable.get(-18861));
				xx.initCause(x);
				throw xx;
			}
		}
		X509BasicConstraintsExtension basicConstraints = (X509BasicConstraintsExtension) this.certificate.getExtensions().getExtension(X509BasicConstraintsExtension.OID);
		if (basicConstraints != null) {
			isCa = basicConstraints.isCa();
		}
		LOG.debug(StringTable.get(-11020) + isCa);
		uris = new HashSet();
		// Needs the certificate and isCa set above, because the CA fallback in collectCrlUris
		// reads both.
		collectCrlUris();
	}

	/**
	 * Recupera as CRLs via <EM>Lightweight Directory Access Protocol</EM>.
	 * 
	 * @return Um <EM>conjunto</EM> de CRLs, possivelmente vazio.
	 */
	public Set retrieveCrlByLdap() {
		// Unions the per-URI results; URIs whose scheme the static overload does not accept add an
		// empty set.
		Set retval = new HashSet();
		for (Iterator i = uris.iterator(); i.hasNext();) {
			URI uri = (URI) i.next();
			retval.addAll(retrieveCrlByLdap(uri));
		}
		return retval;
	}

	/**
	 * Recupera as CRLs via <EM>HyperText Transport Protocol</EM>.
	 * 
	 * @return Um <EM>conjunto</EM> de CRLs, possivelmente vazio.
	 */
	public Set retrieveCrlByHttp() {
		Set retval = new HashSet();
		for (Iterator i = uris.iterator(); i.hasNext();) {
			URI uri = (URI) i.next();
			String scheme = uri.getScheme().toLowerCase();
			if (scheme.equals(StringTable.get(1587)) || scheme.equals(StringTable.get(1331))) {
				try {
					LOG.debug(StringTable.get(-11073) + uri.toString());
					URL url = new URL(uri.toString());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The response body is written into bos; any failure here or in parsing is
					// caught for this URI alone, so one bad location does not stop the rest.
					NetUtils.dumpURLHC(url, bos, null, getSocketTimeout());

					retval.add(new X509CRLImpl(bos.toByteArray()));
				} catch (Exception x) {
					LOG.debug(StringTable.get(-11047) + uri + StringTable.get(33), x);
				}
			}
		}
		return retval;
	}
	
	/**
	 * Recupera uma CRL via <EM>HyperText Transport Protocol</EM> ou <EM>Lightweight Directory Access Protocol</EM>.
	 * @param uri URL do repositorio de CRLs.
	 * @return A CRL ou null caso nao seja encontrada.
	 */
	public static X509CRLImpl retrieveCrl(URI uri)
	{
		return retrieveCrl(uri, ProxyConfiguration.getInstance());
	}

	/**
	 * Recupera uma CRL via <EM>HyperText Transport Protocol</EM> ou <EM>Lightweight Directory Access Protocol</EM>.
	 * @param uri URL do repositorio de CRLs.
	 * @param proxyConfiguration configuracao do proxy
	 * @return A CRL ou null caso nao seja encontrada.
	 */
	public static X509CRLImpl retrieveCrl(URI uri, ProxyConfiguration proxyConfiguration)
	{
		// The download is tried first whatever the scheme; any failure, including a URI that URL
		// cannot handle, gives null and moves on to the directory lookup.
		X509CRLImpl retCRL = downloadCrl(uri, proxyConfiguration);
		if (retCRL != null)
			return retCRL;

		// Returns the first non-null element of a HashSet, so when a directory entry holds several
		// CRLs, which one is returned is not fixed.
		Set retCRLs = retrieveCrlByLdap(uri);
		for (Iterator it = retCRLs.iterator(); it.hasNext(); )
		{
			X509CRLImpl crlImpl = (X509CRLImpl) it.next();
			if (crlImpl != null)
				return crlImpl;
		}
		
		return null;
	}
	
	/**
	 * Recupera uma CRL via <EM>HyperText Transport Protocol</EM>
	 * @param uri URI do repositorio de CRLs
	 * @return A CRL ou null caso nao seja encontrada.
	 */
	public static X509CRLImpl retrieveCrlByHttp(URI uri)
	{
		// Same download path as retrieveCrl, but without the directory fallback.
		return downloadCrl(uri,ProxyConfiguration.getInstance());
	}
	
	/**
	 * Returns null instead of throwing, after logging the cause at debug level.
	 */
	private static X509CRLImpl downloadCrl(URI uri,ProxyConfiguration proxyConfiguration)
	{
			try 
			{
				LOG.debug(StringTable.get(-11073) + uri.toString());
				URL url = new URL(uri.toString());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				NetUtils.dumpURLHC(url, bos,null, getSocketTimeout());

				return new X509CRLImpl(bos.toByteArray());
			} catch (Exception x) {
				LOG.debug(StringTable.get(-11047) + uri + StringTable.get(33), x);
			}
		return null;
	}

	/**
	 * Recupera as CRLs via LDAP e via HTTP.
	 * 
	 * @return Um <EM>conjunto</EM> de CRLs, possivelmente vazio.
	 */
	public Set retrieveCrl() {
		// Both lookups always run; their results are merged into one set.
		Set retval = new HashSet();
		Set crlLdap = retrieveCrlByLdap();
		Set crlHttp = retrieveCrlByHttp();
		retval.addAll(crlLdap);
		retval.addAll(crlHttp);
		return retval;
	}

	private void collectCrlUris() {
		collectDistributionPointUris();
		// The access-location fallback runs only for a CA certificate whose distribution points
		// gave no usable URI.
		if (isCa && uris.size() == 0) {
			collectAccessLocationUris();
		}
	}

	private void collectAccessLocationUris() {
		X509SubjectInfoAccessExtension accessExt = (X509SubjectInfoAccessExtension) certificate.getExtensions().getExtension(X509SubjectInfoAccessExtension.OID);
		if (accessExt != null) {
			// Only locations registered under the CA repository access method are read.
			X509GeneralName names[] = accessExt.getLocations(X509SubjectInfoAccessExtension.CA_REPOSITORY_OID);
			if (names != null && names.length > 0) {
				for (int i = 0; i < names.length; i++) {
					URI uri = toUri(names[i]);
					if (uri != null) {
						uris.add(uri);
					}
				}
			}
		}
	}

	private void collectDistributionPointUris() {
		LOG.info(StringTable.get(-10877));
		X509CRLDistributionPointsExtension crlDistExt = (X509CRLDistributionPointsExtension) certificate.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);
		LOG.debug(StringTable.get(-10842) + (crlDistExt != null));
		if (crlDistExt != null) {
			X509DistributionPoint distPoints[] = crlDistExt.getDistributionPoints();
			LOG.debug(StringTable.get(-10815) + ((distPoints != null) ? distPoints.length : 0));
			if (distPoints != null && distPoints.length > 0) {
				for (int i = 0; i < distPoints.length; i++) {
					// Each distribution point contributes the names of its full name; each name is
					// filtered through toUri.
					X509GeneralName[] names = distPoints[i].getFullName().getNames();
					LOG.debug(StringTable.get(-10800) + ((names != null) ? names.length : 0));
					for (int j = 0; j < names.length; j++) {
						URI uri = toUri(names[j]);
						if (uri != null) {
							uris.add(uri);
						}
					}
				}
			}
		}
		LOG.info(StringTable.get(-10773));
	}

	/**
	 * Accepts only URI-type general names whose scheme matches, ignoring case, one of the four
	 * schemes used by the HTTP and directory lookups. Any other name or scheme gives null, and a
	 * syntax error is logged and also gives null.
	 */
	private URI toUri(X509GeneralName name) {
		LOG.info(StringTable.get(-11000));
		URI retRes = null;
		// tipo 6: uniformResourceIdentifier do GeneralName
		LOG.debug(StringTable.get(-10953) + (name.getType() == X509GeneralName.URI_NAME));
		if (name.getType() == X509GeneralName.URI_NAME) {
			try {
				// Surrounding quotes are removed before parsing, since a quoted text would not
				// parse as the intended URI.
				URI uri = new URI(stripQuotes(((X509URIName) name).getText()));
				String scheme = uri.getScheme();
				LOG.debug(StringTable.get(-10935) + scheme);
				if (scheme.equalsIgnoreCase(StringTable.get(-12370))
				|| scheme.equalsIgnoreCase(StringTable.get(1587))
				|| scheme.equalsIgnoreCase(StringTable.get(1331)) 
				|| scheme.equalsIgnoreCase(StringTable.get(-12365))) {
					retRes = uri;
				}
			} catch (URISyntaxException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		LOG.info(StringTable.get(-10926));
		return retRes;
	}

	/**
	 * Removes at most one leading and one trailing double quote; for example, a text of "a" with
	 * quotes at both ends becomes a.
	 */
	private String stripQuotes(String s) {
		if (s.charAt(0) == '"') {
			s = s.substring(1);
		}
		if (s.charAt(s.length() - 1) == '"') {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * Sends stdout and stderr to a file, configures log4j from a file, registers the J128
	 * provider, and reads a certificate from the path in sargs[0]. The cast requires the factory
	 * to return an X509CertificateImpl, and the number of CRLs found is then logged.
	 */
	public static void main(String[] sargs) throws Exception {
		String outputPath = StringTable.get(-11139);
		PrintStream ps = new PrintStream(new FileOutputStream(outputPath));
		System.setOut(ps);
		System.setErr(ps);

		PropertyConfigurator.configure(StringTable.get(-11130));
		Security.addProvider(new J128());
		
		CertificateFactory cf = CertificateFactory.getInstance(StringTable.get(-11108),StringTable.get(-28461));
		X509CertificateImpl x509Certificate = (X509CertificateImpl) cf.generateCertificate(new FileInputStream(sargs[0]));
		LOG.debug(StringTable.get(-11103) + x509Certificate);

		Set crls = new CRLRetriever(x509Certificate).retrieveCrl();		
		LOG.debug(StringTable.get(-11089) + crls.size());
		
	}

	/**
	 * Recupera CRLs via LDAP
	 * @param uri endereco do repositorio de CRLs
	 * @return conjunto de CRLs
	 */
	public static Set retrieveCrlByLdap(URI uri)
	{
		Set retval = new HashSet();
		
		String scheme = uri.getScheme();
		// Only the two directory schemes are handled; any other URI returns an empty set.
		if (scheme.equalsIgnoreCase(StringTable.get(-12370)) ||	scheme.equalsIgnoreCase(StringTable.get(-12365)))
		{
			try 
			{
				// Splits the URI path into its first name component, used as the entry to read,
				// and the rest, used as the search base.
				EntryComponents ec = new EntryComponents(uri);
				
				AnonymousBindMethod bm = new AnonymousBindMethod();
		
				String host = ec.getUri().getHost();
				// A URI without a host is skipped, giving an empty set.
				if (host != null && host.length() > 0) 
				{
					int port = ec.getUri().getPort();
					// The rebuilt path begins with a prefix from the string table; when the path
					// is longer than one character, its first character is dropped to form the
					// base.
					String base = ec.getUri().getRawPath();
					// The entry name is the first component's name and value, joined by a
					// separator from the string table.
					String dn = ec.getComponentName() + StringTable.get(25333) + ec.getComponentValue();
					if (base.length() > 1) 
					{
						base = base.substring(1);
					}
					LdapConnection connection = new LdapConnection(host,port,base,bm);
					// Only one attribute is requested, and the same attribute name is used to read
					// the values back.
					LdapGetAttributesOperation getAttributes = new LdapGetAttributesOperation(dn, new String[] {StringTable.get(-11846)});
					LdapGetAttributesResult result = (LdapGetAttributesResult) connection.execute(getAttributes);
					Object[] values = result.getValues(StringTable.get(-11846));
					if (values != null && values.length > 0) 
					{
						for (int i = 0; i < values.length; i++) 
						{
							try 
							{
								// Each value must be a byte array holding an encoded CRL; a value
								// that fails to cast or parse is skipped without affecting the
								// others.
								retval.add(new X509CRLImpl((byte[])values[i]));
							} 
							catch (Exception x) {
								// Ignora
							}
						}
					}
				}
			} catch (Exception x) {
				// Connection or parsing failures are logged at debug level, and the set collected
				// so far is returned.
				LOG.debug(StringTable.get(-11813), x);
			}
		}
		return retval;
	}

	public static CRLRetriever.CRLPropsByHttpHead retrieveCrlPropertiesByHttpHead(URI uri) throws UnsupportedMethodException
	{
		// Passing null sends no conditional date header.
		return retrieveCrlPropertiesByHttpHead(null, uri);
	}

	/**
	 * Returns the server's Last-Modified date in a CRLPropsByHttpHead, or null. A 405 status is
	 * thrown as UnsupportedMethodException so that callers can tell a refused HEAD from other
	 * failures.
	 */
	public static CRLRetriever.CRLPropsByHttpHead retrieveCrlPropertiesByHttpHead(Date lastDate, URI uri) throws UnsupportedMethodException
	{
		if (uri == null)
			return null;
		
		String scheme = uri.getScheme().toLowerCase();
			
		LOG.debug(StringTable.get(-12027) + uri);

		CloseableHttpClient httpClient = null;
		// Uses the global proxy configuration; this method takes no proxy argument.
		ProxyConfiguration proxyInfo = ProxyConfiguration.getInstance();
		
		if (scheme.equals(StringTable.get(1587)) ||	scheme.equals(StringTable.get(1331))) 
		{
			try 
			{
				// valida o URI como URL
				new URL(uri.toString());
					
				ProxyInformation httpProxyInformation = proxyInfo.getProxyInformation(ProxyConfiguration.HTTP);
				// The second URL scheme switches to the HTTPS proxy entry.
				if (scheme.equals(StringTable.get(1331)))
					httpProxyInformation = proxyInfo.getProxyInformation(ProxyConfiguration.HTTPS);
				
				if(httpProxyInformation != null && httpProxyInformation.isProxyConnection())
				{
					// These are JVM-wide system properties named scheme plus a suffix;
					// SystemDefaultRoutePlanner finds the proxy through ProxySelector.getDefault,
					// and the properties stay set for the rest of the process.
					System.setProperty(scheme + StringTable.get(1337),httpProxyInformation.getProxyHost());
					System.setProperty(scheme + StringTable.get(1348),"" + httpProxyInformation.getProxyPort());
					SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());
					HttpClientBuilder clientBuilder = HttpClients.custom().setRoutePlanner(routePlanner);
					 if (httpProxyInformation.isProxyAuthorization()) {
						CredentialsProvider credsProvider = new BasicCredentialsProvider();
						// Credentials are scoped to the proxy's host and port only.
						credsProvider.setCredentials( new AuthScope(httpProxyInformation.getProxyHost(),httpProxyInformation.getProxyPort()),
										new UsernamePasswordCredentials(httpProxyInformation.getProxyUserName(),httpProxyInformation.getProxyUserPassword())
						);
						clientBuilder.setDefaultCredentialsProvider(credsProvider);
					}
					httpClient = clientBuilder.build();
				}	
				else
					httpClient = HttpClients.createDefault();
				
				HttpHead head = new HttpHead(uri);
				if (lastDate != null)
				{
					// Sends the caller's date, formatted by the shared formatter, as a conditional
					// header.
					head.setHeader(StringTable.get(-11996), formatDate(lastDate));
					LOG.debug(StringTable.get(-11978) + formatDate(lastDate));
				}
				// Without a positive timeout the client's own defaults apply.
				if (getSocketTimeout() > 0)
				{
					RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(getSocketTimeout()).setConnectTimeout(getSocketTimeout()).build();
					head.setConfig(requestConfig);
				}
				
				// Any response that does not return sets i to 3, which ends the loop. Only a
				// connect exception whose message contains a given text raises i by one and tries
				// again, for at most three attempts. The third such failure is rethrown, then
				// logged by the generic catch, and null is returned.
				int i = 0;
				do
				{
					try
					{
						CloseableHttpResponse httpResponse = httpClient.execute(head);
						int statusCode = httpResponse.getStatusLine().getStatusCode();
						// A 200 or 204 response counts only when both the date header and the
						// Last-Modified header are present and the server date is strictly later
						// than Last-Modified; otherwise null is returned.
						if (statusCode == 200 || statusCode == 204)
						{
							Header lastModifiedHeader = httpResponse.getFirstHeader(StringTable.get(-11946));
							Header dateHeader = httpResponse.getFirstHeader(StringTable.get(1110));
							if (dateHeader != null && lastModifiedHeader != null)
							{
								Date modifiedFromHttp = new Date(lastModifiedHeader.getValue());
								Date serverDate = new Date(dateHeader.getValue());
								if (serverDate.after(modifiedFromHttp))
								{
									return new CRLPropsByHttpHead(modifiedFromHttp, uri);
								}
								i++;
							}
						}
						else if (statusCode == 304)
						{
							// Not modified: the caller's own date is returned, which is null when
							// no date was given.
							LOG.debug(StringTable.get(-11932));
							return new CRLPropsByHttpHead(lastDate, uri);
						}
						else if (statusCode == 405)
						{
							throw new UnsupportedMethodException();
						}
						i = 3;
					}
					catch(HttpHostConnectException e)
					{
						if (e.getMessage().contains(StringTable.get(1695)))
							i++;
						else
							i = 3; //sair logo
						
						if (i == 3)
							throw e;
					}
				}
				while(i < 3);		    		
			
			}
			catch(UnsupportedMethodException e)
			{
				// Logged and rethrown; the generic catch below would otherwise turn it into a null
				// result.
				LOG.debug(StringTable.get(-11913) + uri);
				throw e;
			}
            catch (Exception x)
			{
				LOG.debug(StringTable.get(-11890) + uri, x);
			}
			finally
			{
				// The client is closed on every path, and errors from close are ignored.
				if (httpClient != null)
					try { httpClient.close(); } catch(IOException ie) {/*nothing to do*/}
			}
		}
		return null;
	}

	private static class EntryComponents 
	{
		private URI uri;

		private String componentName;

		private String componentValue;

		public EntryComponents(URI uri) throws java.net.URISyntaxException, X509Exception 
		{
			parse(uri);
		}

		public String toString() {
			return StringTable.get(-10736) + uri + StringTable.get(-10730) + componentName + StringTable.get(-10719) + componentValue + StringTable.get(2270);
		}

		/**
		 * Removes one leading and one trailing slash; for example, /a/ becomes a, and a lone /
		 * becomes empty.
		 */
		private String stripSlashes(String s) 
		{
			if (s.charAt(0) == '/') 
			{
				if (s.length() == 1) 
				{
					return "";
				}
				s = s.substring(1);
			}
			if (s.charAt(s.length() - 1) == '/') 
			{
				s = s.substring(0, s.length() - 1);
			}
			return s;
		}

		/**
		 * The first name item gives componentName and componentValue, and the items after it form
		 * the base name. For example, three items give two subitems, copied from indexes 1 and 2.
		 */
		private void parse(URI uri) throws java.net.URISyntaxException,X509Exception 
		{
			String url = stripSlashes(uri.getPath());
			X509Principal distName = new X509Principal(url);
			X509Principal.NameItem[] items = distName.getNameItems();
			// The unchecked exception is caught by the generic catch in retrieveCrlByLdap, which
			// logs it.
			if (items.length == 0) {
				throw new IllegalArgumentException(StringTable.get(-10707));
			}
			X509Principal.NameItem[] subitems = new X509Principal.NameItem[items.length - 1];
			// A name with one item leaves subitems empty and skips the copy.
			if (subitems.length > 0) {
				System.arraycopy(items, 1, subitems, 0, items.length - 1);
			}
			X509Principal dn = new X509Principal(subitems);
			if (LOG.isDebugEnabled()) {
				LOG.debug(StringTable.get(-10665) + dn);
			}
			// The rebuilt URI keeps the scheme, host and port, and drops user info, query and
			// fragment.
			this.uri = new URI(uri.getScheme(), null, uri.getHost(),uri.getPort(), StringTable.get(2935) + dn.getName(), null, null);
			componentName = items[0].comp.getCode();
			componentValue = items[0].value.getText();
		}

		public String getComponentName() {
			return componentName;
		}

		public String getComponentValue() {
			return componentValue;
		}

		public URI getUri() {
			return uri;
		}
	}	
	
	/**
	 * Holds the result of a HEAD probe; lastModified can be null after a 304 reply to a call made
	 * without a date.
	 */
	public static class CRLPropsByHttpHead
	{
		private Date lastModified;
		private URI uri;

		public CRLPropsByHttpHead(Date lastModified, URI uri)
		{
			this.lastModified = lastModified;
			this.uri = uri;
		}

		public Date getLastModified() {
			return lastModified;
		}

		public URI getUri() {
			return uri;
		}
		
	}
	
	private static synchronized String formatDate(Date date) 
	{
		return dateFormat.format(date);
	}
	
	/**
	 * Retorna o valor do timeout para socket.
	 * <p>Quando negativo indica que o valor neo foi informado.</p>
	 * @return Valor do timeout para socket.
	 */
	public static synchronized int getSocketTimeout() 
	{
		return socketTimeout;
	}

	/**
	 * Define o valor do timeout para socket. Se negativo entao sera considerado o valor informado no sistema.
	 * 
	 * @param value
	 *            Valor a ser utilizado.
	 */
	public static synchronized void setSocketTimeout(int value) 
	{
		// Affects every instance and every static call, since the value is read again on each
		// request.
		CRLRetriever.socketTimeout = value;
	}	
}
