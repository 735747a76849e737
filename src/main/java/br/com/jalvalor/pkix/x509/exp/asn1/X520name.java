/*
 * Models an ASN.1 CHOICE among five string alternatives: teletex, printable, universal, UTF-8 and
 * BMP. The static block builds one shared TagMap and info array that every instance hands to
 * ASN1Choice, so each alternative's tags resolve to its index. Each setter stores its wrapped
 * value under its own index through set_Object. Each getter casts whatever get_Object returns, and
 * each is-method compares which() against the index. A caller should test the matching is-method
 * before using a getter.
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

public class X520name extends ASN1Choice
{
    /**
     * These index constants must match both the slot filled in _info and the index passed to
     * _fillTagMap in the static block, because which() reports the same numbers back to the
     * is-methods.
     */
    public static final int TELETEX_STRING_INDEX = 0;
    public static final int PRINTABLE_STRING_INDEX = 1;
    public static final int UNIVERSAL_STRING_INDEX = 2;
    public static final int UTF_8STRING_INDEX = 3;
    public static final int BMP_STRING_INDEX = 4;
    /**
     * One info entry per alternative, shared by all instances; its length of 5 must equal the
     * number of index constants.
     */
    public static final ASN1ChoiceElementInfo[] _info = new
        ASN1ChoiceElementInfo[5];
    /**
     * Shared by every instance; it is filled once in the static block and maps each alternative's
     * tags to its index.
     */
    private static TagMap tagMap = new TagMap();

    /**
     * Runs once on class load, before any constructor. Each throwaway instance registers its
     * type's tags under the index given, so a decoder can pick the alternative from the tag it
     * reads.
     */
    static
    {
        (new ASN1TeletexString())._fillTagMap(tagMap, TELETEX_STRING_INDEX);
        _info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
        (new ASN1PrintableString())._fillTagMap(tagMap,
            PRINTABLE_STRING_INDEX);
        _info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
        (new UniversalString())._fillTagMap(tagMap, UNIVERSAL_STRING_INDEX);
        _info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
        (new ASN1UTF8String())._fillTagMap(tagMap, UTF_8STRING_INDEX);
        _info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
        (new ASN1BMPString())._fillTagMap(tagMap, BMP_STRING_INDEX);
        _info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
    }

    public X520name()
    {
        super(tagMap, _info);
    }

    /**
     * Rejects null, then replaces any current alternative with a teletex value and returns this so
     * calls can be chained.
     */
    public X520name setTeletexString(String value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5752));
        set_Object(TELETEX_STRING_INDEX,
            value != null? new ASN1TeletexString(value): null);

        return this;
    }

    /**
     * The cast succeeds only when the teletex alternative is held; any other held type makes it
     * throw ClassCastException.
     */
    public ASN1TeletexString getTeletexString()
    {
        return (ASN1TeletexString) get_Object();
    }

    public boolean isTeletexString()
    {
        return which() == TELETEX_STRING_INDEX;
    }

    public X520name setPrintableString(String value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5711));
        set_Object(PRINTABLE_STRING_INDEX,
            value != null? new ASN1PrintableString(value): null);

        return this;
    }

    public ASN1PrintableString getPrintableString()
    {
        return (ASN1PrintableString) get_Object();
    }

    public boolean isPrintableString()
    {
        return which() == PRINTABLE_STRING_INDEX;
    }

    /**
     * All four setUniversalString overloads reject null and store under UNIVERSAL_STRING_INDEX;
     * they differ only in how the UniversalString is built. This one stores the given object
     * itself rather than wrapping it.
     */
    public X520name setUniversalString(UniversalString value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5670));
        set_Object(UNIVERSAL_STRING_INDEX, value);

        return this;
    }

    public X520name setUniversalString(byte[] value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(value));

        return this;
    }

    /**
     * Building a UniversalString from another ASN.1 object can fail, so this overload alone passes
     * EncodingException to its caller.
     */
    public X520name setUniversalString(ASN1Object value) throws EncodingException
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString (value));

        return this;
    }

    public X520name setUniversalString(ByteSource src)
    {
        if (src == null)
            throw new IllegalArgumentException(StringTable.decode(5670));
        set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(src));

        return this;
    }

    /**
     * Like the other getters, this casts without checking which(), so call isUniversalString
     * first.
     */
    public UniversalString getUniversalString()
    {
        return (UniversalString) get_Object();
    }

    public boolean isUniversalString()
    {
        return which() == UNIVERSAL_STRING_INDEX;
    }

    public X520name setUtf8String(String value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5634));
        set_Object(UTF_8STRING_INDEX,
            value != null? new ASN1UTF8String(value): null);

        return this;
    }

    public ASN1UTF8String getUtf8String()
    {
        return (ASN1UTF8String) get_Object();
    }

    public boolean isUtf8String()
    {
        return which() == UTF_8STRING_INDEX;
    }

    public X520name setBmpString(String value)
    {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(5599));
        set_Object(BMP_STRING_INDEX,
            value != null? new ASN1BMPString(value): null);

        return this;
    }

    public ASN1BMPString getBmpString()
    {
        return (ASN1BMPString) get_Object();
    }

    public boolean isBmpString()
    {
        return which() == BMP_STRING_INDEX;
    }


    /**
     * Hands this object to the visitor's visit overload for X520name, so code that walks the tree
     * dispatches on the concrete type.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
