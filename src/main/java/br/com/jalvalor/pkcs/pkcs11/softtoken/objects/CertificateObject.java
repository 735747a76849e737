package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkix.x509.X509Principal;
import strings.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class implementation of a certificate object.
 */
public class CertificateObject extends AbstractCertificateObject
{

    /// Set with attributes supported by this type of object.

    private static final Set SUPPORTED_TYPES;

    static
    {
        // Attribute types this class answers for itself; any other type is passed up to the
        // superclass check in isAttributeTypeSupported.
        SUPPORTED_TYPES = new HashSet();
        SUPPORTED_TYPES.add(AttributeType.SUBJECT);
        SUPPORTED_TYPES.add(AttributeType.ID);
        SUPPORTED_TYPES.add(AttributeType.ISSUER);
        SUPPORTED_TYPES.add(AttributeType.SERIAL_NUMBER);
        SUPPORTED_TYPES.add(AttributeType.VALUE);
    }

    //
    // CERTIFICATE TYPES -------------------------------------------------
    //

    /// This certificate type.

    public static final Long CERT_TYPE = new Long(0L);

    /**
     * Class constructor for object creation.
     * @param objectTemplate attributes to initialize this object
     * @param localEncoder routines to interpret given object IDs
     * @throws SoftTokenException if an argument or attribute is not correct;
     *                            the SoftTokenException code is of type
     *                            ReturnValue
     */
    protected CertificateObject(ArrayList          objectTemplate,
                                LocalEncoder       localEncoder,
                                SoftSession session)
    throws SoftTokenException
    {
        // The superclass constructor runs first, so the type and trusted attributes are set up
        // before the certificate attributes below.
        super(objectTemplate, localEncoder, session);

        // Subject and value are initialized through the validated call and ID, issuer and serial
        // number through the plain one, so only the first two go through validation.
        initTemplateAttributes(objectTemplate);
    }

    /**
     * Constructor used for loading persisted objects.
     * @param attributesToLoad map with loaded attributes
     * @param localEncoder routines to interpret given object IDs
     * @throws SoftTokenException if an attribute is not correct; the
     *                            SoftTokenException code is of type
     *                            ReturnValue
     */
    public CertificateObject(Map          attributesToLoad,
                             LocalEncoder localEncoder)
    throws SoftTokenException
    {
        // Loading follows the same order as creation: superclass attributes first, then this
        // class's attributes.
        super(attributesToLoad, localEncoder);

        initLoadedAttributes(attributesToLoad);
    }

    /**
     * Gets this object's certificate type.
     * @return certificate type
     */
    public Long getCertificateType()
    {
        // Always the same constant, whatever value the template carried for the certificate type.
        return CERT_TYPE;
    }

    /**
     * Gets this object's subject.
     * @return subject DN
     */
    public X509Principal getSubject()
    {
        return (X509Principal)getAttribute(AttributeType.SUBJECT);
    }

    /**
     * Gets this object's ID.
     * @return ID
     */
    public byte[] getID()
    {
        // Returns whatever is stored for the attribute, so a caller may get null when an optional
        // attribute was never given.
        return (byte[])getAttribute(AttributeType.ID);
    }

    /**
     * Gets this object's issuer.
     * @return issuer DN
     */
    public X509Principal getIssuer()
    {
        return (X509Principal)getAttribute(AttributeType.ISSUER);
    }

    /**
     * Gets this object's serial number.
     * @return serial number
     */
    public byte[] getSerialNumber()
    {
        return (byte[])getAttribute(AttributeType.SERIAL_NUMBER);
    }

    /**
     * Gets this object's value.
     * @return DER-encoded certificate value
     */
    public byte[] getValue()
    {
        return (byte[])getAttribute(AttributeType.VALUE);
    }

    /**
     * Initializes this object's attributes from template.
     * @param objectTemplate object template
     * @throws SoftTokenException if an attribute is invalid
     */
    private void initTemplateAttributes(ArrayList objectTemplate)
    throws SoftTokenException
    {
        // initialize subject
        initAttributeValidated(objectTemplate,
                               AttributeType.SUBJECT,
                               null, null, true);

        // initialize ID
        initAttribute(objectTemplate,
                      AttributeType.ID, null);

        // initialize issuer
        initAttribute(objectTemplate,
                      AttributeType.ISSUER, null);

        // initialize serial number
        initAttribute(objectTemplate,
                      AttributeType.SERIAL_NUMBER, null);

        // initialize value
        initAttributeValidated(objectTemplate,
                               AttributeType.VALUE,
                               null, null, true);
    }

    /**
     * Initializes loaded attributes.
     * @param attributesToLoad loaded attributes
     * @throws SoftTokenException if an attribute is invalid
     */
    private void initLoadedAttributes(Map attributesToLoad)
    throws SoftTokenException
    {
        // Subject and value are loaded with false and ID, issuer and serial number with true, the
        // same split as the validated and plain calls at creation.
        loadAttribute(attributesToLoad, AttributeType.SUBJECT, false);
        loadAttribute(attributesToLoad, AttributeType.ID, true);
        loadAttribute(attributesToLoad, AttributeType.ISSUER, true);
        loadAttribute(attributesToLoad, AttributeType.SERIAL_NUMBER, true);
        loadAttribute(attributesToLoad, AttributeType.VALUE, false);
    }

    /**
     * See superclass.
     */
    public void getAttributes(SoftSession session,
                              HashSet         attributesToGet,
                              HashMap         attributesToReturn)
    throws SoftTokenException
    {
        // The superclass takes its own types out of attributesToGet first, so each level only sees
        // the types still left.
        super.getAttributes(session, attributesToGet, attributesToReturn);

        int idx;

        final AttributeType certTypes[] =
        {
            AttributeType.SUBJECT,
            AttributeType.ID,
            AttributeType.ISSUER,
            AttributeType.SERIAL_NUMBER,
            AttributeType.VALUE,
        };

        for (idx = 0; idx < certTypes.length; idx++)
        {
            // A type is removed once answered, so after all levels have run, whatever is left in
            // attributesToGet was not handled by this hierarchy.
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
        // The superclass check runs first, so changing the certificate type or trusted flag fails
        // before any attribute of this class is touched.
        super.setAttributes(session, attributesToSet);

        int    idx;
        Object obj;

        final AttributeType[] unchangeableTypes =
        {
            AttributeType.SUBJECT,
            AttributeType.VALUE,
        };

        for (idx = 0; idx < unchangeableTypes.length; idx++)
        {
            // Removing rather than reading keeps the map free of handled types, whatever the
            // outcome of the check.
            obj = attributesToSet.remove(unchangeableTypes[idx]);

            // A present key whose value is null passes this check, because remove returns null for
            // it as well.
            if (obj != null)
            {
                // Subject and value cannot change after creation; the message names the offending
                // type and the code is 16.
                throw new SoftTokenException(StringTable.get(126649) +
                                             unchangeableTypes[idx] +
                                             StringTable.get(126665),
                                             new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
            }
        }

        final AttributeType changeableTypes[] =
        {
            AttributeType.ID,
            AttributeType.ISSUER,
            AttributeType.SERIAL_NUMBER,
        };

        // This loop only runs when neither subject nor value was requested, so a rejected request
        // changes none of ID, issuer or serial number.
        for(idx = 0; idx < changeableTypes.length; idx++)
        {
            obj = attributesToSet.remove(changeableTypes[idx]);

            // A null value is skipped rather than stored, so these attributes cannot be cleared
            // through this method.
            if (obj != null)
            {
                setAttribute(changeableTypes[idx], obj);
            }
        }
    }

    /**
     * See superclass.
     */
    public boolean isAttributeTypeSupported(AttributeType  attributeType)
    {
        // Types not listed here are answered by the superclass chain, so a subclass only lists
        // what it adds.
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
