package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.ldap.asn1.CertificatePair;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;

import java.security.cert.CertificateExpiredException;
import java.util.Arrays;

/**
 * CrossCertificatePairs são usadas para representar
 * cruzamentos bidirecionais entre duas CAs.
 */
public class CrossCertificatePair
{
    private X509CertificateImpl issuedToThisCA; 
    private X509CertificateImpl issuedByThisCA;

    /**
     * Construtor de conveniencia: cria um crosscertificatepair
     * apatir dos dois certificados dados.
     * 
     * @param aIssuedByThisCA certificado que cca i emitiu para
     * cca j
     * @param aIssuedToThisCA certificado que cca i recebeu da
     * cca j.
     * @throws IllegalArgumentException se nenhum dos dois for
     * valido, ou se os dois nao se correspondem.
     */
    public CrossCertificatePair(X509CertificateImpl aIssuedByThisCA, X509CertificateImpl aIssuedToThisCA)
	throws IllegalArgumentException
    {
	// Expired certificates become null, so a pair may end up with only one side; it is rejected
	// only when both sides are missing.
	issuedToThisCA = validOrNull(aIssuedToThisCA);
	issuedByThisCA = validOrNull(aIssuedByThisCA);
	if ((issuedByThisCA == null) && (issuedToThisCA == null))
	{
	    throw new IllegalArgumentException(StringTable.decode(238248));
	}

	// When both sides are present, their names must mirror each other and each must verify under
	// the other's key.
	if ((issuedByThisCA != null) && (issuedToThisCA != null))
	{
	    // verifica se issuedByThisCA.getSubject == issuedToThisCA.getIssuer()
	    // e vice-versa
	    boolean isIssuedValid = issuedByThisCA.getSubject().equals(issuedToThisCA.getIssuer());
	    boolean isIssuedToValid = issuedByThisCA.getIssuer().equals(issuedToThisCA.getSubject());
	    
	    if (!isIssuedValid || !isIssuedToValid)
	    {
	    	throw new IllegalArgumentException(StringTable.decode(238345));
	    }
	    
	    try
	    {
	    	issuedByThisCA.verify(issuedToThisCA.getPublicKey());
	    	issuedToThisCA.verify(issuedByThisCA.getPublicKey());
	    }
	    catch(Exception e)
	    {
	    	throw new IllegalArgumentException(StringTable.decode(238360));
	    }
	}
    }

    /**
     * Returns null only for an expired certificate; a not-yet-valid or otherwise failing
     * certificate is still kept.
     */
    private X509CertificateImpl validOrNull(X509CertificateImpl arg) 
    {
	X509CertificateImpl result = null;

	if (arg != null) 
	{
	    result = arg;

	    try 
	    {
		arg.checkValidity();
	    }
	    catch (CertificateExpiredException expire) 
	    {
		result = null;
	    }
	    catch (Exception otherExcp) 
	    {
		// Ignore
	    }
	}
	
	return result;
    }

    /**
     * Cria um crossCertificatePair apartir dos binarios
     * de um CertificatePair.
     * 
     * @param aCrossCertificateBytes binarios codificados
     * @throws LdapException em caso de codificaçao inválida.
     */
    public CrossCertificatePair(byte[] aCrossCertificateBytes) throws LdapException
    {
	try
	{
	    this.decode(aCrossCertificateBytes);
	}
	catch(Exception exc)
	{
	    throw new LdapException(StringTable.decode(238307), exc);
	}
    }

    /**
     * Reads each side that the encoding has; issuedToThisCA and issuedByThisCA may both be read.
     */
    public void decode(byte[] aCrossCertificateBytes) 
    	throws DecodingException, X509Exception
    {
	CertificatePair certPair = new CertificatePair();
	certPair.decode(aCrossCertificateBytes);
	if (certPair.hasIssuedToThisCA()) 
	{
	    issuedToThisCA = new X509CertificateImpl(certPair.getIssuedToThisCA());
	}
	if (certPair.hasIssuedByThisCA()) 
	{
	    issuedByThisCA = new X509CertificateImpl(certPair.getIssuedByThisCA());
	}
	if (!certPair.hasIssuedToThisCA() && !certPair.hasIssuedByThisCA())
	{
	    // An encoding with neither certificate is rejected with error offset 0.
	    throw new DecodingException(StringTable.decode(238248), 0);
	}
    }

    /**
     * Codifica este par numa sequencia de bytes.
     * 
     * @return os bytes codificados do CertificatePair.
     */
    public byte[] encode() throws IllegalStateException, LdapException
    {
	// At least one side must be set; either side alone is encoded.
	if ((issuedToThisCA == null) && (issuedByThisCA == null))
	{
	    throw new IllegalStateException(StringTable.decode(238165));
	}

	byte[] bytes = null;
	CertificatePair certPair = new CertificatePair();
	try 
	{
	    if (issuedByThisCA != null) 
	    {
		certPair.setIssuedByThisCA(issuedByThisCA.getASN1Certificate());
	    }
	    if (issuedToThisCA != null) 
	    {
		certPair.setIssuedToThisCA(issuedToThisCA.getASN1Certificate());
	    }
	    bytes = certPair.getBytes();
	}
	catch (Exception e) 
	{
	    throw new LdapException(StringTable.decode(238207), e);
	}

	return bytes;
    }

    /**
     * Método que informa se esta crossCertificatePair
     * complementa outra, ou seja, se algum certificado
     * usado para montar esta está presente na outra.
     * 
     * @param pair o outro crossCertificatePair.
     * @return o crossCertificatePair que complementa
     * ambos, ou null se eles não podem ser complementados.
     */
    public CrossCertificatePair complements(CrossCertificatePair pair)
    {
	// A side is replaced only where findReplacement finds a newer match. The new pair goes through
	// the constructor, so it is validated again.
	CrossCertificatePair result = null;
	X509CertificateImpl newIssuedByThisCA = findReplacement(issuedByThisCA, issuedToThisCA, pair.getIssuedByThisCA());
	X509CertificateImpl newIssuedToThisCA = findReplacement(issuedToThisCA, issuedByThisCA, pair.getIssuedToThisCA());
	if ((newIssuedByThisCA != null) || (newIssuedToThisCA != null)) 
	{
	    result = new CrossCertificatePair((newIssuedByThisCA != null) ? newIssuedByThisCA : issuedByThisCA, 
		    				  (newIssuedToThisCA != null) ? newIssuedToThisCA : issuedToThisCA);
	}
	return result;
    }

    /**
     * src replaces cert1 only when it has the same subject, a later expiry and the same key (by
     * SKI, or by encoded key when either SKI is missing). It must then be signed by cert2's key if
     * cert2 names src's subject as issuer; if that check fails, the result is null.
     */
    private X509CertificateImpl findReplacement(X509CertificateImpl cert1, 
						X509CertificateImpl cert2,
						X509CertificateImpl src)
    {
	X509CertificateImpl newCert = null;
	boolean needToVerify = true;

	if (cert1 != null) 
	{
	    // With cert1 present, the signature check below runs only after a key match. With cert1
	    // null, any src that cert2 points to is checked and taken.
	    needToVerify = false;
	    if ((src != null) && cert1.getSubject().equals(src.getSubject())) 
	    {
		 if (cert1.getNotAfter().before(src.getNotAfter()))
		 {
		     X509SubjectKeyIdentifierExtension skiFilho = (X509SubjectKeyIdentifierExtension)
		     		cert1.getExtensions().getExtension(X509SubjectKeyIdentifierExtension.OID);
		     X509SubjectKeyIdentifierExtension skiNew = (X509SubjectKeyIdentifierExtension)
	     					src.getExtensions().getExtension(X509SubjectKeyIdentifierExtension.OID);
		     
		     if ((skiFilho != null) && (skiNew != null))
		     {
			 // ambos possuem o SKI : se for igual, sao o mesmo par de chaves.
			 if (Arrays.equals(skiFilho.getKeyId(), skiNew.getKeyId()))
			 {
			     newCert = src;
			     needToVerify = true;
			 }
		     }
		     else if( Arrays.equals(cert1.getPublicKey().getEncoded(), 
		    			    src.getPublicKey().getEncoded()) )
		     {
			 newCert = src;
			 needToVerify = true;
		     }
		 }
	    }
	}
	
	// If cert2 is null or its issuer differs, a key-matched src is kept without a signature check.
	if (needToVerify && (cert2 != null) && (src != null) && cert2.getIssuer().equals(src.getSubject())) 
	{
	    try
	    {
		src.verify(cert2.getPublicKey());
		newCert = src;
	    }
	    catch(Exception exc) 
	    {
		newCert = null;
	    }
	}

	return newCert;
    }


    /**
     * @return o certificado emitido por esta cca.
     */
    public X509CertificateImpl getIssuedByThisCA()
    {
	return issuedByThisCA;
    }

    /**
     * @return o certificado emitido pela cca emissora
     * para esta cca.
     */
    public X509CertificateImpl getIssuedToThisCA()
    {
	return issuedToThisCA;
    }

}
