package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Time;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.RevokedCertificatesElement;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementa uma entrada de {@link X509CRL}
 */
public class X509CRLEntryImpl extends X509CRLEntry {

    private BigInteger serialNumber;
    private Date revocationDate;
    private X509Extensions extensions;

    /**
     * Construtor para a classe, com os atributos necessários.
     *
     * @param serialNumber
     *            o número serial desse certificado no formato BigInteger
     * @param revocationDate
     *            a data da revogação desse certificado no formato Date
     */
    public X509CRLEntryImpl(BigInteger serialNumber, Date revocationDate) {
        License.checkSDKJava();
        this.serialNumber = serialNumber;
        this.revocationDate = revocationDate;
    }

    public X509CRLEntryImpl(RevokedCertificatesElement rce) throws X509Exception {
        License.checkSDKJava();
        this.serialNumber = rce.getUserCertificate().getValue();
        // The revocation time can be either time kind, so it is read through the shared time type.
        this.revocationDate = ((ASN1Time) rce.getRevocationDate().get_Object()).getTime();
        if (rce.hasCrlEntryExtensions()) {
            // Extensions are built only when present, so extensions stays null for entries that
            // have none.
            this.extensions = new X509Extensions(rce.getCrlEntryExtensions(), true);
        }
    }

    // campos mutáveis de uma CRLEntry

    /**
     * Define o número serial desse certificado.
     */
    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Define a data de revogação desse certificado.
     */
    public void setRevocationDate(Date revocationDate) {
        this.revocationDate = revocationDate;
    }

    /**
     * Conjunto todas as extensões desse certificado.
     *
     * @see X509Extensions
     */
    public void setX509Extensions(X509Extensions extensions) {
        this.extensions = extensions;
    }

    /**
     * Retorna o conjunto de extensões do certificado. Não deve ser retornado null.
     */
    public X509Extensions getExtensions() {
        // Created on first access so callers always get an object to add to; this does not make
        // hasExtensions true until an extension is added.
        if (this.extensions == null) {
            this.extensions = new X509Extensions();
        }
        return extensions;
    }

    /**
     * Verifica se os certificados são iguais através da comparação do número serial.
     */
    public boolean equals(Object that) {

        // Only the serial number is compared; a non-entry argument throws ClassCastException and
        // null throws NullPointerException. hashCode is not overridden to match.
        return ((X509CRLEntryImpl) that).serialNumber.equals(this.serialNumber);
    }

    /**
     * Obtêm o objeto do tipo {@link RevokedCertificatesElement} a partir de instância.
     * <p/>
     * Usualmente chamado quando for recuperada a sequência DER desse objeto.
     */
    public RevokedCertificatesElement getRevokedCertificatesElement() throws X509Exception {

        RevokedCertificatesElement crle = new RevokedCertificatesElement();
        crle.setUserCertificate(new CertificateSerialNumber(serialNumber));
        Time revocationDate = new Time();
        // The date is always encoded as UTC time, whichever time kind it was read from.
        revocationDate.setUtcTime(new ASN1UTCTime(this.revocationDate));
        crle.setRevocationDate(revocationDate);
        // An empty extension set is left out, so the optional field does not appear in the
        // encoding.
        if (this.extensions != null && this.extensions.size() > 0) {
            crle.setCrlEntryExtensions(this.extensions.getASN1Extensions());
        }

        return crle;
    }

    /**
     * Retorna a codificação da CRL Entry.
     *
     * @exception CRLException - caso não consiga codificar o CRL Entry o método lança a exceção.
     */
    public byte[] getEncoded() throws CRLException {
        try {
            return getRevokedCertificatesElement().getBytes();
        } catch (X509Exception ex) {
            throw new CRLException(StringTable.get(19712) + ex, ex);
        } catch (EncodingException ex) {
            throw new CRLException(StringTable.get(19712) + ex, ex);
        }
    }

    /**
     * Retorna o número serial dessa CRL Entry
     */
    public BigInteger getSerialNumber() {

        return this.serialNumber;
    }

    /**
     * Retorna a data de revogação desse certificado
     */
    public Date getRevocationDate() {

        return this.revocationDate;
    }

    /**
     * Verifica se existem extensões nesse certificado
     */
    public boolean hasExtensions() {
        return this.extensions != null && this.extensions.size() > 0;
    }

    /**
     * Verifica se a CRL Entry possui uma Extension
     * crítica que não pode ser entendida.
     */
    public boolean hasUnsupportedCriticalExtension() {
        return this.extensions != null && this.extensions.hasUnsupportedCriticalExtension();
    }

    public Set getCriticalExtensionOIDs() {

        // With no extensions, a new empty set is returned instead of null.
        return this.extensions != null ? this.extensions.getCriticalExtensionOIDs() : (new HashSet(0));
    }

    public Set getNonCriticalExtensionOIDs() {

        return this.extensions != null ? this.extensions.getNonCriticalExtensionOIDs() : (new HashSet(0));
    }

    public byte[] getExtensionValue(String oid) {

        return this.extensions != null ? this.extensions.getExtensionValue(oid) : null;
    }

    public String toString() {
        StringBuffer sbTmp = new StringBuffer();
        toString(sbTmp, ""); // $NON-NLS-1$
        return sbTmp.toString();
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.get(2032) + prefix + StringTable.get(19646));
        sb.append(prefix + StringTable.get(19665) + serialNumber + StringTable.get(2032));
        sb.append(prefix + StringTable.get(19681) + revocationDate + StringTable.get(2032));

        if (extensions != null && extensions.size() > 0) {
            sb.append(prefix + StringTable.get(19699));
            extensions.toString(sb, prefix + StringTable.get(2060));
        }
        sb.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }

}
