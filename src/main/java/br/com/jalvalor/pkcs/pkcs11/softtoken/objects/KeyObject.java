/*
 * Abstract base for key objects that adds the attributes every key shares, KEY_TYPE, ID, start and
 * end dates, DERIVE, LOCAL and KEY_GEN_MECHANISM, above TokenObject. Each constructor first lets
 * TokenObject consume its own attributes and then handles this level's, either from a creation
 * template or from a stored map. getAttributes, setAttributes and isAttributeTypeSupported each
 * call the superclass first and then deal only with this level's types, and subclasses extend the
 * chain the same way. Subclasses supply getKeyType.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class KeyObject extends TokenObject {
    /**
     * Types handled at this level; isAttributeTypeSupported answers true for them without asking
     * the superclass.
     */
    private static final Set derivableAttributes = new HashSet();

    static {
        derivableAttributes.add(AttributeType.KEY_TYPE);
        derivableAttributes.add(AttributeType.ID);
        derivableAttributes.add(AttributeType.START_DATE);
        derivableAttributes.add(AttributeType.END_DATE);
        derivableAttributes.add(AttributeType.DERIVE);
        derivableAttributes.add(AttributeType.LOCAL);
        derivableAttributes.add(AttributeType.KEY_GEN_MECHANISM);
    }

    /**
     * The constructor used when creating objects.
     */
    protected KeyObject(ObjectTypes type,
                        ArrayList template,
                        LocalEncoder c,
                        SoftSession session,
                        OperationSource source)
        throws SoftTokenException
    {
        // TokenObject must run first: it reads TOKEN, PRIVATE, MODIFIABLE and LABEL and checks the
        // session before any key attribute is looked at.
        super(type, template, c, session);

        initDerivableAttributes(template, source);
    }

    /**
     * The constructor used when loading objects from store.
     */
    public KeyObject(ObjectTypes type, Map map, LocalEncoder c)
        throws SoftTokenException
    {
        super(type, map, c);
        loadDerivableAttributes(map);
    }

    public byte[] getID() {
        return (byte[])getAttribute(AttributeType.ID);
    }

    public Date getStartDate() {
        return (Date)getAttribute(AttributeType.START_DATE);
    }

    public Date getEndDate() {
        return (Date)getAttribute(AttributeType.END_DATE);
    }

    public boolean isDerive() {
        return ((Boolean)getAttribute(AttributeType.DERIVE)).booleanValue();
    }

    public boolean isLocal() {
        return ((Boolean)getAttribute(AttributeType.LOCAL)).booleanValue();
    }

    public Long getKeyGenMechanism() {
        return (Long)getAttribute(AttributeType.KEY_GEN_MECHANISM);
    }

    private void initDerivableAttributes(ArrayList template,
                                         OperationSource source)
        throws SoftTokenException
    {
        // KEY_TYPE has no default, so a template without it fails with TEMPLATE_INCOMPLETE.
        initAttributeValidated(template, AttributeType.KEY_TYPE,
                               null, null, true);

        // When absent, ID and the two dates default to null and DERIVE defaults to FALSE.
        initAttribute(template, AttributeType.ID, null);
        initAttribute(template, AttributeType.START_DATE, null);
        initAttribute(template, AttributeType.END_DATE, null);
        initAttribute(template, AttributeType.DERIVE, Boolean.FALSE);

        // For CREATE_OBJECT this code fixes LOCAL to FALSE and KEY_GEN_MECHANISM to 0, and a
        // template that names either one is TEMPLATE_INCONSISTENT.
        if (source == OperationSource.CREATE_OBJECT) {
            // if there is a CKA_LOCAL at the template, that's bad.
            if (SoftTokenObject.
                recoverByTypeAndRemoveIfFound(template, AttributeType.LOCAL)
                != null) {
                throw new SoftTokenException(
                    ErrorMessageTable.Decoder.decode(121721),
                    new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
            }
            setAttribute(AttributeType.LOCAL, Boolean.FALSE);
            // if there is a CKA_KEY_GEN_MECHANISM at the template,
            // that's bad.
            if (SoftTokenObject.
                recoverByTypeAndRemoveIfFound(template,
                                              AttributeType.KEY_GEN_MECHANISM)
                != null) {
                throw new SoftTokenException(
                    ErrorMessageTable.Decoder.decode(121780),
                    new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
            }
            setAttribute(AttributeType.KEY_GEN_MECHANISM, new Long(0));
        } else {
            // Any other source must supply both values, or construction fails with
            // TEMPLATE_INCOMPLETE.
            initAttributeValidated(template, AttributeType.LOCAL,
                                   null, null, true);
            initAttributeValidated(template, AttributeType.KEY_GEN_MECHANISM,
                                   null, null, true);
        }
    }

    private void loadDerivableAttributes(Map map) throws SoftTokenException {
        // KEY_TYPE, DERIVE and LOCAL must be in the stored entry; ID, the dates and
        // KEY_GEN_MECHANISM may be absent and are then recorded with null content.
        loadAttribute(map, AttributeType.KEY_TYPE, false);
        loadAttribute(map, AttributeType.ID, true);
        loadAttribute(map, AttributeType.START_DATE, true);
        loadAttribute(map, AttributeType.END_DATE, true);
        loadAttribute(map, AttributeType.DERIVE, false);
        loadAttribute(map, AttributeType.LOCAL, false);
        loadAttribute(map, AttributeType.KEY_GEN_MECHANISM, true);
    }

    public void getAttributes(SoftSession session,
                              HashSet attrsToExtract,
                              HashMap attrsValues)
        throws SoftTokenException
    {
        // The superclass levels run first, so each type is answered by the level that owns it.
        super.getAttributes(session, attrsToExtract, attrsValues);

        AttributeType[] attrs = new AttributeType[] {
            AttributeType.KEY_TYPE,
            AttributeType.ID,
            AttributeType.START_DATE,
            AttributeType.END_DATE,
            AttributeType.DERIVE,
            AttributeType.LOCAL,
            AttributeType.KEY_GEN_MECHANISM
        };

        for (int i = 0; i < attrs.length; i++) {
            if (attrsToExtract.contains(attrs[i])) {
                attrsToExtract.remove(attrs[i]);
                // All seven types here can be read without restriction; the value is whatever
                // getAttribute returns.
                attrsValues.put(attrs[i], getAttribute(attrs[i]));
            }
        }
    }

    public void setAttributes(SoftSession session, HashMap attrsValues)
        throws SoftTokenException
    {
        // The superclass checks run first, so a read-only TOKEN, PRIVATE or MODIFIABLE entry fails
        // before anything at this level changes.
        super.setAttributes(session, attrsValues);

        AttributeType[] settableAttrs = new AttributeType[] {
            AttributeType.ID,
            AttributeType.START_DATE,
            AttributeType.END_DATE,
            AttributeType.DERIVE
        };

        for (int i = 0; i < settableAttrs.length; i++) {
            Object value;
            // Entries are taken out of attrsValues even when they map to null, so a null value is
            // dropped without changing the attribute.
            value = attrsValues.remove(settableAttrs[i]);
            if (value != null)
                setAttribute(settableAttrs[i], value);
        }

        // These can only be set at creation or load. Naming any of them here throws
        // ATTRIBUTE_READ_ONLY, possibly after ID, the dates or DERIVE have already been updated by
        // the loop above.
        AttributeType[] unsettableAttrs = new AttributeType[] {
            AttributeType.KEY_TYPE,
            AttributeType.LOCAL,
            AttributeType.KEY_GEN_MECHANISM
        };

        for (int i = 0; i < unsettableAttrs.length; i++) {
            Object value;
            value = attrsValues.remove(unsettableAttrs[i]);
            if (value != null)
                throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                                             126649) + 
                                             unsettableAttrs[i] + 
                                             ErrorMessageTable.Decoder.decode(126665),
                                             new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
        }
    }

    public boolean isAttributeTypeSupported(AttributeType type) {
        // Types not owned here go up the superclass chain.
        if (!derivableAttributes.contains(type))
            return super.isAttributeTypeSupported(type);
        return true;
    }

    /**
     * Each concrete key class returns its own constant, as Des3SecretKeyObject and
     * GenericSecretKeyObject do.
     */
    public abstract Long getKeyType();
}
