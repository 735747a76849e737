/*
 * Holds one of three untagged alternatives: an octet string, an object identifier or a UTF-8
 * string, each registered in a static tag map under its own type's tag. The overloaded setters
 * turn their argument into the matching ASN.1 object and store it with set_Object under that
 * index, replacing whatever was held before. The is-methods compare which() with an index and the
 * getters cast the held object, so the kind must be checked before reading.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import I.I_2;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ValuesElement extends ASN1Choice {

    public static final int OCTETS_INDEX = 0;

    public static final int OID_INDEX = 1;

    public static final int STRING_INDEX = 2;

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];

    private static TagMap tagMap;

    static {
        tagMap = new TagMap();

        // Each alternative adds its own type's tag through _fillTagMap, so decoding can pick an
        // alternative only if the three types have distinct tags. The _info entries use the
        // no-argument constructor, unlike Target, which passes a flag and tag.
        new ASN1OctetString()._fillTagMap(tagMap, OCTETS_INDEX);
        _info[OCTETS_INDEX] = new ASN1ChoiceElementInfo();

        new ASN1ObjectIdentifier()._fillTagMap(tagMap, OID_INDEX);
        _info[OID_INDEX] = new ASN1ChoiceElementInfo();

        new ASN1UTF8String()._fillTagMap(tagMap, STRING_INDEX);
        _info[STRING_INDEX] = new ASN1ChoiceElementInfo();
    }

    public ValuesElement() {
        super(tagMap, _info);
    }

    /**
     * This overload stores the given instance itself. The other setOctets overloads wrap their
     * argument in a new ASN1OctetString.
     */
    public ValuesElement setOctets(ASN1OctetString val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24405));
        }

        set_Object(OCTETS_INDEX, val);

        return this;
    }

    public ValuesElement setOctets(byte[] val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24405));
        }

        set_Object(OCTETS_INDEX, new ASN1OctetString(val));

        return this;
    }

    /**
     * Building an octet string from an ASN1Object is declared to throw EncodingException, which
     * this method passes on to the caller.
     */
    public ValuesElement setOctets(ASN1Object val) throws EncodingException {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24405));
        }

        set_Object(OCTETS_INDEX, new ASN1OctetString(val));

        return this;
    }

    public ValuesElement setOctets(ByteSource val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24405));
        }

        set_Object(OCTETS_INDEX, new ASN1OctetString(val));

        return this;
    }

    /**
     * If an OID or string is held, this cast throws ClassCastException, so check isOctets first.
     */
    public ASN1OctetString getOctets() {
        return (ASN1OctetString) get_Object();
    }

    public boolean isOctets() {
        return (which() == OCTETS_INDEX);
    }

    public ValuesElement setOid(ASN1ObjectIdentifier val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24376));
        }

        // A new identifier is built from val.getID(), so the stored object is a different instance
        // from val.
        set_Object(OID_INDEX, new ASN1ObjectIdentifier(val.getID()));

        return this;
    }

    public ValuesElement setOid(int[] val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24376));
        }

        set_Object(OID_INDEX, new ASN1ObjectIdentifier(val));

        return this;
    }

    /**
     * Both parts are required. Either being null is rejected with the same message as the other
     * OID setters.
     */
    public ValuesElement setOid(ASN1ObjectIdentifier val1, int[] val2) {
        if ((val1 == null) || (val2 == null)) {
            throw new IllegalArgumentException(I_2.I(24376));
        }

        set_Object(OID_INDEX, new ASN1ObjectIdentifier(val1, val2));

        return this;
    }

    /**
     * Parsing the dotted text may throw NumberFormatException, which is declared and passed to the
     * caller.
     */
    public ValuesElement setOid(String val) throws NumberFormatException {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24376));
        }

        set_Object(OID_INDEX, new ASN1ObjectIdentifier(val));

        return this;
    }

    public ValuesElement setOid(ASN1ObjectIdentifier val1, String val2)
            throws NumberFormatException {
        if ((val1 == null) || (val2 == null)) {
            throw new IllegalArgumentException(I_2.I(24376));
        }

        set_Object(OID_INDEX, new ASN1ObjectIdentifier(val1, val2));

        return this;
    }

    public ASN1ObjectIdentifier getOid() {
        return (ASN1ObjectIdentifier) get_Object();
    }

    public boolean isOid() {
        return (which() == OID_INDEX);
    }

    /**
     * Null is rejected first, so a stored string is a new ASN1UTF8String wrapping val.
     */
    public ValuesElement setString(String val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(24344));
        }

        if (val != null) {
            set_Object(STRING_INDEX, new ASN1UTF8String(val));
        } else {
            set_Object(STRING_INDEX, null);
        }

        return this;
    }

    /**
     * Like the other getters, this cast fails with ClassCastException unless isString is true.
     */
    public ASN1UTF8String getString() {
        return (ASN1UTF8String) get_Object();
    }

    public boolean isString() {
        return (which() == STRING_INDEX);
    }

    public void accept(PKIXAttributeCertificate2008Visitor v)
            throws VisitorException {
        v.visit(this);
    }

}
