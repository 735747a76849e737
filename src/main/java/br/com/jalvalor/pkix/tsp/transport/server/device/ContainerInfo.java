/*
 * Holds the private key, certificate, provider name and CMS provider configuration that a
 * time-stamp server signs with. All four are filled in by loadCryptoDevice from a crypto device,
 * and each getter returns null until that call has run.
 */
package br.com.jalvalor.pkix.tsp.transport.server.device;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.device.CertificateAndKey;
import br.com.jalvalor.sdk.device.CryptoDevice;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class ContainerInfo {
    private PrivateKey key;
    private X509Certificate certificate;
    private String provider;
    private CMSProviderConfiguration cmsProviderConfiguration;

    /**
     * The provider and CMS configuration are set before the certificate search. They therefore
     * stay set even when the search finds nothing and the method throws.
     */
    protected void loadCryptoDevice(CryptoDevice device) throws GeneralSecurityException {
        this.provider = device.getProvider();
        this.cmsProviderConfiguration = new CMSProviderConfiguration(provider);
    	
        CertificateAndKey[] ca = device.getUserCertificates();

        // take the first user certificate whose extended key usage fits time stamping
        if (ca != null) {
            for (int i = 0; i < ca.length; i++) {
                // Only the first element of each chain is tested, and it is the certificate paired
                // with that entry's private key.
                X509CertificateImpl cert = ca[i].getCertificateChain()[0];
                if (TSPToken.checkExtendedKeyUsage(cert)) {
                    this.certificate = cert;
                    this.key = ca[i].getPrivateKey();
                    return;
                }
            }
        }

        // Reached when the device returns null, returns an empty array, or has no certificate that
        // passes the extended key usage check.
        throw new GeneralSecurityException(StringTable.get(235414));
    }

    public PrivateKey getKey() {
        return this.key;
    }

    public X509Certificate getCertificate() {
        return this.certificate;
    }

    public String getProvider() {
        return provider;
    }

    public CMSProviderConfiguration getCMSProviderConfiguration() {
		return cmsProviderConfiguration;
	}
}
