package br.com.jalvalor.pkix.tsp.pool;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.tsp.RequestFactory;
import br.com.jalvalor.pkix.tsp.authentication.TSPRequestAuthentication;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.MessageDigest;

/**
 * Identificação da TSA. É usada pela fábrica e pela camada de comunicação para
 * saber com quem (host, porta, senhas para SSL... etc) se comunicar.
 */
public class TSAServer {
	/**
	 * The constants are enum ordinals, so reordering TSAProtocol changes every numeric protocol id
	 * passed to the constructors.
	 */
	public static final int HTTP_PROTOCOL=TSAProtocol.http.ordinal();
	public static final int TCP_PROTOCOL=TSAProtocol.tcp.ordinal();
	public static final int WS_PROTOCOL=TSAProtocol.ws.ordinal();
    public static final int SAFEWEB_PROTOCOL=TSAProtocol.safeweb.ordinal();
	
	private String host;
	private TSAProtocol protocol;
	/**
	 * Default port used when the two-argument constructor is called; the three-argument one
	 * overwrites it.
	 */
	private int port=318; /* padrão da RFC */
    
    /**
     * Filled lazily by computeIdentityKey and never reset, so host, protocol and port must not
     * change after the first equals or hashCode call.
     */
    private String base64Encode;     /* cache de identificação de um servidor específico */
                
	private X509CertificateImpl[] certChain;		/* para validar a TS resposta */


	private RequestFactory requestFactory;	/* para gerar TS requisição */
    
    private TSPRequestAuthentication tspRequestAuthentication;
    
    private boolean tryToRepairResponse;
    
	/**
	 * Cria uma representação para uma TSA.
	 * @param host é o DNS ou IP do servidor
	 * @param protocol é o identificador de um dos protocolos de transporte
	 */
	public TSAServer(String host, int protocol) {
		this.host = host;
		// Throws IllegalArgumentException for any id outside 0..values().length-1, before a
		// RequestFactory is created.
		setProtocol(protocol);
		// Each server starts with its own default RequestFactory, which setTSACertChain consults
		// through isCertReq.
		requestFactory=new RequestFactory();
	}

	/**
     * Converte o identificador numérico no protocolo de transporte.
     */
    private void setProtocol(int protocol) {
        // Rejects negative ids and ids at or past the number of enum constants, e.g. 4 when there
        // are four protocols.
        if(protocol <0 || protocol >=TSAProtocol.values().length) {
            throw new IllegalArgumentException(StringTable.get(79443));
        } else {
            this.protocol=TSAProtocol.values()[protocol];
        }
    }

    /**
     * Cria uma representação para uma TSA informando também a porta para conexão.
     * @see br.com.jalvalor.pkix.tsp.pool.TSAServer#TSAServer(String, int)
     * @param host @see br.com.jalvalor.pkix.tsp.pool.TSAServer#TSAServer(String, int)
     * @param protocol @see br.com.jalvalor.pkix.tsp.pool.TSAServer#TSAServer(String, int)
     * @param port
     */
	public TSAServer(String host, int protocol, int port) {
		this(host,protocol);
		this.port=port;
	}
		
	/**
	 * Obtém o nome/IP configurado do servidor da TSA.
	 * @return nome/IP do servidor
	 */
	public String getTsaHost() {
		return host;
	}

	/**
	 * Obtém o número da porta configurada do servidor da TSA.
	 * @return número da porta
	 */
	public int getTsaPort() {
		return port;
	}

	/**
	 * Obtém a especificação númerica do protocolo de transporte do servidor da TSA.
	 * @return número do protocolo de transporte
	 */
	public int getTsaProtocol() {
		return protocol.ordinal();
	}
	
	/**
	 * Computa o base64 do digest da string &lt;host&gt;&lt;protocol&gt;&lt;port&gt; para
	 * usar como cache na comparação com outro servidor.
	 */	
	private String computeIdentityKey() {
       if (this.base64Encode==null) {
	        //try to generate base64 digest for this instance
			try {
				MessageDigest md=MessageDigest.getInstance(StringTable.get(16165));
				// Concatenation without separators: host "a1" with protocol 0 and port 318 gives
				// "a10318", the same as host "a" with protocol 10 and port 318.
				String ident=host+protocol.ordinal()+port;
				// getBytes uses the platform default charset, so the same host can give a
				// different key on another platform.
				this.base64Encode=new String(Base64.base64Encode(md.digest(ident.getBytes())));
			} catch (Exception e) {
				// nao usa cache se nao conseguir gerar o digest				
                return null; 
			}
        }
        return this.base64Encode;
    }
		
	/**
	 * Diz se dois servidores de TSA são iguais a partir dos atributos:
	 * host/IP, protocolo de transporte e porta configurados.
	 * @param a outra instância de uma TSAServer
	 * @return true se os atributos do objeto atual forem iguais a 'a'
	 */
	public boolean equals(Object a) {
		if (a instanceof TSAServer ) {
			TSAServer t=(TSAServer)a;
            // Throws NullPointerException when this key is null; a null key on the other side
            // makes equalsIgnoreCase return false.
            return computeIdentityKey().equalsIgnoreCase(t.computeIdentityKey()); /* compara base64 digest */
        } else {			
			return false;
		}
	}

	/**
	 * Retorna o hash do base64 desta servidor
	 * @return um inteiro com posssíveis colisões à penas
	 */
	public int hashCode() {
		// Same key as equals, so equal servers share a hash code; throws NullPointerException if
		// the digest could not be computed.
		return computeIdentityKey().hashCode();
	}

	/**	 
	 * Define a cadeia de certificados para validar a resposta do servidor.
	 * Se não requisitar o certificado da TSA (~certReq=false); ao menos 1 deve estar disponível.
	 * @param certChain cadeia de certificados do servidor
	 */
	public void setTSACertChain(X509CertificateImpl[] certChain) {
		
		// se não está requisitando o certificado da TS, entao obtem a cadeia para validar
		if (certChain!=null && certChain.length>0 || requestFactory.isCertReq()) {
			// atualizar somente se array com alguns certificados ou um array 'vazio' já que requisita o certificado
			if (certChain!=null && certChain.length==0)  	certChain=null;		
			// An empty array is stored as null, accepted only when the factory requests the
			// certificate in the response.
			this.certChain=certChain;
		} else {
			// não atualizar, array vazio (sem os certs) ou array nulo
			throw new IllegalArgumentException(StringTable.get(79334));
		}
		
	}

	/**
	 * Retorna a cadeia de certificados do servidor
	 * @return cadeia de certificados do servidor
	 */
	public X509CertificateImpl[] getTsaCertChain() {
		return certChain;
	}

	/**
	 * Define como deve ser montada a requisição de timestamping
	 * @param requestFactory
	 */
	public void setRequestFactory(RequestFactory requestFactory) {
		// A null factory is ignored and the current one is kept.
		if (requestFactory==null) { return; }		
		
		/* se nao requisita certificado da resposta, entao a cadeia deve estar disponivel para certificar a assinatura do carimbo */
		if (!requestFactory.isCertReq() && certChain == null) {				
			// Without certReq the response brings no TSA certificate, so a chain must already be
			// set before the factory is switched.
			throw new IllegalArgumentException(StringTable.get(79334));
		}		
                
        this.requestFactory=requestFactory;
	}

	/**
	 * Retorna como é montada a requisição para o servidor de TSA
	 * @return contexto de montagem da requisição
	 */
	public RequestFactory getRequestFactory() {
		return this.requestFactory;
	}
    
    /**
     * Retorna o tipo de autenticacao sendo usado
     * @return Authentication
     */
    public TSPRequestAuthentication getTspRequestAuthentication() {
        return tspRequestAuthentication;
    }

    /**
     * Determina o tipo de autenticacao
     * @param authentication a ser usada
     */
    public void setTspRequestAuthentication(
            TSPRequestAuthentication authentication) {
        this.tspRequestAuthentication = authentication;
    }   
   
    /**
     * Determina se deve tentar encontrar o certificado do TSA dentro da resposta
     * @param tryToRepairRespose
     */
    public void setTryToRepairResponse(boolean tryToRepairRespose) {
        this.tryToRepairResponse = tryToRepairRespose;
    }

    /**
     * Determinao se deve tentar encontrar o certificado assinante dentro da resposta
     * @return se tenta corrigir a resposta
     */
    public boolean isTryToRepairResponse() {
        return tryToRepairResponse;
    }
    
    /**
     * Retorna o protocolo como uma string.
     * @return nome do protocolo
     */
    public String getTsaProtocolName() {
        return this.protocol.name();
    }
}
