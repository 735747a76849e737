/*
 * Models an ASN.1 choice holding exactly one of five string alternatives, each known by a fixed
 * index. When the class loads, a prototype of each alternative registers its tag in the shared tag
 * map under that index, so an incoming tag can be mapped to the alternative it selects. Each
 * setter replaces whatever alternative was held before. The getters cast the single held object
 * without checking which one it is, so each one is only meaningful after the matching is-method
 * returns true. All instances share the tag map and the element-info array.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Choice)
 */
public class X520CommonName extends ASN1Choice {

    /* Choice alternatives' index. */

    /**
     * Index of the <code>teletexString</code> alternative.
     */
    public static final int TELETEX_STRING_INDEX = 0;

    /**
     * Index of the <code>printableString</code> alternative.
     */
    public static final int PRINTABLE_STRING_INDEX = 1;

    /**
     * Index of the <code>universalString</code> alternative.
     */
    public static final int UNIVERSAL_STRING_INDEX = 2;

    /**
     * Index of the <code>utf8String</code> alternative.
     */
    public static final int UTF_8STRING_INDEX = 3;

    /**
     * Index of the <code>bmpString</code> alternative.
     */
    public static final int BMP_STRING_INDEX = 4;

    /* Field info. */

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[5];

    static {
        // One default info entry per alternative, stored at the same index the tag map uses.
        _info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
        _info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
        _info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
        _info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
        _info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
    }


    /* Tag map and constructor. */

    private static TagMap tagMap50 = new TagMap();

    static {

        // teletexString
        new ASN1TeletexString()._fillTagMap(tagMap50, TELETEX_STRING_INDEX);

        // printableString
        new ASN1PrintableString()._fillTagMap(tagMap50, PRINTABLE_STRING_INDEX);

        // universalString
        new UniversalString()._fillTagMap(tagMap50, UNIVERSAL_STRING_INDEX);

        // utf8String
        new ASN1UTF8String()._fillTagMap(tagMap50, UTF_8STRING_INDEX);

        // bmpString
        new ASN1BMPString()._fillTagMap(tagMap50, BMP_STRING_INDEX);

    }

    /**
     * Every instance is built from the same static tag map and info array.
     */
    public X520CommonName() {
        super(tagMap50, _info);
    }

    /**
     * Set teletexString.
     */
    public X520CommonName setTeletexString(String value) {
        // Rejects null, then makes teletexString the held alternative, dropping any other.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5752));

        // The value is already known to be non-null here, so a new ASN1TeletexString is always
        // stored.
        set_Object(TELETEX_STRING_INDEX, value!= null ? new ASN1TeletexString(value) : null);
        return this;
    }

    /**
     * Get teletexString
     */
    public ASN1TeletexString getTeletexString() {
        // Casts the held object without consulting which(). If another alternative is held, the
        // cast throws ClassCastException.
        return (ASN1TeletexString) get_Object();
    }

    /**
     * Check if this choice holds teletexString
     */
    public boolean isTeletexString() {
        // Compares the held alternative's index with this alternative's index.
        return which() == TELETEX_STRING_INDEX;
    }

    /**
     * Set printableString.
     */
    public X520CommonName setPrintableString(String value) {
        // Rejects null and makes printableString the held alternative.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5711));

        set_Object(PRINTABLE_STRING_INDEX, value!= null ? new ASN1PrintableString(value) : null);
        return this;
    }

    /**
     * Get printableString
     */
    public ASN1PrintableString getPrintableString() {
        // Pair this with isPrintableString, since the cast does not check which alternative is
        // held.
        return (ASN1PrintableString) get_Object();
    }

    /**
     * Check if this choice holds printableString
     */
    public boolean isPrintableString() {
        return which() == PRINTABLE_STRING_INDEX;
    }

    /**
     * Set universalString.
     */
    public X520CommonName setUniversalString(UniversalString value) {
        // Four overloads all select UNIVERSAL_STRING_INDEX. This one stores the given object,
        // while the others build a new UniversalString from bytes, an ASN1Object or a ByteSource.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5670));

        set_Object(UNIVERSAL_STRING_INDEX, value);
        return this;
    }

    /**
     * Rejects a null array, then wraps it in a new UniversalString.
     */
    public X520CommonName setUniversalString(byte[] components) {
        if (components == null) throw new IllegalArgumentException(StringTable.get(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(components));

        return this;
    }

    /**
     * The EncodingException it declares can only come from building the UniversalString from
     * element, since set_Object is called elsewhere without it.
     */
    public X520CommonName setUniversalString(ASN1Object element) throws EncodingException {
        if (element == null) throw new IllegalArgumentException(StringTable.get(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(element));

        return this;
    }

    /**
     * Builds the UniversalString from the byte source. A null source is rejected first.
     */
    public X520CommonName setUniversalString(ByteSource src) {
        if (src == null) throw new IllegalArgumentException(StringTable.get(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(src));

        return this;
    }

    /**
     * Get universalString
     */
    public UniversalString getUniversalString() {
        // Casts the held object to UniversalString. Call this only when isUniversalString is true.
        return (UniversalString) get_Object();
    }

    /**
     * Check if this choice holds universalString
     */
    public boolean isUniversalString() {
        return which() == UNIVERSAL_STRING_INDEX;
    }

    /**
     * Set utf8String.
     */
    public X520CommonName setUtf8String(String value) {
        // Rejects null and makes utf8String the held alternative.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5634));

        set_Object(UTF_8STRING_INDEX, value!= null ? new ASN1UTF8String(value) : null);
        return this;
    }

    /**
     * Get utf8String
     */
    public ASN1UTF8String getUtf8String() {
        // The cast succeeds only while utf8String is the held alternative.
        return (ASN1UTF8String) get_Object();
    }

    /**
     * Check if this choice holds utf8String
     */
    public boolean isUtf8String() {
        return which() == UTF_8STRING_INDEX;
    }

    /**
     * Set bmpString.
     */
    public X520CommonName setBmpString(String value) {
        // Rejects null and makes bmpString the held alternative, replacing any other.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5599));

        set_Object(BMP_STRING_INDEX, value!= null ? new ASN1BMPString(value) : null);
        return this;
    }

    /**
     * Get bmpString
     */
    public ASN1BMPString getBmpString() {
        // Check isBmpString first, because the held object is cast unconditionally.
        return (ASN1BMPString) get_Object();
    }

    /**
     * Check if this choice holds bmpString
     */
    public boolean isBmpString() {
        return which() == BMP_STRING_INDEX;
    }

    /**
     * Accept a visitor for this <code>X520CommonName</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        // Double dispatch to the visitor's overload for this class.
        v.visit(this);
    }
}
