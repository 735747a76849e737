/*
 * Models a postal code as an ASN.1 choice between a numeric and a printable form, in the same
 * pattern as PhysicalDeliveryCountryName. Setters store a new string object under the chosen index
 * and return this, is- methods compare which() with that index, and getters cast the held value
 * unchecked. The static block fills the shared tagMap and _info once, and every constructor hands
 * them to ASN1Choice.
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

public class PostalCode extends ASN1Choice {
    public static final int NUMERIC_CODE_INDEX = 0;
    public static final int PRINTABLE_CODE_INDEX = 1;
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    private static TagMap tagMap = new TagMap();

    public PostalCode() {
        super(tagMap, _info);
    }

    /**
     * A null BigInteger is rejected with IllegalArgumentException; the long overload needs no
     * check, since a primitive cannot be null.
     */
    public PostalCode setNumericCode(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(252971));
        } else {
            this.set_Object(NUMERIC_CODE_INDEX, new ASN1NumericString(value));
            return this;
        }
    }

    public PostalCode setNumericCode(long value) {
        this.set_Object(NUMERIC_CODE_INDEX, new ASN1NumericString(value));
        return this;
    }

    /**
     * The cast ignores which(), so call isNumericCode first; the printable form held here would be
     * cast to the wrong type.
     */
    public ASN1NumericString getNumericCode() {
        return (ASN1NumericString)this.get_Object();
    }

    public boolean isNumericCode() {
        return this.which() == NUMERIC_CODE_INDEX;
    }

    /**
     * Storing the printable form replaces any numeric code held before, since a choice holds one
     * alternative at a time.
     */
    public PostalCode setPrintableCode(String value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(252931));
        } else {
            this.set_Object(PRINTABLE_CODE_INDEX, value != null ? new ASN1PrintableString(value) : null);
            return this;
        }
    }

    public ASN1PrintableString getPrintableCode() {
        return (ASN1PrintableString)this.get_Object();
    }

    public boolean isPrintableCode() {
        return this.which() == PRINTABLE_CODE_INDEX;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

    static {
        // Each alternative registers its tag in tagMap under its own index, so the two index
        // constants must match the positions filled in _info.
        ASN1NumericString tempObj = new ASN1NumericString();
        tempObj._fillTagMap(tagMap, NUMERIC_CODE_INDEX);
        ASN1ChoiceElementInfo tempElement = new ASN1ChoiceElementInfo();
        _info[NUMERIC_CODE_INDEX] = tempElement;
        ASN1PrintableString tempObj2 = new ASN1PrintableString();
        tempObj2._fillTagMap(tagMap, PRINTABLE_CODE_INDEX);
        tempElement = new ASN1ChoiceElementInfo();
        _info[PRINTABLE_CODE_INDEX] = tempElement;
    }
}
