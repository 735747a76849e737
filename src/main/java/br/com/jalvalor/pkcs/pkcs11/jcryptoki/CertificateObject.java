/*
 * Storage object for a token certificate that adds the certificate type and a trusted flag read
 * lazily. Its two overridden hooks extend the superclass's list of attributes to load, and its
 * loading step, with CERTIFICATE_TYPE. A static helper reads only the type for a handle without
 * building the object.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CertificateType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.util.HashSet;
import java.util.Set;

public class CertificateObject  extends StorageObject {
    
    private CertificateType certificateType;
    private Boolean trusted;

    public CertificateObject(final Token token, final Handle handle)
            throws CryptokiException
    {
        // The public constructor always loads the attributes immediately.
        this(token, handle, true);
    }
    /**
     * Cria certificado carregando atributos automaticamente
     */
    CertificateObject(Token token, Handle handle, boolean loadAutomatically)
            throws CryptokiException
    {
        super(token, handle, loadAutomatically);
    }
    protected void attriutesToLoad() {
        super.attriutesToLoad();
        addAttributeToLoad(AttributeType.CERTIFICATE_TYPE);
    }
    protected void loadAttributes(TemplateAttributeMap attributeList) throws CryptokiException {
        super.loadAttributes(attributeList);
        // The superclass attributes are read first, then the certificate type, which must be
        // present.
        readCertificateType(attributeList);
    }
    private void readCertificateType(final TemplateAttributeMap attributeList)
    		throws CryptokiException {
        Long type = getLongAttribute(attributeList.getAttribute(AttributeType.CERTIFICATE_TYPE));
        // A missing type is an error here, unlike loadCertificateType, which returns null in that
        // case.
        if (type==null) {
        	throw new CryptokiException(StringTable.get(136502)+getHandle()+StringTable.get(136198)+getToken());
        }

        certificateType = new CertificateType(type);
    }
    
    public CertificateType getCertificateType() {
        return certificateType;
    }
    public boolean isTrusted() throws CryptokiException {
    	// The token is asked only on the first call; the result is cached in the Boolean field and
    	// reused by later calls.
    	if (this.trusted == null) {
    		this.trusted = getBooleanAttribute(getAttribute(AttributeType.TRUSTED),
    				null);
    	}
        return this.trusted;
    }
    
    
    /**
     * Lê só o tipo de certificado, mais rápido para verificação de certificados
     * quando não está interessado nos demais dados do certificado.
     */
    public static CertificateType loadCertificateType(final Token token,
            final Handle handle) throws CryptokiException     {
        // Requests only the type attribute from the token, so no other attribute is fetched; the
        // result is null when the token reports no type.
        Set typeAttribute=new HashSet(1);
        typeAttribute.add(AttributeType.CERTIFICATE_TYPE);
        TemplateAttributeMap attributeList = getAttributes(token, handle,
                typeAttribute);
        Long type = getLongAttribute(attributeList.getAttribute(AttributeType.CERTIFICATE_TYPE));
        CertificateType certificateType=null;
        if (type!=null) {
        	certificateType=new CertificateType(type);
        }
        
        return certificateType;
    }

}
