package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Choice)
 */
public class Time extends ASN1Choice {

    /* Choice alternatives' index. */

    /**
     * Index of the <code>utcTime</code> alternative.
     */
    public static final int UTC_TIME_INDEX = 0;

    /**
     * Index of the <code>generalTime</code> alternative.
     */
    public static final int GENERAL_TIME_INDEX = 1;

    /* Field info. */

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    static {
        // The entries carry no settings here; the array only has to have one slot per alternative
        // index.
        _info[UTC_TIME_INDEX] = new ASN1ChoiceElementInfo();
        _info[GENERAL_TIME_INDEX] = new ASN1ChoiceElementInfo();
    }


    /* Tag map and constructor. */

    private static TagMap tagMap49 = new TagMap();

    static {

        // utcTime
        new ASN1UTCTime()._fillTagMap(tagMap49, UTC_TIME_INDEX);

        // generalTime
        new ASN1GeneralizedTime()._fillTagMap(tagMap49, GENERAL_TIME_INDEX);

    }

    /**
     * The tag map chooses the alternative by the tag found while decoding, so UTCTime and
     * GeneralizedTime must not map to the same index.
     */
    public Time() {
        super(tagMap49, _info);
    }

    /**
     * Set utcTime.
     */
    public Time setUtcTime(ASN1UTCTime value) {
        // Replaces any alternative held before; a choice keeps only one value.
        if (value == null) throw new IllegalArgumentException(StringTable.get(18949));

        set_Object(UTC_TIME_INDEX, value);
        return this;
    }

    /**
     * Get utcTime
     */
    public ASN1UTCTime getUtcTime() {
        // Returns the current value whatever alternative it is, so check isUtcTime first or the
        // cast may fail.
        return (ASN1UTCTime) get_Object();
    }

    /**
     * Check if this choice holds utcTime
     */
    public boolean isUtcTime() {
        return which() == UTC_TIME_INDEX;
    }

    /**
     * Set generalTime.
     */
    public Time setGeneralTime(ASN1GeneralizedTime value) {
        if (value == null) throw new IllegalArgumentException(StringTable.get(18912));

        set_Object(GENERAL_TIME_INDEX, value);
        return this;
    }

    /**
     * Get generalTime
     */
    public ASN1GeneralizedTime getGeneralTime() {
        // Same as getUtcTime: call isGeneralTime first, because another alternative fails the
        // cast.
        return (ASN1GeneralizedTime) get_Object();
    }

    /**
     * Check if this choice holds generalTime
     */
    public boolean isGeneralTime() {
        return which() == GENERAL_TIME_INDEX;
    }

    /**
     * Accept a visitor for this <code>Time</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
