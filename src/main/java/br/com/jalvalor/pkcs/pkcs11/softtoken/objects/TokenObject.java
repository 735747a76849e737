/*
 * Base object level holding the TOKEN, PRIVATE, MODIFIABLE and LABEL attributes above
 * StorageObject, plus the helpers its subclasses use to read attributes. On creation,
 * initFromTemplate takes these four from the template with defaults, and then a token object is
 * refused on a read-only session. On loading, loadTokenAttributes reads them from the stored map,
 * keyed by attribute code. initAttributeValidated is the common step for template input: it takes
 * an entry out of the template, validates it and stores it, or falls back to a default, or fails
 * when the attribute is mandatory.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TokenObject
    extends StorageObject
{
    /**
     * Types owned here; isAttributeTypeSupported answers true for them without asking the
     * superclass.
     */
    private static final Set tokenAttributes = new HashSet();

    static {
        tokenAttributes.add(AttributeType.TOKEN);
        tokenAttributes.add(AttributeType.PRIVATE);
        tokenAttributes.add(AttributeType.MODIFIABLE);
        tokenAttributes.add(AttributeType.LABEL);
    }

    /**
     * The constructor used when creating objects.
     */
    protected TokenObject(ObjectTypes type,
                          ArrayList template,
                          LocalEncoder c,
                          SoftSession session)
        throws SoftTokenException
    {
        super(type, c);
        initFromTemplate(template);

        // If it is a token object, then only a rw session can create it.
        if (isToken() && !session.isReadWrite()) {
            // The check needs TOKEN, so it comes after initFromTemplate; a session that is not
            // read-write may still create objects whose TOKEN is false.
            throw new SoftTokenException(
                ErrorMessageTable.Decoder.decode(121851),
                new ReturnValue(ReturnValue.SESSION_READ_ONLY));
        }
    }

    /**
     * The constructor used when loading objects from store.
     */
    public TokenObject(ObjectTypes type, Map map, LocalEncoder c)
        throws SoftTokenException
    {
        super(type, c);
        loadTokenAttributes(map);
    }

    private void loadTokenAttributes(Map map) throws SoftTokenException {
        loadAttribute(map, AttributeType.TOKEN, false);
        loadAttribute(map, AttributeType.PRIVATE, false);
        loadAttribute(map, AttributeType.MODIFIABLE, false);
        // LABEL is the only optional one; the other three must be in the stored map.
        loadAttribute(map, AttributeType.LABEL, true);
    }

    protected void loadAttribute(Map map, AttributeType type, boolean optional)
        throws SoftTokenException
    {
        // Stored entries are keyed by the attribute code as a Long and hold raw bytes; removing
        // each entry leaves in the map only what no level has read.
        byte[] content = (byte[])map.remove(new Long(type.getCode()));

        if (content == null && !optional)
            throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                                         121510) + type + 
                                         ErrorMessageTable.Decoder.decode(33),
                                         new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));

        // An absent optional attribute is still recorded, with null content.
        putRawAttribute(type.getCode(), content);
    }

    private void initFromTemplate(ArrayList template) throws SoftTokenException
    {
        // Defaults when absent: TOKEN false, PRIVATE false, MODIFIABLE true, LABEL null.
        initAttribute(template, AttributeType.TOKEN, Boolean.FALSE);
        initAttribute(template, AttributeType.PRIVATE, Boolean.FALSE);
        initAttribute(template, AttributeType.MODIFIABLE, Boolean.TRUE);
        initLabel(template, AttributeType.LABEL, new LabelValidator(), null);
    }

    public boolean isToken() {
        return ((Boolean)getAttribute(AttributeType.TOKEN)).booleanValue();
    }

    public boolean isPrivate() {
        return ((Boolean)getAttribute(AttributeType.PRIVATE)).booleanValue();
    }

    public boolean isModifiable() {
        return ((Boolean)getAttribute(AttributeType.MODIFIABLE)).booleanValue();
    }

    public String getLabel() {
        return (String)getAttribute(AttributeType.LABEL);
    }

    public void setLabel(String l) throws SoftTokenException {
        // Null becomes an empty string, so setLabel never stores null, unlike a template that has
        // no LABEL.
        if (l == null) l = new String();
        new LabelValidator().checkValue(l);
        setAttribute(AttributeType.LABEL, l);
    }

    public void getAttributes(SoftSession session,
                              HashSet attrsToExtract,
                              HashMap attrsValues)
        throws SoftTokenException
    {
        // Superclass types are answered first; this level then handles only its four.
        super.getAttributes(session, attrsToExtract, attrsValues);

        AttributeType[] attrs = new AttributeType[] {
            AttributeType.TOKEN,
            AttributeType.PRIVATE,
            AttributeType.MODIFIABLE,
            AttributeType.LABEL
        };

        for (int i = 0; i < attrs.length; i++) {
            if (attrsToExtract.contains(attrs[i])) {
                attrsToExtract.remove(attrs[i]);
                attrsValues.put(attrs[i], getAttribute(attrs[i]));
            }
        }
    }

    public void setAttributes(SoftSession session, HashMap attributes)
        throws SoftTokenException
    {
        super.setAttributes(session, attributes);

        // TOKEN, PRIVATE and MODIFIABLE are fixed once the object is built, so asking to change
        // any of them throws ATTRIBUTE_READ_ONLY.
        AttributeType[] unsettableAttrs = new AttributeType[] {
            AttributeType.TOKEN,
            AttributeType.PRIVATE,
            AttributeType.MODIFIABLE
        };

        for (int i = 0; i < unsettableAttrs.length; i++) {
            Object value;
            value = attributes.remove(unsettableAttrs[i]);
            if (value != null)
                throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                                             126649) + 
                                             unsettableAttrs[i] + 
                                             ErrorMessageTable.Decoder.decode(126665),
                                             new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
        }

        // LABEL is the one attribute here that can change later, and only while MODIFIABLE is
        // true; a null entry is removed and ignored.
        String label = (String)attributes.remove(AttributeType.LABEL);
        if (label != null) {
            if (!isModifiable())
                throw new SoftTokenException(ErrorMessageTable.Decoder.decode(129135),
                                             new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
            setLabel(label);
        }
    }

    protected void initAttribute(ArrayList template, AttributeType type,
                                 Object inferredValue)
        throws SoftTokenException
    {
        // Plain attributes are optional and have no validator.
        initAttributeValidated(template, type, null, inferredValue, false);
    }

    protected void initLabel(ArrayList template, AttributeType type,
                             AttributeValidator validator,
                             Object inferredValue)
        throws SoftTokenException
    {
        initAttributeValidated(template, type,
                               validator, inferredValue, false);
    }

    protected void initAttributeValidated(ArrayList template,
                                          AttributeType type,
                                          AttributeValidator validator,
                                          Object inferredValue,
                                          boolean mandatory)
        throws SoftTokenException
    {
        // Each call takes its entry out of the template, so the same type is never applied twice
        // and any leftovers can be found afterwards.
        TemplateAttribute attr =
            SoftTokenObject.recoverByTypeAndRemoveIfFound(template, type);
        if (attr != null) {
            if (validator != null)
                validator.checkValue(attr.getValue());
            setTemplateAttribute(attr);
        } else {
            // A missing mandatory type fails with TEMPLATE_INCOMPLETE; an optional one gets
            // inferredValue, which may be null.
            if (mandatory)
                throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                                             121622) + type + 
                                             ErrorMessageTable.Decoder.decode(121634),
                                             new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
            setAttribute(type, inferredValue);
        }
    }

    public boolean isAttributeTypeSupported(AttributeType type) {
        // Types not owned here go up the superclass chain.
        if (!tokenAttributes.contains(type))
            return super.isAttributeTypeSupported(type);
        return true;
    }

    /**
     * Accepts null or any String; a value of any other type fails with ATTRIBUTE_TYPE_INVALID.
     */
    public class LabelValidator implements AttributeValidator {
        public void checkValue(Object value) throws SoftTokenException {
            if (value != null) {
                if (!(value instanceof String)) {
                    throw new SoftTokenException(
                        ErrorMessageTable.Decoder.decode(129170),
                        new ReturnValue(ReturnValue.ATTRIBUTE_TYPE_INVALID));
                }
                String label = (String)value;
            }
        }
    }
}
