package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * All attributes have a type. These types are identified through "AttributeType"
 * objects.
 * These attribute types are usually defined through public static members of
 * the AttributeType class.
 */
public class AttributeType	implements Serializable {

	/**
	 * The serial version is fixed so that serialized attribute types stay readable as long as the
	 * fields keep their shape.
	 */
	private static final long	serialVersionUID = 5804990156993712568L;
	
	// Format registered for each attribute code.
	private static final Map		FORMATS	= new HashMap();

	/**
	 * Class object attribute.
	 * @see #CODE_CLASS
	 */
	public static final AttributeType	CLASS		= new AttributeType (0x000L, AttributeFormat.ULONG);

	/**
	 * Identifier for the CLASS attribute.
	 */
	public static final long CODE_CLASS	= 0;

	/**
	 * Token object attribute.
	 * @see #CODE_TOKEN
	 */
	public static final AttributeType	TOKEN		= new AttributeType (0x001L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the TOKEN attribute.
	 */
	public static final long CODE_TOKEN	= 1;

	/**
	 * Private object attribute.
	 * @see #CODE_PRIVATE
	 */
	public static final AttributeType	PRIVATE		= new AttributeType (0x002L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the PRIVATE attribute.
	 */
	public static final long CODE_PRIVATE	= 2;

	/**
	 * Label object attribute.
	 * @see #CODE_LABEL
	 */
	public static final AttributeType	LABEL		= new AttributeType (0x003L, AttributeFormat.STRING);

	/**
	 * Identifier for the LABEL attribute.
	 */
	public static final long CODE_LABEL	= 3;

	/**
	 * Application object attribute.
	 * @see #CODE_APPLICATION
	 */
	public static final AttributeType	APPLICATION	= new AttributeType (0x010L, AttributeFormat.STRING);

	/**
	 * Identifier for the APPLICATION attribute.
	 */
	public static final long CODE_APPLICATION	= 0x010;

	/**
	 * Value object attribute.
	 * @see #CODE_VALUE
	 */
	public static final AttributeType	VALUE		= new AttributeType (0x011L, AttributeFormat.BYTE_ARRAY);

	/**
	 * Identifier for the VALUE attribute.
	 */
	public static final long CODE_VALUE	= 0x011;

	/**
	 * Object ID object attribute.
	 * @see #CODE_OBJECT_ID
	 */
	public static final AttributeType	OBJECT_ID	= new AttributeType (0x012L, AttributeFormat.OID);

	/**
	 * Identifier for the OBJECT_ID attribute.
	 */
	public static final long CODE_OBJECT_ID	= 0x012;

	/**
	 * Certificate type object attribute.
	 * @see #CODE_CERTIFICATE_TYPE
	 */
	public static final AttributeType	CERTIFICATE_TYPE	= new AttributeType (0x080L, AttributeFormat.ULONG);

	/**
	 * Identifier for the CERTIFICATE_TYPE attribute.
	 */
	public static final long CODE_CERTIFICATE_TYPE	= 0x080;

	/**
	 * Issuer object attribute.
	 * @see #CODE_ISSUER
	 */
	public static final AttributeType	ISSUER		= new AttributeType (0x081L, AttributeFormat.PRINCIPAL);

	/**
	 * Identifier for the ISSUER attribute.
	 */
	public static final long CODE_ISSUER	= 0x081;

	/**
	 * Serial number attribute.
	 * @see #CODE_SERIAL_NUMBER
	 */
	public static final AttributeType	SERIAL_NUMBER	= new AttributeType (0x082L, AttributeFormat.BYTE_ARRAY);

	/**
	 * Identifier for the SERIAL_NUMBER attribute.
	 */
	public static final long CODE_SERIAL_NUMBER	= 0x082;

	/**
	 * AC issuer attribute.
	 * @see #CODE_AC_ISSUER
	 */
	public static final AttributeType	AC_ISSUER	= new AttributeType (0x083L);

	/**
	 * Identifier for the AC_ISSUER attribute.
	 */
	public static final long CODE_AC_ISSUER	= 0x083;

	/**
	 * Owner attribute.
	 * @see #CODE_OWNER
	 */
	public static final AttributeType	OWNER		= new AttributeType (0x084L);

	/**
	 * Identifier for the OWNER attribute.
	 */
	public static final long CODE_OWNER	= 0x084;

	/**
	 * Attribute types attribute.
	 * @see #CODE_ATTR_TYPES
	 */
	public static final AttributeType	ATTR_TYPES	= new AttributeType (0x085L);

	/**
	 * Identifier for the ATTR_TYPES attribute.
	 */
	public static final long CODE_ATTR_TYPES	= 0x085;

	/**
	 * Trusted attribute.
	 * @see #CODE_TRUSTED
	 */
	public static final AttributeType	TRUSTED		= new AttributeType (0x086L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the TRUSTED attribute.
	 */
	public static final long CODE_TRUSTED	= 0x086;

	/**
	 * Key type object attribute.
	 * @see #CODE_KEY_TYPE
	 */
	public static final AttributeType	KEY_TYPE	= new AttributeType (0x100L, AttributeFormat.ULONG);

	/**
	 * Identifier for the KEY_TYPE attribute.
	 */
	public static final long CODE_KEY_TYPE	= 0x100;

	/**
	 * Subject object attribute.
	 * @see #CODE_SUBJECT
	 */
	public static final AttributeType	SUBJECT		= new AttributeType (0x101L, AttributeFormat.PRINCIPAL);

	/**
	 * Identifier for the SUBJECT attribute.
	 */
	public static final long CODE_SUBJECT	= 0x101;

	/**
	 * ID object attribute.
	 * @see #CODE_ID
	 */
	public static final AttributeType	ID		= new AttributeType (0x102L, AttributeFormat.BYTE_ARRAY);

	/**
	 * Identifier for the ID attribute.
	 */
	public static final long CODE_ID	= 0x102;

	/**
	 * Sensitive object attribute.
	 * @see #CODE_SENSITIVE
	 */
	public static final AttributeType	SENSITIVE	= new AttributeType (0x103L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the SENSITIVE attribute.
	 */
	public static final long CODE_SENSITIVE	= 0x103;

	/**
	 * Encrypt mechanism attribute.
	 * @see #CODE_ENCRYPT
	 */
	public static final AttributeType	ENCRYPT		= new AttributeType (0x104L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the ENCRYPT attribute.
	 */
	public static final long CODE_ENCRYPT	= 0x104;

	/**
	 * Decrypt mechanism attribute.
	 * @see #CODE_DECRYPT
	 */
	public static final AttributeType	DECRYPT		= new AttributeType (0x105L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the DECRYPT attribute.
	 */
	public static final long CODE_DECRYPT	= 0x105;

	/**
	 * Wrap mechanism attribute.
	 * @see #CODE_WRAP
	 */
	public static final AttributeType	WRAP		= new AttributeType (0x106L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the WRAP attribute.
	 */
	public static final long CODE_WRAP	= 0x106;

	/**
	 * Unwrap mechanism attribute.
	 * @see #CODE_UNWRAP
	 */
	public static final AttributeType	UNWRAP		= new AttributeType (0x107L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the UNWRAP attribute.
	 */
	public static final long CODE_UNWRAP	= 0x107;

	/**
	 * Sign mechanism attribute.
	 * @see #CODE_SIGN
	 */
	public static final AttributeType	SIGN		= new AttributeType (0x108L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the SIGN attribute.
	 */
	public static final long CODE_SIGN	= 0x108;

	/**
	 * Sign and recover mechanism attribute.
	 * @see #CODE_SIGN_RECOVER
	 */
	public static final AttributeType	SIGN_RECOVER	= new AttributeType (0x109L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the SIGN_RECOVER attribute.
	 */
	public static final long CODE_SIGN_RECOVER	= 0x109;

	/**
	 * Verify mechanism attribute.
	 * @see #CODE_VERIFY
	 */
	public static final AttributeType	VERIFY		= new AttributeType (0x10AL, AttributeFormat.BBOOL);

	/**
	 * Identifier for the VERIFY attribute.
	 */
	public static final long CODE_VERIFY	= 0x10A;

	/**
	 * Verify and recover mechanism attribute.
	 * @see #CODE_VERIFY_RECOVER
	 */
	public static final AttributeType	VERIFY_RECOVER	= new AttributeType (0x10BL, AttributeFormat.BBOOL);

	/**
	 * Identifier for the VERIFY_RECOVER attribute.
	 */
	public static final long CODE_VERIFY_RECOVER	= 0x10B;

	/**
	 * Derive mechanism attribute.
	 * @see #CODE_DERIVE
	 */
	public static final AttributeType	DERIVE		= new AttributeType (0x10CL, AttributeFormat.BBOOL);

	/**
	 * Identifier for the DERIVE attribute.
	 */
	public static final long CODE_DERIVE	= 0x10C;

	/**
	 * Start date attribute.
	 * @see #CODE_START_DATE
	 */
	public static final AttributeType	START_DATE	= new AttributeType (0x110L, AttributeFormat.DATE);

	/**
	 * Identifier for the START_DATE attribute.
	 */
	public static final long CODE_START_DATE	= 0x110;

	/**
	 * End date attribute.
	 * @see #CODE_END_DATE
	 */
	public static final AttributeType	END_DATE	= new AttributeType (0x111L, AttributeFormat.DATE);

	/**
	 * Identifier for the END_DATE attribute.
	 */
	public static final long CODE_END_DATE	= 0x111;

	/**
	 * Modulus attribute.
	 * @see #CODE_MODULUS
	 */
	public static final AttributeType	MODULUS		= new AttributeType (0x120L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the MODULUS attribute.
	 */
	public static final long CODE_MODULUS	= 0x120;

	/**
	 * Modulus bits attribute.
	 */
	public static final AttributeType	MODULUS_BITS	= new AttributeType (0x121L, AttributeFormat.ULONG);

	/**
	 * Public exponent attribute.
	 * @see #CODE_PUBLIC_EXPONENT
	 */
	public static final AttributeType	PUBLIC_EXPONENT	= new AttributeType (0x122L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the PUBLIC_EXPONENT attribute.
	 */
	public static final long CODE_PUBLIC_EXPONENT	= 0x122;

	/**
	 * Private exponent attribute.
	 * @see #CODE_PRIVATE_EXPONENT
	 */
	public static final AttributeType	PRIVATE_EXPONENT	= new AttributeType (0x123L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the PRIVATE_EXPONENT attribute.
	 */
	public static final long CODE_PRIVATE_EXPONENT	= 0x123;

	/**
	 * First prime attribute.
	 * @see #CODE_PRIME_1
	 */
	public static final AttributeType	PRIME_1		= new AttributeType (0x124L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the PRIME_1 attribute.
	 */
	public static final long CODE_PRIME_1	= 0x124;

	/**
	 * Second prime attribute.
	 * @see #CODE_PRIME_2
	 */
	public static final AttributeType	PRIME_2		= new AttributeType (0x125L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the PRIME_2 attribute.
	 */
	public static final long CODE_PRIME_2	= 0x125;

	/**
	 * First exponent attribute.
	 * @see #CODE_EXPONENT_1
	 */
	public static final AttributeType	EXPONENT_1	= new AttributeType (0x126L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the EXPONENT_1 attribute.
	 */
	public static final long CODE_EXPONENT_1	= 0x126;

	/**
	 * Second exponent attribute.
	 * @see #CODE_EXPONENT_2
	 */
	public static final AttributeType	EXPONENT_2	= new AttributeType (0x127L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the EXPONENT_2 attribute.
	 */
	public static final long CODE_EXPONENT_2	= 0x127;

	/**
	 * CRT coefficient attribute.
	 * @see #CODE_COEFFICIENT
	 */
	public static final AttributeType	COEFFICIENT	= new AttributeType (0x128L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the COEFFICIENT attribute.
	 */
	public static final long CODE_COEFFICIENT	= 0x128;

	/**
	 * Prime attribute.
	 * @see #CODE_PRIME
	 */
	public static final AttributeType	PRIME		= new AttributeType (0x130L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the PRIME attribute.
	 */
	public static final long CODE_PRIME	= 0x130;

	/**
	 * Subprime attribute.
	 * @see #CODE_SUBPRIME
	 */
	public static final AttributeType	SUBPRIME	= new AttributeType (0x131L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the SUBPRIME attribute.
	 */
	public static final long CODE_SUBPRIME	= 0x131;

	/**
	 * Base attribute.
	 * @see #CODE_BASE
	 */
	public static final AttributeType	BASE		= new AttributeType (0x132L, AttributeFormat.BIG_INTEGER);

	/**
	 * Identifier for the BASE attribute.
	 */
	public static final long CODE_BASE	= 0x132;

	/**
	 * Prime bits attribute.
	 * @see #CODE_PRIME_BITS
	 */
	public static final AttributeType	PRIME_BITS	= new AttributeType (0x133L);

	/**
	 * Identifier for the PRIME_BITS attribute.
	 */
	public static final long CODE_PRIME_BITS	= 0x133;

	/**
	 * Sub-prime bits attribute.
	 * @see #CODE_SUB_PRIME_BITS
	 */
	public static final AttributeType	SUB_PRIME_BITS	= new AttributeType (0x134L);

	/**
	 * Identifier for the SUB_PRIME_BITS attribute.
	 */
	public static final long CODE_SUB_PRIME_BITS	= 0x134;

	/**
	 * Value bits attribute.
	 * @see #CODE_VALUE_BITS
	 */
	public static final AttributeType	VALUE_BITS	= new AttributeType (0x160L);

	/**
	 * Identifier for the VALUE_BITS attribute.
	 */
	public static final long CODE_VALUE_BITS	= 0x160;

	/**
	 * Value length attribute.
	 * @see #CODE_VALUE_LEN
	 */
	public static final AttributeType	VALUE_LEN	= new AttributeType (0x161L, AttributeFormat.ULONG);

	/**
	 * Identifier for the VALUE_LEN attribute.
	 */
	public static final long CODE_VALUE_LEN	= 0x161;

	/**
	 * Extractable attribute.
	 * @see #CODE_EXTRACTABLE
	 */
	public static final AttributeType	EXTRACTABLE	= new AttributeType (0x162L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the EXTRACTABLE attribute.
	 */
	public static final long CODE_EXTRACTABLE	= 0x162;

	/**
	 * Local attribute.
	 * @see #CODE_LOCAL
	 */
	public static final AttributeType	LOCAL		= new AttributeType (0x163L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the LOCAL attribute.
	 */
	public static final long CODE_LOCAL	= 0x163;

	/**
	 * Never extractable attribute.
	 * @see #CODE_NEVER_EXTRACTABLE
	 */
	public static final AttributeType	NEVER_EXTRACTABLE	= new AttributeType (0x164L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the NEVER_EXTRACTABLE attribute.
	 */
	public static final long CODE_NEVER_EXTRACTABLE	= 0x164;

	/**
	 * Always sensitive attribute.
	 * @see #CODE_ALWAYS_SENSITIVE
	 */
	public static final AttributeType	ALWAYS_SENSITIVE	= new AttributeType (0x165L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the ALWAYS_SENSITIVE attribute.
	 */
	public static final long CODE_ALWAYS_SENSITIVE	= 0x165;

	/**
	 * Key generation mechanism attribute.
	 * @see #CODE_KEY_GEN_MECHANISM
	 */
	public static final AttributeType	KEY_GEN_MECHANISM	= new AttributeType (0x166L, AttributeFormat.ULONG);

	/**
	 * Identifier for the KEY_GEN_MECHANISM attribute.
	 */
	public static final long CODE_KEY_GEN_MECHANISM	= 0x166;

	/**
	 * Modifiable attribute.
	 * @see #CODE_MODIFIABLE
	 */
	public static final AttributeType	MODIFIABLE	= new AttributeType (0x170L, AttributeFormat.BBOOL);

	/**
	 * Identifier for the MODIFIABLE attribute.
	 */
	public static final long CODE_MODIFIABLE	= 0x170;

	/**
	 * ECDSA parameters attribute.
	 * @see #CODE_ECDSA_PARAMS
	 */
	public static final AttributeType	ECDSA_PARAMS	= new AttributeType (0x180L);

	/**
	 * Identifier for the ECDSA_PARAMS attribute.
	 */
	public static final long CODE_ECDSA_PARAMS	= 0x180;

	/**
	 * EC parameters attribute.
	 * @see #CODE_EC_PARAMS
	 */
	public static final AttributeType	EC_PARAMS	= new AttributeType (0x180L);

	/**
	 * Identifier for the EC_PARAMS attribute.
	 */
	public static final long CODE_EC_PARAMS	= 0x180;

	/**
	 * EC point attribute.
	 * @see #CODE_EC_POINT
	 */
	public static final AttributeType	EC_POINT	= new AttributeType (0x181L);

	/**
	 * Identifier for the EC_POINT attribute.
	 */
	public static final long CODE_EC_POINT	= 0x181;

	/**
	 * Secondary authentication attribute.
	 * @see #CODE_SECONDARY_AUTH
	 */
	public static final AttributeType	SECONDARY_AUTH	= new AttributeType (0x200L);

	/**
	 * Identifier for the SECONDARY_AUTH attribute.
	 */
	public static final long CODE_SECONDARY_AUTH	= 0x200;

	/**
	 * Authentication PIN flags attribute.
	 * @see #CODE_AUTH_PIN_FLAGS
	 */
	public static final AttributeType	AUTH_PIN_FLAGS	= new AttributeType (0x201L);

	/**
	 * Identifier for the AUTH_PIN_FLAGS attribute.
	 */
	public static final long CODE_AUTH_PIN_FLAGS	= 0x201;

	/**
	 * Hardware feature type attribute.
	 * @see #CODE_HW_FEATURE_TYPE
	 */
	public static final AttributeType	HW_FEATURE_TYPE	= new AttributeType (0x300L);

	/**
	 * Identifier for the HW_FEATURE_TYPE attribute.
	 */
	public static final long CODE_HW_FEATURE_TYPE	= 0x300;

	/**
	 * Reset on token initialisation attribute.
	 * @see #CODE_RESET_ON_INIT
	 */
	public static final AttributeType	RESET_ON_INIT	= new AttributeType (0x301L);

	/**
	 * Identifier for the RESET_ON_INIT attribute.
	 */
	public static final long CODE_RESET_ON_INIT	= 0x301;

	/**
	 * Has-been-reset flag attribute.
	 * @see #CODE_HAS_RESET
	 */
	public static final AttributeType	HAS_RESET	= new AttributeType (0x302L);

	/**
	 * Identifier for the HAS_RESET attribute.
	 */
	public static final long CODE_HAS_RESET	= 0x302;

	/**
	 * Vendor-defined types start here.
	 * @see #CODE_VENDOR_DEFINED
	 */
	public static final AttributeType	VENDOR_DEFINED	= new AttributeType (0x80000000L);

	/**
	 * Identifier for the VENDOR_DEFINED attribute.
	 */
	public static final long CODE_VENDOR_DEFINED	= 0x80000000L;

	// Display name for each attribute code.
	private static Map			NAMES	= new HashMap ();

	static {
		// Keys are boxed Long codes, so lookups must also box a long. ECDSA_PARAMS and EC_PARAMS
		// share code 0x180, so the later put replaces the earlier name. A code with no entry here
		// is shown by toString without a name.
		NAMES.put (new Long (CLASS.getCode ()), StringTable.decode (120703));
		NAMES.put (new Long (TOKEN.getCode ()), StringTable.decode (120709));
		NAMES.put (new Long (PRIVATE.getCode ()), StringTable.decode (2258));
		NAMES.put (new Long (LABEL.getCode ()), StringTable.decode (120715));
		NAMES.put (new Long (APPLICATION.getCode ()), StringTable.decode (2229));
		NAMES.put (new Long (VALUE.getCode ()), StringTable.decode (120721));
		NAMES.put (new Long (OBJECT_ID.getCode ()), StringTable.decode (120727));
		NAMES.put (new Long (CERTIFICATE_TYPE.getCode ()), StringTable.decode (120737));
		NAMES.put (new Long (ISSUER.getCode ()), StringTable.decode (120754));
		NAMES.put (new Long (SERIAL_NUMBER.getCode ()), StringTable.decode (120761));
		NAMES.put (new Long (AC_ISSUER.getCode ()), StringTable.decode (120775));
		NAMES.put (new Long (OWNER.getCode ()), StringTable.decode (120785));
		NAMES.put (new Long (ATTR_TYPES.getCode ()), StringTable.decode (120791));
		NAMES.put (new Long (TRUSTED.getCode ()), StringTable.decode (120802));
		NAMES.put (new Long (KEY_TYPE.getCode ()), StringTable.decode (120810));
		NAMES.put (new Long (SUBJECT.getCode ()), StringTable.decode (120819));
		NAMES.put (new Long (ID.getCode ()), StringTable.decode (90295));
		NAMES.put (new Long (SENSITIVE.getCode ()), StringTable.decode (120827));
		NAMES.put (new Long (ENCRYPT.getCode ()), StringTable.decode (120837));
		NAMES.put (new Long (DECRYPT.getCode ()), StringTable.decode (120845));
		NAMES.put (new Long (WRAP.getCode ()), StringTable.decode (120853));
		NAMES.put (new Long (UNWRAP.getCode ()), StringTable.decode (120858));
		NAMES.put (new Long (SIGN.getCode ()), StringTable.decode (120865));
		NAMES.put (new Long (SIGN_RECOVER.getCode ()), StringTable.decode (120870));
		NAMES.put (new Long (VERIFY.getCode ()), StringTable.decode (120883));
		NAMES.put (new Long (VERIFY_RECOVER.getCode ()), StringTable.decode (120890));
		NAMES.put (new Long (DERIVE.getCode ()), StringTable.decode (120905));
		NAMES.put (new Long (START_DATE.getCode ()), StringTable.decode (120912));
		NAMES.put (new Long (END_DATE.getCode ()), StringTable.decode (120923));
		NAMES.put (new Long (MODULUS.getCode ()), StringTable.decode (120932));
		NAMES.put (new Long (MODULUS_BITS.getCode ()), StringTable.decode (120940));
		NAMES.put (new Long (PUBLIC_EXPONENT.getCode ()), StringTable.decode (120953));
		NAMES.put (new Long (PRIVATE_EXPONENT.getCode ()), StringTable.decode (120969));
		NAMES.put (new Long (PRIME_1.getCode ()), StringTable.decode (120986));
		NAMES.put (new Long (PRIME_2.getCode ()), StringTable.decode (120994));
		NAMES.put (new Long (EXPONENT_1.getCode ()), StringTable.decode (121002));
		NAMES.put (new Long (EXPONENT_2.getCode ()), StringTable.decode (121013));
		NAMES.put (new Long (COEFFICIENT.getCode ()), StringTable.decode (121024));
		NAMES.put (new Long (PRIME.getCode ()), StringTable.decode (121036));
		NAMES.put (new Long (SUBPRIME.getCode ()), StringTable.decode (121042));
		NAMES.put (new Long (BASE.getCode ()), StringTable.decode (121051));
		NAMES.put (new Long (PRIME_BITS.getCode ()), StringTable.decode (121056));
		NAMES.put (new Long (SUB_PRIME_BITS.getCode ()), StringTable.decode (121067));
		NAMES.put (new Long (VALUE_BITS.getCode ()), StringTable.decode (121082));
		NAMES.put (new Long (VALUE_LEN.getCode ()), StringTable.decode (121093));
		NAMES.put (new Long (EXTRACTABLE.getCode ()), StringTable.decode (121103));
		NAMES.put (new Long (LOCAL.getCode ()), StringTable.decode (121115));
		NAMES.put (new Long (NEVER_EXTRACTABLE.getCode ()), StringTable.decode (121121));
		NAMES.put (new Long (ALWAYS_SENSITIVE.getCode ()), StringTable.decode (121139));
		NAMES.put (new Long (KEY_GEN_MECHANISM.getCode ()), StringTable.decode (121156));
		NAMES.put (new Long (MODIFIABLE.getCode ()), StringTable.decode (121174));
		NAMES.put (new Long (ECDSA_PARAMS.getCode ()), StringTable.decode (121185));
		NAMES.put (new Long (EC_PARAMS.getCode ()), StringTable.decode (121198));
		NAMES.put (new Long (EC_POINT.getCode ()), StringTable.decode (121208));
		NAMES.put (new Long (SECONDARY_AUTH.getCode ()), StringTable.decode (121217));
		NAMES.put (new Long (AUTH_PIN_FLAGS.getCode ()), StringTable.decode (121232));
		NAMES.put (new Long (HW_FEATURE_TYPE.getCode ()), StringTable.decode (121247));
		NAMES.put (new Long (RESET_ON_INIT.getCode ()), StringTable.decode (121263));
		NAMES.put (new Long (HAS_RESET.getCode ()), StringTable.decode (121277));
		NAMES.put (new Long (VENDOR_DEFINED.getCode ()), StringTable.decode (119848));
	}

	/**
	 * The code alone decides equality and hashing. The format only chooses how values are
	 * converted.
	 */
	private long				code;
	private AttributeFormat	format;

	/**
	 * Creates a new AttributeType with a given type-code.
	 * The format registered earlier for the same code is used;
	 * if there is none, the byte-array format is used.
	 *
	 * @param code
	 *                        the attribute type
	 */
	public AttributeType (long code) {
		// The lookup only sees formats registered before this call. Constants built with one
		// argument, such as AC_ISSUER, get a format only if an earlier constant registered one for
		// the same code; otherwise they get the byte-array format.
		this.code = code;
		this.format = (AttributeFormat)FORMATS.get (new Long (code));
		if (this.format == null)
			this.format = AttributeFormat.BYTE_ARRAY;
	}

	/**
	 * Creates a new AttributeType with a given type-code and format.
	 * The format is registered for the code, replacing any format
	 * registered earlier for it.
	 *
	 * @param code
	 *                        the attribute type
	 * @param format
	 *                        the format of the attribute values
	 */
	public AttributeType (long code, AttributeFormat format) {
		// Registering here is global and last-writer-wins. Creating a new type with an existing
		// code and a different format changes the format used by later one-argument constructions
		// of that code. Instances created earlier keep their own format.
		this.code = code;
		this.format = format;
		FORMATS.put (new Long (code), format);
	}

	/**
	 * Get the code that identifies this kind of attribute type.
	 *
	 * @return the attribute type code.
	 */
	public long getCode () {
		return this.code;
	}

	/**
	 * Check if this attribute type is the same as some other
	 * attribute type.
	 *
	 * @override 	<code>Object.equals</code>
	 * @param obj
	 *                        the object to compare to.
	 * @return <code>true</code> if the type codes are equal,
	 * 	<code>false</code> otherwise.
	 */
	public boolean equals (Object obj) {
		// Two types are equal whenever their codes match, even if their formats differ.
		if (!(obj instanceof AttributeType))
			return false;
		else
			return (((AttributeType)obj).code == this.code);
	}

	/**
	 * Get a hash code to allow attribute types to be placed
	 * in hash maps and other such collections.
	 *
	 * @override 	<code>Object.hashCode</code>
	 * @return a hash code based on the attribute type code.
	 */
	public int hashCode () {
		// The code is narrowed to int, which keeps equal codes on equal hashes. Codes that differ
		// only above bit 31 collide, which is allowed by the hashCode contract.
		return (int)this.code;
	}

	/**
	 * Get the format of this attribute type.
	 *
	 * @return a format object.
	 */
	public AttributeFormat getFormat () {
		return this.format;
	}

	/**
	 * Returns a string representation of the attribute type.
	 *
	 * @override 	<code>Object.toString</code>
	 * @return a displayable string representation of this object.
	 */
	public String toString () {
		// The name, when one is registered, is placed between the code and the closing text. The
		// code is printed in decimal.
		String ret = (String)NAMES.get (new Long (this.code));
		if (ret != null)
			return StringTable.decode (121423) + this.code + StringTable.decode (121444) + ret + StringTable.decode (2270);
		else
			return StringTable.decode (121423) + this.code + StringTable.decode (2270);
	}
}
