package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.ObjectClass;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Representa um objeto armazenado em um token Cryptoki PKCS#11.
 */

public class CryptokiObject {
    /**
     * repositório de log
     */
    private static final Category logger = Category
            .getInstance(CryptokiObject.class.getName());
    /**
     * handle do objeto Cryptoki
     */
    private Handle handle;
    /**
     * token que abriga o objeto Cryptoki
     */
    private Token token;
    /**
     * ObjectClass
     */
    private ObjectClass objectClass;
    /**
     * Conjunto de atributos que devem ser recuperados do objeto Cryptoki.
     * Utilizado para carregamento dos parâmetros do objeto para Cache
     */
    protected Set attrsToRecover = new HashSet();

    /**
     * Construtor da classe <code>CryptokiObject</code>.
     * 
     * @param token
     *                   token que abriga o objeto Cryptoki
     * @param handle
     *                   identificador do objeto Cryptoki
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public CryptokiObject(Token token, Handle handle) throws CryptokiException {
        this(token, handle, true);
    }

    /**
     * Construtor da classe <code>CryptokiObject</code>. Permite
     * carregar opcionalmente os atributos do objeto para cache.
     * 
     * @param token
     *                   token que abriga o objeto Cryptoki
     * @param handle
     *                   identificador do objeto Cryptoki
     * @param load
     *                   true para carregar os atributos do objeto para cache
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    CryptokiObject(Token token, Handle handle, boolean load)
            throws CryptokiException {
        // License check runs before any field is set, so an unlicensed SDK fails construction
        // without touching the token.
        License.checkSDKJava();
        this.token = token;
        this.handle = handle;
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers; it may only add entries to attrsToRecover, which is already initialized
        // here.
        attriutesToLoad();
        if (load) {
            // One getAttributeValue call reads every requested type; attributes the token rejects
            // or marks sensitive are simply absent from the map.
            TemplateAttributeMap attributes = getAttributes(this.attrsToRecover);
            loadAttributes(attributes);
        }
    }

    /**
     * Identifica os atributos que devem ser recuperados do Token
     */
    protected void attriutesToLoad() {
        requestAttribute(AttributeType.CLASS);
    }

    /**
     * Atualiza os atributos do cryptoki object baseado no mapa de atributos
     * passado como parâmetro.
     * 
     * @param attributes
     *                   mapa de atributos lidos do objeto PKCS#11
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    protected void loadAttributes(TemplateAttributeMap attributes)
            throws CryptokiException {
        // Subclasses that override this must call super, or objectClass stays null.
        setObjectClass(attributes);
    }

    /**
     * Atualiza o Object Class a partir dos atributos passados como parâmetros
     * 
     * @param attributes
     *                   mapa de atributos lidos do objeto pkcs#11
     */
    private void setObjectClass(TemplateAttributeMap attributes) {
        // The class is set only once; later reloads keep the first value.
        if (this.objectClass == null) {
            // Throws NullPointerException if CLASS is missing from the map, since getAttributes
            // drops attributes without a value.
            Long objClass = (Long) attributes
                    .getAttribute(AttributeType.CLASS).getValue();
            this.objectClass = new ObjectClass(objClass);
        }
    }

    /**
     * Requisita um atributo para ser recuperado do objeto PKCS#11
     * 
     * @param attribute
     *                   atributo a ser recuperado do pkcs#11
     */
    void requestAttribute(AttributeType attribute) {
        // attrsToRecover is a set, so requesting the same type twice reads it only once.
        this.attrsToRecover.add(attribute);
    }

    /**
     * Retorna o handle do objeto Cryptoki
     * 
     * @return handle do objeto Cryptoki
     */
    public Handle getHandle() {
        return handle;
    }

    /**
     * Retorna a referência para o token que possui o objeto Cryptoki
     * 
     * @return token que possui o objeto Cryptoki
     */
    public Token getToken() {
        return token;
    }

    /**
     * Retorna o ObjectClass do objeto Cryptoki.
     * 
     * @return ObjectClass do objeto Cryptoki.
     */
    public ObjectClass getObjectClass() {
        return objectClass;
    }

    /**
     * Inclui o atributo passado como parâmetro no objeto Cryptoki
     * 
     * @param attributeType
     *                   Atributo a ser incluido no template
     * @param attributeValue
     *                   Valor do atributo
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public void setAttribute(AttributeType attributeType, Object attributeValue)
            throws CryptokiException {
        setAttribute(new TemplateAttribute(attributeType, attributeValue));
    }

    /**
     * Inclui o atributo passado como parâmetro no objeto Cryptoki
     * 
     * @param attribute
     *                   Atributo a ser incluido no template
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public void setAttribute(TemplateAttribute attribute)
            throws CryptokiException {
        setAttributes(new TemplateAttribute[] { attribute });
    }

    /**
     * Inclui um array atributos no objeto Cryptoki.
     * 
     * @param attributes
     *                   Array com os atributos a serem incluidos no objeto
     *                   Cryptoki.
     */
    public void setAttributes(TemplateAttribute[] attributes)
            throws CryptokiException {
        CryptokiFunctions pkcs11 = getFunctions();
        // Opens a read-write session; a null session is reported as an error instead of failing
        // later on getHandle.
        Session session = token.openSession(true);
        if (session == null) {
            throw new CryptokiException(Messages.StringTable.get(136793));
        }
        // Only CKR_OK (0) is accepted; any other code, including negative ones, raises
        // CryptokiException.
        ReturnValue rv = pkcs11.setAttributeValue(session.getHandle(),
                handle, attributes);
        // 0 = CKR_OK
        if (rv.getValue() != ReturnValue.OK)
            throw new CryptokiException(rv);
    }

    /**
     * Retorna o valor boolean do atributo solicitado. Caso o atributo não exista
     * retorna o valor '<code>defaultValue</code>'
     * 
     * @param attrType
     *                   atributo a ser lido
     * @param defaultValue
     *                   valor default caso o atributo não exista
     * @return Valor boolean do atributo
     */
    public boolean getBooleanAttribute(AttributeType attrType, boolean defaultValue)
            throws CryptokiException {
        // Both a missing attribute and a non-Boolean value map to defaultValue.
        Boolean retVal = getBooleanAttribute(attrType);
        if (retVal == null) {
            return defaultValue;
        }
        return retVal.booleanValue();
    }

    /**
     * Retorna o valor boolean do atributo solicitado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor boolean do atributo
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public Boolean getBooleanAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        // getValue is called before the null check, but getAttribute in this class never returns
        // null; a missing attribute comes back as a template with a null value.
        Object value = attr.getValue();
        if (attr != null && value instanceof Boolean) {
            return (Boolean) value;
        }
        return null;
    }

    /**
     * Retorna o valor long do atributo solicitado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public Long getLongAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        Object value = attr.getValue();
        if (attr != null && value instanceof Long) {
            return (Long) value;
        }
        return null;
    }

    /**
     * Retorna o valor BigInteger do atributo solicitado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public BigInteger getBigIntegerAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        Object value = attr.getValue();
        if (attr != null && value instanceof BigInteger) {
            return (BigInteger) value;
        }
        return null;
    }

    /**
     * Retorna o valor do atributo como um array de bytes.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo como um array de bytes.
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public byte[] getByteArrayAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        if (attr == null)
            return null;
        // Throws ClassCastException if the stored value is not a byte array.
        return (byte[]) attr.getValue();
    }

    /**
     * Retorna o valor string do atributo solicitado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Uma string com o valor do atributo
     */
    public String getStringAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        Object value = attr.getValue();
        if (attr != null && value instanceof String)
            return (String) value;
        return null;
    }

    /**
     * Retorna o valor do atributo como uma data.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo como uma data
     */
    public Date getDateAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        Object value = attr.getValue();
        if (attr != null && value instanceof Date)
            return (Date) value;
        return null;
    }

    /**
     * Retorna o valor do atributo como um principal.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo como um principal
     */
    public Principal getPrincipalAttribute(AttributeType attrType)
            throws CryptokiException {
        TemplateAttribute attr = getAttribute(attrType);
        Object value = attr.getValue();
        if (attr != null && value instanceof Principal)
            return (Principal) value;
        return null;
    }

    /**
     * Retorna o valor do atributo como um certificado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Valor do atributo como um certificado
     */
    public X509Certificate getX509CertificateAttribute(AttributeType attrType)
            throws CryptokiException {
        // A missing or empty-valued attribute yields null; only bytes that fail to parse raise
        // CryptokiException.
        byte[] encoded = getByteArrayAttribute(attrType);
        if (encoded == null)
            return null;
        try {
            return new X509CertificateImpl(encoded);
        } catch (X509Exception e) {
            throw new CryptokiException(
                    Messages.StringTable.get(-31841), e);
        }
    }

    /**
     * Retorna o valor do atributo como um objeto de acordo com o tipo do atributo
     * armazenado no token PKCS#11.
     * 
     * @param attributeType
     *                   AttributeType
     * @return valor do atributo ou null caso o mesmo não existe no objeto.
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public Object getAttributeValue(AttributeType attributeType)
            throws CryptokiException {
        TemplateAttribute templateAttribute = getAttribute(attributeType);
        if (templateAttribute != null) {
            return templateAttribute.getValue();
        }
        return null;
    }

    /**
     * Retorna o atributo solicitado.
     * 
     * @param attrType
     *                   atributo a ser lido
     * @return Template Attribute
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public TemplateAttribute getAttribute(AttributeType attrType)
            throws CryptokiException {
        CryptokiFunctions pkcs11 = getFunctions();
        // Read-only session; unlike setAttributes, a null session is not checked here.
        Session session = token.openSession(false);
        // The attribute starts with an empty byte array as its value placeholder.
        TemplateAttribute[] templateAttributes = new TemplateAttribute[] { new TemplateAttribute(
                attrType, new byte[0]) };
        ReturnValue rv = pkcs11.getAttributeValue(session.getHandle(),
                handle, templateAttributes);
        // 0 = CKR_OK
        if (rv.getValue() != ReturnValue.OK) {
            // 18 = CKR_ATTRIBUTE_TYPE_INVALID; esse código e os códigos
            // negativos resultam em um atributo sem valor
            if (rv.getValue() != ReturnValue.ATTRIBUTE_TYPE_INVALID && rv.getValue() > 0)
                throw new CryptokiException(rv);
            TemplateAttribute emptyTemplate = new TemplateAttribute(attrType,
                    null);
            return emptyTemplate;
        }
        return templateAttributes[0];
    }

    /**
     * Lê o valor dos atributos, especificados no par&acirc;metro
     * <code>attributeTypes</code>, do objeto Cryptoki apontado pelo par&acirc;metro
     * <code>handle</code>, o qual está no token apontado pelo par&acirc;metro
     * <code>token</code>.
     * 
     * @param token
     *                   token onde encontra-se o objeto Cryptoki
     * @param handle
     *                   Handle do objeto Cryptoki
     * @param attributeTypes
     *                   Conjunto de atributos cujos valores devem ser recupereados
     *                   do objeto Cryptoki
     * @return Um mapa Atributo->Valor para cada um dos atributos recuperados
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public static TemplateAttributeMap getAttributes(Token token,
            Handle handle, Set attributeTypes) throws CryptokiException {
        CryptokiFunctions pkcs11 = token.getFunctions();
        Session session = token.openSession(false);
        // The HashSet only collects templates, so the array order does not follow the order of
        // attributeTypes; results are matched by type, not position.
        Set attributeTemplates = new HashSet(attributeTypes.size());
        for (Iterator i = attributeTypes.iterator(); i.hasNext();) {
            AttributeType current = (AttributeType) i.next();
            attributeTemplates.add(new TemplateAttribute(current, new byte[0]));
        }
        TemplateAttribute[] templateAttributes = (TemplateAttribute[]) attributeTemplates
                .toArray(new TemplateAttribute[0]);
        // An empty attributeTypes set sends a zero-length template array and returns an empty map.
        ReturnValue rv = pkcs11.getAttributeValue(session.getHandle(), handle,
                templateAttributes);
        // Tolera CKR_OK (0), CKR_ATTRIBUTE_SENSITIVE (17),
        // CKR_ATTRIBUTE_TYPE_INVALID (18) e CKR_BUFFER_TOO_SMALL (336);
        // nesses casos apenas os atributos com valor entram no mapa
        if (rv.getValue() != ReturnValue.OK
                && rv.getValue() != ReturnValue.ATTRIBUTE_SENSITIVE
                && rv.getValue() != ReturnValue.ATTRIBUTE_TYPE_INVALID
                && rv.getValue() != ReturnValue.BUFFER_TOO_SMALL) {
            // demais códigos positivos são erros; negativos apenas são logados
            if (rv.getValue() > 0) {
                throw new CryptokiException(rv);
            }
            // Negative codes are only logged at debug level; reading continues and keeps whatever
            // values were filled in.
            logger.debug(Messages.StringTable.get(136761) + rv);
        }
        TemplateAttributeMap attributes = new TemplateAttributeMap();
        for (int i = 0; i < templateAttributes.length; i++) {
            TemplateAttribute attribute = templateAttributes[i];
            // Attributes left with a null value are omitted, so a lookup in the map for them finds
            // nothing.
            if (attribute.getValue() != null) {
                attributes.addAttribute(attribute.getType(), attribute.getValue());
            }
        }
        return attributes;
    }

    /**
     * Definido em {@link #getAttributes(Token, Handle, Set)}.
     * 
     * @param attributeTypes
     *                   atributos que devem ser buscados em memória.
     * @throws CryptokiException
     *                               erro puro Cryptoki
     * @see #getAttributes(Token, Handle, Set)
     * @return mapa de atributos
     */
    public TemplateAttributeMap getAttributes(Set attributeTypes)
            throws CryptokiException {
        return getAttributes(token, handle, attributeTypes);
    }

    /**
     * Representação textual do objeto. Não é garantido que a representação marca
     * unicamente o objeto.
     * 
     * @return Representação textual do objeto.
     */
    @Override
    public String toString() {
        return Messages.StringTable.get(136729) + getObjectClass() + Messages.StringTable.get(136752)
                + handle + Messages.StringTable.get(136198) + token
                + Messages.StringTable.get(2270);
    }

    /**
     * Retorna a referência para o conjunto de funções Cryptoki para acesso ao
     * objeto.
     * 
     * @return Conjunto de funções Cryptoki para acesso ao objeto.
     */
    public CryptokiFunctions getFunctions() {
        return token.getFunctions();
    }

    /**
     * Remove o objeto do token através do repositório de objetos do token.
     * 
     * @throws CryptokiException
     *                               erro Cryptoki
     */
    public void remove() throws CryptokiException {
        // Removal goes through the token object store, not straight to the PKCS#11 call.
        token.getObjectStore().remove(this);
    }

    /**
     * Returns defaultValue, which may be null, when the attribute is missing or its value is not a
     * Boolean.
     */
    protected static Boolean getBooleanAttribute(TemplateAttribute attribute,
            Boolean defaultValue) {
        if (attribute == null) {
            return defaultValue != null ? defaultValue : null;
        }
        Object value = attribute.getValue();
        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        return defaultValue != null ? defaultValue : null;
    }

    protected static String getStringAttribute(TemplateAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        Object value = attribute.getValue();
        if (attribute != null && value instanceof String) {
            return (String) value;
        }
        return null;
    }

    protected static Long getLongAttribute(TemplateAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        Object value = attribute.getValue();
        if (attribute != null && value instanceof Long) {
            return (Long) value;
        }
        return null;
    }

    /**
     * Raw bytes are parsed as an X509Principal; any parsing exception is swallowed and gives null.
     */
    protected static Principal getPrincipalAttribute(TemplateAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        Object value = attribute.getValue();
        if (value != null) {
            if (value instanceof Principal) {
                return (Principal) value;
            } else if (value instanceof byte[]) {
                try {
                    return new X509Principal((byte[]) value);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    protected static BigInteger getBigIntegerAttribute(
            TemplateAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        Object value = attribute.getValue();
        if (value != null) {
            if (value instanceof BigInteger) {
                return (BigInteger) value;
            } else if (value instanceof byte[]) {
                // Bytes are read as a big-endian two's-complement number, so a leading byte of
                // 0x80 or more gives a negative value, e.g. {0xFF} gives -1.
                return new BigInteger((byte[]) value);
            }
            return null;
        }
        return null;
    }

    protected static X509Certificate getX509CertificateAttribute(
            TemplateAttribute attribute) throws CryptokiException {
        byte[] encoded = getByteArrayAttribute(attribute);
        if (encoded == null)
            return null;
        try {
            return new X509CertificateImpl(encoded);
        } catch (X509Exception e) {
            throw new CryptokiException(
                    Messages.StringTable.get(-31841), e);
        }
    }

    /**
     * Throws ClassCastException if the value is not a byte array.
     */
    protected static byte[] getByteArrayAttribute(TemplateAttribute attribute) {
        if (attribute == null)
            return null;
        return (byte[]) attribute.getValue();
    }

    protected static Date getDateAttribute(TemplateAttribute attribute) {
        if (attribute == null)
            return null;
        Object value = attribute.getValue();
        if (attribute != null && value instanceof Date)
            return (Date) value;
        return null;
    }

    /**
     * Retorna o object class do objeto Crypto passado como parâmetro
     * 
     * @param token
     *                   Referência para o token onde o objeto está armazenado
     * @param obj
     *                   Handle do objeto Cryptoki
     * @return Object Class do objeto
     * @throws CryptokiException
     *                               erro puro Cryptoki
     */
    public static ObjectClass loadObjectClass(Token token, Handle obj)
            throws CryptokiException {
        // Reads only CLASS, without building a CryptokiObject or checking the license.
        Set attrsToRecover = new HashSet(1);
        attrsToRecover.add(AttributeType.CLASS);
        TemplateAttributeMap attributes = CryptokiObject.getAttributes(token,
                obj, attrsToRecover);
        // Throws NullPointerException if the token does not return CLASS.
        Long objClass = (Long) attributes
                .getAttribute(AttributeType.CLASS).getValue();
        return new ObjectClass(objClass);
    }

}
