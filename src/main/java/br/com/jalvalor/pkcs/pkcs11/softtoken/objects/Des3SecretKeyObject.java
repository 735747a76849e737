/*
 * Models a secret key object of one fixed key type whose only attribute of its own is VALUE,
 * layered on SecretKeyObject. On creation the superclass constructors consume the common
 * attributes from the template, and then VALUE is required. On loading from store, VALUE is read
 * from the map. getAttributes and isAttributeTypeSupported add VALUE to the superclass chain.
 * createJavaSecretKey turns the VALUE bytes into a JCA SecretKey through a SecretKeyFactory and
 * caches it in secretKey.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class Des3SecretKeyObject
    extends SecretKeyObject
{
    /**
     * Value returned by getKeyType for every instance of this class.
     */
    public static final Long KEY_TYPE = new Long(21L);

    /**
     * Types this level owns; isAttributeTypeSupported answers true for them without asking the
     * superclass.
     */
    private static final Set supportedAttributes = new HashSet();

    static {
        supportedAttributes.add(AttributeType.VALUE);
    }

    /**
     * JCA key built by createJavaSecretKey or passed to setJavaSecretKey; it stays null until one
     * of them runs and is kept apart from the object's attributes.
     */
    private SecretKey secretKey;

    /**
     * The constructor used when creating objects.
     */
    public Des3SecretKeyObject(ArrayList template,
                               LocalEncoder c,
                               SoftSession session,
                               OperationSource source)
        throws SoftTokenException
    {
        super(template, c, session, source);

        // Runs after the superclass constructors, so VALUE is looked up only among the template
        // entries they left; a missing VALUE ends creation with TEMPLATE_INCOMPLETE.
        initFromTemplate(template, source);
    }

    /**
     * The constructor used when loading objects from store.
     */
    public Des3SecretKeyObject(Map map, LocalEncoder c) throws SoftTokenException {
        super(map, c);
        loadFromMap(map);
    }

    public byte[] getValue() {
        return (byte[])getAttribute(AttributeType.VALUE);
    }

    private void initFromTemplate(ArrayList template, OperationSource source)
        throws SoftTokenException
    {
        // VALUE is always mandatory.
        initAttributeValidated(
            template, AttributeType.VALUE, null, null, true);
    }

    private void loadFromMap(Map map) throws SoftTokenException {
        // VALUE is not optional here, so a stored entry without it fails with
        // TEMPLATE_INCONSISTENT.
        loadAttribute(map, AttributeType.VALUE, false);
    }

    public void getAttributes(SoftSession session,
                              HashSet attrsToExtract,
                              HashMap attrsValues)
        throws SoftTokenException
    {
        // WARNING: order matters.
        super.getAttributes(session, attrsToExtract, attrsValues);

        // The superclass levels have already taken out and answered the types they own, leaving
        // only VALUE for this level.
        AttributeType[] attrs = new AttributeType[] {
            AttributeType.VALUE
        };

        for (int i = 0; i < attrs.length; i++) {
            if (attrsToExtract.contains(attrs[i])) {
                // VALUE can only be extracted from not sensitive keys.
                if (isSensitive() || !isExtractable()) {
                    // Throwing here leaves VALUE in attrsToExtract, while values the superclass
                    // levels already put into attrsValues stay there.
                    throw new SoftTokenException(
                        ErrorMessageTable.Decoder.decode(122222),
                        new ReturnValue(ReturnValue.ATTRIBUTE_SENSITIVE)
                        );
                } else {
                    // Each handled type is taken out of attrsToExtract, as every level in the
                    // chain does.
                    attrsToExtract.remove(attrs[i]);
                    attrsValues.put(attrs[i], getAttribute(attrs[i]));
                }
            }
        }
    }

    /**
     * Adds no rules of its own; this level never removes a VALUE entry from attributes, so such an
     * entry passes through untouched.
     */
    public void setAttributes(
        SoftSession session,
        HashMap attributes
        ) throws SoftTokenException
    {
        // WARNING: order matters.
        super.setAttributes(session, attributes);
    }

    public boolean isAttributeTypeSupported(AttributeType type) {
        // Unknown types fall through to the superclass chain.
        if (!supportedAttributes.contains(type))
            return super.isAttributeTypeSupported(type);
        return true;
    }

    public Long getKeyType() {
        return KEY_TYPE;
    }

    public void setJavaSecretKey(SecretKey key) {
        this.secretKey = key;
    }

    public SecretKey getJavaSecretKey() {
        return this.secretKey;
    }

    public void createJavaSecretKey() throws SoftTokenException {
        try {
            // A null or empty VALUE makes SecretKeySpec throw IllegalArgumentException, which the
            // catch below also wraps.
            SecretKeySpec sks = new SecretKeySpec(
                (byte[])getAttribute(AttributeType.VALUE), ErrorMessageTable.Decoder.decode(25987));
            SecretKeyFactory skf = CryptoFactory.getFactory().
                createSecretKeyFactory(ErrorMessageTable.Decoder.decode(25987), ErrorMessageTable.Decoder.decode(-28461));
            this.secretKey = skf.generateSecret(sks);
        } catch (Exception e) {
            // Every failure, from the factory lookup to generateSecret, is reported as
            // DEVICE_ERROR with the original exception kept as cause; secretKey is then left as it
            // was.
            SoftTokenException ste = new SoftTokenException(
                ErrorMessageTable.Decoder.decode(126322),
                new ReturnValue(ReturnValue.DEVICE_ERROR));
            ste.initCause(e);
            throw ste;
        }
    }
}
