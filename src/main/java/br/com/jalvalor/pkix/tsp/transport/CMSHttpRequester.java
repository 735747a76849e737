package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;
import br.com.jalvalor.pkix.tsp.CMSTSPResponse;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TransactionMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Implementa o transporte de pedidos e respostas de
 * carimbo do tempo atraves do protocolo HTTP.
 */
public class CMSHttpRequester extends RequesterTemplate {

	/**
	 * URL para onde as requisicoes serao enviadas
	 */
	private URL url;

	/**
	 * Utilizado para configuracao da requisicao HTTP.
	 */
	private HttpURLConnection conn;

        /**
         * Parametros HTTP
         */
	private ProxyInformation params = ProxyConfiguration.getInstance().getProxyInformation(ProxyConfiguration.HTTP);

	/**
	 * Atualiza a URL associado a este objeto.
	 * 
	 * @param url
	 *            URL para onde as requisicoes serao enviadas
	 */
	public CMSHttpRequester(URL url) {
		// A fresh connection is opened on each prepareWriting; conn holds only the latest one, so
		// one instance should not serve overlapping queries.
		this.url = url;
	}

	/**
	 * Atualiza a URL associada a este objeto.
	 * 
	 * @param url
	 *            URL para onde as requisicoes serao enviadas
	 * @throws TransportValidatorException
	 */
	public CMSHttpRequester(String url) throws TransportValidatorException {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new TransportValidatorException(e.getMessage(), e);
		}
	}

	/**
	 * Envia o pedido a URL associada e aguarda a resposta.
	 * 
	 * @param request
	 *            pedido a ser enviado
	 * @return resposta recebida
	 * @throws RequestHandlerException
	 */
	public CMSTSPResponse query(TSPRequest request) throws RequestHandlerException {
		// The cast relies on readMessage returning a CMSTSPResponse.
		return (CMSTSPResponse) queryOnce(request);
	}

	/**
	 * Valida a resposta recebida do servidor de carimbo do tempo. Se o tipo de
	 * conteudo nao for application/timestamp-reply ou o codigo de resposta HTTP
	 * for diferente de 200, ocorrera um <code>TransportValidatorException</code>.
	 * {@inheritDoc}
	 */
	protected void validateReading() throws TransportValidatorException {
		int responseCode = -1;
		try {
			// getResponseCode also sends the request if it was not yet sent and reads the status
			// line.
			responseCode = this.conn.getResponseCode();
		} catch (IOException e) {
			throw new TransportValidatorException(e.getMessage(), e);
		}
		if (responseCode != HttpURLConnection.HTTP_OK)
			throw new TransportValidatorException("server did not responded HTTP OK (200)");
		// The content type must match exactly; a value with parameters such as a charset, or a
		// missing header, fails, the latter with NullPointerException.
		if (!this.conn.getContentType().equals("application/timestamp-reply"))
			throw new TransportValidatorException("wrong content-type");
	}

	/**
	 * Le conteudo da resposta atraves da conexao HTTP.
	 * {@inheritDoc}
	 */
	protected TransactionMessage readMessage() throws TransportIOException, TSPDecodingException {
		InputStream in = null;
		try {
			in = this.conn.getInputStream();
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		}
		// Wraps the raw body bytes as a CMS response; decoding failures come out as
		// TSPDecodingException.
		return new CMSTSPResponse(TransportIOUtil.read(in));
	}

	/**
	 * Cria conexao HTTP para envio da requisicao.
	 * {@inheritDoc}
	 */
	protected void prepareWriting() throws TransportIOException {
		try {
                        String scheme = url.getProtocol().toLowerCase();

                        // Proxy settings go into JVM-wide system properties, so they affect every
                        // connection in the process using this scheme.
                        if(params.isProxyConnection()) {
                                System.setProperty(scheme + ".proxyHost", params.getProxyHost());
                                System.setProperty(scheme + ".proxyPort", "" + params.getProxyPort());
                        }

			// The cast fails for a non-HTTP URL, reported as TransportIOException.
			this.conn = (HttpURLConnection) this.url.openConnection();
			this.conn.setRequestMethod("POST");

                        if (params.isProxyAuthorization()) {
                                String s = params.getProxyUserName() + ":" + params.getProxyUserPassword();
                                // Basic proxy credentials are user:password in Base64 using the
                                // platform default charset.
                                String se = new String(Base64.base64Encode(s.getBytes()));
                                this.conn.setRequestProperty("Proxy-Authorization", "Basic " + se);
                        }
		} catch (ClassCastException e) {
			throw new TransportIOException(e.getMessage(), e);
		} catch (ProtocolException e) {
			throw new TransportIOException(e.getMessage(), e);
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		}

		// These must be set before writeMessage opens the output stream; request properties cannot
		// change once the connection is connected.
		this.conn.setRequestProperty("Content-Type", "application/timestamp-query");
		this.conn.setDoInput(true);
		this.conn.setDoOutput(true);
		this.conn.setUseCaches(false);
	}

	/**
	 * Escreve conteudo da requisicao na conexao HTTP.
	 * {@inheritDoc}
	 */
	protected void writeMessage(TransactionMessage message) throws TransportIOException, TSPEncodingException {
		byte[] requestBytes = message.getEncoded();

		// Content-Length must be set before getOutputStream connects.
		this.conn.setRequestProperty("Content-Length", requestBytes.length + "");
		OutputStream output = null;
		try {
			output = this.conn.getOutputStream();
		} catch (IOException e) {
			throw new TransportIOException(e.getMessage(), e);
		}
		TransportIOUtil.write(output, requestBytes);
	}

        /**
         * Implementa o Design Pattern factory method.
         * 
         * @return objeto do mesmo tipo, igual ao objeto atual
         */
        public Requester cloneRequester() {
		try {
			// Copies through the URL string, giving a requester with no connection; returns null
			// only if the string no longer parses.
			return new CMSHttpRequester(new URL(this.url.toString()));
		} catch (MalformedURLException e) {
			return null;
		}
        }
}
