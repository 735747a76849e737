/*
 * Models an ASN.1 choice between a UTC time and a generalized time. The static block registers
 * each alternative's tags in one shared tag map under its index, and every instance is built over
 * that map and the element-info array. A setter stores exactly one alternative at a time, and
 * which() reports the index of the alternative that is held, so getters should be paired with the
 * matching is-check.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class Time extends ASN1Choice
{
    public static final int UTC_TIME_INDEX = 0;
    public static final int GENERAL_TIME_INDEX = 1;
    /**
     * Element info for both alternatives, indexed by UTC_TIME_INDEX and GENERAL_TIME_INDEX and
     * shared by every instance.
     */
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    /**
     * Shared tag map from encoded tags to alternative indexes, filled once in the static block
     * below.
     */
    private static TagMap tagMap = new TagMap();
    
    static {
        // The index passed here must equal UTC_TIME_INDEX so that a decoded UTCTime tag selects
        // the same slot the setters and isUtcTime use.
        new ASN1UTCTime()._fillTagMap(Time.tagMap, 0);
        _info[0] = new ASN1ChoiceElementInfo();
        new ASN1GeneralizedTime()._fillTagMap(Time.tagMap, 1);
        _info[1] = new ASN1ChoiceElementInfo();
    }
    
    public Time() {
        super(Time.tagMap, Time._info);
    }
    
    /**
     * Rejects null with IllegalArgumentException, replaces whichever alternative was held before,
     * and returns this so calls can be chained.
     */
    public Time setUtcTime(final ASN1UTCTime time) {
        if (time == null) {
            throw new IllegalArgumentException(StringTable.decode(18949));
        }
        this.set_Object(UTC_TIME_INDEX, time);
        return this;
    }
    
    /**
     * Casts the held object without checking which alternative it is, so callers should first
     * confirm isUtcTime().
     */
    public ASN1UTCTime getUtcTime() {
        return (ASN1UTCTime)this.get_Object();
    }
    
    public boolean isUtcTime() {
        return this.which() == UTC_TIME_INDEX;
    }
    
    public Time setGeneralTime(final ASN1GeneralizedTime time) {
        if (time == null) {
            throw new IllegalArgumentException(StringTable.decode(18912));
        }
        this.set_Object(GENERAL_TIME_INDEX, time);
        return this;
    }
    
    /**
     * Like getUtcTime, this is only meaningful after isGeneralTime() returns true.
     */
    public ASN1GeneralizedTime getGeneralTime() {
        return (ASN1GeneralizedTime)this.get_Object();
    }
    
    public boolean isGeneralTime() {
        return this.which() == GENERAL_TIME_INDEX;
    }
    
    public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
