/*
 * Exposes an ESSSigningCertificateV2 as an X509 attribute under the signing-certificate-v2 OID.
 * decodeValues reads the first encoded value into a SigningCertificateV2 structure and builds the
 * higher-level object from it. getAttributeValues converts that object back and returns it as the
 * only value. The static initializer registers the class with X509Attribute, which lets a decoder
 * create it through the no-argument constructor before calling decodeValues.
 */
package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.ess.asn1.SigningCertificateV2;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * Representacão do atributo sigingCertificateV2.
 */
public class ESSSigningCertificatev2Attribute extends X509Attribute {
	
	/**
	 * Oid associado ao atributo.
	 */
    public static final String OID = ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE_V2.toString();  
    
    /**
     * Conteudo do atributo.
     */
    private ESSSigningCertificateV2 signingCertificateV2;
    
    /**
     * Construtor padrao. Chamado apenas pela fabrica, durante o processo de decoding.
     */
    public ESSSigningCertificatev2Attribute() {
        // signingCertificateV2 stays null until decodeValues runs. Encoding or printing before
        // then dereferences null.
        super();
    }
    
    /**
     * Construtor.
     * @param signingCertificateV2 dados acerca do certificado assinante. 
     */
    public ESSSigningCertificatev2Attribute(ESSSigningCertificateV2 signingCertificateV2) {
        super ();
        this.signingCertificateV2 = signingCertificateV2;
    }
    
    /**
     * Retorna as informacoes acerca do certificado assinante.
     * @return as informacoes acerca do certificado assinante.
     */
    public ESSSigningCertificateV2 getSigningCertificateV2() {
        return this.signingCertificateV2;
    }
    
    /**
     *  @exclude 
     */
    protected void decodeValues(Values values) throws DecodingException {
     
        SigningCertificateV2 content = new SigningCertificateV2();
        // Only the first value is read here, with no check on how many values the set holds.
        values.get(0).copyContent(content);
        
        try {
            this.signingCertificateV2 = new ESSSigningCertificateV2(content);
        }
        catch(Exception e) {
            // Catches Exception because the ESSSigningCertificateV2 constructor declares three
            // checked exception types. For example, a certs sequence with zero entries makes that
            // constructor throw ESSDecodingException, which ends up wrapped here.
            throw new DecodingException(e.toString(), 0, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public ASN1ObjectIdentifier getAttributeType() {
        return ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE_V2;
    }
    
    /**
     *  @exclude 
     */
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        try {
            // Always a one-element array built from the current signingCertificateV2.
            return new ASN1Object[] {this.signingCertificateV2.getSigningCertificateV2()};
        } catch (ESSEncodingException e) {
            throw new EncodingException(e.toString(), e);
        }
    }
    
    /**
     *  @exclude 
     */
    protected void toStringValue(StringBuffer buffer, String indent) {
    	buffer.append(StringTable.decode(2032) + indent + StringTable.decode(75388));
    	// Extends the indent so the nested structure prints beneath the header appended above.
    	this.signingCertificateV2.toString(buffer, indent + StringTable.decode(8593));
    }

    /**
     * Registra o atributo.
     */
    static {
        // Runs register at class load so the OID is mapped before any attribute of this type is
        // decoded.
        register();
    }
    /**
     * Flag checked by register; once true, further register calls do nothing.
     */
    private static volatile boolean ID_AA_SIGNINGCERTIFICATE_V2; 
   
    /**
     * Registra o atributo.
     */
    public static void register() {
    	if (ID_AA_SIGNINGCERTIFICATE_V2 != true) {
    		ID_AA_SIGNINGCERTIFICATE_V2 = true;
	        X509Attribute.registerAttributeType(
	        		ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE_V2, 
							ESSSigningCertificatev2Attribute.class);
    	}
    }
    
}
