/*
 * Builds one SSLContext at construction whose single key manager always presents the given
 * certificate chain and private key, and hands out that context's socket factory for each
 * connection.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;

import strings.StringDecoder;

/**
 * Maintain the same SSLContext along the requests.
 * 
 */
public class SslContextHolder {

	public SSLContext context;

	public SslContextHolder(final CertificateAndKey certificateAndKey)
			throws Exception {
		initContext(certificateAndKey);
	}

	private void initContext(final CertificateAndKey requesterKey)
			throws NoSuchAlgorithmException, KeyManagementException {
		/* Init SSL socket context. */
		this.context = SSLContext.getInstance(StringDecoder.decode(80626));

		// Every alias method returns the same decoded alias, and the chain and key lookups ignore
		// the alias passed in. Whatever the peer asks for, the requester's chain and key are
		// offered.
		KeyManager[] keyManagers = new KeyManager[1];
		keyManagers[0] = new X509KeyManager() {
			public String chooseClientAlias(String[] st,
					Principal[] stp,
					java.net.Socket soc) {
				return StringDecoder.decode(80630);
			}

			public String chooseServerAlias(String st, Principal[] stp,
					java.net.Socket soc) {
				return StringDecoder.decode(80630);
			}

			public X509Certificate[] getCertificateChain(String string) {
				return requesterKey.getCertificateChain();
			}

			public String[] getClientAliases(String string, Principal[] prncpls) {
				return new String[] { StringDecoder.decode(80630) };
			}

			public PrivateKey getPrivateKey(String string) {
				return requesterKey.getPrivateKey();
			}

			public String[] getServerAliases(String string, Principal[] prncpls) {
				return new String[] { StringDecoder.decode(80630) };
			}

		};

		// Null trust managers make the context check the server with the default installed trust
		// manager, and a fresh SecureRandom seeds it.
		context.init(keyManagers, null, new SecureRandom());
	}

	/**
	 * Each call draws on the same context, so all sockets from one holder share its key material.
	 */
	public SSLSocketFactory getFactory() {
		return context.getSocketFactory();
	}
}
