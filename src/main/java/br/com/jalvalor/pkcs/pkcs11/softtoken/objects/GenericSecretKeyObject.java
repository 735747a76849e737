/*
 * Models a generic secret key whose own attributes are VALUE and VALUE_LEN, layered on
 * SecretKeyObject. A created key must carry VALUE and may not have the encrypt, decrypt, sign or
 * verify flags set. VALUE_LEN is computed from VALUE's byte length for CREATE_OBJECT and otherwise
 * taken from the template. Loading reads both from the stored map. getAttributes always returns
 * VALUE_LEN but returns VALUE only for keys that are not sensitive and are extractable;
 * createJavaSecretKey wraps the VALUE bytes directly in a SecretKeySpec.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class GenericSecretKeyObject
    extends SecretKeyObject
{
    /**
     * Value returned by getKeyType for every instance of this class.
     */
    public static final Long KEY_TYPE = new Long(16L);

    private static final Set valueAttributes = new HashSet();

    static {
        valueAttributes.add(AttributeType.VALUE);
        valueAttributes.add(AttributeType.VALUE_LEN);
    }

    /**
     * Cached JCA key, null until createJavaSecretKey or setJavaSecretKey runs.
     */
    private SecretKey secretKey;

    /**
     * The constructor used when creating objects.
     */
    public GenericSecretKeyObject(ArrayList template,
                                  LocalEncoder c,
                                  SoftSession session,
                                  OperationSource source)
        throws SoftTokenException
    {
        super(template, c, session, source);

        // The four flags were set by the superclass constructors; if any is true the template is
        // rejected with ATTRIBUTE_VALUE_INVALID before VALUE is read.
        if (isEncrypt() || isDecrypt() || isSign() || isVerify()) {
            throw new SoftTokenException(
                ErrorMessageTable.Decoder.decode(125619),
                new ReturnValue(ReturnValue.ATTRIBUTE_VALUE_INVALID));
        }

        initValueAttributes(template, source);
    }

    /**
     * The constructor used when loading objects from store.
     */
    public GenericSecretKeyObject(Map map, LocalEncoder c)
        throws SoftTokenException
    {
        super(map, c);
        loadFromMap(map);
    }

    public byte[] getValue() {
        return (byte[])getAttribute(AttributeType.VALUE);
    }

    public Long getValueLen() {
        return (Long)getAttribute(AttributeType.VALUE_LEN);
    }

    private void initValueAttributes(ArrayList template, OperationSource source)
        throws SoftTokenException
    {
        initAttributeValidated(
            template, AttributeType.VALUE, null, null, true);

        // For CREATE_OBJECT the length is derived, so a VALUE_LEN given by the caller makes the
        // template inconsistent, even if it matches.
        if (source == OperationSource.CREATE_OBJECT) {
            if (SoftTokenObject.recoverByTypeAndRemoveIfFound(
                    template, AttributeType.VALUE_LEN) != null) {
                throw new SoftTokenException(
                    ErrorMessageTable.Decoder.decode(125619),
                    new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
            }
            // VALUE has just been taken from the template, or creation has already failed; a
            // 24-byte value, for example, is stored as VALUE_LEN 24.
            int len = ((byte[])getAttribute(AttributeType.VALUE)).length;
            setAttribute(AttributeType.VALUE_LEN, new Long(len));
        } else {
            // Other sources must pass VALUE_LEN themselves, and it is not compared with VALUE's
            // length.
            initAttributeValidated(
                template, AttributeType.VALUE_LEN, null, null, true);
        }
    }

    private void loadFromMap(Map map) throws SoftTokenException {
        // Both are required in a stored entry; a missing one fails with TEMPLATE_INCONSISTENT.
        loadAttribute(map, AttributeType.VALUE, false);
        loadAttribute(map, AttributeType.VALUE_LEN, false);
    }

    public void getAttributes(SoftSession session,
                              HashSet attrsToExtract,
                              HashMap attrsValues)
        throws SoftTokenException
    {
        // WARNING: order matters.
        super.getAttributes(session, attrsToExtract, attrsValues);

        // VALUE_LEN is handed out with no sensitivity check.
        AttributeType[] attrs = new AttributeType[] {
            AttributeType.VALUE_LEN
        };

        for (int i = 0; i < attrs.length; i++) {
            if (attrsToExtract.contains(attrs[i])) {
                attrsToExtract.remove(attrs[i]);
                attrsValues.put(attrs[i], getAttribute(attrs[i]));
            }
        }

        attrs = new AttributeType[] {
            AttributeType.VALUE
        };

        for (int i = 0; i < attrs.length; i++) {
            if (attrsToExtract.contains(attrs[i])) {
                // VALUE can only be extracted from not sensitive keys.
                if (isSensitive() || !isExtractable()) {
                    // Sensitive or non-extractable keys fail with ATTRIBUTE_SENSITIVE after
                    // VALUE_LEN has already been placed in attrsValues.
                    throw new SoftTokenException(
                        ErrorMessageTable.Decoder.decode(122222),
                        new ReturnValue(ReturnValue.ATTRIBUTE_SENSITIVE)
                        );
                } else {
                    attrsToExtract.remove(attrs[i]);
                    attrsValues.put(attrs[i], getAttribute(attrs[i]));
                }
            }
        }
    }

    /**
     * Adds no rules of its own, so VALUE and VALUE_LEN entries are left in attributes by this
     * level.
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
        // Both value types are answered here; anything else goes up the superclass chain.
        if (!valueAttributes.contains(type))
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

    public void createJavaSecretKey() {
        // Uses a fixed algorithm name and no SecretKeyFactory; a null or empty VALUE makes
        // SecretKeySpec throw IllegalArgumentException, which is not wrapped here.
        secretKey = new SecretKeySpec(
            (byte[])getAttribute(AttributeType.VALUE), ErrorMessageTable.Decoder.decode(125611));
    }
}
