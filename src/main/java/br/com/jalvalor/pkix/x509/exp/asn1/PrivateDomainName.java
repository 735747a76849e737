/*
 * Models an ASN.1 choice whose value is either a numeric string or a printable string. The static
 * block registers the tags of both alternatives in a shared tag map under their index constants,
 * and every instance passes that map and _info to ASN1Choice. Setters store one alternative
 * together with its index, and which() reports the index stored.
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

public class PrivateDomainName extends ASN1Choice {

    public static final int NUMERIC_INDEX = 0;

    public static final int PRINTABLE_INDEX = 1;

    /**
     * Indexed by NUMERIC_INDEX and PRINTABLE_INDEX, so each alternative's index must match its
     * slot here and in the tag map.
     */
    public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[2];

    /**
     * Filled once in the static block and shared by all instances; each alternative's tags map to
     * its index.
     */
    private static TagMap tagMap = new TagMap();

    static {
        (new ASN1NumericString())._fillTagMap(tagMap, NUMERIC_INDEX);
        _info[NUMERIC_INDEX] = new ASN1ChoiceElementInfo();
        (new ASN1PrintableString())._fillTagMap(tagMap, PRINTABLE_INDEX);
        _info[PRINTABLE_INDEX] = new ASN1ChoiceElementInfo();
    }

    public PrivateDomainName() {
        super(tagMap, _info);
    }

    public PrivateDomainName setNumeric(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(6895));
        } else {
            set_Object(NUMERIC_INDEX, new ASN1NumericString(value));
            return this;
        }
    }

    /**
     * A primitive long cannot be null, so unlike the BigInteger overload there is no null check.
     */
    public PrivateDomainName setNumeric(long i) {
        set_Object(NUMERIC_INDEX, new ASN1NumericString(i));
        return this;
    }

    /**
     * Casts whatever alternative is stored, so call isNumeric first; if the printable alternative
     * is held, the cast throws ClassCastException.
     */
    public ASN1NumericString getNumeric() {
        return (ASN1NumericString) get_Object();
    }

    public boolean isNumeric() {
        return which() == NUMERIC_INDEX;
    }

    public PrivateDomainName setPrintable(String value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(6860));
        } else {
            set_Object(PRINTABLE_INDEX, value == null ? null
                    : new ASN1PrintableString(value));
            return this;
        }
    }

    /**
     * Like getNumeric, this cast fails unless isPrintable is true.
     */
    public ASN1PrintableString getPrintable() {
        return (ASN1PrintableString) get_Object();
    }

    public boolean isPrintable() {
        return which() == PRINTABLE_INDEX;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
