/*
 * Wraps an ESSSigningCertificate as an X509 attribute identified by the signing-certificate OID,
 * converting between the attribute's ASN.1 value set and that higher-level object. decodeValues
 * turns the single encoded value into a SigningCertificate structure and then into an
 * ESSSigningCertificate. getAttributeValues does the reverse and returns a one-element array. The
 * static initializer registers this class with X509Attribute under the OID, so the no-argument
 * constructor followed by decodeValues can rebuild instances from encoded data.
 */
package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.ess.asn1.SigningCertificate;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * Esta classe representa o atributo signingCertificate .
 */
public class ESSSigningCertificateAttribute extends X509Attribute{
	
	/**
	 * Oid associado ao atributo.
	 */
    public static final String OID = ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString();
    
    /**
     * Conteudo do atributo.
     */
    private ESSSigningCertificate signingCertificate;
    
    
    /**
     * Construtor padrao. Chamado apenas pela fabrica, durante o processo de decoding.
     */
    public ESSSigningCertificateAttribute () {
        // Leaves signingCertificate null until decodeValues fills it. getAttributeValues and
        // toStringValue dereference it, so they must not be called before decoding.
        super ();
    }
    
    /**
     * Construtor.
     * @param signingCertificate dados do certificado assinante.
     */
    public ESSSigningCertificateAttribute (ESSSigningCertificate signingCertificate) {
        super ();
        this.signingCertificate = signingCertificate;
    }
    
    /**
     * Retorna as informacoes acerca do certificado assinante.
     * @return as informacoes acerca do certificado assinante.
     */
    public ESSSigningCertificate getSigningCertificate () {
        return this.signingCertificate;
    }
    
    /**
     *  @exclude 
     */
    protected void decodeValues (Values values) throws DecodingException {
        // Only a single-valued attribute is accepted. Zero values, or two or more, are rejected
        // with offset 0.
        if (values.size () != 1) {
            throw new DecodingException(StringTable.decode(75432), 0);
        }
        SigningCertificate content = new SigningCertificate();
        // The first value's content is copied into a fresh SigningCertificate so it can be read as
        // that ASN.1 type before the higher-level object is built.
        values.get (0).copyContent (content);
        try {
            this.signingCertificate = new ESSSigningCertificate(content);
        } catch (ESSDecodingException e) {
            // ESS-level failures are rewrapped with the cause kept, so callers of decodeValues
            // only deal with DecodingException.
            throw new DecodingException(e.toString(), 0, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public ASN1ObjectIdentifier getAttributeType() {
        return ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE;
    }
    
    /**
     *  @exclude 
     */
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        try {
            // Always exactly one value, matching the single-value check in decodeValues.
            return new ASN1Object[] {this.signingCertificate.getSigningCertificate()};
        } catch (ESSEncodingException e) {
            throw new EncodingException(e.toString(), e);
        }
    }
    
    /**
     *  @exclude 
     */
    protected void toStringValue (StringBuffer buffer, String indent) {
    	buffer.append (StringTable.decode(2032) + indent + StringTable.decode(75411));
    	// The nested structure is printed with a longer indent, so it appears under the header
    	// line written above.
    	this.signingCertificate.toString(buffer, indent + StringTable.decode(8593));
    }

    /**
     * Registra o atributo.
     */
    static {
        // Registering when the class loads makes the OID-to-class mapping available as soon as the
        // class is first referenced.
        register();
    }
    /**
     * Set by the first register call; later calls see it set and skip registerAttributeType.
     */
    private static volatile boolean ID_AA_SIGNINGCERTIFICATE; 
   
    /**
     * Registra o atributo.
     */
    public static void register() {
    	if (ID_AA_SIGNINGCERTIFICATE != true) {
    		ID_AA_SIGNINGCERTIFICATE = true;
    		X509Attribute.registerAttributeType(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE, ESSSigningCertificateAttribute.class);
    	}
    }
    
    
}
