/*
 * Represents the ASN.1 CHOICE that identifies an OCSP responder either by Name under tag [1] or by
 * KeyHash under tag [2], built on ASN1Choice. A static block builds one TagMap and one info table
 * shared by every instance, and the constructor hands both to the base class. Setters reject null
 * and store the value under its alternative's index. which() then tells the getters and the
 * is-methods which alternative is set.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

public class ResponderID
    extends ASN1Choice
{
    public static final Tag BY_NAME_TAG = new Tag(2, 1);
    public static final Tag BY_KEY_TAG = new Tag(2, 2);

    /**
     * These indexes also serve as positions in _info and as the values which() is compared
     * against, so they must stay in step with the array.
     */
    public static final int BY_NAME_INDEX = 0;
    public static final int BY_KEY_INDEX = 1;
    public static final ASN1ChoiceElementInfo[] _info;

    /**
     * Built once in the static block and shared by all instances.
     */
    private static TagMap tagMap =
        new TagMap();
    static {
        Name byName = new Name();

        // Each alternative registers its tag under its index in the map using a throwaway
        // instance, with the same boolean flag and tag as its _info entry.
        byName.fillTagMap(tagMap, true, BY_NAME_TAG, BY_NAME_INDEX);
        _info = new ASN1ChoiceElementInfo[2];
        _info[BY_NAME_INDEX] = new ASN1ChoiceElementInfo(true, BY_NAME_TAG);
        KeyHash byKey = new KeyHash();

        byKey.fillTagMap(tagMap, true, BY_KEY_TAG, BY_KEY_INDEX);
        _info[BY_KEY_INDEX] = new ASN1ChoiceElementInfo(true, BY_KEY_TAG);
    }

    public ResponderID()
    {
        super(tagMap, _info);
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byName [1] Name,
     * </pre>
     */
    public ResponderID setByName(Name byName)
    {
        if(byName == null) {
            throw new IllegalArgumentException(StringTable.decode(-17310));
        }

        set_Object(BY_NAME_INDEX, byName);
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byName [1] Name,
     * </pre>
     */
    public Name getByName()
    {
        // The cast assumes the byName alternative is selected, so check isByName first.
        return (Name)get_Object();
    }

    public boolean isByName()
    {
        return (which() == BY_NAME_INDEX);
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byKey [2] KeyHash,
     * </pre>
     */
    public ResponderID setByKey(KeyHash byKey)
    {
        if(byKey == null) {
            throw new IllegalArgumentException(StringTable.decode(-17341));
        }

        set_Object(BY_KEY_INDEX, byKey);
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byKey [2] KeyHash,
     * </pre>
     */
    public ResponderID setByKey(byte[] byKey)
    {
        if(byKey == null) {
            throw new IllegalArgumentException(StringTable.decode(-17341));
        }

        // The convenience overloads wrap raw bytes, an ASN1Object or a ByteSource in a new KeyHash
        // before storing it under BY_KEY_INDEX.
        set_Object(BY_KEY_INDEX, new KeyHash(byKey));
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byKey [2] KeyHash,
     * </pre>
     */
    public ResponderID setByKey(ASN1Object byKey) throws EncodingException
    {
        if(byKey == null) {
            throw new IllegalArgumentException(StringTable.decode(-17341));
        }

        // Building the KeyHash from an ASN1Object can throw EncodingException, which is passed on
        // to the caller.
        set_Object(BY_KEY_INDEX, new KeyHash(byKey));
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byKey [2] KeyHash,
     * </pre>
     */
    public ResponderID setByKey(ByteSource byKey)
    {
        if(byKey == null) {
            throw new IllegalArgumentException(StringTable.decode(-17341));
        }

        set_Object(BY_KEY_INDEX, new KeyHash(byKey));
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * byKey [2] KeyHash,
     * </pre>
     */
    public KeyHash getByKey()
    {
        // As with getByName, the cast is valid only when isByKey returns true.
        return (KeyHash)get_Object();
    }

    public boolean isByKey()
    {
        return (which() == BY_KEY_INDEX);
    }


    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
