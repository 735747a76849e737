/*
 * Represents an ASN.1 choice holding either a NumericString or a PrintableString country code,
 * built on the generic ASN1Choice. Each setter stores its value under its alternative's index and
 * returns this for chaining, and the is- methods compare which() against that index. The getters
 * cast whatever value is held without checking which(), so callers test the is- method first. The
 * static block records each alternative's tag in the shared tagMap under its index and fills
 * _info, and every instance passes both to the superclass.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class PhysicalDeliveryCountryName extends ASN1Choice {
    public static final int X121_DCC_CODE_INDEX = 0;
    public static final int ISO_3166_ALPHA_2_CODE_INDEX = 1;
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap = new TagMap();

    public PhysicalDeliveryCountryName() {
        super(tagMap, _info);
    }

    /**
     * Rejects null with IllegalArgumentException; the long overload below needs no such check
     * because a primitive cannot be null.
     */
    public PhysicalDeliveryCountryName setX121DccCode(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(6974));
        } else {
            this.set_Object(X121_DCC_CODE_INDEX, new ASN1NumericString(value));
            return this;
        }
    }

    public PhysicalDeliveryCountryName setX121DccCode(long value) {
        this.set_Object(X121_DCC_CODE_INDEX, new ASN1NumericString(value));
        return this;
    }

    /**
     * Casts the current value without consulting which(), so call isX121DccCode first to be sure
     * this alternative is held.
     */
    public ASN1NumericString getX121DccCode() {
        return (ASN1NumericString)this.get_Object();
    }

    public boolean isX121DccCode() {
        return this.which() == X121_DCC_CODE_INDEX;
    }

    public PhysicalDeliveryCountryName setIso3166Alpha2Code(String value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(6928));
        } else {
            this.set_Object(ISO_3166_ALPHA_2_CODE_INDEX, value != null ? new ASN1PrintableString(value) : null);
            return this;
        }
    }

    public ASN1PrintableString getIso3166Alpha2Code() {
        return (ASN1PrintableString)this.get_Object();
    }

    public boolean isIso3166Alpha2Code() {
        return this.which() == ISO_3166_ALPHA_2_CODE_INDEX;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

    static {
        // Each prototype writes its own tag into tagMap under its index, 0 for the numeric form
        // and 1 for the printable one; the info entries are built with no arguments.
        ASN1NumericString tempObj = new ASN1NumericString();
        tempObj._fillTagMap(tagMap, X121_DCC_CODE_INDEX);
        ASN1ChoiceElementInfo tempElement = new ASN1ChoiceElementInfo();
        _info[X121_DCC_CODE_INDEX] = tempElement;
        ASN1PrintableString tempObj2 = new ASN1PrintableString();
        tempObj2._fillTagMap(tagMap, ISO_3166_ALPHA_2_CODE_INDEX);
        tempElement = new ASN1ChoiceElementInfo();
        _info[ISO_3166_ALPHA_2_CODE_INDEX] = tempElement;
    }
}
