package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.PKIXCertificate;

import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Classe que mantém um conjunto organizado de certificados.
 *
 */
public class CertificateSet {

    /**
     * Mantém um mapa de mapas de certificados: as chaves externas são os
     * issuerDNs e cada mapa interno associa o número serial (BigInteger) ao
     * certificado.
     */
    private Map certsByIssuer;
    /**
     * Holds the number of distinct (issuer, serial) pairs, kept in step by addPKIXCertificate.
     */
    private int certCount = 0;

    /**
     * Construtor sem parâmetros.
     */
    public CertificateSet() {
        License.checkSDKJava();
        this.certsByIssuer = new HashMap();
    }

    /**
     * Adiciona um certificado na lista.
     *
     * @param cert
     *            o certificaod a ser adicionado..
     */
    public void addCertificate(X509Certificate cert) {
        // Certificates from other providers are wrapped so every stored entry is a
        // PKIXCertificate.
        if (!(cert instanceof PKIXCertificate)) {
            try {
                cert = new X509CertificateImpl(cert);
            } catch (X509Exception e) {
                // A certificate that cannot be wrapped is dropped without any error reaching the
                // caller.
                return;
            }
        }
        addPKIXCertificate((PKIXCertificate) cert);
    }

    /**
     * Adiciona um certificado PKIX.
     *
     * @see PKIXCertificate
     */
    public void addPKIXCertificate(PKIXCertificate cert) {
        Debug.checkParam(cert != null, StringTable.get(-22664));

        Map certs = (Map) certsByIssuer.get(cert.getIssuerDN());
        if (certs == null) {
            certs = new HashMap();
            certsByIssuer.put(cert.getIssuerDN(), certs);
        }
        // A repeated issuer and serial replaces the earlier certificate; comparing sizes keeps the
        // count right, adding 1 for a new serial and 0 for a replacement.
        int prevSize = certs.size();
        certs.put(cert.getSerialNumber(), cert);
        this.certCount += certs.size() - prevSize;
    }

    /**
     * Procura um certificado X509 pelo <code>IssuerDN</code> e
     * <code>SerialNumber</code>.
     */
    public X509Certificate getCertificate(Principal issuerDN,
                                          BigInteger serialNumber) {

        // Only X509CertificateImpl instances are returned; any other PKIXCertificate found yields
        // null, the same as not found.
        PKIXCertificate tmpCert = getPKIXCertificate(issuerDN, serialNumber);
        if (tmpCert instanceof X509CertificateImpl) {
            return (X509CertificateImpl) tmpCert;
        }

        return null;
    }

    /**
     * Procura um certificado na lista que tenha o <code>IssuerDN</code> e a
     * <code>SerialNumber</code> passados como parâmetro.
     *
     * @param issuerDN
     *            a DN da entidade que assinou o certificado.
     * @param serialNumber
     *            o número serial do certificado
     * @return o certificado ou null caso não seja achado
     */
    public PKIXCertificate getPKIXCertificate(Principal issuerDN,
                                              BigInteger serialNumber) {
        Debug.checkParam(issuerDN != null, StringTable.get(29980));
        Debug.checkParam(serialNumber != null, StringTable.get(-22693));

        // The lookup needs an issuer Principal equal to the stored one and a BigInteger equal to
        // the serial.
        Map certs = (Map) certsByIssuer.get(issuerDN);
        if (certs != null) {
            return (PKIXCertificate) certs.get(serialNumber);
        }

        return null;
    }

    /**
     * Retorna todos os certificados de uma issuerDN.
     *
     * @param issuerDN
     * @return Map com o conjunto de certificados associado a essa issuerDN.
     *
     */
    public Map getCertificates(Principal issuerDN) {
        // Unlike the other lookups, a null issuer is not checked here; the stored inner map is
        // returned, so changes to it bypass the count.
        Map certs = (Map) certsByIssuer.get(issuerDN);
        if (certs == null) {
            certs = new HashMap();
        }
        return certs;
    }

    /**
     * Retorna todos os certificados como um vetor de {@link X509Certificate}
     *
     */
    public X509Certificate[] getCertificates() {

        // Sized to the total count, but only X509CertificateImpl entries are copied, so the array
        // may be shorter than size().
        ArrayList certList = new ArrayList(this.certCount);

        for (Iterator iter = iterator(); iter.hasNext();) {
            PKIXCertificate cert = (PKIXCertificate) iter.next();

            if (cert instanceof X509CertificateImpl) {
                certList.add((X509CertificateImpl) cert);
            }
        }
        X509Certificate[] tmpCerts = (X509Certificate[]) certList.toArray(new X509Certificate[0]);

        return tmpCerts;
    }

    public ArrayList getPKIXCertificates() {
        ArrayList certList = new ArrayList();

        for (Iterator iter = iterator(); iter.hasNext();) {
            Object cert = iter.next();
            certList.add(cert);
        }
        return certList;
    }

    /**
     * Retorna um iterator dos certificados contidos nesse objeto.
     *
     * @return um iterator dos certificados contidos nesse objeto.
     */
    public Iterator iterator() {
        return new Iterator() {
            // Walks the live maps; adding certificates while iterating may fail, and the order
            // follows the HashMaps.
            private Iterator mapIterator = certsByIssuer.values().iterator();
            private Iterator certIterator = null;

            public boolean hasNext() {
                if (this.certIterator == null) {
                    if (!this.mapIterator.hasNext()) {
                        return false;
                    }
                    this.certIterator = ((Map) this.mapIterator.next()).values().iterator();
                }

                // Skips empty inner maps until one with certificates is found or the issuers run
                // out.
                while (!this.certIterator.hasNext() && this.mapIterator.hasNext()) {
                    this.certIterator = ((Map) this.mapIterator.next()).values().iterator();
                }

                return this.certIterator.hasNext();
            }

            public PKIXCertificate next() {
                // Asking past the end fails through the parameter check instead of a
                // NoSuchElementException.
                Debug.checkParam(hasNext(), StringTable.get(-22637));

                return (PKIXCertificate) this.certIterator.next();
            }

            public void remove() {
                // Remoção não suportada.
                Debug.checkParam(false, StringTable.get(-21228));
            }
        };
    }

    /**
     * Retorna o número de certificados armazenados.
     *
     * @return o número de certificados armazenados.
     */
    public int size() {
        return this.certCount;
    }

    public String toString() {
        StringBuffer sbTmp = new StringBuffer();
        toString(sbTmp, ""); // $NON-NLS-1$
        return sbTmp.toString();
    }

    public void toString(StringBuffer sb, String prefix) {
        Iterator iterator = iterator();
        sb.append(StringTable.get(2032) + prefix + StringTable.get(259473));
        while (iterator.hasNext()) {
            ((PKIXCertificate) iterator.next()).toString(sb, prefix + StringTable.get(8593));
        }
        sb.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
