package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import strings.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class implementation of a certificate in general.
 */
public abstract class AbstractCertificateObject extends TokenObject
{
    /// Set with attributes supported by this type of object.

    private static final Set SUPPORTED_TYPES;

    static
    {
        // Only the type and trusted attributes belong to this level; subclasses add their own
        // sets.
        SUPPORTED_TYPES = new HashSet();
        SUPPORTED_TYPES.add(AttributeType.CERTIFICATE_TYPE);
        SUPPORTED_TYPES.add(AttributeType.TRUSTED);
    }

    /**
     * Class constructor for object creation.
     * @param objectTemplate attributes to initialize this object
     * @param localEncoder routines to interpret given object IDs
     * @throws SoftTokenException if an argument or attribute is not correct;
     *                            the SoftTokenException code is of type
     *                            ReturnValue
     */
    protected AbstractCertificateObject(ArrayList          objectTemplate,
                                        LocalEncoder       localEncoder,
                                        SoftSession session)
    throws SoftTokenException
    {
        // Every certificate object is created with the CERTIFICATE object type, whatever its
        // subclass.
        super(ObjectTypes.CERTIFICATE, objectTemplate, localEncoder, session);

        // Runs before a subclass constructor body, so subclasses can rely on the certificate type
        // being set.
        initCertificateTemplate(objectTemplate);
    }

    /**
     * Constructor used for loading persisted objects.
     * @param attributesToLoad map with loaded attributes
     * @param localEncoder routines to interpret given object IDs
     * @throws SoftTokenException if an attribute is not correct; the
     *                            SoftTokenException code is of type
     *                            ReturnValue
     */
    public AbstractCertificateObject(Map          attributesToLoad,
                                     LocalEncoder localEncoder)
    throws SoftTokenException
    {
        super(ObjectTypes.CERTIFICATE, attributesToLoad, localEncoder);

        initLoadedCertificateAttributes(attributesToLoad);
    }

    /**
     * Gets this object's certificate type.
     * @return certificate type
     */
    public abstract Long getCertificateType();

    /**
     * Is this object trusted?
     * @return yes or no
     */
    public boolean isTrusted()
    {
        Boolean trusted = (Boolean)getAttribute(AttributeType.TRUSTED);
        // Throws NullPointerException if no trusted value was stored; at creation it defaults to
        // false.
        return trusted.booleanValue();
    }

    /**
     * Initializes this object's attributes from template.
     * @param objectTemplate object template
     * @throws SoftTokenException if an attribute is not correct
     */
    private void initCertificateTemplate(ArrayList objectTemplate)
    throws SoftTokenException
    {
        // initialize certificate type
        initAttributeValidated(objectTemplate, AttributeType.CERTIFICATE_TYPE,
                               null, null, true);

        // initialize trusted status
        initAttribute(objectTemplate, AttributeType.TRUSTED,
                      Boolean.FALSE);
    }

    /**
     * Initializes loaded attributes.
     * @param attributesToLoad loaded attributes
     * @throws SoftTokenException if an attribute is not correct
     */
    private void initLoadedCertificateAttributes(Map attributesToLoad)
    throws SoftTokenException
    {
        // Certificate type is loaded with false and the trusted flag with true, matching the
        // validated type and the defaulted flag at creation.
        loadAttribute(attributesToLoad, AttributeType.CERTIFICATE_TYPE, false);
        loadAttribute(attributesToLoad, AttributeType.TRUSTED, true);
    }

    /**
     * See superclass.
     */
    public void getAttributes(SoftSession session,
                              HashSet         attributesToGet,
                              HashMap         attributesToReturn)
    throws SoftTokenException
    {
        // Types handled above this level are removed first; this level then takes its own types
        // out of attributesToGet.
        super.getAttributes(session, attributesToGet, attributesToReturn);

        int idx;

        final AttributeType certTypes[] =
        {
            AttributeType.CERTIFICATE_TYPE,
            AttributeType.TRUSTED,
        };

        for (idx = 0; idx < certTypes.length; idx++)
        {
            if (attributesToGet.contains(certTypes[idx]))
            {
                attributesToGet   .remove   (certTypes[idx]);
                attributesToReturn.put      (certTypes[idx],
                                             getAttribute(certTypes[idx]));
            }
        }
    }

    /**
     * See superclass.
     */
    public void setAttributes(SoftSession session,
                              HashMap         attributesToSet)
    throws SoftTokenException
    {
        super.setAttributes(session, attributesToSet);

        int    idx;
        Object obj;

        final AttributeType[] unchangeableTypes =
        {
            AttributeType.CERTIFICATE_TYPE,
            AttributeType.TRUSTED,
        };

        // Both the type and the trusted flag are fixed once the object exists, so any attempt to
        // set them fails with code 16.
        for (idx = 0; idx <  unchangeableTypes.length; idx++)
        {
            obj = attributesToSet.remove(unchangeableTypes[idx]);

            if (obj != null)
            {
                throw new SoftTokenException(StringTable.get(126649) +
                                             unchangeableTypes[idx] +
                                             StringTable.get(126665),
                                             new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
            }
        }
    }

    /**
     * See superclass.
     */
    public boolean isAttributeTypeSupported(AttributeType attributeType)
    {
        if (!SUPPORTED_TYPES.contains(attributeType))
        {
            return super.isAttributeTypeSupported(attributeType);
        }
        else
        {
            return true;
        }
    }
}
