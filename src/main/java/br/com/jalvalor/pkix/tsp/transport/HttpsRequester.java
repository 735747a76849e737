package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TransactionMessage;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Implementa o transporte de pedidos e respostas de
 * carimbo do tempo atraves do protocolo HTTPS.
 */
public class HttpsRequester extends RequesterTemplate{
	/**
	 * URL para onde as requisi??es ser?o enviadas
	 */
	private final URL url;
	
	/**
	 * The original string is kept so cloneRequester can rebuild the requester with the same
	 * constructor.
	 */
	private final String urlPath;

	/**
	 * Armazena a cadeia de confianca do servidor de carimbo do tempo
	 */
	private final CertificateManager certManager;
	
	/**
	 * Keystore utilizado para autenticacao do cliente junto ao servidor TSP
	 */
	private final KeyStore store;
	
	/**
	 * Senha de acesso ao keystore de autenticacao do cliente
	 */
	private final String password;
	
	/**
	 * Utilizado para configurar a requisi??o SSL 
	 */
	private HttpsURLConnection connection;
	
	/**
	 * configuracoes do proxy, se houver
	 */
	private final ProxyInformation params = ProxyConfiguration.getInstance().getProxyInformation(ProxyConfiguration.HTTPS);

	/**
	 * @param url 
	 * 			URL para onde as requisi??es ser?o enviadas
	 * @param certManager 
	 * 			cadeia de confianca do servidor TSP
	 * @throws MalformedURLException 
	 */
	public HttpsRequester(String url, CertificateManager certManager) throws MalformedURLException {
		this.url = new URL(url);
		this.urlPath = url;
		this.certManager = certManager;
		// No keystore means the TLS context is built without key managers, so no client
		// certificate is sent.
		this.store = null;
		this.password = null;
	}
	
	/**
	 * @param url URL para onde as requisi??es ser?o enviadas
	 * @param certManager cadeia de confianca do servidor TSP
	 * @param authStore keystore para autenticacao do cliente junto ao servidor TSP
	 * @param password senha de acesso ao keystore
	 * @throws TransportValidatorException
	 * @throws MalformedURLException caso a URL seja invalida
	 */
	public HttpsRequester(String url, CertificateManager certManager, KeyStore authStore, String password) 
			throws TransportValidatorException, MalformedURLException {
		// The keystore and password are shared with clones, not copied.
		this.url = new URL(url);
		this.urlPath = url;
		this.certManager = certManager;
		this.store = authStore;
		this.password = password;
	}

	/**
	 * Envia o pedido a URL associada e aguarda a resposta.
	 * {@inheritDoc}
	 */
	public TSPResponse query(TSPRequest request) throws RequestHandlerException {
		// The cast relies on readMessage returning a TSPResponse.
		return (TSPResponse) queryOnce(request);
	}

	/**
	 * Valida a resposta recebida do servidor de carimbo do tempo. Se o tipo de
	 * conteudo nao for application/timestamp-reply ou o codigo de resposta HTTP
	 * for diferente de 200, ocorrera um <code>TransportValidatorException</code>.
	 * {@inheritDoc}
	 */
	@Override
	protected void validateReading() throws TransportValidatorException {
		int responseCode = -1;
		try {
			// getResponseCode also sends the request and performs the TLS handshake if not done
			// yet.
			responseCode = this.connection.getResponseCode();
		} catch (IOException e) {
			throw new TransportValidatorException(e.getMessage(), e);
		}
		if (responseCode != HttpURLConnection.HTTP_OK)
			throw new TransportValidatorException("Server did not responded HTTP OK (200)");
		// The content type must match exactly; a missing header throws NullPointerException.
		if (!this.connection.getContentType().equals("application/timestamp-reply"))
			throw new TransportValidatorException("wrong content-type");
	}

	/**
	 * Le conteudo da resposta atraves da conexao HTTP.
	 * {@inheritDoc}
	 */
	@Override
	protected TransactionMessage readMessage() throws TransportIOException, TSPDecodingException {
		InputStream inputStream = null;
		try {
			inputStream = this.connection.getInputStream();
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		}
		return new TSPResponse(TransportIOUtil.read(inputStream));
	}

	/**
	 * Cria conexao HTTP para envio da requisicao.
	 * {@inheritDoc}
	 */
	@Override
	protected void prepareWriting() throws TransportIOException {
		try {
	
            String scheme = url.getProtocol().toLowerCase();

            if(params.isProxyConnection()) {
            	System.setProperty(scheme + ".proxyHost", params.getProxyHost());
            	System.setProperty(scheme + ".proxyPort", "" + params.getProxyPort());
            }
		
			// A non-https URL fails the cast here, reported as TransportIOException.
			this.connection = (HttpsURLConnection) this.url.openConnection();
			this.connection.setRequestMethod("POST");
		
			if(params.isProxyAuthorization()) {
				String userPw = params.getProxyUserName() + ":" + params.getProxyUserPassword();
				String encoded = new String(Base64.base64Encode(userPw.getBytes()));
				this.connection.setRequestProperty("Proxy-Authorization", "Basic " + encoded);
			}
			this.connection.setRequestProperty("Content-Type", "application/timestamp-query");
			this.connection.setDoOutput(true);
			this.connection.setDoInput(true);
			// A new SSL context is built on every request, reloading the trusted certificates each
			// time; failures arrive as IllegalStateException and are wrapped by the last catch.
			this.connection.setSSLSocketFactory(getSSLContext().getSocketFactory());
		} catch (ClassCastException e) {
			throw new TransportIOException(e.getMessage(), e);
		} catch (ProtocolException e) {
			throw new TransportIOException(e.getMessage(), e);
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		} catch (Exception e) {
			throw new TransportIOException(e.getMessage(), e);
		}
	}

	/**
	 * Builds a TLS context that trusts only the certificates in certManager, not the JVM default
	 * trust store.
	 */
	private SSLContext getSSLContext() {
		try {

			KeyManager[] keyMan = null;
			SecureRandom random = null;

			if(store != null) {
				KeyManagerFactory managerFactory = KeyManagerFactory.getInstance("SunX509");
				// A null password with a keystore present throws NullPointerException, wrapped
				// below as IllegalStateException.
				managerFactory.init(store, this.password.toCharArray());
				keyMan = managerFactory.getKeyManagers();
				random = new SecureRandom(); 
			}

			// certificados confiados
	        String pass = "changeit";
	        KeyStore keyStoreTrusted = KeyStore.getInstance("JKS");
	        // Loading with a null stream creates an empty in-memory keystore; its password only
	        // protects that in-memory store.
	        keyStoreTrusted.load(null, pass.toCharArray());

	        // A null certManager throws NullPointerException here, so even one-way TLS needs a
	        // chain.
	        String[] domains = certManager.domains();

	        for(int i=0;i<domains.length;i++) {
	        	X509CertificateImpl[] certs = certManager.getCertificates(domains[i]);
	        	for(int j=0;j<certs.length;j++) {
	        		X509Certificate cert = loadX509Cert(certs[j].getEncoded());
	        		// Entries are keyed by subject DN, so two certificates with the same subject
	        		// overwrite each other and only the last one is trusted.
	        		keyStoreTrusted.setCertificateEntry(cert.getSubjectDN().getName(), cert);
	        	}
	        }
			TrustManagerFactory managerFactoryTrusted = TrustManagerFactory.getInstance("SunX509");
			managerFactoryTrusted.init(keyStoreTrusted);
			SSLContext context = SSLContext.getInstance("TLS");
			// With keyMan null, the context offers no client certificate; a null random lets the
			// provider pick its default.
			context.init(keyMan, managerFactoryTrusted.getTrustManagers(), random);

			return context;
		} catch (Exception e) {
			throw new IllegalStateException("Ocorreu um problema ao configurar o contexto do SSL", e);
		}
	}
	
	/**
	 * Metodo de utilidade para carregar um certificado X509 a partir
	 * do array que representa o DER do objeto
	 * 
	 * @param x509File com o certificado X509
	 * @return certificado X509
	 * @throws CertificateException
	 */
	private X509Certificate loadX509Cert(byte[] x509File) throws CertificateException {
		// Parses DER bytes through the standard X.509 factory so the certificate is usable by
		// JSSE.
		InputStream bis = new ByteArrayInputStream(x509File);
	    try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(bis);
			return cert;
	    } finally {
	        try {
	            bis.close();
	        } catch (IOException ex) {}
	    }
	}
	
	/**
	 * Escreve conteudo da requisicao na conexao HTTP.
	 * {@inheritDoc}
	 */
	@Override
	protected void writeMessage(TransactionMessage message)	throws TransportIOException, TSPEncodingException {
		byte[] requestBytes = message.getEncoded();

		// Content-Length must be set before getOutputStream connects.
		this.connection.setRequestProperty("Content-Length", requestBytes.length + "");
		OutputStream output = null;
		try {
			output = this.connection.getOutputStream();
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		}
		TransportIOUtil.write(output, requestBytes);
	}

    /**
     * Implementa o Design Pattern factory method.
     * {@inheritDoc}
     */
	public Requester cloneRequester() {
		try {
			// Clones share the trust chain, keystore and password; the checked exceptions cannot
			// arise for a URL that already parsed once.
			return new HttpsRequester(this.urlPath, this.certManager, this.store, this.password);
		} catch (TransportValidatorException tve) {
			return null;
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
