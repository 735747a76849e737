package br.com.jalvalor.pkix.tsp;

import strings.StringTable;

import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSEncodingException;
import br.com.jalvalor.pkix.ess.ESSEnvironmentException;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampToken;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Wraps a CMS signed message whose encapsulated content is a TSPTokenInfo. It is built either for
 * signing a new token or by decoding an existing TimeStampToken. Every accessor reads straight
 * from signedMessage.
 */
public class TSPToken {

    private static Logger logger = Logger.getLogger(TSPToken.class);

    static {
        // These registrations run once when the class loads. They have to happen before any token
        // is decoded, so the decoder can map the signing-certificate attribute and the TSTInfo
        // content type to their handler classes.
        ESSSigningCertificateAttribute.register();
        TSPTokenInfo.register();
    }

    private CMSSignedMessage signedMessage;

    /**
     * cria um token, assinando a TSA Info com os algoritmos padrao e incluindo
     * o atributo signingCertificate
     *
     * @param tsaInfo informacao do token
     * @param signerCert certificado associado ao token
     * @param signerKey chave privada associada ao token
     * @throws PKCS7MessageException
     * @throws GeneralSecurityException
     */
    public TSPToken(TSPTokenInfo tsaInfo, X509Certificate signerCert, PrivateKey signerKey)
            throws PKCS7MessageException, GeneralSecurityException
    {
        this(tsaInfo, signerCert, signerKey, StringTable.lookup(16165), StringTable.lookup(1078));
    }

    /**
     * cria um token, com a TSA info informada e assina o encoded da mesma
     * conforme algoritmo de assinatura informado
     * @param tsaInfo informacao do token
     * @param signerCert certificado associado ao token
     * @param signerKey chave privada associada ao token
     * @param digestAlgorithm algoritmo de digest. Usa-se o nome do JCA (ex: SHA1)
     * @param signatureAlgorithm algoritmo de assinatura. Usa-se o nome do JCA (ex: SHA1withRSA)
     * @throws TSPEnvironmentException
     * @throws TSPEncodingException
     * @throws TSPDecodingException
     * @throws CertificateCannotSignException
     */
    public TSPToken(TSPTokenInfo tsaInfo, X509Certificate signerCert,
                        PrivateKey signerKey, String digestAlgorithm, String signatureAlgorithm) throws TSPEnvironmentException, TSPEncodingException, TSPDecodingException, CertificateCannotSignException {
        // The certificate set is created empty here, so addCertificate and getSignerCertificate
        // find a non-null set on freshly built tokens.
        signedMessage = new CMSSignedMessage();
        CertificateSet certSet = new CertificateSet();
        signedMessage.setCertificateSet(certSet);
        // The token info must be set before configureSigner, because that method reads
        // getGenTime() from it through getTokenInfo().
        signedMessage.setSubMessage(tsaInfo);
        // Certificate checks happen here. A signer whose certificate is not valid at genTime, or
        // lacks the timestamping key usage, aborts construction with
        // CertificateCannotSignException.
        configureSigner(signerCert, signerKey, digestAlgorithm, signatureAlgorithm);
    }

     /**
     *  constroi um token a partir do token informado
     * @param timeStampToken
     * @throws TSPDecodingException erro no parse da estrutura
     */
    public TSPToken(TimeStampToken timeStampToken) throws TSPDecodingException{
        this(timeStampToken,false);
    }
      /**

     * constroi o token a partir do bytes informados
     * @param encoded bytes do token
     * @throws TSPDecodingException erro no parse da estrutura
     */
    public TSPToken(byte[] encoded) throws TSPDecodingException{
       TimeStampToken tstoken=new TimeStampToken();
        try {
            tstoken.decode(encoded);
        } catch (DecodingException ex) {
            logger.error(ex.getMessage(), ex);
            throw new TSPDecodingException(ex);
        }

       // The decoder property is never added on this path, so the encapsulated content is decoded
       // with default behaviour.
       decodeToken(tstoken, false);
    }

     /**
     *  constroi um token a partir do token informado
     * @param timeStampToken
     * @param addRecoverEncapsulatedContent se informado true, adiciona uma propriedade ao decoder
     * @throws TSPDecodingException erro no parse da estrutura
     */
    public TSPToken(TimeStampToken timeStampToken, boolean addRecoverEncapsulatedContent) throws TSPDecodingException{
        decodeToken(timeStampToken, addRecoverEncapsulatedContent);
    }

    /**
     * efetua configuracao do signer para estar habilitado a assinar um TSA INFO
     * @param signerCert
     * @param signerKey
     * @param digestAlgorithm
     * @param signatureAlgorithm
     * @throws br.com.jalvalor.pkix.tsp.TSPEnvironmentException
     * @throws br.com.jalvalor.pkix.tsp.TSPEncodingException
     * @throws br.com.jalvalor.pkix.tsp.TSPDecodingException
     * @throws br.com.jalvalor.pkix.tsp.CertificateCannotSignException
     */
    private void configureSigner(X509Certificate signerCert, PrivateKey signerKey, String digestAlgorithm, String signatureAlgorithm) throws TSPEnvironmentException, TSPEncodingException, TSPDecodingException, CertificateCannotSignException {
        //verifica o certificado
        boolean certIsValid=true;
       
        try{
            // Validity is checked against the token's generation time, not the current clock. A
            // certificate that expires after genTime is still accepted.
            signerCert.checkValidity(getTokenInfo().getGenTime());
        }catch(CertificateException ce){
            certIsValid=false;
            throw new CertificateCannotSignException(CertificateCannotSignException.CERT_EXPIRED_OR_NOT_VALID_YET,ce);
        }

        //valida extensao
        certIsValid=certIsValid && checkExtendedKeyUsage(signerCert);
        // Reaching here with certIsValid false can only come from the key usage check, because a
        // validity failure has already thrown. That is why the WRONG_EXTENDED_KEY_USAGE reason is
        // used.
        if(!certIsValid){
            throw new CertificateCannotSignException(CertificateCannotSignException.WRONG_EXTENDED_KEY_USAGE);
        }

        IssuerAndSerialNumberIdentifier issuerAndSN = new IssuerAndSerialNumberIdentifier(signerCert);
        CMSSignerInformation signerInfo = new CMSSignerInformation(issuerAndSN);
        signerInfo.setPrivateKey(signerKey);

        signerInfo.setSignatureAlgorithm(signatureAlgorithm);
        signerInfo.setMessageDigestAlgorithm(digestAlgorithm);

        AttributeList attributeList = null;

        try {
            // The signing-certificate attribute is added as a signed attribute. This binds the
            // signer certificate into the signature so that getSigningCertificateAttribute can
            // find it later.
            ESSCertificateID essCertificateID = new ESSCertificateID(signerCert, true);
            ESSSigningCertificate essSigningCertificate = new ESSSigningCertificate();
            essSigningCertificate.addCert(essCertificateID);

            ESSSigningCertificateAttribute essSigningCertificateAttribute =
                            new ESSSigningCertificateAttribute(essSigningCertificate);

            attributeList = signerInfo.getSignedAttributes();
            // Signed attributes may not exist yet on a new signer. The list is created and
            // attached before the attribute is added, so the attribute is not lost.
            if (attributeList == null) {
                attributeList = new AttributeList();
                signerInfo.setSignedAttributes(attributeList);
            }

            attributeList.addAttribute(essSigningCertificateAttribute);

        } catch (ESSEncodingException e) {
            throw new TSPEncodingException(e);
        } catch (ESSEnvironmentException e) {
            throw new TSPEnvironmentException(e);
        }

        signedMessage.addSignerInformation(signerInfo);
    }

    /**
     * decodifica o token
     * @param timeStampToken
     * @param recoverEncapsulatedContent
     * @throws TSPDecodingException
     */
    private void decodeToken(TimeStampToken timeStampToken,boolean recoverEncapsulatedContent) throws TSPDecodingException{
        // This replaces signedMessage entirely with the decoded content. Any state held in memory
        // before the call is discarded.
        try{
            byte[] tBytes = timeStampToken.getBytes();
            Decoder dec = new Decoder(tBytes, 0, tBytes.length);
            // When requested, a property is set on the decoder before the CMS instance is built.
            // Setting it afterwards would have no effect on this decode.
            if(recoverEncapsulatedContent) {
                dec.addProperty(StringTable.lookup(79209), "");
            }
            signedMessage = (CMSSignedMessage) CMSMessage.getCMSInstance(dec, new CMSProviderConfiguration());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            throw new TSPDecodingException(e);
        } catch (EncodingException e) {
            logger.error(e.getMessage(), e);
            throw new TSPDecodingException(e);
        }
    }

    /**
     * quantidade de signers (nao deveria ser maior que 1)
     * @return
     */
    private int signerCount(){
        return signedMessage.getSigners().size();
    }


    /**
     * checa se certificado tem a extended key usage corretamente populada
     * @param cert
     * @return
     * @throws TSPDecodingException
     */
    public static boolean checkExtendedKeyUsage(final X509Certificate cert) throws TSPDecodingException {
        // The certificate is re-parsed from its encoding to reach the library's extension model.
        // Any parsing failure is reported as TSPDecodingException.
        try {
            X509Extensions extns = new X509CertificateImpl(cert.getEncoded()).getExtensions();
            if (extns.hasExtension(X509ExtendedKeyUsageExtension.OID)) {
                X509ExtendedKeyUsageExtension extndKeyUsage = (X509ExtendedKeyUsageExtension) extns
                        .getExtension(X509ExtendedKeyUsageExtension.OID);
                return extndKeyUsage
                        .hasUsage(PKIX1Implicit88Constants.ID_KP_TIMESTAMPING.toString());
            } else
                return false;
        } catch (Exception e) {
            throw new TSPDecodingException(e);
        }
    }


    /**
     * retorna a timestamp (no formato asn1)
     *
     * @return TimeStampToken com o content info no formato da p7
     *
     * @throws TSPEncodingException
     *             em caso de erros no encoding
     */
    public TimeStampToken getTimeStampToken() throws TSPEncodingException {
        return getTimeStampToken(new CMSProviderConfiguration());
    }

    /**
     * retorna a timestamp (no formato asn1)
     *
     * @return TimeStampToken com o content info no formato da p7
     *
     * @throws TSPEncodingException	em caso de erros no encoding
     */
    public TimeStampToken getTimeStampToken(CMSProviderConfiguration config) throws TSPEncodingException {
        // Builds a fresh ASN.1 token from the current signed message. Signing happens while the
        // content info is produced with the given configuration.
        TimeStampToken timeStampToken = new TimeStampToken();

        try {
            ContentInfo contentInfo = signedMessage.getContentInfo(config);
            timeStampToken.setContent(contentInfo.getContent());
            timeStampToken.setContentType(contentInfo.getContentType());
        } catch (GeneralSecurityException e) {
            logger.error(e.getMessage(), e);
            throw new TSPEncodingException(e);
        }

        try{
        // The token just produced is decoded back into signedMessage. After this call the object
        // reflects the encoded form, including computed signatures. A decode failure here is
        // reported as an encoding error.
        decodeToken(timeStampToken, false);
        }catch(TSPDecodingException tspde){
            throw new TSPEncodingException(tspde);
        }

            return timeStampToken;
    }

    /**
     * retorna os bytes encoded do token (no formato asn1)
     *
     * @return byte[] do content info no formato da p7
     *
     * @throws TSPEncodingException em caso de erros de encoding
     */
    public byte[] getEncoded() throws TSPEncodingException {
        return getEncoded(new CMSProviderConfiguration());
    }

    /** 
     * retorna os bytes encoded do token (no formato asn1)
     *
     * @param config configuração do provider utilizado durante o encoding do token
     * @return byte[] do content info no formato da p7
     *
     * @throws TSPEncodingException em caso de erros de encoding
     */
    public byte[] getEncoded(CMSProviderConfiguration config) throws TSPEncodingException {
        try{
        return getTimeStampToken(config).getBytes();
        }catch(EncodingException ee){
            throw new TSPEncodingException(ee);
        }
    }

    /**
     * valida utilizando a estrategia padrao de validacao de timestamp
     *
     * @param params informacoes necessarias a validacao do token
     *
     * @throws ValidatorException
     */
    public void validate(final TokenValidatorParams params) throws ValidatorException {
        validate(new TokenMainValidator(), params);
    }

    /**
     * valida utilizando a estrategia de validacao informada
     *
     * @param validator uma estrategia de validacao de token
     * @param params informacoes necessarias a validacao do token
     *
     * @throws ValidatorException
     */
    public void validate(final TokenValidator validator, final TokenValidatorParams params) throws ValidatorException {
        validator.validateToken(this, params);
    }

    /**
     * adiciona um certificado ao token
     *
     * @param cert certificado
     */
    public void addCertificate(X509Certificate cert) {
        // An absent certificate set is created on demand, so callers can add certificates to
        // decoded tokens that carried none.
        if (signedMessage.getCertificates() == null) {
            signedMessage.setCertificateSet(new CertificateSet());
        }
        signedMessage.getCertificates().addCertificate(cert);
    }

    /**
     * retorna o set de certificados
     *
     * @return CertificateSet informado
     *
     */
    public CertificateSet getCertificateSet() {
        return signedMessage.getCertificates();
    }

    /**
     * determina o set de certificados
     *
     * @param certSet
     */
    public void setCertificateSet(CertificateSet certSet) {
        signedMessage.setCertificateSet(certSet);
    }

    /**
     * adiciona um crl ao token
     *
     * @param crl crl
     */
    public void addCRL(X509CRL crl) {
        // Unlike addCertificate, no CRL set is created here. The call relies on getCRLs()
        // returning a set.
        signedMessage.getCRLs().addCRL(crl);
    }

    /**
     * retorna o set de crls
     *
     * @return CertificateRevocationSet informado
     *
     */
    public CertificateRevocationSet getCRLSet() {
        return signedMessage.getCRLs();
    }

    /**
     * retorna a informacao do token
     *
     * @return tokenInfo informada
     *
     */
    public TSPTokenInfo getTokenInfo() {
        return (TSPTokenInfo) signedMessage.getSubMessage();
    }

    /**
     * retorna o signer information da assinatura do token.
     * somente 1 assinatura é aceita para o token. Retorna null se não existir nenhum ou mais do que 1.
     *
     * @return CMSSignerInformation do 1o e unico signer, null se nao houver.
     */
    public CMSSignerInformation getSignerInformation() {
        // Exactly one signer is accepted. Zero or several signers both yield null.
        if(signerCount()!=1){
            return null;
        }
        return signedMessage.getSignerInformation(0);
    }
    
    /**
     * retorna o certificado que pode validar o token.
     * somente 1 assinatura é aceita para o token. Retorna null se não existir nenhum ou mais do que 1.
     * faz uso do accertionOfSigningCertificate
     * Busca o certificado nos certificados do Token.
     * Quando não encontrar deve ser utilizado metodo correspondente passando o CertificateManager
     * 
     * 
     * @return X509Certificate 1o e unico signer, null se nao houver.
     */
    public X509Certificate getSignerCertificate() {
        return getSignerCertificate(null);
    }
    
    /**
     * retorna o certificado que pode validar o token.
     * somente 1 assinatura é aceita para o token. Retorna null se não existir nenhum ou mais do que 1.
     * faz uso do accertionOfSigningCertificate
     * 
     * Busca o certificado nos certificados do Token. Não sendo este componente buscara no certificateManager (se fornecido) ou nos certificados passados
     * @return X509Certificate 1o e unico signer, null se nao houver.
     */
    
    public X509Certificate getSignerCertificate(CertificateManager cMan) {
        return getSignerCertificate(null, cMan);
    }
    
        

    
    /**
     * retorna o certificado que pode validar o token.
     * somente 1 assinatura é aceita para o token. Retorna null se não existir nenhum ou mais do que 1.
     * faz uso do accertionOfSigningCertificate
     * 
     * Busca o certificado nos certificados do Token. Não sendo este componente buscara no certificateManager (se fornecido) ou nos certificados passados
     * @return X509Certificate 1o e unico signer, null se nao houver.
     */
    
    public X509Certificate getSignerCertificate(Set certificates, CertificateManager cMan) {
        // The lookup order is: certificates embedded in the token first; then the certificates set
        // passed by the caller, used only when the token has none; then the manager's TSP domain
        // certificates, used only if the set is null or empty. A manager failure returns null.
        if(signerCount()!=1){
            return null;
        }
        CMSSignerInformation nfo=getSignerInformation();

        ISigningCertificate iSC=getSigningCertificateAttribute();

        // Without a signing-certificate attribute there is no way to match a candidate
        // certificate, so the method returns null.
        if(iSC==null){
            return null;//nocertificate to be searched
        }

        IssuerAndSerialNumberIdentifier iASI=null;
        if(nfo.getSignerIdentifier() instanceof IssuerAndSerialNumberIdentifier){
            iASI=(IssuerAndSerialNumberIdentifier)nfo.getSignerIdentifier();
        }

                X509Certificate[] certs= getCertificateSet() == null ? null : getCertificateSet().getCertificates();

                if(certs==null || certs.length==0){
                    //espera-se recuperar o certificado ou de outro signer ou embedded na propria assinatura
                    if(certificates!=null && !certificates.isEmpty()){
                        //certificados passados pelo cliente
                        certs=new X509Certificate[certificates.size()];
                        certificates.toArray(certs);
                    }else if(cMan!=null){
                        //nao tendo veio do parm...assumir que o cert nao esta aqui
                        try {
                            X509CertificateImpl[] timeStampCertificates = cMan.getCertificates(CertificateManager.TSP_DOMAIN);
                            if(timeStampCertificates!=null && timeStampCertificates.length>0){
                                certs=new X509Certificate[timeStampCertificates.length];
                                for (int i = 0; i < timeStampCertificates.length; i++) {
                                    certs[i]=timeStampCertificates[i];
                                }
                            }

                        } catch (CertificateManagerException ex) {
                            return null;    //nao tendo certificado, nao ha como continuar
                        }
                    }



            }
            X509Certificate cert=null;

            // The first candidate that matches the signing-certificate attribute is taken. Later
            // matches are ignored.
            if(certs!=null){

                for (int i = 0; i < certs.length; i++) {
                       if(iSC.isSignerCert(certs[i])){
                            cert=certs[i];
                            break;
                       }
                }
            }

            // When the signer is named by issuer and serial number, the matched certificate must
            // also agree with them. Otherwise no certificate is returned.
            if (cert != null && iASI != null && !iASI.identify(cert)) {
                cert = null;
            }

        return cert;
    }

    /**
     * retorna a CMSSignedMessage.
     *
     * @return CMSSignedMessage do token
     */
    public CMSSignedMessage getSignedMessage() {
        return signedMessage;
    }

    /**
     * retorna o accertionOfSignerCertificate do signer do token
     * @return ISigningCertificate ou null se não possuir 1
     */
    public ISigningCertificate getSigningCertificateAttribute() {
        if(signerCount()!=1){
            return null;
        }
        ISigningCertificate iSC=null;
        AttributeList attributeList = getSignerInformation().getSignedAttributes();


        // The version 1 signing-certificate attribute takes precedence. The version 2 attribute is
        // consulted only when version 1 is absent.
        ESSSigningCertificateAttribute v1 = (ESSSigningCertificateAttribute) attributeList.getAttribute(ESSSigningCertificateAttribute.OID);

        if(v1!=null){
            iSC=v1.getSigningCertificate();
        }else{
            ESSSigningCertificatev2Attribute v2 = (ESSSigningCertificatev2Attribute) attributeList.getAttribute(ESSSigningCertificatev2Attribute.OID);
            if(v2!=null){
                iSC=v2.getSigningCertificateV2();
            }
        }
        return iSC;
    }


    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        toString(buffer,"");
        return buffer.toString();
    }

	public void toString(StringBuffer buffer,String tabelaTabulacao){
        buffer.append(StringTable.lookup(76854));

        signedMessage.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
        buffer.append(StringTable.lookup(2032) + tabelaTabulacao + StringTable.lookup(74910));
    }

    public CMSSignedMessage getInternalSignedMessage(){
        return signedMessage;
    }

}
