package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.ess.asn1.CertsV2;
import br.com.jalvalor.pkix.ess.asn1.Policies;
import br.com.jalvalor.pkix.ess.asn1.SigningCertificateV2;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Representa o valor associado ao atributo SigningCertificateV2, que
 é uma estrutura "facilitada" para a representação do ASN1 SigningCertificateV2.
 */
public class ESSSigningCertificateV2 implements ISigningCertificate{
	
	/**
	 * Conjunto de seções com informações relacionadas aos certificados no caminho de
	 	certificação do assinante, até, ou exclusive, o certificado de uma Autoridade
	 	Certificadora Raiz. 
	 */
    private List certs;
    
    /**
     * Uma sequencia opcional que identifica politicas de assinatura associadas ao
     assinador.
     */
    private List policies;
    
	/**
     * Construtor padrao.
     */
    public ESSSigningCertificateV2() {
        certs = new ArrayList();
        policies = new ArrayList();
    }
    
	/**
     *  Contrutor. Usado na decodificacao.
     */
    public ESSSigningCertificateV2(SigningCertificateV2 signingCertificateV2) throws ESSDecodingException, ESSEncodingException, DecodingException
    {
    	
        this();
        
        CertsV2 s = signingCertificateV2.getCerts();
        
        // A decoded SigningCertificateV2 with an empty certs sequence is rejected, so a decoded
        // object always holds at least one certificate ID.
        if (s.size() == 0) throw new ESSDecodingException(StringTable.decode(74558));
        for (int i = 0; i < s.size(); i++) {
        	// Order is kept: the first entry must describe the signer certificate, which
        	// isSignerCert and getSignerIssuerESSIssuerSerial rely on.
        	certs.add(new ESSCertificateIDv2(s.get(i)));
        }
       
        // Policies are optional; when absent the list stays empty and hasPolicies reports false.
        if (signingCertificateV2.hasPolicies()) {
	        Policies c = signingCertificateV2.getPolicies();
	        for (int i = 0, n = c.size(); i < n; i++) {
	            try {
					policies.add(new X509PolicyInformation(c.get(i)));
				} catch (X509Exception e) {
					// Policy parse errors are rewrapped so the constructor only reports ESS
					// decoding failures for policy content.
					throw new ESSDecodingException(e);
				}
	        }
        }
    }
    
    /**
     * Obtém a representacão ASN1 do SigningCertificateV2.
     * @return a representacao ASN1 do SigningCertificateV2.
     * @throws ESSEncodingException 
     */
    public SigningCertificateV2 getSigningCertificateV2() throws ESSEncodingException
    {
    	SigningCertificateV2 signingCertificate = new SigningCertificateV2();
    	
    	CertsV2 c = new CertsV2();
    	// Certificate IDs are encoded in list order, so the first added entry stays first in the
    	// encoded sequence.
    	for (Iterator it = certs.iterator(); it.hasNext(); ) {
    		c.add(((ESSCertificateIDv2) it.next()).getESSCertIDv2());
    	}
    	signingCertificate.setCertsV2(c);
        
        // The policies field is set only when the list is non-empty, so an empty list encodes as
        // an absent optional field.
        if (this.hasPolicies()) {
            Policies x = new Policies();
            for (Iterator it = policies.iterator(); it.hasNext(); ) {
                try {
					x.add(((X509PolicyInformation) it.next()).getPolicyInformation());
				} catch (X509Exception e) {
					throw new ESSEncodingException(e);
				}
            }
        	signingCertificate.setPolicies(x);
        }
     
        return signingCertificate;
    }
    
    /**
     *  Adiciona uma informacao sobre um certificado X509 ao SigningCertificateV2.
     * @param essCertID seção com informações sobre um certificado X509.
     */
    public void addCert(ESSCertificateIDv2 essCertID)
    {
        certs.add(essCertID);
    }
    
    
    /**
     * Adiciona uma informação sobre uma política (X509PolicyInformation) ao
     SigningCertificateV2.
     * @param x509PolicyInformation seção com informações sobre uma política.
     */
    public void addPolicy (X509PolicyInformation x509PolicyInformation)
    {
        policies.add(x509PolicyInformation);
    }

    /**
     * Remove o ESSCertificateID especificado.
     *  @param essCertID seção com informações sobre um certificado X509.
     */
    public void removeCert(ESSCertificateIDv2 essCertID)
    {
        certs.remove(essCertID);
    } 

    /**
     * Remove o X509PolicyInformation especificado.
     *  @param x509PolicyInformation seção com informações sobre uma política.
     */
    public void removePolicy (X509PolicyInformation x509PolicyInformation)
    {
        policies.remove(x509PolicyInformation);
    } 
    
    /**
     * {@inheritDoc}
     */
    public ESSCertificateID[] getCertIDs() {
        ESSCertificateID[] cid = new ESSCertificateID[certs.size()];
        for (int i = 0; i < certs.size(); i++) {
            // Each entry is cast to ESSCertificateID; this works only if ESSCertificateIDv2
            // entries are also of that type.
            cid[i] = (ESSCertificateID) certs.get(i);
        }
        return cid;
    }
    
    /**
     * Retorna uma copia do conjunto de seções com informações relacionadas aos
     certificados no caminho de certificação do assinante. 
     */
    public ESSCertificateIDv2[] getCerts()
    {	
    	// A new array is returned, so changing it does not alter the internal list, though the
    	// elements are shared.
    	return (ESSCertificateIDv2[]) certs.toArray(new ESSCertificateIDv2[0]);
    }
    
    /**
     *  Retorna a  uma copia da sequencia opcional que identifica politicas de assinatura.
     */
    public X509PolicyInformation[] getPolicies()
    {
    	return (X509PolicyInformation[]) policies.toArray(new X509PolicyInformation[0]);
    }
    
    /**
     * Limpa o conjunto de seções com informações relacionadas aos certificados no
     caminho de certificação do assinante.
     */
    public void clearCerts()
    {
    	certs.clear();
    }
    
    /**
     * Limpa a sequencia opcional que identifica politicas de assinatura.
     */
    public void clearPolicies()
    {
    	policies.clear();
    }
    
    /**
     *  Retorna o número de certificados no caminho de certificação do assinante.
     */
    public int getCertsCount()
    {
    	return certs.size();
    }

    /**
     * Retorna o número de politicas associadas ao assinante.
     */
    public int getPoliciesCount()
    {
    	return policies.size();
    }
    
    /**
     * Verifica se existem politicas de assinatura associadas ao assinante.
     * @return true se ha alguma politica associada ao assinante. 
     */
    public boolean hasPolicies()
    {
    	// The null test guards the check, although both constructors always create the list.
    	return policies != null && policies.size() > 0;
    }
    
    /**
     *  Retorna uma string que descreve o objeto.
     */
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	toString(buffer, "");
    	return buffer.toString();
    }
    
    
    /**
     * Gera uma string que descreve o objeto.
     */
    public void toString(StringBuffer buffer, String indent) {
    	buffer.append(StringTable.decode(75364));
    	buffer.append(indent + StringTable.decode(74515));
    	int id = 0;
		// Entries are numbered from zero in list order in the printed output.
		for (Iterator it = certs.iterator(); it.hasNext(); id++) {
			ESSCertificateID cert = (ESSCertificateID) it.next();
			buffer.append(indent + StringTable.decode(74524) + id + StringTable.decode(74532));
			cert.toString(buffer, indent + StringTable.decode(2060));
		}
    	if (hasPolicies()) {
        	buffer.append(indent + StringTable.decode(74536));
        	int policyId = 0;
    		for (Iterator it = policies.iterator(); it.hasNext(); policyId++) {
    			X509PolicyInformation policy = (X509PolicyInformation) it.next();
    			buffer.append(indent + StringTable.decode(74548) + policyId + StringTable.decode(74532));
    			policy.toString(buffer, indent + StringTable.decode(2060));
    		}
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isSignerCert (X509Certificate cert) {
    	// With no certificate IDs no certificate can be identified, so the answer is false rather
    	// than an exception.
    	if (certs.size() == 0) return false;
        // Only the first ID is compared, since that position identifies the signer; later entries
        // describe the rest of the chain.
        return ((ESSCertificateIDv2) certs.get(0)).identify(cert);
    	
    }

    /**
     * {@inheritDoc}
     */
    public int chainSize() {
        return certs.size();
    }

    /**
     * {@inheritDoc}
     */
    public ESSIssuerSerial getSignerIssuerESSIssuerSerial() {
    	// Returns null when empty; callers must handle a missing issuer/serial.
    	if (certs.size() == 0) return null;
        return ((ESSCertificateIDv2) certs.get(0)).getIssuerSerial();
    }

}
