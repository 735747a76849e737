/*
 * Builds an SSLContext whose key manager presents one fixed certificate chain and private key,
 * taken from the given CertificateAndKey. The context is created eagerly in the constructor, so an
 * unsupported protocol name or an init failure surfaces as a constructor exception. getFactory
 * then hands out socket factories bound to that context. The context field is public, so callers
 * can read or replace it directly.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.net.Socket;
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

public class ClientSslContext {
    public SSLContext context;

    public ClientSslContext(CertificateAndKey requesterKey) throws Exception {
        initContext(requesterKey);
    }

    private void initContext(final CertificateAndKey requesterKey) throws NoSuchAlgorithmException, KeyManagementException {
        this.context = SSLContext.getInstance(StringDecoder.StringTable.decode(80617));

        // Every alias method returns the same decoded alias, and getPrivateKey and
        // getCertificateChain ignore the alias they receive. Whatever key type or issuers the peer
        // asks for, the requester's key and chain are offered, in both client and server roles.
        KeyManager[] keyManagers = {new X509KeyManager() {
            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) {
                return new String[]{StringDecoder.StringTable.decode(80621)};
            }

            @Override
            public PrivateKey getPrivateKey(String alias) {
                // requesterKey is captured by the anonymous class (hence the final parameter) and
                // read again on each call.
                return requesterKey.getPrivateKey();
            }

            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) {
                return new String[]{StringDecoder.StringTable.decode(80621)};
            }

            @Override
            public X509Certificate[] getCertificateChain(String alias) {
                return requesterKey.getCertificateChain();
            }

            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                return StringDecoder.StringTable.decode(80621);
            }

            @Override
            public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
                return StringDecoder.StringTable.decode(80621);
            }
        }};
        // A null trust manager list makes the context use the platform's default trust store.
        this.context.init(keyManagers, null, new SecureRandom());
    }

    public SSLSocketFactory getFactory() {
        return this.context.getSocketFactory();
    }
}
