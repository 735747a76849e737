package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.attrcert2.asn1.AttCertValidityPeriod;
import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificate;
import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificateInfo;
import br.com.jalvalor.pkix.attrcert2.asn1.Attributes;
import br.com.jalvalor.pkix.attrcert2.attrs.AccessIdentityAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.ChargingIdentityAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.ClearanceAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.GroupAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.RoleAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.ServiceAuthInfoAttribute;
import br.com.jalvalor.pkix.attrcert2.attrs.cie.CIEDadosEstudante;
import br.com.jalvalor.pkix.attrcert2.attrs.cie.CIEDadosInstituicaoEnsino;
import br.com.jalvalor.pkix.attrcert2.extns.ACTargetExtension;
import br.com.jalvalor.pkix.attrcert2.extns.AudityIdentityExtension;
import br.com.jalvalor.pkix.attrcert2.extns.NoRevAvailable;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.X509SignatureVerificationCache;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityInfoAccessSyntaxExtension;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

import strings.StringTable;

/**
 * Representa um certificado de atributo, de acordo com o padrão <i>ITU-T - Internet X.509 Public Key Infrastructure: Attribute Certificate Framework</i>.
 */
@SuppressWarnings("deprecation")
public class PKIXAttributeCertificate extends Certificate implements PKIXCertificate {
	/**
	 * One calendar shared by every instance; setNotBefore and setNotAfter both use it to drop the
	 * milliseconds from the dates they receive.
	 */
	static final Calendar calendar = new GregorianCalendar();
    private byte[] encodedCertificate;
    private AttributeCertificate attrCert;
    private String signingAlgorithm;
    private AlgorithmIdentifier signatureAlgorithmIdentifier;
    private byte[] signature;
    private boolean shouldCheckCertificate;
    // acinfo fields
    private PKIXAttrCertHolder holder;
    private PKIXAttrCertIssuer issuer;
    private BigInteger serialNumber;
    private Date notBefore;
    private Date notAfter;
    private AttributeList attributes = new AttributeList();
    private boolean issuerUID[];
    private X509Extensions extensions;

    private AttributeCertificateInfo attrCertInfo;
    private byte[] encodedAttrCertInfo;
    private X509CertificateImpl acIssuer;

    static {
        ServiceAuthInfoAttribute.register();
        AccessIdentityAttribute.register();
        ChargingIdentityAttribute.register();
        GroupAttribute.register();
        RoleAttribute.register();
        ClearanceAttribute.register();

        ACTargetExtension.register(ACTargetExtension.OID, ACTargetExtension.class);
        AudityIdentityExtension.register(AudityIdentityExtension.OID, AudityIdentityExtension.class);
        NoRevAvailable.register(NoRevAvailable.OID, NoRevAvailable.class);
        
        X509ExtensionObject.class.getName();
        CIEDadosEstudante.register();
        CIEDadosInstituicaoEnsino.register();
    }

    /**
     * Construtor padrão de um certificado de atributo vazio
     */
    protected PKIXAttributeCertificate() {
        super(null);
        shouldCheckCertificate = true;
        extensions = new X509Extensions();
    }

    /**
     * Cria um certificado de atributo de acordo com um certificado codificado armazenado em um fluxo de entrada.
     * O certificado pode estar codificado em Base64 ou em DER.
     *
     * @param in O fluxo de entrada que contém o certificado codificado
     * @throws IOException Causada por problemas durante a leitura dos dados do fluxo, ou caso o fluxo seja vazio
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro 
     * @throws X509UnsupportedExtensionException Caso o certificado possua uma extensão que a PKIXAttributeCertificate não reconheça, e é marcada como crítica
     */
    public PKIXAttributeCertificate(InputStream in) throws IOException, CertificateException, X509UnsupportedExtensionException {
        this();

        byte buffer[] = new byte[4096];
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The first read is checked on its own, so an empty stream is reported as an IOException
        // before any parsing is tried.
        int len = in.read(buffer);

        if (len <= 0) {
            throw new IOException(StringTable.get(-31757));
        }

        // Reads in 4096-byte chunks until read returns zero or less. The stream is closed here, so
        // the caller must not use it afterwards.
        while (len > 0) {
            encoded.write(buffer, 0, len);
            len = in.read(buffer);
        }
        in.close();
        
        buffer = encoded.toByteArray();
        // If the bytes are not Base64, the decoder throws IllegalArgumentException, and the input
        // is then passed to the parser unchanged as DER.
        try {
            buffer = Base64.base64DecodeWithDelimiters(buffer);
        } catch (IllegalArgumentException e) {
            
        }
        
        parseEncoded(buffer);
    }

    /**
     * Cria um certificado de atributo de acordo com um certificado codificado dentro de um array de bytes.
     * O certificado pode estar codificado em Base64 ou em DER.
     * 
     * @param encoded O array de bytes contendo o certificado codificado
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws X509UnsupportedExtensionException Caso o certificado possua uma extensão que a PKIXAttributeCertificate não reconheça, e é marcada como crítica
     */
    public PKIXAttributeCertificate(byte[] encoded) throws CertificateException, X509UnsupportedExtensionException {
        this();
        
        try {
            // As with the stream constructor, input that is not Base64 is parsed as DER just as it
            // is.
            encoded = Base64.base64DecodeWithDelimiters(encoded);
        } catch (IllegalArgumentException e) {
            
        }
        
        parseEncoded(encoded);
    }

    /**
     * Cria um certificado de atributo a partir de outro certificado
     * 
     * @param cert O certificado que será copiado
     * @throws CertificateEncodingException Causada por um problema durante a construção da codificação interna do certificado
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws X509UnsupportedExtensionException Caso o certificado possua uma extensão que a PKIXAttributeCertificate não reconheça, e é marcada como crítica
     */
    public PKIXAttributeCertificate(Certificate cert) throws CertificateEncodingException, CertificateException, X509UnsupportedExtensionException {
        this();
        // Another instance of this class is copied field by field. Any other Certificate is
        // re-parsed from its encoding and must therefore decode as an attribute certificate.
        if (cert instanceof PKIXAttributeCertificate) {
            addCertificate((PKIXAttributeCertificate) cert);
        } else {
            parseEncoded(cert.getEncoded());
        }
    }

    /**
     * Cria um certificado de atributo
     * 
     * @param acIssuer O certificado de autoridade de atributo que está emitindo 
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws X509Exception Causada por algum problema durante a codificação ou decodificação de uma extensão do certificado
     */
    public PKIXAttributeCertificate(X509CertificateImpl acIssuer) throws CertificateException, X509Exception {
        this();

        if (acIssuer == null) {
            throw new IllegalArgumentException(StringTable.get(29739));
        }

        // The issuer is validated before it is stored, so a rejected issuer never becomes part of
        // this object.
        checkIssuerCertificate(acIssuer);

        this.acIssuer = acIssuer;
        this.issuer = new PKIXAttrCertIssuer(acIssuer);

        // A certificate built from scratch has its required fields checked when it is encoded.
        this.shouldCheckCertificate = true;
    }

    /**
     * Builds the object from an already decoded ASN.1 structure, with the same checks applied as
     * when bytes are parsed.
     */
    public PKIXAttributeCertificate(AttributeCertificate attrCert) throws CertificateException, X509UnsupportedExtensionException {
        this();
        initFrom(attrCert);
    }

    /**
     * Retorna a codificação DER do certificado, de acordo com o <i>ASN.1</i>
     *
     * @return A codificação do certificado
     * @throws CertificateEncodingException Causada por um problema durante a construção da codificação interna do certificado
     */
    @Override
	public byte[] getEncoded() throws CertificateEncodingException {
        // The encoding is built once and then cached. invalidateCertificate clears it, so any
        // change made through a setter forces a rebuild.
        if (encodedCertificate == null) {
            try {
                encodedCertificate = getAttributeCertificate().getBytes();
            } catch (EncodingException e) {
                throw new CertificateEncodingException(StringTable.get(-32584), e);
            }
        }
        return encodedCertificate;
    }

    /**
     * Verifica se a assinatura nesse certificado pode ser verificada com a chave pública especificada
     *
     * @param key Chave pública da entidade que emitiu este certificado
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws NoSuchAlgorithmException Causada quando o provedor configurado não possuir
     * suporte ao algoritmo de geração de chaves ou ao algoritmo de assinatura
     * @throws InvalidKeyException Causada por uma chave inválida
     * @throws NoSuchProviderException Causada quando o provedor indicado não existir
     * @throws SignatureException Causada por quando a assinatura do conteúdo do certificado não corresponder à assinatura armazenada no certificado 
     */
    @Override
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        verify(key, (String) null);
    }

    /**
     * Verifica se a assinatura nesse certificado pode ser verificada com a chave pública especificada
     *
     * @param key Chave pública da entidade que emitiu este certificado
     * @param sigProvider Nome do provedor criptográfico
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws NoSuchAlgorithmException Causada quando o provedor configurado não possuir
     * suporte ao algoritmo de geração de chaves ou ao algoritmo de assinatura
     * @throws InvalidKeyException Causada por uma chave inválida
     * @throws NoSuchProviderException Causada quando o provedor indicado não existir
     * @throws SignatureException Causada por quando a assinatura do conteúdo do certificado não corresponder à assinatura armazenada no certificado 
     */
    @Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // primeiro verifica se o certificado já foi verificado
        if (X509SignatureVerificationCache.getInstance().hasCertificate(this, key)) {
            return;
        }
        
        Signature sig;

        if (sigProvider != null) {
            sig = CryptoFactory.getFactory().createSignature(signingAlgorithm, sigProvider);
        } else {
            sig = CryptoFactory.getFactory().createSignature(signingAlgorithm);
        }
        
        byte data[];
        try {
            // The signature covers only the DER encoding of the acinfo, not the outer structure.
            data = getAttributeCertificate().getAcinfo().getBytes();
        } catch (EncodingException e) {
            throw new CertificateException(StringTable.get(-32626) + e.getMessage());
        }
        sig.initVerify(key);
        sig.update(data);

        // A signature that does not match is reported as a CertificateException, not as a false
        // result. Only a pair that verifies is added to the cache.
        if (!sig.verify(signature)) {
            throw new CertificateException(StringTable.get(18155));
        }
        
        // coloca um registro do certificado no cache
        X509SignatureVerificationCache.getInstance().addCertificate(this, key);
    }
    
    /**
     * Verifica se a assinatura nesse certificado pode ser verificada com a chave pública especificada. No processo de verificação,
     * é realizada a verificação do certificado que emitiu esse certificado de atributo.
     *
     * @param acIssuer Certificado de autoridade de atributos que está emitindo este certificado de atributo
     * @param sigProvider Nome do provedor criptográfico
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     * @throws NoSuchAlgorithmException Causada quando o provedor configurado não possuir
     * suporte ao algoritmo de geração de chaves ou ao algoritmo de assinatura
     * @throws InvalidKeyException Causada por uma chave inválida
     * @throws NoSuchProviderException Causada quando o provedor indicado não existir
     * @throws SignatureException Causada por quando a assinatura do conteúdo do certificado não corresponder à assinatura armazenada no certificado 
     */
    public void verify(X509CertificateImpl acIssuer, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // The issuer's extensions are checked first, so a non-qualifying issuer is rejected before
        // its key is used.
        checkIssuer(acIssuer);
        verify(acIssuer.getPublicKey(), sigProvider);
    }

    /**
     * Issuer rules: a KeyUsage extension, if present, must allow digitalSignature, and a
     * BasicConstraints extension marking a CA is refused. If either extension is absent, that
     * check passes.
     */
    private void checkIssuer(X509CertificateImpl acIssuer) throws InvalidACIssuerPKCException {
        if (acIssuer == null) {
            throw new IllegalArgumentException(StringTable.get(29739));
        }
        // verifica se a extensão KeyUsage, se existir, possui o bit digitalSignature definido.
        X509KeyUsageExtension keyusageExt = (X509KeyUsageExtension) acIssuer.getExtensions().getExtension(X509KeyUsageExtension.OID);
        if (keyusageExt != null && !keyusageExt.isDigitalSignature()) {
            throw new InvalidACIssuerPKCException(StringTable.get(-32727));
        }

        // verifica se o PKC não é uma CA
        X509BasicConstraintsExtension bc = (X509BasicConstraintsExtension) acIssuer.getExtensions().getExtension(X509BasicConstraintsExtension.OID);
        if (bc != null && bc.isCa()) {
            throw new InvalidACIssuerPKCException(StringTable.get(-32667));
        }
    }

    /**
     * Retorna as informações do certificado de atributo em uma <i>string</i>
     * 
     * @return As informações do certificado de atributo em uma <i>string</i>
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString() {
        StringBuffer str = new StringBuffer();
        toString(str, ""); //$NON-NLS-1$
        return str.toString();
    }

    /**
     * Não implementado
     *
     * @return Sempre retorna <i>null</i>
     */
    @Override
	public PublicKey getPublicKey() {
        return null;
    }

    /**
     * Retorna o detentor do certificado de atributo
     * 
     * @return O detentor do certificado de atributo
     */
    public PKIXAttrCertHolder getHolder() {
        return this.holder;
    }

    /**
     * Coloca o detentor do certificado de atributo
     * 
     * @param holder O detentor do certificado de atributo
     */
    public void setHolder(PKIXAttrCertHolder holder) {
        if (holder == null) {
            throw new IllegalArgumentException(StringTable.get(31087));
        }

        this.holder = holder;
        invalidateCertificate();
    }

    /**
     * Retorna o emissor do certificado de atributo
     * 
     * @return O emissor do certificado de atributo
     */
    public PKIXAttrCertIssuer getAttrCertIssuer() {
        return this.issuer;
    }

    /**
     * Retorna o número de série do certificado de atributo
     * 
     * @return O número de série do certificado de atributo
     */
    @Override
	public BigInteger getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Coloca o número de série do certificado de atributo
     * 
     * @param serialNumber O número de série do certificado de atributo
     * @throws CertificateException Causada quando o certificado não for válido ou contém algum erro
     */
    public void setSerialNumber(BigInteger serialNumber) throws CertificateException {
        // A null serial number throws NullPointerException here. Negative values are refused, and
        // so is any value wider than 160 bits. For example, 2^160 - 1 is accepted, while 2^160,
        // with a bitLength of 161, is refused.
        if (serialNumber.compareTo(BigInteger.ZERO) < 0) {
            throw new CertificateException(StringTable.get(32730));
        } else if (serialNumber.bitLength() > 160) {
            throw new CertificateException(StringTable.get(32763));
        }

        this.serialNumber = serialNumber;

        invalidateCertificate();
    }

    /**
     * Retorna a data que o certificado se torna válido
     * 
     * @return a data que o certificado se torna válido
     */
    @Override
	public Date getNotBefore() {
        return this.notBefore;
    }

    /**
     * Coloca a data que o certificado se torna válido
     * 
     * @param notBefore a data que o certificado se torna válido
     */
    public void setNotBefore(Date notBefore) {
        if (notBefore == null) {
            throw new IllegalArgumentException(StringTable.get(32606));
        }
        
        // The milliseconds are set to zero, so 12:00:00.750 is stored as 12:00:00.000, which keeps
        // the date at whole seconds.
        synchronized (calendar) {
            calendar.setTime(notBefore);
            calendar.set(Calendar.MILLISECOND, 0);
            notBefore = calendar.getTime();
        }

        // se o certificado já está definido então verifica a validade em relação
        // ao período do certificado indicado
        if (acIssuer != null) {
            // Both comparisons are strict. A date equal to the issuer's own notBefore or notAfter
            // is refused.
            if (!acIssuer.getNotBefore().before(notBefore)) {
                throw new IllegalArgumentException(StringTable.get(32631));
            } else if (!acIssuer.getNotAfter().after(notBefore)) {
                throw new IllegalArgumentException(StringTable.get(32681));
            }
        }

        this.notBefore = notBefore;
        invalidateCertificate();
    }

    /**
     * Retorna a data que o certificado expira
     * 
     * @return a data que o certificado expira
     */
    @Override
	public Date getNotAfter() {
        return this.notAfter;
    }

    /**
     * Define a data que o certificado expira
     * 
     * @param notAfter a data que o certificado expira
     */
    public void setNotAfter(Date notAfter) {
        if (notAfter == null) {
            throw new IllegalArgumentException(StringTable.get(32485));
        }
        
        // The milliseconds are zeroed the same way as in setNotBefore.
        synchronized (calendar) {
            calendar.setTime(notAfter);
            calendar.set(Calendar.MILLISECOND, 0);
            notAfter = calendar.getTime();
        }

        // se o certificado já está definido então verifica a validade em relação
        // ao período do certificado indicado
        if (acIssuer != null) {
            // Same strict bounds as setNotBefore. The check against notBefore is done only in
            // checkRequiredFields.
            if (!acIssuer.getNotBefore().before(notAfter)) {
                throw new IllegalArgumentException(StringTable.get(32509));
            } else if (!acIssuer.getNotAfter().after(notAfter)) {
                throw new IllegalArgumentException(StringTable.get(32558));
            }
        }

        this.notAfter = notAfter;
        invalidateCertificate();
    }

    /**
     * Retorna a lista de atributos no certificado de atributo
     * 
     * @return a lista de atributos no certificado de atributo
     */
    public AttributeList getAttributes() {
        return this.attributes;
    }

    /**
     * Define a lista de atributos no certificado de atributo. Os nomes de todos os atributos não podem ser repetidos.
     * 
     * @param attributes Lista de atributos
     * @throws CertificateEncodingException Quando fornecidos atributos com nomes repetidos
     */
    public void setAttributes(AttributeList attributes) throws CertificateEncodingException {
        // An empty or null list is refused. Attributes are compared by the string form of their
        // type, and the first repeat throws.
        if (attributes == null || attributes.size() == 0) {
            throw new IllegalArgumentException(StringTable.get(32409));
        }

        // primeiro verifica se já não existe nenhum atributo com o mesmo nome
        HashSet<String> alreadyInserted = new HashSet<String>(attributes.size());

        Iterator it = attributes.iterator();
        X509Attribute attr;
        while (it.hasNext()) {
            attr = (X509Attribute) it.next();
            if (!alreadyInserted.add(attr.getAttributeType().toString())) {
                throw new CertificateEncodingException(StringTable.get(32449) + attr.getAttributeType().toString() + StringTable.get(32471));
            }
        }

        this.attributes = attributes;
        invalidateCertificate();
    }
    
    /**
     * Retorna o identificador único do emissor do certificado de atributo ou null caso não exista
     * @return identificador único do emissor do certificado de atributo ou null caso não exista
     */
    public boolean[] getIssuerUID() {
    	return issuerUID;
    }

    /**
     * Retorna as extensões do certificado de atributo
     * 
     * @return As extensões do certificado de atributo
     */
    @Override
	public X509Extensions getExtensions() {
        return this.extensions;
    }

    /**
     * Coloca as extensões do certificado de atributo
     * 
     * @param extensions As extensões do certificado de atributo
     */
    public void setExtensions(X509Extensions extensions) {
        // Null is accepted. In that case buildAttrCertInfo writes no extensions.
        this.extensions = extensions;

        invalidateCertificate();
    }

    /**
     * Verifica se a data atual está dentro do período de validade do certificado
     * 
     * @throws CertificateExpiredException Causada quando o certificado tiver expirado
     * @throws CertificateNotYetValidException Causada quando o certificado ainda não for válido, baseado na data atual
     */
    @Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        checkValidity(new Date());
    }

    /**
     * Verifica se a data especificada está dentro do período de validade do certificado
     * 
     * @param date A data que será usada para verificar a validade do certificado
     * @throws CertificateExpiredException Causada quando o certificado tiver expirado
     * @throws CertificateNotYetValidException Causada quando o certificado ainda não for válido, baseado na data atual
     */
    @Override
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        // Both bounds are inclusive. A date exactly equal to notBefore or notAfter passes.
        long time = date.getTime();

        // notBefore and notAfter must already be set. A certificate without them throws
        // NullPointerException here.
        if (notBefore.getTime() > time) {
            throw new CertificateNotYetValidException(StringTable.get(32337) + notBefore + StringTable.get(33));
        } else if (notAfter.getTime() < time) {
            throw new CertificateExpiredException(StringTable.get(32375) + notAfter);
        }
    }

    /**
     * Força este certificado a reconstruir sua representação binária com o ASN.1
     */
    public void invalidateCertificate() {
        // The signature is cleared along with the cached structures, so the certificate must be
        // signed again before getEncoded succeeds, because checkRequiredFields demands a
        // signature.
        this.attrCertInfo = null;
        this.attrCert = null;
        this.encodedCertificate = null;
        this.encodedAttrCertInfo = null;
        this.signature = null;
        // Once modified, even a parsed certificate goes back to having its required fields
        // checked.
        this.shouldCheckCertificate = true;
    }

    /**
     * Assina o certificado
     * 
     * @param key Chave privada para assinar este certificado
     * @param sigProvider Nome do provedor
     * @throws NoSuchAlgorithmException Permitido lançar quando o algoritmo de assinatura não for suportado
     * @throws NoSuchProviderException Permitido lançar quando o provedor indicado não estiver instalado no ambiente
     * @throws SignatureException Permitido lançar quando houver algum erro durante o processo de assinatura
     * @throws InvalidKeyException lançada em caso da chave privada estiver inválida
     * @throws CertificateEncodingException lançada caso o certificado não possa ser codificado
     */
    public void sign(PrivateKey key, String sigProvider) throws NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeyException, CertificateEncodingException {
        // signingAlgorithm must already be set, through setSignatureAlgorithm or by parsing,
        // because it selects the Signature instance.
        Signature sig;

        if (sigProvider != null) {
        	sig = CryptoFactory.getFactory().createSignature(signingAlgorithm, sigProvider);
        } else {
        	sig = CryptoFactory.getFactory().createSignature(signingAlgorithm);
        }

        sig.initSign(key);

        byte[] encoded = null;
        try {
            // buildAttrCertInfo returns the cached acinfo when there is one, so the bytes signed
            // here are the same ones later placed in the certificate.
            encoded = buildAttrCertInfo().getBytes();
        } catch (EncodingException e) {
            throw new CertificateEncodingException(StringTable.get(32283), e);
        }
        
        sig.update(encoded);

        signature = sig.sign();
        attrCert = null;
        // The encoding is dropped and the structure is rebuilt right away, so a missing required
        // field is reported by sign itself.
        encodedCertificate = null;
        getAttributeCertificate();
    }

    /**
     * Assina o certificado
     * 
     * @param key Chave privada para assinar este certificado
     * @throws NoSuchAlgorithmException Permitido lançar quando o algoritmo de assinatura não for suportado
     * @throws SignatureException Permitido lançar quando houver algum erro durante o processo de assinatura
     * @throws InvalidKeyException lançada em caso da chave privada estiver inválida
     * @throws CertificateEncodingException lançada caso o certificado não possa ser codificado
     */
    public void sign(PrivateKey key) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException, CertificateEncodingException {
        try {
            // A null provider selects the default provider, which is why NoSuchProviderException
            // is wrapped here.
            sign(key, null);
        } catch (NoSuchProviderException e) {
            // como o provedor de assinatura nulo é passado, essa exceção não deveria ser lançada.
            throw new CertificateEncodingException(StringTable.get(32246), e);
        }
    }
    
    /**
     * Retorna a estrutura ASN.1 do certificado
     * 
     * @return a estrutura ASN.1 do certificado
     * @throws CertificateEncodingException Causada por um problema durante a construção da codificação interna do certificado
     */
    public AttributeCertificate getAttributeCertificate() throws CertificateEncodingException {
        // The structure is built once. Certificates that were parsed skip the required-field
        // check, because shouldCheckCertificate is false.
        if (attrCert == null) {
            if (shouldCheckCertificate) {
                checkRequiredFields();
            }
            
            attrCert = new AttributeCertificate();
            attrCert.setAcinfo(buildAttrCertInfo());
            attrCert.setSignatureAlgorithm(this.signatureAlgorithmIdentifier);
            // The stored signature goes into the BIT STRING, so this must run after sign or after
            // parsing.
            attrCert.setSignatureValue(new CommomBitString(signature));
        }
        return attrCert;
    }

    private AttributeCertificateInfo buildAttrCertInfo() throws CertificateEncodingException {
        if (attrCertInfo != null) {
            return attrCertInfo;
        }
        attrCertInfo = new AttributeCertificateInfo();
        // Version INTEGER 1 is how the attribute certificate format encodes v2.
        // loadCertificateInfo accepts only this value.
        attrCertInfo.setVersion(BigInteger.ONE);
        // holder and issuer must not be null here. The required-field check guards this path only
        // when shouldCheckCertificate is true.
        attrCertInfo.setHolder(holder.getANS1Holder());
        attrCertInfo.setIssuer(issuer.getANS1Issuer());
        attrCertInfo.setSignature(signatureAlgorithmIdentifier);
        attrCertInfo.setSerialNumber(this.serialNumber);
        AttCertValidityPeriod period = new AttCertValidityPeriod();
        period.setNotBeforeTime(new ASN1GeneralizedTime(this.notBefore));
        period.setNotAfterTime(new ASN1GeneralizedTime(this.notAfter));
        attrCertInfo.setAttrCertValidityPeriod(period);

        Attributes attrs = new Attributes();
        X509Attribute attr;
        for (Iterator it = this.attributes.iterator(); it.hasNext();) {
            attr = (X509Attribute) it.next();
            try {
                attrs.add(attr.getAttribute());
            } catch (EncodingException e) {
                throw new CertificateEncodingException(StringTable.get(31144) + attr.getAttributeType().toString() + StringTable.get(33), e);
            }
        }

        attrCertInfo.setAttributes(attrs);

        // The extensions field is left out entirely when there are none, rather than being written
        // as an empty sequence.
        if (extensions != null && extensions.size() > 0) {
            try {
                attrCertInfo.setExtensions(extensions.getASN1Extensions());
            } catch (X509Exception e) {
                throw new CertificateEncodingException(StringTable.get(31180), e);
            }
        }

        return attrCertInfo;
    }

    /**
     * The checks run in a fixed order, so only the first missing field is reported. The validity
     * period must satisfy notBefore < notAfter, and equal instants are refused.
     */
    private void checkRequiredFields() throws CertificateEncodingException {
        if (this.holder == null) {
            throw new CertificateEncodingException(StringTable.get(32118));
        } else if (this.issuer == null) {
            throw new CertificateEncodingException(StringTable.get(32142));
        } else if (this.signature == null) {
            throw new CertificateEncodingException(StringTable.get(19561));
        } else if (this.serialNumber == null) {
            throw new CertificateEncodingException(StringTable.get(32165));
        } else if (this.notBefore == null || this.notAfter == null) {
            throw new CertificateEncodingException(StringTable.get(32194));
        } else if (this.notBefore.getTime() >= this.notAfter.getTime()) {
            String msg = StringTable.get(19604) + this.notBefore + StringTable.get(19632) + this.notAfter;
            throw new CertificateEncodingException(msg);
        } else if (this.attributes == null || this.attributes.size() == 0) {
            throw new CertificateEncodingException(StringTable.get(32219));
        }
    }

    /**
     * Coloca o conteúdo desse certificado de atributo em um StringBuffer
     * 
     * @param str StringBuffer que as informações do certificado de atributo serão colocadas
     * @param prefix prefixo que será colocado antes das descrições do atributo 
     */
    @Override
	public void toString(StringBuffer str, String prefix) {
        str.append('\n');
        str.append(prefix + StringTable.get(30330));
        String innerPrefix = prefix + StringTable.get(8593);
        // The version is shown as 2, which matches the encoded INTEGER 1.
        str.append(innerPrefix+StringTable.get(17653) + 2 + StringTable.get(2032));
        str.append(innerPrefix+StringTable.get(30355));
        holder.toString(str, innerPrefix + StringTable.get(8593));
        str.append(innerPrefix+StringTable.get(2078));
        str.append(innerPrefix+StringTable.get(30366));
        issuer.toString(str, innerPrefix + StringTable.get(8593));

        str.append(StringTable.get(2032) + innerPrefix+StringTable.get(2078));
        str.append(innerPrefix + StringTable.get(17682) + signingAlgorithm + StringTable.get(2032));
        str.append(innerPrefix + StringTable.get(17664) + this.serialNumber.toString(16) + StringTable.get(2032));
        str.append(innerPrefix + StringTable.get(17713));
        str.append(innerPrefix + StringTable.get(17724) + this.notBefore + StringTable.get(2032));
        str.append(innerPrefix + StringTable.get(17732) + this.notAfter + StringTable.get(2032));
        
        str.append(innerPrefix + StringTable.get(30377));
        attributes.toString(str, innerPrefix + StringTable.get(8593));    
        str.append(StringTable.get(2032));
        
        extensions.toString(str, innerPrefix+StringTable.get(8593));
        str.append(prefix+StringTable.get(2078));
    }

    private void parseEncoded(byte[] encoded) throws CertificateException, X509UnsupportedExtensionException {
        AttributeCertificate acs = new AttributeCertificate();
        try {
            acs.decode(encoded);
        } catch (DecodingException de) {
            throw new CertificateException(StringTable.get(-31841), de);
        }

        // The original bytes are kept, so getEncoded returns exactly what was parsed rather than a
        // re-encoding.
        this.encodedCertificate = encoded;
        initFrom(acs);        
    }
    
    private void initFrom(AttributeCertificate attrCert) throws CertificateException, X509UnsupportedExtensionException {
        this.attrCert = attrCert;
        loadCertificateInfo(attrCert.getAcinfo());

        // The outer signatureAlgorithm must map to the same name as the acinfo signature field,
        // compared without regard to case. An identifier the map does not know gives null and is
        // refused.
        String algname = addAttribute(attrCert.getSignatureAlgorithm());
        if (algname == null || !algname.equalsIgnoreCase(signingAlgorithm)) {
            throw new CertificateException(StringTable.get(-32541));
        }

        signature = attrCert.getSignatureValue().getContent();
        // A parsed certificate is not checked again when it is encoded.
        shouldCheckCertificate = false;
    }

    private void loadCertificateInfo(AttributeCertificateInfo acInfo) throws CertificateException, X509UnsupportedExtensionException {
        // Only version INTEGER 1 (v2) is accepted.
        if (acInfo.getVersion().getValue().intValue() != 1) {
            throw new CertificateException(StringTable.get(-32473));
        }

        // holder
        this.holder = new PKIXAttrCertHolder(acInfo.getHolder());

        // issuer
        this.issuer = new PKIXAttrCertIssuer(acInfo.getIssuer());

        // signingAlgorithm may end up null if the map does not know the identifier. initFrom then
        // refuses the certificate.
        this.signingAlgorithm = addAttribute(acInfo.getSignature());
        this.signatureAlgorithmIdentifier = acInfo.getSignature();

        //serial number
        this.serialNumber = acInfo.getSerialNumber().getValue();

        //validity period
        this.notBefore = acInfo.getAttrCertValidityPeriod().getNotBeforeTime().getTime();
        this.notAfter = acInfo.getAttrCertValidityPeriod().getNotAfterTime().getTime();

        // An empty or reversed period is refused. Equal start and end times count as invalid.
        if (!notBefore.before(notAfter)) {
            throw new CertificateException(StringTable.get(-32441));
        }

        // atributos
        addAttributes(acInfo.getAttributes());

        // issuer uid
        if (acInfo.getIssuerUniqueID() != null) {
            this.issuerUID = acInfo.getIssuerUniqueID().getBooleanArray();
        } else {
            this.issuerUID = null;
        }

        // extensões
        if (acInfo.getExtensions() != null && acInfo.getExtensions().size() > 0) {
            try {
                // Unknown critical extensions are passed on as X509UnsupportedExtensionException.
                // Other extension errors are wrapped in a CertificateException.
                this.extensions = new X509Extensions(acInfo.getExtensions(), true);
            } catch (X509UnsupportedExtensionException u) {
                // algumas extensões não são suportadas
                throw u;
            } catch (X509Exception e) {
                throw new CertificateException(e);
            }

            // As a second check, any unsupported critical extension left in the parsed set also
            // fails the load.
            if (this.extensions.getUnsupportedCriticalExtensions().size() > 0) {
                throw new CertificateException(StringTable.get(-32399));
            }
        } else {
            // An empty extension set is always present after parsing, so getExtensions never
            // returns null for a parsed certificate.
            this.extensions = new X509Extensions(0);
        }
        
        // verifica se pode existir o "No Rev Avail"
        checkRevocationExtensions();
        
        // The decoded acinfo is cached, so verify and getEncoded reuse it instead of rebuilding.
        this.attrCertInfo = acInfo;
    }
    
    /**
     * NoRevAvailable cannot appear together with CRL distribution points or with an OCSP location
     * in Authority Info Access. An AIA extension that has no OCSP entries is allowed.
     */
    private void checkRevocationExtensions() throws CertificateException {
        if (extensions == null || extensions.size() == 0) {
            return;
        }
        
        // não permite que o NoRevAvail coexista com pontos de distribuição de LCR ou com localizações OCSP
        NoRevAvailable noRevAvailable = (NoRevAvailable) extensions.getExtension(NoRevAvailable.OID);
        if (noRevAvailable != null) {
            X509CRLDistributionPointsExtension crlDistributionPoint = (X509CRLDistributionPointsExtension) extensions.getExtension(X509CRLDistributionPointsExtension.OID);
            if (crlDistributionPoint != null) {
                throw new CertificateException(StringTable.get(-32330));
            }
            
            X509AuthorityInfoAccessSyntaxExtension aiaExt = (X509AuthorityInfoAccessSyntaxExtension) extensions.getExtension(X509AuthorityInfoAccessSyntaxExtension.OID);
            if (aiaExt != null) {
                X509GeneralName[] methods = aiaExt.getLocations(X509AuthorityInfoAccessSyntaxExtension.OCSP_OID);
                if (methods != null && methods.length > 0) {
                    throw new CertificateException(StringTable.get(-32224));
                }
            }
        }
    }

    /**
     * A certificate with no attributes is refused. Attributes are added to this.attributes, so it
     * must start empty for the duplicate check to be correct.
     */
    private void addAttributes(Attributes attribs) throws CertificateException {
        if (attribs.size() == 0) {
            throw new CertificateException(StringTable.get(-32092));
        }

        int l = attribs.size();

        String attrName;
        X509Attribute attrib;
        for (int i = 0; i < l; i++) {
            attrName = attribs.get(i).getType().toString();
            try {
                attrib = X509Attribute.getInstance(attribs.get(i));
                // A second attribute of the same type rejects the whole certificate.
                if (this.attributes.getAttribute(attrName) != null) {
                    throw new CertificateException(StringTable.get(32449) + attrName + StringTable.get(33));
                }
                this.attributes.addAttribute(attrib);

            } catch (DecodingException e) {
                // Decoding failures name the attribute type that failed.
                throw new CertificateException(StringTable.get(-32030) + attrName + StringTable.get(33), e);
            }
        }
    }

    private String addAttribute(AlgorithmIdentifier algid) {
        return AlgorithmMap.getInstance().getAlgorithm(algid);
    }

    private void addCertificate(PKIXAttributeCertificate cert) throws CertificateException {
        // Issuer-related data, holder, attributes, dates, extensions and cached encodings are taken
        // from the source. A source without an issuer is refused.
        shouldCheckCertificate = cert.shouldCheckCertificate;
        holder = cert.holder;
        attributes = cert.attributes;
        notBefore = cert.notBefore;
        notAfter = cert.notAfter;

        extensions = new X509Extensions(cert.extensions);

        if (cert.issuer != null) {
            this.issuer = new PKIXAttrCertIssuer(cert.issuer);
            signingAlgorithm = cert.signingAlgorithm;
            signatureAlgorithmIdentifier = cert.signatureAlgorithmIdentifier;
            if (cert.issuerUID != null) {
                issuerUID = cert.issuerUID.clone();
            }
            serialNumber = cert.serialNumber;

            // The ASN.1 structure is shared with the source, while the byte arrays are cloned.
            attrCert = cert.attrCert;
            if (cert.encodedCertificate != null) {
                encodedCertificate = cert.encodedCertificate.clone();
            }

            if (cert.signature != null) {
                signature = cert.signature.clone();
            }

            if (cert.encodedAttrCertInfo != null) {
                encodedAttrCertInfo = cert.encodedAttrCertInfo.clone();
            }
        } else {
            throw new CertificateException(StringTable.get(-31814));
        }

    }

    /**
     * Used only when a certificate is built from scratch. The issuer must be within its validity
     * period now and have a non-empty subject name. An issuer with no extensions passes the
     * KeyUsage and BasicConstraints checks.
     */
    private void checkIssuerCertificate(X509CertificateImpl acIssuer) throws CertificateException {
        // primeiro verifica se o certificado está dentro do período de validade
        acIssuer.checkValidity();

        // verifica se o o subject name não é vazio
        if (acIssuer.getSubject().getComponents().length == 0) {
            throw new CertificateException(StringTable.get(-31998));
        }

        // verifica restrições na extensão Key Usage
        X509Extensions extensions = acIssuer.getExtensions();
        if (extensions.size() > 0) {
            // verifica se a extensão KeyUsage, se existir, possui o bit digitalSignature definido.
            X509KeyUsageExtension extKeyUsage = (X509KeyUsageExtension) extensions.getExtension(X509KeyUsageExtension.OID);
            if (extKeyUsage != null && !extKeyUsage.isDigitalSignature()) {
                throw new CertificateException(StringTable.get(-31964));
            }

            // verifica se o PKC não é uma CA
            X509BasicConstraintsExtension extBasicCons = (X509BasicConstraintsExtension) extensions.getExtension(X509BasicConstraintsExtension.OID);
            if (extBasicCons != null && extBasicCons.isCa()) {
                throw new CertificateException(StringTable.get(-31895));
            }
        }
    }

    /**
     * Retorna o nome do emissor do certificado de atributo
     *
     * @return O nome do emissor do certificado de atributo
     */
    @Override
    public Principal getIssuerDN() {
        return getAttrCertIssuer().getIssuerDN();
    }

    /**
     * Retorna o nome do emissor do certificado de atributo
     *
     * @return O nome do emissor do certificado de atributo
     */
    @Override
    public X509Principal getIssuer() {
    	return getAttrCertIssuer().getIssuerDN();
    }

    /**
     * Retorna o algoritmo de assinatura usado no certificado
     *
     * @return Nome do algoritmo da assinatura
     */
    @Override
    public String getSigAlgName() {
        return this.signingAlgorithm;
    }

    /**
     * Retorna OID do algoritmo de assinatura usado por este certificado
     *
     * @return OID do algoritmo de assinatura
     */
    @Override
    public String getSigAlgOID() {
        // Assumes a signature algorithm has been set or parsed. Otherwise this throws
        // NullPointerException.
        return signatureAlgorithmIdentifier.toString();
    }

    /**
     * Retorna os parâmetros do algoritmo de assinatura usado por este certificado
     *
     * @return parâmetro do algoritmo de assinatura. Se o assinatura não tiver parâmetros, retorna <i>null</i>
     */
    @Override
    public byte[] getSigAlgParams() {
        // Null is returned both when no algorithm is set and when the algorithm carries no
        // parameters.
        if (signatureAlgorithmIdentifier != null && signatureAlgorithmIdentifier.hasParameters()) {
            return signatureAlgorithmIdentifier.getParameters().getByteArray();
        } else {
            return null;
        }
    }

    /**
     * Coloca o algoritmo de assinatura
     *
     * @param signingAlgorithm Algoritmo de assinatura
     * @throws CertificateException Caso o algoritmo de assinatura não possa ser mapeado para um identificador de algoritmo
     */
    public void setSignatureAlgorithm(String signingAlgorithm) throws CertificateException {
        if (signingAlgorithm == null) {
            throw new IllegalArgumentException(StringTable.get(25178));
        }

        this.signingAlgorithm = signingAlgorithm;
        this.signatureAlgorithmIdentifier = new AlgorithmIdentifier();
        try {
            // The map fills in the new identifier in place. Any failure is reported as a
            // CertificateException naming the algorithm.
            AlgorithmMap.getInstance().getAlgorithmIdentifier(this.signingAlgorithm, this.signatureAlgorithmIdentifier);
        } catch (Exception e) {
            String msg = StringTable.get(25197) + this.signingAlgorithm + StringTable.get(1729);
            throw new CertificateException(msg, e);
        }
        invalidateCertificate();
    }

    /**
     * Retorna <i>true</i> se existe a extensão que indica que o certificado nunca foi revogado. Caso contrário, <i>false</i>
     * @return <i>true</i> se existe a extensão que indica que o certificado nunca foi revogado. Caso contrário, <i>false</i>
     */
	public boolean isNeverRevoked() {
		// True only when the NoRevAvailable extension is present. Parsing has already ensured that
		// it does not coexist with CRL or OCSP locations.
		if ((getExtensions().size() > 0) && (getExtensions().getExtension(NoRevAvailable.OID) != null)) {
			return true;
		} else {
			return false;
		}
	}
    
   
}
