/*
 * Sends a TSP request to a TSA over HTTP and turns the reply into a TSPResponse. The inherited
 * queryOnce calls the four hooks in a fixed order: prepareWriting opens the connection and stores
 * it in conn, writeMessage posts the encoded request, validateReading checks the status and
 * content type, and readMessage parses the body. Every hook after prepareWriting uses that conn,
 * so they only work in this order, and each query replaces it. The authentication object both
 * opens the connection and encodes the request.
 */
package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TransactionMessage;
import br.com.jalvalor.pkix.tsp.authentication.DefaultAuthentication;
import br.com.jalvalor.pkix.tsp.authentication.TSPRequestAuthentication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Construção e envio de um pedido à TSA por HttpURLConnection
 */
public class HttpRequester extends RequesterTemplate {

	private static final Logger logger = Logger.getLogger(HttpRequester.class);

    private URL url;
    /**
     * Null until the first query; each prepareWriting call sets it anew.
     */
    private HttpURLConnection conn;

    private TSPRequestAuthentication authentication;

	/**
	* Conexão padrão
	* @param url endereço do servlet da TSA
	*/
	public HttpRequester(URL url) {
		this(url, null);
	}

    /**
	* Conexão padrão
	* @param url endereço do servlet da TSA
	 * @throws TransportValidatorException
	*/
    public HttpRequester(String url) throws TransportValidatorException {
        this(toUrl(url), null);
    }

    /**
     * Turns a malformed address into a TransportValidatorException, so the String constructor
     * reports it as a transport error.
     */
    private static URL toUrl(String url) throws TransportValidatorException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new TransportValidatorException(e);
        }
    }

	/**
	* Conexão por SSL
	* @param url endereço do servlet da TSA
	* @param authentication gerencia a conexão
	 */
	public HttpRequester(URL url, TSPRequestAuthentication authentication) {
		this.url=url;
		// A null authentication falls back to DefaultAuthentication, so the hooks never need to
		// test for null.
		if (authentication==null) {
			this.authentication=new DefaultAuthentication();
		} else {
			this.authentication=authentication;
		}
	}

	public TSPResponse query(TSPRequest message)
	throws RequestHandlerException
	{
		return (TSPResponse)queryOnce(message);
	}

	protected void validateReading()
	throws TransportValidatorException {
		
		logger.debug(conn.getHeaderFields());
		int resCode=-1;
		try {
			resCode = conn.getResponseCode();
		} catch (IOException e) {			
			throw new TransportValidatorException(e);
		}

		// Only status 200 passes; any other code, even another 2xx, is rejected before the body is
		// read.
		if (resCode!=HttpURLConnection.HTTP_OK) {
			throw new TransportValidatorException(StringTable.get(80494));

		} else if (conn.getContentType()==null || !conn.getContentType().equals(StringTable.get(81466))) {
			// A missing content type fails the same way as a different one, because null is tested
			// before equals.
			throw new TransportValidatorException(StringTable.get(81494));
		}
	}

	protected TransactionMessage readMessage()
	throws TransportIOException, TSPDecodingException {
		// recebendo o stream de bytes
		InputStream respData = null;
		try {
			respData = conn.getInputStream();
		} catch (IOException e) {			
			throw new TransportIOException(e);
		}

		// The whole stream is read into bytes before parsing, and this requester's repair flag is
		// passed on to the response.
		return new TSPResponse(TransportIOUtil.read(respData), isTryToRepairCertificateSet());
	}

	protected void prepareWriting()
		throws TransportIOException
	{
		try {
			conn = authentication.openConnectionTo(url);
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		conn.setRequestProperty(StringTable.get(-12870), StringTable.get(81438));
		// habilita entrada de dados apos o POST da forma
		conn.setDoInput(true);
		// fluxo de saida para header e stream
		conn.setDoOutput(true);
		conn.setUseCaches(false);
	}

	protected void writeMessage(TransactionMessage message)
	throws TransportIOException, TSPEncodingException {
		// empacotando/encriptando o pedido
		byte[] bytes = authentication.encapsulateIt((TSPRequest)message);

		// configurando o tamanho do pedido TSP
		conn.setRequestProperty(StringTable.get(81423), bytes.length+"");
		// The length header above is set before getOutputStream because HttpURLConnection no
		// longer accepts header changes once connected. For example, a 50-byte encoded request
		// sends the value "50".
		OutputStream o = null;
		try {
			o = conn.getOutputStream();
		} catch (IOException e) {			
			throw new TransportIOException(e);
		}
		
		// enviando
		TransportIOUtil.write(o, bytes);
	}

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.tsp.transport.Requester#cloneRequester()
     */
    public Requester cloneRequester() {
        HttpRequester httpRequester=null;
        try {
            // The copy rebuilds the URL from its text, shares the same authentication object,
            // copies the repair flag and gets its own conn. If the URL cannot be rebuilt, null is
            // returned.
            httpRequester = new HttpRequester(new URL(url.toString()), this.authentication);
            httpRequester.setTryToRepairCertificateSet(isTryToRepairCertificateSet());
        } catch (MalformedURLException e) {}
        return httpRequester;
    }
}
