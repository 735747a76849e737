package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.RevReq;
import br.com.jalvalor.pkix.etsi.ETSICrlOcspRef;

/**
 * Representa os requisitos para validação da revogação de certificados
 */
public class ETSICertRevReq {

    /**
     * The valid range for both requirements is 0 to 5. satisfies() only tests values 0 to 3;
     * NO_CHECK, OTHER and out-of-range decoded values always pass.
     */
    public static final int CLR_CHECK = 0;
    public static final int OCSP_CHECK = 1;
    public static final int BOTH_CHECK = 2;
    public static final int EITHER_CHECK = 3;
    public static final int NO_CHECK = 4;
    public static final int OTHER = 5;

    private int endCertRevReq;
    private ETSISignPolExtensions endExtensions;
    private int caCerts;
    private ETSISignPolExtensions caExtensions;

    /**
     * Construtor
     * 
     * @param certRevReq <code>CertRevReq</code>
     * @throws ETSISignaturePolicyException  Caso ocorra algum problema ao ler o <code>CertRevReq</code>
     */
    ETSICertRevReq(CertRevReq certRevReq) throws ETSISignaturePolicyException {
        // Decoded values bypass the range checks in the setters, so any integer may be stored
        // here.
        this.endCertRevReq = certRevReq.getEndCertRevReq().getEnuRevReq().getValue().intValue();

        if (certRevReq.getEndCertRevReq().hasExRevReq()) {
            endExtensions = new ETSISignPolExtensions(certRevReq.getEndCertRevReq().getExRevReq());
        }

        this.caCerts = certRevReq.getCaCerts().getEnuRevReq().getValue().intValue();

        if (certRevReq.getCaCerts().hasExRevReq()) {
            caExtensions = new ETSISignPolExtensions(certRevReq.getCaCerts().getExRevReq());
        }
    }

    /**
     * Construtor
     * 
     * @param endCertRevReq requisitos de revogação do certificado de assinatura
     * @param caCerts requisitos de revogação dos certificados da CA
     */
    public ETSICertRevReq(int endCertRevReq,
                          int caCerts) {
        setEndCertRevReq(endCertRevReq);
        setCaCerts(caCerts);
    }

    /**
     * Construtor
     * 
     */
    public ETSICertRevReq() {
        // The default imposes no revocation requirement for either the end certificate or the CA
        // certificates.
        setEndCertRevReq(NO_CHECK);
        setCaCerts(NO_CHECK);
    }

    /**
     * Obtém os requisitos de revogação do certificado de assinatura
     * 
     * @return Requisitos de revogação do certificado de assinatura
     */
    public int getEndCertRevReq() {
        return this.endCertRevReq;
    }

    /**
     * Atualiza os requisitos de revogação do certificado de assinatura
     * 
     * @param endCertRevReq Requisitos de revogação do certificado de assinatura
     */
    public void setEndCertRevReq(int endCertRevReq) {
        if (endCertRevReq < 0 || endCertRevReq > 5) {
            throw new IllegalArgumentException(StringTable.get(67000));
        }

        this.endCertRevReq = endCertRevReq;
    }

    /**
     * Obtém os requisitos de revogação de cadeia
     * 
     * @return os requisitos de revogação de cadeia
     */
    public int getCaCerts() {
        return this.caCerts;
    }

    /**
     * Atualiza os requisitos de revogação de cadeia
     * 
     * @param caCerts os requisitos de revogação de cadeia
     */
    public void setCaCerts(int caCerts) {
        if (caCerts < 0 || caCerts > 5) {
            throw new IllegalArgumentException(StringTable.get(66974));
        }

        this.caCerts = caCerts;
    }

    /**
     * Obtém extensões para verificação de revogação do certificado de assinatura
     * 
     * @return Extensões para verificação de revogação do certificado de assinatura
     */
    public ETSISignPolExtensions getEndExtensions() {
        return endExtensions;
    }

    /**
     * Atualiza extensões para verificação de revogação do certificado de assinatura
     * 
     * @param endExtensions Extensões para verificação de revogação do certificado de assinatura
     */
    public void setEndExtensions(ETSISignPolExtensions endExtensions) {
        this.endExtensions = endExtensions;
    }

    /**
     * Obtém extensões para verificação de revogação de cadeia
     * 
     * @return Extensões para verificação de revogação de cadeia
     */
    public ETSISignPolExtensions getCaExtensions() {
        return caExtensions;
    }

    /**
     * Atualiza extensões para verificação de revogação de cadeia
     * 
     * @param caExtensions Extensões para verificação de revogação de cadeia
     */
    public void setCaExtensions(ETSISignPolExtensions caExtensions) {
        this.caExtensions = caExtensions;
    }

    /**
     * Representação ASN.1 da classe
     * 
     * @return <code>CertRevReq</code>
     */
    CertRevReq toAsn1() {
        // The end-certificate and CA requirements are always both encoded; only the extensions are
        // optional.
        CertRevReq certRevReq = new CertRevReq();

        RevReq rr = new RevReq();
        rr.setEnuRevReq(this.endCertRevReq);

        if (this.endExtensions != null) {
            rr.setExRevReq(endExtensions.getSignPolExtensions());
        }

        certRevReq.setEndCertRevReq(rr);

        // A fresh RevReq is needed so the CA settings do not overwrite the end-certificate object
        // already placed in certRevReq.
        rr = new RevReq();
        rr.setEnuRevReq(this.caCerts);

        if (this.caExtensions != null) {
            rr.setExRevReq(caExtensions.getSignPolExtensions());
        }

        certRevReq.setCaCerts(rr);

        return certRevReq;
    }

    /**
     * Verifica se os requisitos do certificado de assinatura são atendidos
     * @param crlValidatedID Coleção de objetos de referência de validação comprovada
     * @return <code>true</code> se os requisitos são atendidos 
     */
    public boolean checkSignerRequirements(ETSICrlOcspRef crlValidatedID) {
        return satisfies(crlValidatedID, this.endCertRevReq);
    }

    /**
     * Verifica se os requisitos do certificado de CA são atendidos
     * @param crlValidatedID Coleção de objetos de referência de validação comprovada
     * @return <code>true</code> se os requisitos são atendidos 
     */
    public boolean checkCARequirements(ETSICrlOcspRef crlValidatedID) {
        return satisfies(crlValidatedID, this.caCerts);
    }

    /**
     * Verifica se certo conjunto de requisitos é atendido
     * 
     * @param crlValidatedID Coleção de objetos de referência de validação comprovada
     * @param reqType Tipo de requisito a ser verificado (Vide <code>ETSICertRevReq.XXX_CHECK</code>)
     * @return <code>true</code> se os requisitos são atendidos
     */
    private boolean satisfies(ETSICrlOcspRef crlValidatedID,
                              int reqType) {
        // Starts as true, so any type without a case here is treated as met. crlValidatedID must
        // not be null for types 0 to 3.
        boolean satisfies = true;

        switch (reqType) {
        case CLR_CHECK: {
            if (crlValidatedID.getCRLListID() == null || crlValidatedID.getCRLListID().size() == 0) {
                satisfies = false;
            }
            break;
        }
        case OCSP_CHECK: {
            if (crlValidatedID.getOcspIds() == null || crlValidatedID.getOcspIds().size() == 0) {
                satisfies = false;
            }
            break;
        }
        // BOTH needs at least one CRL reference and at least one OCSP reference; a null list
        // counts as empty.
        case BOTH_CHECK: {
            if (crlValidatedID.getCRLListID() == null || crlValidatedID.getCRLListID().size() == 0
                || crlValidatedID.getOcspIds() == null || crlValidatedID.getOcspIds().size() == 0) {
                satisfies = false;
            }
            break;
        }
        // EITHER fails only when both the CRL and OCSP lists are null or empty.
        case EITHER_CHECK: {
            if ((crlValidatedID.getCRLListID() == null || crlValidatedID.getCRLListID().size() == 0)
                && (crlValidatedID.getOcspIds() == null || crlValidatedID.getOcspIds().size() == 0)) {
                satisfies = false;
            }
            break;
        }
        default:
            break;
        }

        return satisfies;
    }
}
