/*
 * Represents a key object on a token, extending StorageObject with key-specific attributes cached
 * in fields. attriutesToLoad adds six attributes to the superclass's request list, and
 * loadAttributes runs the superclass load before decoding them from the TemplateAttributeMap.
 * KEY_TYPE is mandatory and its absence raises CryptokiException, while the public, private or
 * secret kind comes from the object class rather than from the map. Setters write the attribute
 * through setAttribute before updating the cached field, so a write that throws leaves the cache
 * as it was. The generating mechanism is read lazily and only for keys flagged local.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.KeyType;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ObjectClass;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.util.Date;

public class KeyObject extends StorageObject {
    private KeyAlgType      keyAlgorithm;
    private KeyType         keyType;
    private byte[]          identifier;
    private Date            startDate;
    private Date            endDate;
    private Boolean         deriveSupported;
    private Boolean         local;
    private MechanismType   generatingMechanism;
    /**
     * The session the key was reached through; the superclass receives only its token.
     */
    private Session         session;

    public KeyObject(Session session, Handle hdl) throws CryptokiException {
        this(session, hdl, true);
    }

    protected KeyObject(Session session, Handle hdl, boolean loadAttributes) throws CryptokiException {
        // The superclass is given the session's token, and the session is kept here for
        // getSession.
        super(session.getToken(), hdl, true);
        this.session = session;
    }

    @Override
    protected void attriutesToLoad() {
        super.attriutesToLoad();
        // Each attribute requested here is decoded by one of the loaders below; KEY_GEN_MECHANISM
        // is not requested and is read on demand in getGeneratingMechanism.
        addAttributeToLoad(AttributeType.KEY_TYPE);
        addAttributeToLoad(AttributeType.ID);
        addAttributeToLoad(AttributeType.START_DATE);
        addAttributeToLoad(AttributeType.END_DATE);
        addAttributeToLoad(AttributeType.DERIVE);
        addAttributeToLoad(AttributeType.LOCAL);
    }

    @Override
    protected void loadAttributes(TemplateAttributeMap map) throws CryptokiException {
        super.loadAttributes(map);
        loadKeyAlgorithm(map);
        // Takes no map: the key kind comes from getObjectClass(), and this runs after the
        // superclass load.
        loadKeyType();
        loadIdentifier(map);
        loadStartDate(map);
        loadEndDate(map);
        loadDeriveSupported(map);
        loadLocal(map);
    }
    
    private void loadLocal(TemplateAttributeMap map) {
        local = getBooleanAttribute(map.getAttribute(AttributeType.LOCAL), null);
    }

    private void loadDeriveSupported(TemplateAttributeMap map) {
        deriveSupported = getBooleanAttribute(map.getAttribute(AttributeType.DERIVE), null);
    }

    private void loadEndDate(TemplateAttributeMap map) {
        endDate = getDateAttribute(map.getAttribute(AttributeType.END_DATE));
    }

    private void loadStartDate(TemplateAttributeMap map) {
        startDate = getDateAttribute(map.getAttribute(AttributeType.START_DATE));
    }

    private void loadIdentifier(TemplateAttributeMap map) {
        identifier = getByteArrayAttribute(map.getAttribute(AttributeType.ID));
    }

    private void loadKeyAlgorithm(TemplateAttributeMap map) throws CryptokiException {
        TemplateAttribute a = map.getAttribute(AttributeType.KEY_TYPE);
        Long l = getLongAttribute(a);
        // KEY_TYPE is required: without a numeric value the load fails with a CryptokiException
        // that includes the handle and the token.
        if (l == null) {
            throw new CryptokiException(
                    JCryptokiMessages.Decoder.decode(136167) + getHandle() + JCryptokiMessages.Decoder.decode(136198) + getToken());
        }
        keyAlgorithm = new KeyAlgType(l.longValue());
    }

    public Session getSession() {
        return session;
    }

    private void loadKeyType() {
        ObjectClass c = getObjectClass();
        long cValue = c.getClassCode();

        // Example: an object class code of 3 yields KeyType.PRIVATE; any code other than 2, 3 or 4
        // throws an unchecked RuntimeException rather than CryptokiException.
        switch ((int) cValue) {
        case 2:
            keyType = KeyType.PUBLIC;
            break;
        case 3:
            keyType = KeyType.PRIVATE;
            break;
        case 4:
            keyType = KeyType.SECRET;
            break;

        default:
            throw new RuntimeException(JCryptokiMessages.Decoder.decode(136097) + c);
        }
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public KeyAlgType getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public byte[] getIdentifier() throws CryptokiException {
        return identifier;
    }

    public void setIdentifier(byte[] id) throws CryptokiException {
        TemplateAttribute a = new TemplateAttribute(AttributeType.ID, id);
        setAttribute(a);
        identifier = id;
    }

    public Date getStartDate() throws CryptokiException {
        return startDate;
    }

    public void setStartDate(Date startDate) throws CryptokiException {
        TemplateAttribute a = new TemplateAttribute(AttributeType.START_DATE, startDate);
        setAttribute(a);
        this.startDate = startDate;
    }

    public Date getEndDate() throws CryptokiException {
        return endDate;
    }

    public void setEndDate(Date endDate) throws CryptokiException {
        TemplateAttribute a = new TemplateAttribute(AttributeType.END_DATE, endDate);
        setAttribute(a);
        this.endDate = endDate;
    }

    public Boolean isDeriveSupported() throws CryptokiException {
        return deriveSupported;
    }

    public void setDeriveSupported(boolean deriveSupported) throws CryptokiException {
        // The primitive is boxed once so that the attribute sent and the cached field hold the
        // same Boolean.
        Boolean value = new Boolean(deriveSupported);
        TemplateAttribute a = new TemplateAttribute(AttributeType.DERIVE, value);
        setAttribute(a);
        this.deriveSupported = value;
    }

	public Boolean isLocal() throws CryptokiException {
		return local;
	}

    public MechanismType getGeneratingMechanism() throws CryptokiException {
    	// isLocal() is tested for null before unboxing. The token is queried only for local keys
    	// and only while nothing is cached, so a missing attribute (null Long) is asked for again
    	// on the next call.
    	if (isLocal() != null && isLocal() && generatingMechanism == null) {
	        TemplateAttribute a = getAttribute(AttributeType.KEY_GEN_MECHANISM);
	        Long l = getLongAttribute(a);
	        if (l != null) {
	            generatingMechanism = new MechanismType(l);
	        }
    	}
        return generatingMechanism;
    }


}
