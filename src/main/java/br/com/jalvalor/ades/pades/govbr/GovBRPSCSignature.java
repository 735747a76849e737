/*
 * Client for a remote signing service. The constructor downloads the user's certificate right
 * away, and signHash later posts a hash to the same server. Both requests build their address with
 * buildUrl and carry one header whose value is a fixed prefix followed by dumpURLHC. An empty
 * response gives null rather than an exception, and transport errors raised by NetUtils are
 * rethrown as ConnectionException.
 */
package br.com.jalvalor.ades.pades.govbr;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Usado para chamar os serviços do Gov.BR.
 *
 */
public class GovBRPSCSignature {

	/**
	 * Base server address source, read by buildUrl for every request.
	 */
	private Environment environment;
	private int append;
	private String dumpURLHC;
	private X509CertificateImpl userCert;
		
	/**
	 * Cria um objeto para assinar.
	 *
	 * @param environment ambiente com o endereço do servidor
	 * @param dumpURLHC valor enviado em um cabeçalho das requisições
	 * @param append valor repassado ao NetUtils
	 * @throws ConnectionException exceção de conexão com o serviço
	 */
	public GovBRPSCSignature(Environment environment, String dumpURLHC, int append) throws ConnectionException {
		this.environment = environment;
		this.append = append;
		this.dumpURLHC = dumpURLHC;
		// A network call runs during construction, so an unreachable service makes the constructor
		// throw ConnectionException. An empty body, or one that does not parse as a certificate,
		// leaves userCert null instead.
		this.userCert = fetchUserCert(dumpURLHC);
	}

	public X509CertificateImpl getUserCert() {
		return userCert;
	}
		
	/**
	 * The hash string goes between two fixed fragments to form the POST body. The response is
	 * collected in memory and returned unchanged, or null when the server sent no bytes.
	 */
	public byte[] signHash(String hash) throws ConnectionException {
		URL url = buildUrl(StringTable.decode(153662));

		Map<String, String> headers = new HashMap<String, String>(1);
		headers.put(StringTable.decode(153675), StringTable.decode(153689) + dumpURLHC);
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		try {
		    StringBuilder temp = new StringBuilder();
			temp.append(StringTable.decode(153697)).append(hash).append(StringTable.decode(153714));

			NetUtils.dumpURLHCByPost(url, temp.toString(), null, append, in, headers);
		} catch (ByteSourceException e) {
			throw new ConnectionException(e.getMessage(), e);
		} 
		
		if (in.size() > 0)
			return in.toByteArray();

		return null;
	}

	private X509CertificateImpl fetchUserCert(String dumpURLHC) throws ConnectionException {
	    URL url = buildUrl(StringTable.decode(153919));

	    Map<String, String> headers = new HashMap<String, String>(1);
	    headers.put(StringTable.decode(153675), StringTable.decode(153689) + dumpURLHC);	    
		
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		
		try {
			NetUtils.dumpURLHC(url, in, null, append, headers);
		} catch (ByteSourceException e) {
		    throw new ConnectionException(e.getMessage(), e);
		}

		// A non-empty body that fails to parse is only printed, and control falls through to
		// return null.
		if (in.size() > 0) {
			try {
				return new X509CertificateImpl(in.toByteArray());
			} catch (X509Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private URL buildUrl(String path) {
		// The path is appended directly to the base address, so it must already carry any
		// separator it needs; a malformed result surfaces as an unchecked RuntimeException.
		StringBuffer sb = new StringBuffer(environment.getServidorNuvemQualificada());
		sb.append(path);

		URL url = null;
		try {
			url = new URL(sb.toString());
		} catch (MalformedURLException e) {
			throw new RuntimeException(StringTable.decode(153717) + path, e);
		}

		return url;
	}

}
