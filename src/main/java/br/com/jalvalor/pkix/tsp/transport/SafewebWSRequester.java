/*
 * Obtains a timestamp from a SOAP web service and turns its reply into a TSPResponse. queryOnce
 * from RequesterTemplate calls prepareWriting, writeMessage, validateReading and readMessage in
 * that order. prepareWriting opens the HTTP connection kept in conn. writeMessage posts a SOAP
 * envelope carrying the base64 of the request's hashed message. readMessage pulls a base64 value
 * out of one XML element, decodes it and parses it as the TSP response. Only the imprint hash goes
 * into the envelope, not the other request fields.
 */
package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TransactionMessage;
import br.com.jalvalor.pkix.tsp.authentication.DefaultAuthentication;
import br.com.jalvalor.pkix.tsp.authentication.ProxiedSslAuthentication;
import br.com.jalvalor.pkix.tsp.authentication.TSPRequestAuthentication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Construção e envio de um pedido TSP para o WS da TSA safeweb
 * a partir do HttpURLConnection e wsdl.
 */
public class SafewebWSRequester extends RequesterTemplate {

	private static final Logger logger = Logger.getLogger(SafewebWSRequester.class);

    private URL url;
    private HttpURLConnection conn;
    private TSPRequestAuthentication authentication;

	/**
	* Conexão por SSL
	 * @param url endereço do web-service SOAP
	 */
	public SafewebWSRequester(URL url) {
		this.url=url;
		this.authentication=new DefaultAuthentication();
	}

	/**
	* Conexão por SSL com proxy
	 * @param url endereço do web-service SOAP
	 * @param authentication conexão por SSL ou HTTP-Auth (required)
	 */
	public SafewebWSRequester(URL url, TSPRequestAuthentication authentication) {
		this.url=url;
		// Only a ProxiedSslAuthentication is accepted here; null or any other type ends in
		// IllegalArgumentException, while the URL-only constructor uses DefaultAuthentication.
		if (authentication!=null && authentication instanceof ProxiedSslAuthentication) {
			this.authentication=authentication;
		} else {
			throw new IllegalArgumentException(StringTable.get(80533));
		}
	}
    
    public SafewebWSRequester(String endereco, TSPRequestAuthentication authentication) throws TransportValidatorException {
        // The address is parsed first, so a malformed one surfaces as a
        // TransportValidatorException before the authentication check of the URL constructor runs.
        this (toUrl(endereco), authentication);
    }

    private static URL toUrl(String endereco) throws TransportValidatorException {
        try {
            return new URL(endereco);
        } catch (MalformedURLException e) {
            throw new TransportValidatorException(e);
        }
    }

	public TSPResponse query(TSPRequest message)
	throws RequestHandlerException
	{
		return (TSPResponse) queryOnce(message);
	}

	protected void validateReading()
	throws TransportValidatorException {
		int resCode=-1;
		try {
			resCode = conn.getResponseCode();
		} catch (IOException e) {			
			throw new TransportValidatorException(e);
		}

		// Only status 200 is checked; unlike the plain HTTP requester, the content type is not
		// examined.
		if (resCode!=HttpURLConnection.HTTP_OK) {
			throw new TransportValidatorException(StringTable.get(80494));
		}
	}
	
	

	protected TransactionMessage readMessage()
	throws TransportIOException, TSPDecodingException {
		// recebendo o stream de bytes
		InputStream respData = null;
		byte[] rawResp;
		try {
			respData = conn.getInputStream();
		    
			// This InputStreamReader uses the platform default charset. Lines are joined with no
			// separator because readLine drops line ends, so the SOAP text is handled as a single
			// line.
			BufferedReader bf=new BufferedReader(new InputStreamReader(respData));
			bf=new BufferedReader(bf);
			String soapResponse="";
			String sl="";
			while (sl!=null) {
				sl=bf.readLine();
				if (sl!=null)
					soapResponse=soapResponse+sl;
			}		
			bf.close();
	
			logger.debug(soapResponse);
	
			//extrai o base64 do retorno
			String base64=extractXmlValue(soapResponse, StringTable.get(79675));
			// extractXmlValue locates the element named by the table entry, and its text is
			// decoded from base64. Any failure in reading, extracting or decoding becomes a
			// TransportIOException.
			rawResp=Base64.base64Decode(base64.getBytes(StringTable.get(-12376)));
		} catch (Exception e) {			
			throw new TransportIOException(e);
		}
								
		// The TSPResponse is built outside the try, so its TSPDecodingException reaches queryOnce
		// directly instead of being wrapped as a transport error.
		TSPResponse resp=(new TSPResponse(rawResp, isTryToRepairCertificateSet()));
        if(logger.isDebugEnabled()) logger.debug(resp);
		
		return resp;
	}

	protected void prepareWriting()
		throws TransportIOException
	{
		try {
			conn = authentication.openConnectionTo(url);			
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		// habilita entrada de dados apos o POST da forma
		// fluxo de saida para header e stream
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		
		try {
			// A ProtocolException raised when the method cannot be set is rethrown as a
			// TransportIOException, like a failure to open the connection.
			conn.setRequestMethod(StringTable.get(79585));
		} catch (ProtocolException e) {			
			throw new TransportIOException(e);
		}
		conn.setRequestProperty(StringTable.get(79590),
							StringTable.get(79603));
		conn.setRequestProperty(StringTable.get(79627),
								StringTable.get(79638));

	}

	protected void writeMessage(TransactionMessage message)
	throws TransportIOException, TSPEncodingException {
		// empacotando/encriptando o pedido

		byte[] messageToEncode=((TSPRequest)message).getMessageImprint().getHashedMessage();

		String requestBase64=new String(Base64.base64Encode(messageToEncode));

		StringBuffer soapReq=new StringBuffer();
		soapReq.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">  <soap:Body>    <ObterCarimboTempo xmlns=\"http://tempuri.org/\">      <contentHash>");
		// The base64 text sits between the fixed opening of the envelope, which ends inside the
		// contentHash element, and the closing part from the string table. For example, a 32-byte
		// hash yields 44 base64 characters here.
		soapReq.append(requestBase64);
		soapReq.append(StringTable.get(79516));
				
		OutputStream outrequest;
		try {		
			outrequest = conn.getOutputStream();
			// The envelope is encoded with the charset named by the table entry. The stream is
			// closed after the flush, which ends the request body before validateReading asks for
			// the response code.
			outrequest.write(soapReq.toString().getBytes(StringTable.get(-12376)));
			outrequest.flush();
			outrequest.close();
		} catch (IOException e) {		
			throw new TransportIOException(e);
		}

	}
	
    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.tsp.transport.Requester#cloneRequester()
     */
    public Requester cloneRequester() {
        SafewebWSRequester safewebWsGlobalTimeRequester=null;
        try {
            // The two-argument constructor would reject any other authentication type, so a
            // requester built with DefaultAuthentication is cloned through the URL-only
            // constructor, which creates a new one. A ProxiedSslAuthentication is shared with the
            // copy. Returns null if the URL cannot be rebuilt.
            safewebWsGlobalTimeRequester = authentication instanceof ProxiedSslAuthentication ? new SafewebWSRequester(new URL(url.toString()), this.authentication) : new SafewebWSRequester(new URL(url.toString()));
            safewebWsGlobalTimeRequester.setTryToRepairCertificateSet(isTryToRepairCertificateSet());
        } catch (MalformedURLException e) {}
        return safewebWsGlobalTimeRequester;
        
    }

	/**
	 * Uses plain text search, not XML parsing. The opening marker is the table prefix plus the tag
	 * name, and only its first occurrence counts. The value starts one character after the next
	 * occurrence of the second table string and ends before the next occurrence of the prefix, and
	 * it is trimmed. If any of the three searches fails, the result is "". For example, a marker
	 * found at index 10 with length 8 makes the next search start at index 18.
	 */
	private String extractXmlValue(String xmlString, String xmlTag) {
		String openXmlTag=StringTable.get(80490)+xmlTag;
		int val1=xmlString.indexOf(openXmlTag);
		
		if (val1>=0) {
			String tmp=xmlString.substring(val1+openXmlTag.length());
			int va11 = tmp.indexOf(StringTable.get(80492));
			if (va11>=0) {
				tmp=tmp.substring(va11+1);
				va11 = tmp.indexOf(StringTable.get(80490));
				if (va11>=0) {
					return tmp.substring(0,va11).trim();				
				} else  
					return "";
			} else
				return "";
			
		} else  
			return "";
	}
}
