/*
 * Holds the shared constants of the PKIX1Explicit88 module. ASN.1 tags, integer bounds and numeric
 * codes are built inline as field initializers. Object identifiers and attribute types are put
 * together in the static block from strings looked up in StringTable. A few roots (ID_AT, ID_PKIX,
 * PKCS_9) come from one string each, and most of the rest join an already-built parent with a
 * further string, so the block must create each parent before its children. Every field is public
 * static final and is built once, when the class is first initialized.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.Tag;

public class PKIX1Explicit88Constants {
    /**
     * The two name tags share their first argument and differ only in the second, while
     * UNIVERSAL_STRING_TAG uses a different first argument, so tags must be compared on both
     * numbers.
     */
    public static final Tag COUNTRY_NAME_TAG = new Tag(1, 1);
    public static final Tag ADMINISTRATION_DOMAIN_NAME_TAG = new Tag(1, 2);
    public static final Tag UNIVERSAL_STRING_TAG = new Tag(0, 28);
    /**
     * Inline initializers like this one run in textual order before the static block at the end of
     * the class, because Java runs static field initializers and static blocks in the order they
     * appear.
     */
    public static final ASN1Integer UB_PDS_PHYSICAL_ADDRESS_LINES = new ASN1Integer(6L);
    public static final ASN1Integer UB_DOMAIN_DEFINED_ATTRIBUTE_TYPE_LENGTH = new ASN1Integer(8L);
    public static final ASN1Integer UB_E163_4_NUMBER_LENGTH = new ASN1Integer(15L);
    /**
     * The ASN1Integer constants without the UB_ prefix take each value from 1 to 23 exactly once
     * (COMMON_NAME is 1, TERMINAL_TYPE is 23, POSTAL_CODE is 9), so a new code must not reuse a
     * number already taken.
     */
    public static final ASN1Integer LOCAL_POSTAL_ATTRIBUTES = new ASN1Integer(21L);
    public static final ASN1Integer UB_NUMERIC_USER_ID_LENGTH = new ASN1Integer(32L);
    public static final ASN1Integer TELETEX_PERSONAL_NAME = new ASN1Integer(4L);
    public static final ASN1Integer UB_MATCH = new ASN1Integer(128L);
    public static final ASN1Integer TELETEX_COMMON_NAME = new ASN1Integer(2L);
    public static final ASN1Integer UB_UNFORMATTED_ADDRESS_LENGTH = new ASN1Integer(180L);
    public static final ASN1Integer UB_DOMAIN_DEFINED_ATTRIBUTE_VALUE_LENGTH = new ASN1Integer(128L);
    /**
     * This field has no initializer, so the static block must assign it exactly once; the
     * compiler's definite-assignment check for blank finals rejects a missing or repeated
     * assignment.
     */
    public static final ASN1ObjectIdentifier ID_AT;
    /**
     * AttributeType fields are built in the static block from a parent identifier plus a looked-up
     * string, all except ID_DOMAINCOMPONENT.
     */
    public static final AttributeType ID_AT_DNQUALIFIER;
    public static final ASN1ObjectIdentifier ID_PKIX;
    public static final ASN1ObjectIdentifier ID_AD;
    public static final ASN1ObjectIdentifier ID_AD_CAREPOSITORY;
    /**
     * Unlike its inline neighbours, this bound is assigned in the static block, to 40, and it
     * needs no other constant to be built first.
     */
    public static final ASN1Integer UB_E163_4_SUB_ADDRESS_LENGTH;
    public static final ASN1ObjectIdentifier PKCS_9;
    public static final AttributeType ID_EMAILADDRESS;
    public static final ASN1ObjectIdentifier ID_QT;
    public static final ASN1ObjectIdentifier ID_QT_CPS;
    public static final ASN1Integer EXTENSION_OR_ADDRESS_COMPONENTS = new ASN1Integer(12L);
    public static final ASN1Integer UB_LOCALITY_NAME = new ASN1Integer(128L);
    public static final ASN1Integer POST_OFFICE_BOX_ADDRESS = new ASN1Integer(18L);
    public static final AttributeType ID_AT_TITLE;
    public static final ASN1Integer EXTENSION_PHYSICAL_DELIVERY_ADDRESS_COMPONENTS = new ASN1Integer(15L);
    public static final ASN1Integer UB_EXTENSION_ATTRIBUTES = new ASN1Integer(256L);
    public static final ASN1Integer UB_STATE_NAME = new ASN1Integer(128L);
    public static final ASN1Integer UB_GENERATION_QUALIFIER_LENGTH = new ASN1Integer(3L);
    public static final AttributeType ID_AT_INITIALS;
    public static final ASN1Integer UB_X121_ADDRESS_LENGTH = new ASN1Integer(16L);
    public static final AttributeType ID_AT_ORGANIZATIONALUNITNAME;
    public static final ASN1Integer UB_TITLE = new ASN1Integer(64L);
    public static final AttributeType ID_AT_COUNTRYNAME;
    public static final ASN1Integer UNFORMATTED_POSTAL_ADDRESS = new ASN1Integer(16L);
    public static final ASN1Integer UB_DOMAIN_NAME_LENGTH = new ASN1Integer(16L);
    public static final ASN1Integer UB_COUNTRY_NAME_ALPHA_LENGTH = new ASN1Integer(2L);
    public static final ASN1ObjectIdentifier ID_KP;
    public static final ASN1Integer UB_PDS_NAME_LENGTH = new ASN1Integer(16L);
    public static final AttributeType ID_AT_PSEUDONYM;
    public static final ASN1Integer TELETEX_ORGANIZATION_NAME = new ASN1Integer(3L);
    public static final ASN1Integer UB_ORGANIZATIONAL_UNITS = new ASN1Integer(4L);
    public static final ASN1Integer UB_ORGANIZATIONAL_UNIT_NAME_LENGTH = new ASN1Integer(32L);
    public static final ASN1Integer UB_GIVEN_NAME_LENGTH = new ASN1Integer(16L);
    public static final AttributeType ID_AT_GENERATIONQUALIFIER;
    public static final ASN1Integer UB_INTEGER_OPTIONS = new ASN1Integer(256L);
    public static final AttributeType ID_AT_COMMONNAME;
    public static final AttributeType ID_AT_NAME;
    public static final ASN1Integer EXTENDED_NETWORK_ADDRESS = new ASN1Integer(22L);
    public static final ASN1Integer COMMON_NAME = new ASN1Integer(1L);
    public static final ASN1Integer UB_ORGANIZATIONAL_UNIT_NAME = new ASN1Integer(64L);
    public static final AttributeType ID_AT_ORGANIZATIONNAME;
    public static final ASN1Integer PHYSICAL_DELIVERY_PERSONAL_NAME = new ASN1Integer(13L);
    public static final AttributeType ID_DOMAINCOMPONENT;
    /**
     * UB_NAME (32768) is by far the largest bound here, far above the 64 and 128 limits used for
     * most single name parts.
     */
    public static final ASN1Integer UB_NAME = new ASN1Integer(32768L);
    public static final ASN1Integer UB_PSEUDONYM = new ASN1Integer(128L);
    public static final ASN1Integer STREET_ADDRESS = new ASN1Integer(17L);
    public static final ASN1Integer UB_COMMON_NAME_LENGTH = new ASN1Integer(64L);
    public static final ASN1Integer PHYSICAL_DELIVERY_OFFICE_NUMBER = new ASN1Integer(11L);
    public static final AttributeType ID_AT_SURNAME;
    public static final ASN1Integer UB_COUNTRY_NAME_NUMERIC_LENGTH = new ASN1Integer(3L);
    public static final ASN1Integer UB_POSTAL_CODE_LENGTH = new ASN1Integer(16L);
    public static final ASN1Integer UB_EMAILADDRESS_LENGTH = new ASN1Integer(128L);
    public static final ASN1ObjectIdentifier ID_AD_OCSP;
    public static final ASN1Integer TELETEX_ORGANIZATIONAL_UNIT_NAMES = new ASN1Integer(5L);
    public static final ASN1Integer UB_COMMON_NAME = new ASN1Integer(64L);
    public static final ASN1Integer PHYSICAL_DELIVERY_ORGANIZATION_NAME = new ASN1Integer(14L);
    public static final ASN1ObjectIdentifier ID_AD_TIMESTAMPING;
    public static final ASN1ObjectIdentifier ID_QT_UNOTICE;
    public static final ASN1Integer TERMINAL_TYPE = new ASN1Integer(23L);
    public static final ASN1Integer UNIQUE_POSTAL_NAME = new ASN1Integer(20L);
    public static final ASN1ObjectIdentifier ID_PE;
    /**
     * UB_SURNAME_LENGTH (40) and UB_SURNAME (64) are separate bounds with different values, as are
     * UB_ORGANIZATIONAL_UNIT_NAME_LENGTH (32) and UB_ORGANIZATIONAL_UNIT_NAME (64), so pick the
     * one whose name matches the field being checked.
     */
    public static final ASN1Integer UB_SURNAME_LENGTH = new ASN1Integer(40L);
    public static final ASN1Integer UB_SURNAME = new ASN1Integer(64L);
    public static final ASN1Integer UB_SERIAL_NUMBER = new ASN1Integer(64L);
    public static final ASN1Integer PDS_NAME = new ASN1Integer(7L);
    public static final ASN1Integer PHYSICAL_DELIVERY_COUNTRY_NAME = new ASN1Integer(8L);
    public static final ASN1Integer UB_PDS_PARAMETER_LENGTH = new ASN1Integer(30L);
    public static final ASN1Integer UB_ORGANIZATION_NAME_LENGTH = new ASN1Integer(64L);
    public static final ASN1Integer UB_DOMAIN_DEFINED_ATTRIBUTES = new ASN1Integer(4L);
    public static final ASN1Integer UB_ORGANIZATION_NAME = new ASN1Integer(64L);
    public static final AttributeType ID_AT_LOCALITYNAME;
    public static final ASN1ObjectIdentifier ID_AD_CAISSUERS;
    public static final ASN1Integer TELETEX_DOMAIN_DEFINED_ATTRIBUTES = new ASN1Integer(6L);
    public static final ASN1Integer UB_INITIALS_LENGTH = new ASN1Integer(5L);
    public static final ASN1Integer PHYSICAL_DELIVERY_OFFICE_NAME = new ASN1Integer(10L);
    public static final ASN1Integer UB_TERMINAL_ID_LENGTH = new ASN1Integer(24L);
    public static final ASN1Integer POSTE_RESTANTE_ADDRESS = new ASN1Integer(19L);
    public static final AttributeType ID_AT_SERIALNUMBER;
    public static final AttributeType ID_AT_GIVENNAME;
    public static final ASN1Integer POSTAL_CODE = new ASN1Integer(9L);
    public static final AttributeType ID_AT_STATEORPROVINCENAME;

    static {
        // ID_AT comes first because every ID_AT_* attribute type below passes it as parent; moving
        // a child above it would read the blank final before assignment, which the compiler
        // rejects.
        ID_AT = new ASN1ObjectIdentifier(StringTable.get(5463));
        ID_AT_DNQUALIFIER = new AttributeType(ID_AT, StringTable.get(5469));
        // ID_PKIX is the parent of ID_AD, ID_QT, ID_KP and ID_PE, and ID_AD in turn of the four
        // ID_AD_* identifiers, so these lines form a chain whose order must be kept.
        ID_PKIX = new ASN1ObjectIdentifier(StringTable.get(5472));
        ID_AD = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5486));
        ID_AD_CAREPOSITORY = new ASN1ObjectIdentifier(ID_AD, StringTable.get(5489));
        UB_E163_4_SUB_ADDRESS_LENGTH = new ASN1Integer(40L);
        PKCS_9 = new ASN1ObjectIdentifier(StringTable.get(5491));
        // The string entry read here is also used for ID_QT_CPS, ID_AD_OCSP and ID_PE; only the
        // parent argument differs among the four (PKCS_9, ID_QT, ID_AD, ID_PKIX).
        ID_EMAILADDRESS = new AttributeType(PKCS_9, StringTable.get(5510));
        ID_QT = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5512));
        // ID_QT must already be assigned here, one line above, since it is the parent passed in.
        ID_QT_CPS = new ASN1ObjectIdentifier(ID_QT, StringTable.get(5510));
        ID_AT_TITLE = new AttributeType(ID_AT, StringTable.get(5514));
        ID_AT_INITIALS = new AttributeType(ID_AT, StringTable.get(5517));
        ID_AT_ORGANIZATIONALUNITNAME = new AttributeType(ID_AT, StringTable.get(5520));
        ID_AT_COUNTRYNAME = new AttributeType(ID_AT, StringTable.get(5523));
        ID_KP = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5525));
        ID_AT_PSEUDONYM = new AttributeType(ID_AT, StringTable.get(5527));
        ID_AT_GENERATIONQUALIFIER = new AttributeType(ID_AT, StringTable.get(5530));
        // ID_AT_COMMONNAME reads the same entry as ID_KP and ID_AD_TIMESTAMPING, but under ID_AT
        // instead of ID_PKIX or ID_AD.
        ID_AT_COMMONNAME = new AttributeType(ID_AT, StringTable.get(5525));
        ID_AT_NAME = new AttributeType(ID_AT, StringTable.get(5533));
        ID_AT_ORGANIZATIONNAME = new AttributeType(ID_AT, StringTable.get(5536));
        // This attribute type is built from a single string with no parent, so unlike the other
        // AttributeType fields it depends on none of ID_AT, PKCS_9 or ID_PKIX.
        ID_DOMAINCOMPONENT = new AttributeType(StringTable.get(5539));
        ID_AT_SURNAME = new AttributeType(ID_AT, StringTable.get(5566));
        ID_AD_OCSP = new ASN1ObjectIdentifier(ID_AD, StringTable.get(5510));
        ID_AD_TIMESTAMPING = new ASN1ObjectIdentifier(ID_AD, StringTable.get(5525));
        // ID_QT_UNOTICE and ID_AD_CAISSUERS reuse the very entry ID_QT was built from, each under
        // its own parent.
        ID_QT_UNOTICE = new ASN1ObjectIdentifier(ID_QT, StringTable.get(5512));
        ID_PE = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5510));
        ID_AT_LOCALITYNAME = new AttributeType(ID_AT, StringTable.get(5568));
        ID_AD_CAISSUERS = new ASN1ObjectIdentifier(ID_AD, StringTable.get(5512));
        // ID_AT_SERIALNUMBER shares its looked-up string with ID_AD_CAREPOSITORY and differs from
        // it only in the parent.
        ID_AT_SERIALNUMBER = new AttributeType(ID_AT, StringTable.get(5489));
        ID_AT_GIVENNAME = new AttributeType(ID_AT, StringTable.get(5570));
        ID_AT_STATEORPROVINCENAME = new AttributeType(ID_AT, StringTable.get(5573));
    }
}
