package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Basic HTTP transport for OCSP requests (this depends on the {@link ProxyConfiguration ProxyConfiguration} class).
 */
public class HTTPTransport {

    private URL address;

    /**
     * Creates a HTTPTransport to remote OCSP server.
     * 
     * @param address The URL of the remote OCSP server.
     * 
     * @throws IllegalArgumentException In case of null address.
     */
    public HTTPTransport(String address) 
            throws MalformedURLException, IllegalArgumentException {

    	if (address == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-12799));
    	}
    	
        // The URL is parsed here, so a malformed address fails at construction with
        // MalformedURLException instead of on the first send.
        this.address = new URL(address);
    }

    /**
     * Sends an OCSP request.
     * 
     * @param ocspRequest The request to send.
     * @return The remote host reponse.
     * @throws IOException In case of a transport error.
     * @throws UnknownResponseTypeException In case of a unknown response to the informed request.
     * @throws OCSPEncodingException  In case of a improper OCSP response.
     */
    public OCSPResponse sendRequest(OCSPRequest ocspRequest) 
		throws IOException, UnknownResponseTypeException, OCSPEncodingException {
    	
        ProxyConfiguration proxyConfig = ProxyConfiguration.getInstance();
        
        ProxyInformation proxyInfo = proxyConfig.getProxyInformation(ProxyConfiguration.HTTP);
        
        // The proxy is set through JVM-wide system properties named after the URL scheme, which
        // affects every connection in the process. They must be set before openConnection so this
        // connection uses them.
        if (proxyInfo.isProxyConnection()) {
        	
            // Deve-se realizar uma conexao via proxy
            String scheme;
			try {
				scheme = this.address.toURI().getScheme().toLowerCase() ;
			} catch (URISyntaxException e) {
				throw new OCSPEncodingException(e.getMessage(), e);
			}
            
            System.setProperty(scheme+StringTable.get(1337), proxyInfo.getProxyHost()); //$NON-NLS-1$
            System.setProperty(scheme+StringTable.get(1348), "" + proxyInfo.getProxyPort()); //$NON-NLS-1$
        }
        
        URLConnection connection = this.address.openConnection();
        

        String myPassword = null;
        
        if (proxyInfo.isProxyAuthorization()) {
		
			// The user name and password are joined with a separator and sent Base64-encoded in a
			// request header.
			myPassword = proxyInfo.getProxyUserName() +StringTable.get(1359)+ proxyInfo.getProxyUserPassword(); 
		}
        else{
        	String scheme;
			try {
				scheme = this.address.toURI().getScheme().toLowerCase() ;
			} catch (URISyntaxException e) {
				throw new OCSPEncodingException(e.getMessage(), e);
			}            
            // Credentials from system properties are used only when both properties are present.
            if(System.getProperty(scheme +StringTable.get(1613)) != null && System.getProperty(scheme +StringTable.get(1602)) != null){ 
            	myPassword = System.getProperty(scheme +StringTable.get(1602))+StringTable.get(1359)+ System.getProperty(scheme +StringTable.get(1613)); 
            }        	
        }
        if(myPassword != null){
        	   String encoded = new String( Base64.base64Encode( myPassword.getBytes() ) );
        	   connection.setRequestProperty(StringTable.get(1361), StringTable.get(1381)+ encoded); //$NON-NLS-1$
        }
       
        
		
        // setDoOutput must be called before getOutputStream, and these settings only take effect
        // before the connection is established.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty(StringTable.get(-12870), StringTable.get(-12857)); //$NON-NLS-1$
        connection.setRequestProperty(StringTable.get(-12832), StringTable.get(-12825)); //$NON-NLS-1$

        OutputStream out = connection.getOutputStream();
        out.write(ocspRequest.getEncoded());
        out.flush();

        byte[] encResponse = null;
        int len = 0;
        byte[] readBuffer = null;
        int countOfBytes= 0;
        InputStream in = connection.getInputStream();
        
        try {
        	
        	// The declared length only sizes the first buffer. An unknown length (-1), zero, or
        	// 1024 and above all start with 1024 bytes.
        	len = connection.getContentLength();
           
        	
        	// Aloca o buffer inicial de leitura da resposta; o tamanho informado pelo servidor serve apenas como indicacao,
        	// e o buffer cresce conforme os dados sao efetivamente recebidos.
	        if (len > 0 && len < 1024) {
	        	
	        	readBuffer = new byte[len];
	        }
	        else {
	        	
	            readBuffer = new byte[1024];
	        }

	        // Iteração de leitura e possivel redimensionamento de memoria.
	        for(int current = 0; (current = in.read(readBuffer, countOfBytes, readBuffer.length - countOfBytes)) >=0; ) {
	        	
	        	countOfBytes += current;

	            // Caso a quantidade de bytes lidos exceda o tamanho do buffer de leitura, cria-se um novo buffer de 
	        	// tamanho maior para garantir o armazenamento da resposta.
	        	// O conteudo do buffer anterior eh copiado para o buffer atual.
	            if(countOfBytes >= readBuffer.length) {
	            	
	            	// Aloca memoria.
	            	byte[] tmpBuffer = new byte[readBuffer.length * 2];
	            	
	            	// Copia o conteudo do buffer anterior para o novo.
	            	System.arraycopy(readBuffer, 0, tmpBuffer, 0, readBuffer.length);
	            	
	            	readBuffer = tmpBuffer;
	            }
	        }
        } 
        finally {
            // Close failures are ignored so that they do not replace the outcome of the read.
            try { in.close(); } catch (Exception e) {};
            try { out.close(); } catch (Exception e) {};
        }

        // The buffer is trimmed to the bytes actually received. For example, 300 bytes in a
        // 600-byte buffer yield a 300-byte response.
        encResponse = new byte[countOfBytes];
        System.arraycopy(readBuffer, 0, encResponse, 0, countOfBytes);
        
        // Obejto que permite a obtencao da resposta.
        return new OCSPResponse(encResponse);
    }
}
