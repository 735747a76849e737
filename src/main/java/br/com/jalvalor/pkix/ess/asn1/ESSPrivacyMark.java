/*
 * Models a choice between a PrintableString and a UTF8String alternative. At class load, each
 * alternative registers its tag against its index in a shared tag map, which the base choice class
 * receives for every instance. Setters wrap the string in the matching type, store it under its
 * index, and reject null. Getters cast whatever alternative is currently held, so callers should
 * check isPString or isUtf8String first; a cast to the other type throws ClassCastException.
 */
package br.com.jalvalor.pkix.ess.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ESSPrivacyMark extends ASN1Choice {
    /**
     * Index values tie the tag map, the info array and which() together, so they must stay in step
     * with the static block.
     */
    public static final int PSTRING_INDEX = 0;
    public static final int UTF_8STRING_INDEX = 1;
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap;

    static {
        tagMap = new TagMap();
        (new ASN1PrintableString())._fillTagMap(tagMap, PSTRING_INDEX);
        _info[PSTRING_INDEX] = new ASN1ChoiceElementInfo();
        (new ASN1UTF8String())._fillTagMap(tagMap, UTF_8STRING_INDEX);
        _info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
    }

    public ESSPrivacyMark() {
        super(tagMap, _info);
    }

    public ESSPrivacyMark setPString(String value) {
        if (value == null) throw new IllegalArgumentException(StringTable.get(241385));
        else
            set_Object(PSTRING_INDEX, value != null ? new ASN1PrintableString(value) : null);
        return this;
    }

    /**
     * Returns the current alternative cast to a PrintableString; this is only valid when
     * isPString() is true.
     */
    public ASN1PrintableString getPString() {
        return (ASN1PrintableString) get_Object();
    }

    public boolean isPString() {
        return which() == PSTRING_INDEX;
    }

    public ESSPrivacyMark setUtf8String(String value) {
        if (value == null) throw new IllegalArgumentException(StringTable.get(5634));
        else
            set_Object(UTF_8STRING_INDEX, value != null ? new ASN1UTF8String(value) : null);
        return this;
    }

    /**
     * Only valid when isUtf8String() is true; otherwise the cast fails.
     */
    public ASN1UTF8String getUtf8String() {
        return (ASN1UTF8String) get_Object();
    }

    public boolean isUtf8String() {
        return which() == UTF_8STRING_INDEX;
    }

    public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
