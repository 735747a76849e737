package br.com.jalvalor.pkcs.pkcs9.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

/**
 * The type PKCS9String:
 * <p>
 * Definition -
 * <pre>
 * 
 * Structure: choice
 * 
 * Properties :
 * typeClass : {@link br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString DirectoryString} :
 *    
 * typeClass : {@link br.com.jalvalor.asn1.ASN1IA5String ASN1IA5String} :
 *    
 * </pre>
 */

public class PKCS9String extends ASN1Choice {

    /**
     * These indexes must match the order of the _fillTagMap calls and of the _info slots below:
     * IA5String is 0, DirectoryString is 1.
     */
    public static final int IA_5STRING_INDEX = 0;
    public static final int DIRECTORY_STRING_INDEX = 1;
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    private static TagMap tagMap8 = new TagMap();

    static {
        // Each alternative registers its tags under its own index, so decoding can pick the
        // alternative from the tag it reads.
        new ASN1IA5String()._fillTagMap(tagMap8, IA_5STRING_INDEX);
        _info[0] = new ASN1ChoiceElementInfo();
        new DirectoryString()._fillTagMap(tagMap8, DIRECTORY_STRING_INDEX);
        _info[1] = new ASN1ChoiceElementInfo();
    }

    /** Empty constructor. */
    public PKCS9String () {
        super(tagMap8, _info);
    }

    /**
     * Set PKCS9String to an IA5String.
     * <p> Must not be null.
     *
     * @param val the {@link br.com.jalvalor.asn1.ASN1IA5String ASN1IA5String} value
     * @return the current object
     */
    public PKCS9String setIa5String (String val) {
        // A null value is rejected here, which makes the null branch on the next line unreachable.
        if(val == null) throw new IllegalArgumentException(StringTable.decode(13131));
        set_Object(IA_5STRING_INDEX,val != null?new ASN1IA5String(val):null);
        return this;
    }

    /**
     * Get PKCS9String as an IA5String.
     *
     * @return the {@link br.com.jalvalor.asn1.ASN1IA5String ASN1IA5String} value
     */
    public ASN1IA5String getIa5String () {
        // The cast only holds when isIa5String() is true. With the other alternative set, this
        // throws ClassCastException.
        return (ASN1IA5String)(get_Object());
    }

    /**
     * Returns true if this choice has a alternative of type {@link br.com.jalvalor.asn1.ASN1IA5String ASN1IA5String}.
     *
     * @return true if alternative is type {@link br.com.jalvalor.asn1.ASN1IA5String ASN1IA5String}.
     */
    public boolean isIa5String () {
        return (which() == IA_5STRING_INDEX);
    }

    /**
     * Set PKCS9String to a DirectoryString.
     * <p> Must not be null.
     *
     * @param val the {@link br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString DirectoryString} value
     * @return the current object
     */
    public PKCS9String setDirectoryString (DirectoryString val) {
        if(val == null) throw new IllegalArgumentException(StringTable.decode(242561));
        set_Object(DIRECTORY_STRING_INDEX,val);
        return this;
    }

    /**
     * Get PKCS9String as a DirectoryString.
     *
     * @return the {@link br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString DirectoryString} value
     */
    public DirectoryString getDirectoryString () {
        // Call this only when isDirectoryString() is true, otherwise the cast fails.
        return (DirectoryString)(get_Object());
    }

    /**
     * Returns true if this choice has a alternative of type {@link br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString DirectoryString}.
     *
     * @return true if alternative is type {@link br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString DirectoryString}.
     */
    public boolean isDirectoryString () {
        return (which() == DIRECTORY_STRING_INDEX);
    }

    /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(PKCS9String) Visitor */
    public void accept (PKCS9Visitor visitor) throws VisitorException {
        visitor.visit (this);
    }

}
