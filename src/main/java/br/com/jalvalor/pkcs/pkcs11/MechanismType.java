/*
 * Defines a value type that wraps one long mechanism identifier, along with named long constants
 * for the identifiers, one shared instance per constant, and a static table that maps identifiers
 * to description strings fetched from StringTable. Class initialization runs in textual order: the
 * instances are built first, then the raw HashMap is created, then the static block fills it by
 * calling getType on each instance, and the ALL_MECHANISMS array is built last from those same
 * instances. An instance's identity is its long value alone, because equals, hashCode,
 * getDescription and toString read only that field. A MechanismType made with the public
 * constructor therefore behaves exactly like the constant that holds the same value. Nothing
 * writes to the description table after the static block, so every getDescription and toString
 * call reads the table as that block left it.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A mechanism type
 *
 */
@SuppressWarnings("unused")
public class MechanismType implements Serializable
{
	/**
	 * The identifiers are grouped by family into hex ranges. Values 0x0 to 0x45 hold the RSA, DSA,
	 * DH and X9_42 entries, 0x100 and up hold the cipher families, and 0x200 and up hold the
	 * digests and their HMAC forms. Later ranges continue up to 0x2002, and TYPE_VENDOR_DEFINED
	 * sits at 0x80000000. Every value here fits in 32 bits, so hashCode's cast to int keeps them
	 * distinct. The L suffix makes each literal a long, so comparing one with a long read
	 * elsewhere is exact.
	 */
	public static final long TYPE_RSA_PKCS_KEY_PAIR_GEN  = 0x00000000L;
	public static final long TYPE_RSA_PKCS               = 0x00000001L;
	public static final long TYPE_RSA_9796               = 0x00000002L;
	public static final long TYPE_RSA_X_509              = 0x00000003L;
	public static final long TYPE_MD2_RSA_PKCS           = 0x00000004L;
	public static final long TYPE_MD5_RSA_PKCS           = 0x00000005L;
	public static final long TYPE_SHA1_RSA_PKCS          = 0x00000006L;
	public static final long TYPE_RIPEMD128_RSA_PKCS     = 0x00000007L;
	public static final long TYPE_RIPEMD160_RSA_PKCS     = 0x00000008L;
	public static final long TYPE_RSA_PKCS_OAEP          = 0x00000009L;
	public static final long TYPE_RSA_X9_31_KEY_PAIR_GEN = 0x0000000AL;
	public static final long TYPE_RSA_X9_31              = 0x0000000BL;
	public static final long TYPE_SHA1_RSA_X9_31         = 0x0000000CL;
	public static final long TYPE_RSA_PKCS_PSS           = 0x0000000DL;
	public static final long TYPE_SHA1_RSA_PKCS_PSS      = 0x0000000EL;
	/**
	 * The RSA run ends at 0x0E and DSA starts at 0x10, so 0x0F is not assigned here. A
	 * MechanismType built from 0x0F still constructs, compares and hashes normally, but
	 * getDescription returns null for it because the static block never puts that key.
	 */
	public static final long TYPE_DSA_KEY_PAIR_GEN       = 0x00000010L;
	public static final long TYPE_DSA                    = 0x00000011L;
	public static final long TYPE_DSA_SHA1               = 0x00000012L;
	/**
	 * The DH entries use 0x20 and 0x21. The X9_42 entries that follow use 0x30 to 0x33, which
	 * leaves the gap 0x22 to 0x2F unassigned.
	 */
	public static final long TYPE_DH_PKCS_KEY_PAIR_GEN   = 0x00000020L;
	public static final long TYPE_DH_PKCS_DERIVE         = 0x00000021L;
	public static final long TYPE_X9_42_DH_KEY_PAIR_GEN  = 0x00000030L;
	public static final long TYPE_X9_42_DH_DERIVE        = 0x00000031L;
	public static final long TYPE_X9_42_DH_HYBRID_DERIVE = 0x00000032L;
	public static final long TYPE_X9_42_MQV_DERIVE       = 0x00000033L;
	/**
	 * The SHA256, SHA384 and SHA512 RSA variants sit at 0x40 to 0x45, after the X9_42 block. They
	 * are not next to SHA1_RSA_PKCS at 0x06, so sorting by value does not group them with the
	 * other RSA signature entries. Their PKCS_PSS forms at 0x43 to 0x45 are exactly 3 above the
	 * matching PKCS forms at 0x40 to 0x42.
	 */
	public static final long TYPE_SHA256_RSA_PKCS        = 0x00000040L;
	public static final long TYPE_SHA384_RSA_PKCS        = 0x00000041L;
	public static final long TYPE_SHA512_RSA_PKCS        = 0x00000042L;
	public static final long TYPE_SHA256_RSA_PKCS_PSS    = 0x00000043L;
	public static final long TYPE_SHA384_RSA_PKCS_PSS    = 0x00000044L;
	public static final long TYPE_SHA512_RSA_PKCS_PSS    = 0x00000045L;
	/**
	 * Several cipher families from here on share one layout in the low hex digit: 0 for key
	 * generation, 1 for ECB, 2 for CBC, 3 for MAC, 4 for MAC_GENERAL and 5 for CBC_PAD. RC2 runs
	 * 0x100 to 0x105, DES runs 0x120 to 0x125 and CDMF runs 0x140 to 0x145. DES3 does not follow
	 * this layout. DES2_KEY_GEN takes 0x130, so the DES3 entries shift up by one and occupy 0x131
	 * to 0x136.
	 */
	public static final long TYPE_RC2_KEY_GEN            = 0x00000100L;
	public static final long TYPE_RC2_ECB                = 0x00000101L;
	public static final long TYPE_RC2_CBC                = 0x00000102L;
	public static final long TYPE_RC2_MAC                = 0x00000103L;
	public static final long TYPE_RC2_MAC_GENERAL        = 0x00000104L;
	public static final long TYPE_RC2_CBC_PAD            = 0x00000105L;
	/**
	 * RC4 uses only two slots, 0x110 for key generation and 0x111 for the cipher itself, and has
	 * no ECB, CBC or MAC variants in this table.
	 */
	public static final long TYPE_RC4_KEY_GEN            = 0x00000110L;
	public static final long TYPE_RC4                    = 0x00000111L;
	public static final long TYPE_DES_KEY_GEN            = 0x00000120L;
	public static final long TYPE_DES_ECB                = 0x00000121L;
	public static final long TYPE_DES_CBC                = 0x00000122L;
	public static final long TYPE_DES_MAC                = 0x00000123L;
	public static final long TYPE_DES_MAC_GENERAL        = 0x00000124L;
	public static final long TYPE_DES_CBC_PAD            = 0x00000125L;
	public static final long TYPE_DES2_KEY_GEN           = 0x00000130L;
	public static final long TYPE_DES3_KEY_GEN           = 0x00000131L;
	public static final long TYPE_DES3_ECB               = 0x00000132L;
	public static final long TYPE_DES3_CBC               = 0x00000133L;
	public static final long TYPE_DES3_MAC               = 0x00000134L;
	public static final long TYPE_DES3_MAC_GENERAL       = 0x00000135L;
	public static final long TYPE_DES3_CBC_PAD           = 0x00000136L;
	public static final long TYPE_CDMF_KEY_GEN           = 0x00000140L;
	public static final long TYPE_CDMF_ECB               = 0x00000141L;
	public static final long TYPE_CDMF_CBC               = 0x00000142L;
	public static final long TYPE_CDMF_MAC               = 0x00000143L;
	public static final long TYPE_CDMF_MAC_GENERAL       = 0x00000144L;
	public static final long TYPE_CDMF_CBC_PAD           = 0x00000145L;
	/**
	 * Each digest family takes a 0x10 step. The plain digest is at the base, HMAC at base plus 1
	 * and HMAC_GENERAL at base plus 2. The bases are MD2 0x200, MD5 0x210, SHA_1 0x220, RIPEMD128
	 * 0x230, RIPEMD160 0x240, SHA256 0x250, SHA384 0x260 and SHA512 0x270. For example,
	 * SHA384_HMAC is 0x260 + 1 = 0x261.
	 */
	public static final long TYPE_MD2                    = 0x00000200L;
	public static final long TYPE_MD2_HMAC               = 0x00000201L;
	public static final long TYPE_MD2_HMAC_GENERAL       = 0x00000202L;
	public static final long TYPE_MD5                    = 0x00000210L;
	public static final long TYPE_MD5_HMAC               = 0x00000211L;
	public static final long TYPE_MD5_HMAC_GENERAL       = 0x00000212L;
	public static final long TYPE_SHA_1                  = 0x00000220L;
	public static final long TYPE_SHA_1_HMAC             = 0x00000221L;
	public static final long TYPE_SHA_1_HMAC_GENERAL     = 0x00000222L;
	public static final long TYPE_RIPEMD128              = 0x00000230L;
	public static final long TYPE_RIPEMD128_HMAC         = 0x00000231L;
	public static final long TYPE_RIPEMD128_HMAC_GENERAL = 0x00000232L;
	public static final long TYPE_RIPEMD160              = 0x00000240L;
	public static final long TYPE_RIPEMD160_HMAC         = 0x00000241L;
	public static final long TYPE_RIPEMD160_HMAC_GENERAL = 0x00000242L;
	public static final long TYPE_SHA256                 = 0x00000250L;
	public static final long TYPE_SHA256_HMAC            = 0x00000251L;
	public static final long TYPE_SHA256_HMAC_GENERAL    = 0x00000252L;
	public static final long TYPE_SHA384                 = 0x00000260L;
	public static final long TYPE_SHA384_HMAC            = 0x00000261L;
	public static final long TYPE_SHA384_HMAC_GENERAL    = 0x00000262L;
	public static final long TYPE_SHA512                 = 0x00000270L;
	public static final long TYPE_SHA512_HMAC            = 0x00000271L;
	public static final long TYPE_SHA512_HMAC_GENERAL    = 0x00000272L;
	/**
	 * CAST, CAST3 and CAST5 follow the same six-slot cipher layout at bases 0x300, 0x310 and
	 * 0x320. For example, CAST3_MAC_GENERAL is 0x310 + 4 = 0x314.
	 */
	public static final long TYPE_CAST_KEY_GEN           = 0x00000300L;
	public static final long TYPE_CAST_ECB               = 0x00000301L;
	public static final long TYPE_CAST_CBC               = 0x00000302L;
	public static final long TYPE_CAST_MAC               = 0x00000303L;
	public static final long TYPE_CAST_MAC_GENERAL       = 0x00000304L;
	public static final long TYPE_CAST_CBC_PAD           = 0x00000305L;
	public static final long TYPE_CAST3_KEY_GEN          = 0x00000310L;
	public static final long TYPE_CAST3_ECB              = 0x00000311L;
	public static final long TYPE_CAST3_CBC              = 0x00000312L;
	public static final long TYPE_CAST3_MAC              = 0x00000313L;
	public static final long TYPE_CAST3_MAC_GENERAL      = 0x00000314L;
	public static final long TYPE_CAST3_CBC_PAD          = 0x00000315L;
	public static final long TYPE_CAST5_KEY_GEN          = 0x00000320L;
	/**
	 * Each CAST128 name shares its value with the CAST5 name on the line above; for example, both
	 * KEY_GEN constants are 0x320. No value-based check can tell such a pair apart. A switch over
	 * these longs cannot list both names as separate cases, because Java rejects duplicate case
	 * labels with the same constant value.
	 */
	public static final long TYPE_CAST128_KEY_GEN        = 0x00000320L;
	public static final long TYPE_CAST5_ECB              = 0x00000321L;
	public static final long TYPE_CAST128_ECB            = 0x00000321L;
	public static final long TYPE_CAST5_CBC              = 0x00000322L;
	public static final long TYPE_CAST128_CBC            = 0x00000322L;
	public static final long TYPE_CAST5_MAC              = 0x00000323L;
	public static final long TYPE_CAST128_MAC            = 0x00000323L;
	public static final long TYPE_CAST5_MAC_GENERAL      = 0x00000324L;
	public static final long TYPE_CAST128_MAC_GENERAL    = 0x00000324L;
	public static final long TYPE_CAST5_CBC_PAD          = 0x00000325L;
	public static final long TYPE_CAST128_CBC_PAD        = 0x00000325L;
	/**
	 * RC5 at 0x330 and IDEA at 0x340 also use the six-slot cipher layout. For example,
	 * IDEA_CBC_PAD is 0x340 + 5 = 0x345.
	 */
	public static final long TYPE_RC5_KEY_GEN            = 0x00000330L;
	public static final long TYPE_RC5_ECB                = 0x00000331L;
	public static final long TYPE_RC5_CBC                = 0x00000332L;
	public static final long TYPE_RC5_MAC                = 0x00000333L;
	public static final long TYPE_RC5_MAC_GENERAL        = 0x00000334L;
	public static final long TYPE_RC5_CBC_PAD            = 0x00000335L;
	public static final long TYPE_IDEA_KEY_GEN           = 0x00000340L;
	public static final long TYPE_IDEA_ECB               = 0x00000341L;
	public static final long TYPE_IDEA_CBC               = 0x00000342L;
	public static final long TYPE_IDEA_MAC               = 0x00000343L;
	public static final long TYPE_IDEA_MAC_GENERAL       = 0x00000344L;
	public static final long TYPE_IDEA_CBC_PAD           = 0x00000345L;
	/**
	 * GENERIC_SECRET_KEY_GEN is alone at 0x350. The key-combination entries that follow use 0x360
	 * and 0x362 to 0x365, which leaves 0x361 unassigned.
	 */
	public static final long TYPE_GENERIC_SECRET_KEY_GEN = 0x00000350L;
	public static final long TYPE_CONCATENATE_BASE_AND_KEY  = 0x00000360L;
	public static final long TYPE_CONCATENATE_BASE_AND_DATA = 0x00000362L;
	public static final long TYPE_CONCATENATE_DATA_AND_BASE = 0x00000363L;
	public static final long TYPE_XOR_BASE_AND_DATA      = 0x00000364L;
	public static final long TYPE_EXTRACT_KEY_FROM_KEY   = 0x00000365L;
	/**
	 * The SSL3 entries use 0x370 to 0x373 and the TLS entries use 0x374 to 0x377 in the same
	 * order. Each TLS value is its SSL3 counterpart plus 4; for example, SSL3_MASTER_KEY_DERIVE
	 * 0x371 pairs with TLS_MASTER_KEY_DERIVE 0x375.
	 */
	public static final long TYPE_SSL3_PRE_MASTER_KEY_GEN   = 0x00000370L;
	public static final long TYPE_SSL3_MASTER_KEY_DERIVE    = 0x00000371L;
	public static final long TYPE_SSL3_KEY_AND_MAC_DERIVE   = 0x00000372L;
	public static final long TYPE_SSL3_MASTER_KEY_DERIVE_DH = 0x00000373L;
	public static final long TYPE_TLS_PRE_MASTER_KEY_GEN    = 0x00000374L;
	public static final long TYPE_TLS_MASTER_KEY_DERIVE     = 0x00000375L;
	public static final long TYPE_TLS_KEY_AND_MAC_DERIVE    = 0x00000376L;
	public static final long TYPE_TLS_MASTER_KEY_DERIVE_DH  = 0x00000377L;
	/**
	 * The two SSL3 MAC entries take 0x380 and 0x381, separate from the SSL3 block above.
	 */
	public static final long TYPE_SSL3_MD5_MAC           = 0x00000380L;
	public static final long TYPE_SSL3_SHA1_MAC          = 0x00000381L;
	/**
	 * The key-derivation entries are ordered by value as MD5 0x390, MD2 0x391, SHA1 0x392, so
	 * sorting by value and sorting by name give different orders here.
	 */
	public static final long TYPE_MD5_KEY_DERIVATION     = 0x00000390L;
	public static final long TYPE_MD2_KEY_DERIVATION     = 0x00000391L;
	public static final long TYPE_SHA1_KEY_DERIVATION    = 0x00000392L;
	/**
	 * The PBE entries run from 0x3A0 to 0x3AB. Each of the two CAST5 forms below shares its value
	 * with a CAST128 form.
	 */
	public static final long TYPE_PBE_MD2_DES_CBC           = 0x000003A0L;
	public static final long TYPE_PBE_MD5_DES_CBC           = 0x000003A1L;
	public static final long TYPE_PBE_MD5_CAST_CBC          = 0x000003A2L;
	public static final long TYPE_PBE_MD5_CAST3_CBC         = 0x000003A3L;
	public static final long TYPE_PBE_MD5_CAST5_CBC         = 0x000003A4L;
	/**
	 * Same value as PBE_MD5_CAST5_CBC, 0x3A4, so the two names are interchangeable wherever only
	 * the long is compared.
	 */
	public static final long TYPE_PBE_MD5_CAST128_CBC       = 0x000003A4L;
	public static final long TYPE_PBE_SHA1_CAST5_CBC        = 0x000003A5L;
	/**
	 * Same value as PBE_SHA1_CAST5_CBC, 0x3A5.
	 */
	public static final long TYPE_PBE_SHA1_CAST128_CBC      = 0x000003A5L;
	public static final long TYPE_PBE_SHA1_RC4_128          = 0x000003A6L;
	public static final long TYPE_PBE_SHA1_RC4_40           = 0x000003A7L;
	public static final long TYPE_PBE_SHA1_DES3_EDE_CBC     = 0x000003A8L;
	public static final long TYPE_PBE_SHA1_DES2_EDE_CBC     = 0x000003A9L;
	public static final long TYPE_PBE_SHA1_RC2_128_CBC      = 0x000003AAL;
	public static final long TYPE_PBE_SHA1_RC2_40_CBC       = 0x000003ABL;
	/**
	 * These two stand alone at 0x3B0 and 0x3C0. Nothing else is defined between 0x3AC and 0x3FF
	 * apart from them.
	 */
	public static final long TYPE_PKCS5_PBKD2            = 0x000003B0L;
	public static final long TYPE_PBA_SHA1_WITH_SHA1_HMAC   = 0x000003C0L;
	/**
	 * The key-wrap entries take 0x400 and 0x401, the last values below the jump to 0x1000.
	 */
	public static final long TYPE_KEY_WRAP_LYNKS         = 0x00000400L;
	public static final long TYPE_KEY_WRAP_SET_OAEP      = 0x00000401L;
	/**
	 * Values jump from here to the 0x1000 range. The SKIPJACK entries run from 0x1000 to 0x100A in
	 * steps of one, and the CFB variants count down in width from 64 to 8 as the value rises.
	 */
	public static final long TYPE_SKIPJACK_KEY_GEN       = 0x00001000L;
	public static final long TYPE_SKIPJACK_ECB64         = 0x00001001L;
	public static final long TYPE_SKIPJACK_CBC64         = 0x00001002L;
	public static final long TYPE_SKIPJACK_OFB64         = 0x00001003L;
	public static final long TYPE_SKIPJACK_CFB64         = 0x00001004L;
	public static final long TYPE_SKIPJACK_CFB32         = 0x00001005L;
	public static final long TYPE_SKIPJACK_CFB16         = 0x00001006L;
	public static final long TYPE_SKIPJACK_CFB8          = 0x00001007L;
	public static final long TYPE_SKIPJACK_WRAP          = 0x00001008L;
	public static final long TYPE_SKIPJACK_PRIVATE_WRAP  = 0x00001009L;
	public static final long TYPE_SKIPJACK_RELAYX        = 0x0000100AL;
	/**
	 * KEA uses 0x1010 and 0x1011. FORTEZZA_TIMESTAMP uses 0x1020 and BATON uses 0x1030 to 0x1036,
	 * each family on its own 0x10 boundary.
	 */
	public static final long TYPE_KEA_KEY_PAIR_GEN       = 0x00001010L;
	public static final long TYPE_KEA_KEY_DERIVE         = 0x00001011L;
	public static final long TYPE_FORTEZZA_TIMESTAMP     = 0x00001020L;
	public static final long TYPE_BATON_KEY_GEN          = 0x00001030L;
	public static final long TYPE_BATON_ECB128           = 0x00001031L;
	public static final long TYPE_BATON_ECB96            = 0x00001032L;
	public static final long TYPE_BATON_CBC128           = 0x00001033L;
	public static final long TYPE_BATON_COUNTER          = 0x00001034L;
	public static final long TYPE_BATON_SHUFFLE          = 0x00001035L;
	public static final long TYPE_BATON_WRAP             = 0x00001036L;
	public static final long TYPE_ECDSA_KEY_PAIR_GEN    = 0x00001040L;
	/**
	 * Same value as TYPE_ECDSA_KEY_PAIR_GEN on the line above, 0x1040, so the two names cannot be
	 * told apart by value.
	 */
	public static final long TYPE_EC_KEY_PAIR_GEN        = 0x00001040L;
	public static final long TYPE_ECDSA                  = 0x00001041L;
	public static final long TYPE_ECDSA_SHA1             = 0x00001042L;
	/**
	 * The EC derive entries take 0x1050 to 0x1052. JUNIPER takes 0x1060 to 0x1065 and FASTHASH
	 * 0x1070, keeping the 0x10 step per family.
	 */
	public static final long TYPE_ECDH1_DERIVE           = 0x00001050L;
	public static final long TYPE_ECDH1_COFACTOR_DERIVE  = 0x00001051L;
	public static final long TYPE_ECMQV_DERIVE           = 0x00001052L;
	public static final long TYPE_JUNIPER_KEY_GEN        = 0x00001060L;
	public static final long TYPE_JUNIPER_ECB128         = 0x00001061L;
	public static final long TYPE_JUNIPER_CBC128         = 0x00001062L;
	public static final long TYPE_JUNIPER_COUNTER        = 0x00001063L;
	public static final long TYPE_JUNIPER_SHUFFLE        = 0x00001064L;
	public static final long TYPE_JUNIPER_WRAP           = 0x00001065L;
	public static final long TYPE_FASTHASH               = 0x00001070L;
	/**
	 * AES follows the six-slot cipher layout at 0x1080. For example, AES_CBC_PAD is 0x1080 + 5 =
	 * 0x1085, and AES_CBC is 0x1082.
	 */
	public static final long TYPE_AES_KEY_GEN            = 0x00001080L;
	public static final long TYPE_AES_ECB                = 0x00001081L;
	public static final long TYPE_AES_CBC                = 0x00001082L;
	public static final long TYPE_AES_MAC                = 0x00001083L;
	public static final long TYPE_AES_MAC_GENERAL        = 0x00001084L;
	public static final long TYPE_AES_CBC_PAD            = 0x00001085L;	
	/**
	 * The parameter-generation entries sit in their own 0x2000 range, numbered 0x2000 to 0x2002.
	 * They are the highest values below TYPE_VENDOR_DEFINED.
	 */
	public static final long TYPE_DSA_PARAMETER_GEN      = 0x00002000L;
	public static final long TYPE_DH_PKCS_PARAMETER_GEN  = 0x00002001L;
	public static final long TYPE_X9_42_DH_PARAMETER_GEN = 0x00002002L;
	/**
	 * The unsigned vendor base 0x80000000, not sign-extended; Long.toHexString renders it as
	 * "80000000".
	 */
	public static final long TYPE_VENDOR_DEFINED         = 0x80000000L;
	
    /**
     * There is one shared instance per name, each wrapping the TYPE_ constant of the same name.
     * These fields are initialized before the descriptions map exists. That order works only
     * because the constructor stores the long and touches no other static state.
     */
    public static final MechanismType RSA_PKCS_KEY_PAIR_GEN = new MechanismType(TYPE_RSA_PKCS_KEY_PAIR_GEN);
    public static final MechanismType RSA_PKCS = new MechanismType(TYPE_RSA_PKCS);
    public static final MechanismType RSA_9796 = new MechanismType(TYPE_RSA_9796);
    public static final MechanismType RSA_X_509 = new MechanismType(TYPE_RSA_X_509);
    public static final MechanismType MD2_RSA_PKCS = new MechanismType(TYPE_MD2_RSA_PKCS);
    public static final MechanismType MD5_RSA_PKCS = new MechanismType(TYPE_MD5_RSA_PKCS);
    public static final MechanismType SHA1_RSA_PKCS = new MechanismType(TYPE_SHA1_RSA_PKCS);
	/**
	 * These fields are not declared in the same order as the TYPE_ constants; here SHA256_RSA_PKCS
	 * to SHA512_RSA_PKCS follow SHA1_RSA_PKCS. Their order has no effect, because each constructor
	 * call is independent of the others.
	 */
	public static final MechanismType SHA256_RSA_PKCS = new MechanismType(TYPE_SHA256_RSA_PKCS);
	public static final MechanismType SHA384_RSA_PKCS = new MechanismType(TYPE_SHA384_RSA_PKCS);
	public static final MechanismType SHA512_RSA_PKCS = new MechanismType(TYPE_SHA512_RSA_PKCS);
    public static final MechanismType RIPEMD128_RSA_PKCS = new MechanismType(TYPE_RIPEMD128_RSA_PKCS);
    public static final MechanismType RIPEMD160_RSA_PKCS = new MechanismType(TYPE_RIPEMD160_RSA_PKCS);
    public static final MechanismType RSA_PKCS_OAEP = new MechanismType(TYPE_RSA_PKCS_OAEP);
    public static final MechanismType RSA_X9_31_KEY_PAIR_GEN = new MechanismType(TYPE_RSA_X9_31_KEY_PAIR_GEN);
    public static final MechanismType RSA_X9_31 = new MechanismType(TYPE_RSA_X9_31);
    public static final MechanismType SHA1_RSA_X9_31 = new MechanismType(TYPE_SHA1_RSA_X9_31);
    public static final MechanismType RSA_PKCS_PSS = new MechanismType(TYPE_RSA_PKCS_PSS);
    public static final MechanismType SHA1_RSA_PKCS_PSS = new MechanismType(TYPE_SHA1_RSA_PKCS_PSS);
    public static final MechanismType SHA256_RSA_PKCS_PSS = new MechanismType(TYPE_SHA256_RSA_PKCS_PSS);
    public static final MechanismType SHA384_RSA_PKCS_PSS = new MechanismType(TYPE_SHA384_RSA_PKCS_PSS);
	public static final MechanismType SHA512_RSA_PKCS_PSS = new MechanismType(TYPE_SHA512_RSA_PKCS_PSS);
    public static final MechanismType DSA_KEY_PAIR_GEN = new MechanismType(TYPE_DSA_KEY_PAIR_GEN);
    public static final MechanismType DSA = new MechanismType(TYPE_DSA);
    public static final MechanismType DSA_SHA1 = new MechanismType(TYPE_DSA_SHA1);
    public static final MechanismType DH_PKCS_KEY_PAIR_GEN = new MechanismType(TYPE_DH_PKCS_KEY_PAIR_GEN);
    public static final MechanismType DH_PKCS_DERIVE = new MechanismType(TYPE_DH_PKCS_DERIVE);
    public static final MechanismType X9_42_DH_KEY_PAIR_GEN = new MechanismType(TYPE_X9_42_DH_KEY_PAIR_GEN);
    public static final MechanismType X9_42_DH_DERIVE = new MechanismType(TYPE_X9_42_DH_DERIVE);
    public static final MechanismType X9_42_DH_HYBRID_DERIVE = new MechanismType(TYPE_X9_42_DH_HYBRID_DERIVE);
    public static final MechanismType X9_42_MQV_DERIVE = new MechanismType(TYPE_X9_42_MQV_DERIVE);
    public static final MechanismType RC2_KEY_GEN = new MechanismType(TYPE_RC2_KEY_GEN);
    public static final MechanismType RC2_ECB = new MechanismType(TYPE_RC2_ECB);
    public static final MechanismType RC2_CBC = new MechanismType(TYPE_RC2_CBC);
    public static final MechanismType RC2_MAC = new MechanismType(TYPE_RC2_MAC);
    public static final MechanismType RC2_MAC_GENERAL = new MechanismType(TYPE_RC2_MAC_GENERAL);
    public static final MechanismType RC2_CBC_PAD = new MechanismType(TYPE_RC2_CBC_PAD);
    public static final MechanismType RC4_KEY_GEN = new MechanismType(TYPE_RC4_KEY_GEN);
    public static final MechanismType RC4 = new MechanismType(TYPE_RC4);
    public static final MechanismType DES_KEY_GEN = new MechanismType(TYPE_DES_KEY_GEN);
    public static final MechanismType DES_ECB = new MechanismType(TYPE_DES_ECB);
    public static final MechanismType DES_CBC = new MechanismType(TYPE_DES_CBC);
    public static final MechanismType DES_MAC = new MechanismType(TYPE_DES_MAC);
    public static final MechanismType DES_MAC_GENERAL = new MechanismType(TYPE_DES_MAC_GENERAL);
    public static final MechanismType DES_CBC_PAD = new MechanismType(TYPE_DES_CBC_PAD);
    public static final MechanismType DES2_KEY_GEN = new MechanismType(TYPE_DES2_KEY_GEN);
    public static final MechanismType DES3_KEY_GEN = new MechanismType(TYPE_DES3_KEY_GEN);
    public static final MechanismType DES3_ECB = new MechanismType(TYPE_DES3_ECB);
    public static final MechanismType DES3_CBC = new MechanismType(TYPE_DES3_CBC);
    public static final MechanismType DES3_MAC = new MechanismType(TYPE_DES3_MAC);
    public static final MechanismType DES3_MAC_GENERAL = new MechanismType(TYPE_DES3_MAC_GENERAL);
    public static final MechanismType DES3_CBC_PAD = new MechanismType(TYPE_DES3_CBC_PAD);
    public static final MechanismType CDMF_KEY_GEN = new MechanismType(TYPE_CDMF_KEY_GEN);
    public static final MechanismType CDMF_ECB = new MechanismType(TYPE_CDMF_ECB);
    public static final MechanismType CDMF_CBC = new MechanismType(TYPE_CDMF_CBC);
    public static final MechanismType CDMF_MAC = new MechanismType(TYPE_CDMF_MAC);
    public static final MechanismType CDMF_MAC_GENERAL = new MechanismType(TYPE_CDMF_MAC_GENERAL);
    public static final MechanismType CDMF_CBC_PAD = new MechanismType(TYPE_CDMF_CBC_PAD);
    public static final MechanismType MD2 = new MechanismType(TYPE_MD2);
    public static final MechanismType MD2_HMAC = new MechanismType(TYPE_MD2_HMAC);
    public static final MechanismType MD2_HMAC_GENERAL = new MechanismType(TYPE_MD2_HMAC_GENERAL);
    public static final MechanismType MD5 = new MechanismType(TYPE_MD5);
    public static final MechanismType MD5_HMAC = new MechanismType(TYPE_MD5_HMAC);
    public static final MechanismType MD5_HMAC_GENERAL = new MechanismType(TYPE_MD5_HMAC_GENERAL);
    public static final MechanismType SHA_1 = new MechanismType(TYPE_SHA_1);
    public static final MechanismType SHA_1_HMAC = new MechanismType(TYPE_SHA_1_HMAC);
    public static final MechanismType SHA_1_HMAC_GENERAL = new MechanismType(TYPE_SHA_1_HMAC_GENERAL);
    public static final MechanismType RIPEMD128 = new MechanismType(TYPE_RIPEMD128);
    public static final MechanismType RIPEMD128_HMAC = new MechanismType(TYPE_RIPEMD128_HMAC);
    public static final MechanismType RIPEMD128_HMAC_GENERAL = new MechanismType(TYPE_RIPEMD128_HMAC_GENERAL);
    public static final MechanismType RIPEMD160 = new MechanismType(TYPE_RIPEMD160);
    public static final MechanismType RIPEMD160_HMAC = new MechanismType(TYPE_RIPEMD160_HMAC);
    public static final MechanismType RIPEMD160_HMAC_GENERAL = new MechanismType(TYPE_RIPEMD160_HMAC_GENERAL);
    public static final MechanismType SHA256 = new MechanismType(TYPE_SHA256);
    public static final MechanismType SHA256_HMAC = new MechanismType(TYPE_SHA256_HMAC);
    public static final MechanismType SHA256_HMAC_GENERAL = new MechanismType(TYPE_SHA256_HMAC_GENERAL);
    public static final MechanismType SHA384 = new MechanismType(TYPE_SHA384);
    public static final MechanismType SHA384_HMAC = new MechanismType(TYPE_SHA384_HMAC);
    public static final MechanismType SHA384_HMAC_GENERAL = new MechanismType(TYPE_SHA384_HMAC_GENERAL);
    public static final MechanismType SHA512 = new MechanismType(TYPE_SHA512);
    public static final MechanismType SHA512_HMAC = new MechanismType(TYPE_SHA512_HMAC);
    public static final MechanismType SHA512_HMAC_GENERAL = new MechanismType(TYPE_SHA512_HMAC_GENERAL);
    public static final MechanismType CAST_KEY_GEN = new MechanismType(TYPE_CAST_KEY_GEN);
    public static final MechanismType CAST_ECB = new MechanismType(TYPE_CAST_ECB);
    public static final MechanismType CAST_CBC = new MechanismType(TYPE_CAST_CBC);
    public static final MechanismType CAST_MAC = new MechanismType(TYPE_CAST_MAC);
    public static final MechanismType CAST_MAC_GENERAL = new MechanismType(TYPE_CAST_MAC_GENERAL);
    public static final MechanismType CAST_CBC_PAD = new MechanismType(TYPE_CAST_CBC_PAD);
    public static final MechanismType CAST3_KEY_GEN = new MechanismType(TYPE_CAST3_KEY_GEN);
    public static final MechanismType CAST3_ECB = new MechanismType(TYPE_CAST3_ECB);
    public static final MechanismType CAST3_CBC = new MechanismType(TYPE_CAST3_CBC);
    public static final MechanismType CAST3_MAC = new MechanismType(TYPE_CAST3_MAC);
    public static final MechanismType CAST3_MAC_GENERAL = new MechanismType(TYPE_CAST3_MAC_GENERAL);
    public static final MechanismType CAST3_CBC_PAD = new MechanismType(TYPE_CAST3_CBC_PAD);
    public static final MechanismType CAST5_KEY_GEN = new MechanismType(TYPE_CAST5_KEY_GEN);
    /**
     * CAST128_KEY_GEN and CAST5_KEY_GEN are two distinct objects holding the same value. equals
     * returns true and hashCode matches, but == between them is false, so callers must compare
     * with equals. The same holds for the other CAST5 and CAST128 pairs, the two PBE CAST pairs,
     * and ECDSA_KEY_PAIR_GEN with EC_KEY_PAIR_GEN.
     */
    public static final MechanismType CAST128_KEY_GEN = new MechanismType(TYPE_CAST128_KEY_GEN);
    public static final MechanismType CAST5_ECB = new MechanismType(TYPE_CAST5_ECB);
    public static final MechanismType CAST128_ECB = new MechanismType(TYPE_CAST128_ECB);
    public static final MechanismType CAST5_CBC = new MechanismType(TYPE_CAST5_CBC);
    public static final MechanismType CAST128_CBC = new MechanismType(TYPE_CAST128_CBC);
    public static final MechanismType CAST5_MAC = new MechanismType(TYPE_CAST5_MAC);
    public static final MechanismType CAST128_MAC = new MechanismType(TYPE_CAST128_MAC);
    public static final MechanismType CAST5_MAC_GENERAL = new MechanismType(TYPE_CAST5_MAC_GENERAL);
    public static final MechanismType CAST128_MAC_GENERAL = new MechanismType(TYPE_CAST128_MAC_GENERAL);
    public static final MechanismType CAST5_CBC_PAD = new MechanismType(TYPE_CAST5_CBC_PAD);
    public static final MechanismType CAST128_CBC_PAD = new MechanismType(TYPE_CAST128_CBC_PAD);
    public static final MechanismType RC5_KEY_GEN = new MechanismType(TYPE_RC5_KEY_GEN);
    public static final MechanismType RC5_ECB = new MechanismType(TYPE_RC5_ECB);
    public static final MechanismType RC5_CBC = new MechanismType(TYPE_RC5_CBC);
    public static final MechanismType RC5_MAC = new MechanismType(TYPE_RC5_MAC);
    public static final MechanismType RC5_MAC_GENERAL = new MechanismType(TYPE_RC5_MAC_GENERAL);
    public static final MechanismType RC5_CBC_PAD = new MechanismType(TYPE_RC5_CBC_PAD);
    public static final MechanismType IDEA_KEY_GEN = new MechanismType(TYPE_IDEA_KEY_GEN);
    public static final MechanismType IDEA_ECB = new MechanismType(TYPE_IDEA_ECB);
    public static final MechanismType IDEA_CBC = new MechanismType(TYPE_IDEA_CBC);
    public static final MechanismType IDEA_MAC = new MechanismType(TYPE_IDEA_MAC);
    public static final MechanismType IDEA_MAC_GENERAL = new MechanismType(TYPE_IDEA_MAC_GENERAL);
    public static final MechanismType IDEA_CBC_PAD = new MechanismType(TYPE_IDEA_CBC_PAD);
    public static final MechanismType GENERIC_SECRET_KEY_GEN = new MechanismType(TYPE_GENERIC_SECRET_KEY_GEN);
    public static final MechanismType CONCATENATE_BASE_AND_KEY = new MechanismType(TYPE_CONCATENATE_BASE_AND_KEY);
    public static final MechanismType CONCATENATE_BASE_AND_DATA = new MechanismType(TYPE_CONCATENATE_BASE_AND_DATA);
    public static final MechanismType CONCATENATE_DATA_AND_BASE = new MechanismType(TYPE_CONCATENATE_DATA_AND_BASE);
    public static final MechanismType XOR_BASE_AND_DATA = new MechanismType(TYPE_XOR_BASE_AND_DATA);
    public static final MechanismType EXTRACT_KEY_FROM_KEY = new MechanismType(TYPE_EXTRACT_KEY_FROM_KEY);
    public static final MechanismType SSL3_PRE_MASTER_KEY_GEN = new MechanismType(TYPE_SSL3_PRE_MASTER_KEY_GEN);
    public static final MechanismType SSL3_MASTER_KEY_DERIVE = new MechanismType(TYPE_SSL3_MASTER_KEY_DERIVE);
    public static final MechanismType SSL3_KEY_AND_MAC_DERIVE = new MechanismType(TYPE_SSL3_KEY_AND_MAC_DERIVE);
    public static final MechanismType SSL3_MASTER_KEY_DERIVE_DH = new MechanismType(TYPE_SSL3_MASTER_KEY_DERIVE_DH);
    public static final MechanismType TLS_PRE_MASTER_KEY_GEN = new MechanismType(TYPE_TLS_PRE_MASTER_KEY_GEN);
    public static final MechanismType TLS_MASTER_KEY_DERIVE = new MechanismType(TYPE_TLS_MASTER_KEY_DERIVE);
    public static final MechanismType TLS_KEY_AND_MAC_DERIVE = new MechanismType(TYPE_TLS_KEY_AND_MAC_DERIVE);
    public static final MechanismType TLS_MASTER_KEY_DERIVE_DH = new MechanismType(TYPE_TLS_MASTER_KEY_DERIVE_DH);
    public static final MechanismType SSL3_MD5_MAC = new MechanismType(TYPE_SSL3_MD5_MAC);
    public static final MechanismType SSL3_SHA1_MAC = new MechanismType(TYPE_SSL3_SHA1_MAC);
    public static final MechanismType MD5_KEY_DERIVATION = new MechanismType(TYPE_MD5_KEY_DERIVATION);
    public static final MechanismType MD2_KEY_DERIVATION = new MechanismType(TYPE_MD2_KEY_DERIVATION);
    public static final MechanismType SHA1_KEY_DERIVATION = new MechanismType(TYPE_SHA1_KEY_DERIVATION);
    public static final MechanismType PBE_MD2_DES_CBC = new MechanismType(TYPE_PBE_MD2_DES_CBC);
    public static final MechanismType PBE_MD5_DES_CBC = new MechanismType(TYPE_PBE_MD5_DES_CBC);
    public static final MechanismType PBE_MD5_CAST_CBC = new MechanismType(TYPE_PBE_MD5_CAST_CBC);
    public static final MechanismType PBE_MD5_CAST3_CBC = new MechanismType(TYPE_PBE_MD5_CAST3_CBC);
    public static final MechanismType PBE_MD5_CAST5_CBC = new MechanismType(TYPE_PBE_MD5_CAST5_CBC);
    public static final MechanismType PBE_MD5_CAST128_CBC = new MechanismType(TYPE_PBE_MD5_CAST128_CBC);
    public static final MechanismType PBE_SHA1_CAST5_CBC = new MechanismType(TYPE_PBE_SHA1_CAST5_CBC);
    public static final MechanismType PBE_SHA1_CAST128_CBC = new MechanismType(TYPE_PBE_SHA1_CAST128_CBC);
    public static final MechanismType PBE_SHA1_RC4_128 = new MechanismType(TYPE_PBE_SHA1_RC4_128);
    public static final MechanismType PBE_SHA1_RC4_40 = new MechanismType(TYPE_PBE_SHA1_RC4_40);
    public static final MechanismType PBE_SHA1_DES3_EDE_CBC = new MechanismType(TYPE_PBE_SHA1_DES3_EDE_CBC);
    public static final MechanismType PBE_SHA1_DES2_EDE_CBC = new MechanismType(TYPE_PBE_SHA1_DES2_EDE_CBC);
    public static final MechanismType PBE_SHA1_RC2_128_CBC = new MechanismType(TYPE_PBE_SHA1_RC2_128_CBC);
    public static final MechanismType PBE_SHA1_RC2_40_CBC = new MechanismType(TYPE_PBE_SHA1_RC2_40_CBC);
    public static final MechanismType PKCS5_PBKD2 = new MechanismType(TYPE_PKCS5_PBKD2);
    public static final MechanismType PBA_SHA1_WITH_SHA1_HMAC = new MechanismType(TYPE_PBA_SHA1_WITH_SHA1_HMAC);
    public static final MechanismType KEY_WRAP_LYNKS = new MechanismType(TYPE_KEY_WRAP_LYNKS);
    public static final MechanismType KEY_WRAP_SET_OAEP = new MechanismType(TYPE_KEY_WRAP_SET_OAEP);
    public static final MechanismType SKIPJACK_KEY_GEN = new MechanismType(TYPE_SKIPJACK_KEY_GEN);
    public static final MechanismType SKIPJACK_ECB64 = new MechanismType(TYPE_SKIPJACK_ECB64);
    public static final MechanismType SKIPJACK_CBC64 = new MechanismType(TYPE_SKIPJACK_CBC64);
    public static final MechanismType SKIPJACK_OFB64 = new MechanismType(TYPE_SKIPJACK_OFB64);
    public static final MechanismType SKIPJACK_CFB64 = new MechanismType(TYPE_SKIPJACK_CFB64);
    public static final MechanismType SKIPJACK_CFB32 = new MechanismType(TYPE_SKIPJACK_CFB32);
    public static final MechanismType SKIPJACK_CFB16 = new MechanismType(TYPE_SKIPJACK_CFB16);
    public static final MechanismType SKIPJACK_CFB8 = new MechanismType(TYPE_SKIPJACK_CFB8);
    public static final MechanismType SKIPJACK_WRAP = new MechanismType(TYPE_SKIPJACK_WRAP);
    public static final MechanismType SKIPJACK_PRIVATE_WRAP = new MechanismType(TYPE_SKIPJACK_PRIVATE_WRAP);
    public static final MechanismType SKIPJACK_RELAYX = new MechanismType(TYPE_SKIPJACK_RELAYX);
    public static final MechanismType KEA_KEY_PAIR_GEN = new MechanismType(TYPE_KEA_KEY_PAIR_GEN);
    public static final MechanismType KEA_KEY_DERIVE = new MechanismType(TYPE_KEA_KEY_DERIVE);
    public static final MechanismType FORTEZZA_TIMESTAMP = new MechanismType(TYPE_FORTEZZA_TIMESTAMP);
    public static final MechanismType BATON_KEY_GEN = new MechanismType(TYPE_BATON_KEY_GEN);
    public static final MechanismType BATON_ECB128 = new MechanismType(TYPE_BATON_ECB128);
    public static final MechanismType BATON_ECB96 = new MechanismType(TYPE_BATON_ECB96);
    public static final MechanismType BATON_CBC128 = new MechanismType(TYPE_BATON_CBC128);
    public static final MechanismType BATON_COUNTER = new MechanismType(TYPE_BATON_COUNTER);
    public static final MechanismType BATON_SHUFFLE = new MechanismType(TYPE_BATON_SHUFFLE);
    public static final MechanismType BATON_WRAP = new MechanismType(TYPE_BATON_WRAP);
    /**
     * ECDSA_KEY_PAIR_GEN and EC_KEY_PAIR_GEN on the next line both wrap 0x1040, so they are equal
     * but not the same object.
     */
    public static final MechanismType ECDSA_KEY_PAIR_GEN = new MechanismType(TYPE_ECDSA_KEY_PAIR_GEN);
    public static final MechanismType EC_KEY_PAIR_GEN = new MechanismType(TYPE_EC_KEY_PAIR_GEN);
    public static final MechanismType ECDSA = new MechanismType(TYPE_ECDSA);
    public static final MechanismType ECDSA_SHA1 = new MechanismType(TYPE_ECDSA_SHA1);
    public static final MechanismType ECDH1_DERIVE = new MechanismType(TYPE_ECDH1_DERIVE);
    public static final MechanismType ECDH1_COFACTOR_DERIVE = new MechanismType(TYPE_ECDH1_COFACTOR_DERIVE);
    public static final MechanismType ECMQV_DERIVE = new MechanismType(TYPE_ECMQV_DERIVE);
    public static final MechanismType JUNIPER_KEY_GEN = new MechanismType(TYPE_JUNIPER_KEY_GEN);
    public static final MechanismType JUNIPER_ECB128 = new MechanismType(TYPE_JUNIPER_ECB128);
    public static final MechanismType JUNIPER_CBC128 = new MechanismType(TYPE_JUNIPER_CBC128);
    public static final MechanismType JUNIPER_COUNTER = new MechanismType(TYPE_JUNIPER_COUNTER);
    public static final MechanismType JUNIPER_SHUFFLE = new MechanismType(TYPE_JUNIPER_SHUFFLE);
    public static final MechanismType JUNIPER_WRAP = new MechanismType(TYPE_JUNIPER_WRAP);
    public static final MechanismType FASTHASH = new MechanismType(TYPE_FASTHASH);
    public static final MechanismType AES_KEY_GEN = new MechanismType(TYPE_AES_KEY_GEN);
    public static final MechanismType AES_ECB = new MechanismType(TYPE_AES_ECB);
    public static final MechanismType AES_CBC = new MechanismType(TYPE_AES_CBC);
    public static final MechanismType AES_MAC = new MechanismType(TYPE_AES_MAC);
    public static final MechanismType AES_MAC_GENERAL = new MechanismType(TYPE_AES_MAC_GENERAL);
    public static final MechanismType AES_CBC_PAD = new MechanismType(TYPE_AES_CBC_PAD);
    public static final MechanismType DSA_PARAMETER_GEN = new MechanismType(TYPE_DSA_PARAMETER_GEN);
    public static final MechanismType DH_PKCS_PARAMETER_GEN = new MechanismType(TYPE_DH_PKCS_PARAMETER_GEN);
    public static final MechanismType X9_42_DH_PARAMETER_GEN = new MechanismType(TYPE_X9_42_DH_PARAMETER_GEN);
    /**
     * VENDOR_DEFINED wraps 0x80000000, the one constant whose hashCode is negative: the cast to
     * int gives -2147483648.
     */
    public static final MechanismType VENDOR_DEFINED = new MechanismType(TYPE_VENDOR_DEFINED);

    // Descriptions keyed by mechanism type identifier
    @SuppressWarnings("rawtypes")
	private static Map descriptions = new HashMap();
    /**
     * The static block runs once during class initialization, after the instances above and after
     * descriptions is set to an empty HashMap, because static initializers run in textual order.
     * The compiler rejects this block if it is moved above the field declaration, since that would
     * be an illegal forward reference. Each key is a boxed Long of the instance's value. Later
     * lookups box the same way, and HashMap matches keys with Long.equals and Long.hashCode, not
     * by identity.
     */
    static
    {
    	// Each description is whatever StringTable.get returns for the numeric id given. The
    	// result is not checked, so a null returned there would be stored as is. In that case
    	// getDescription returns null and toString takes its no-description branch.
    	descriptions.put(new Long(RSA_PKCS_KEY_PAIR_GEN.getType()), StringTable.get(122411));
        descriptions.put(new Long(RSA_PKCS.getType()), StringTable.get(122433));
        descriptions.put(new Long(RSA_9796.getType()), StringTable.get(122442));
        descriptions.put(new Long(RSA_X_509.getType()), StringTable.get(122451));
        descriptions.put(new Long(MD2_RSA_PKCS.getType()), StringTable.get(122461));
        descriptions.put(new Long(MD5_RSA_PKCS.getType()), StringTable.get(122474));
        descriptions.put(new Long(SHA1_RSA_PKCS.getType()), StringTable.get(122487));
        descriptions.put(new Long(SHA256_RSA_PKCS.getType()), StringTable.get(122501));
        descriptions.put(new Long(SHA384_RSA_PKCS.getType()), StringTable.get(122517));
        descriptions.put(new Long(SHA512_RSA_PKCS.getType()), StringTable.get(122533));
        descriptions.put(new Long(RIPEMD128_RSA_PKCS.getType()), StringTable.get(122549));
        descriptions.put(new Long(RIPEMD160_RSA_PKCS.getType()), StringTable.get(122568));
        descriptions.put(new Long(RSA_PKCS_OAEP.getType()), StringTable.get(122587));
        descriptions.put(new Long(RSA_X9_31_KEY_PAIR_GEN.getType()), StringTable.get(122601));
        descriptions.put(new Long(RSA_X9_31.getType()), StringTable.get(122624));
        descriptions.put(new Long(SHA1_RSA_X9_31.getType()), StringTable.get(122634));
        descriptions.put(new Long(RSA_PKCS_PSS.getType()), StringTable.get(122649));
        descriptions.put(new Long(SHA1_RSA_PKCS_PSS.getType()), StringTable.get(122662));
        descriptions.put(new Long(DSA_KEY_PAIR_GEN.getType()), StringTable.get(122680));
        // Each put keys by the instance's getType() rather than by the TYPE_ constant. The values
        // are identical, so writing either one produces the same key.
        descriptions.put(new Long(DSA.getType()), StringTable.get(25570));
        descriptions.put(new Long(DSA_SHA1.getType()), StringTable.get(122697));
        descriptions.put(new Long(DH_PKCS_KEY_PAIR_GEN.getType()), StringTable.get(122706));
        descriptions.put(new Long(DH_PKCS_DERIVE.getType()), StringTable.get(122727));
        descriptions.put(new Long(X9_42_DH_KEY_PAIR_GEN.getType()), StringTable.get(122742));
        descriptions.put(new Long(X9_42_DH_DERIVE.getType()), StringTable.get(122764));
        descriptions.put(new Long(X9_42_DH_HYBRID_DERIVE.getType()), StringTable.get(122780));
        descriptions.put(new Long(X9_42_MQV_DERIVE.getType()), StringTable.get(122803));
        descriptions.put(new Long(RC2_KEY_GEN.getType()), StringTable.get(122820));
        descriptions.put(new Long(RC2_ECB.getType()), StringTable.get(122832));
        descriptions.put(new Long(RC2_CBC.getType()), StringTable.get(122840));
        descriptions.put(new Long(RC2_MAC.getType()), StringTable.get(122848));
        descriptions.put(new Long(RC2_MAC_GENERAL.getType()), StringTable.get(122856));
        descriptions.put(new Long(RC2_CBC_PAD.getType()), StringTable.get(122872));
        descriptions.put(new Long(RC4_KEY_GEN.getType()), StringTable.get(122884));
        descriptions.put(new Long(RC4.getType()), StringTable.get(25762));
        descriptions.put(new Long(DES_KEY_GEN.getType()), StringTable.get(122896));
        descriptions.put(new Long(DES_ECB.getType()), StringTable.get(122908));
        descriptions.put(new Long(DES_CBC.getType()), StringTable.get(122916));
        descriptions.put(new Long(DES_MAC.getType()), StringTable.get(122924));
        descriptions.put(new Long(DES_MAC_GENERAL.getType()), StringTable.get(122932));
        descriptions.put(new Long(DES_CBC_PAD.getType()), StringTable.get(122948));
        descriptions.put(new Long(DES2_KEY_GEN.getType()), StringTable.get(122960));
        descriptions.put(new Long(DES3_KEY_GEN.getType()), StringTable.get(122973));
        descriptions.put(new Long(DES3_ECB.getType()), StringTable.get(122986));
        descriptions.put(new Long(DES3_CBC.getType()), StringTable.get(122995));
        descriptions.put(new Long(DES3_MAC.getType()), StringTable.get(123004));
        descriptions.put(new Long(DES3_MAC_GENERAL.getType()), StringTable.get(123013));
        descriptions.put(new Long(DES3_CBC_PAD.getType()), StringTable.get(123030));
        descriptions.put(new Long(CDMF_KEY_GEN.getType()), StringTable.get(123043));
        descriptions.put(new Long(CDMF_ECB.getType()), StringTable.get(123056));
        descriptions.put(new Long(CDMF_CBC.getType()), StringTable.get(123065));
        descriptions.put(new Long(CDMF_MAC.getType()), StringTable.get(123074));
        descriptions.put(new Long(CDMF_MAC_GENERAL.getType()), StringTable.get(123083));
        descriptions.put(new Long(CDMF_CBC_PAD.getType()), StringTable.get(123100));
        descriptions.put(new Long(MD2.getType()), StringTable.get(27011));
        descriptions.put(new Long(MD2_HMAC.getType()), StringTable.get(123113));
        descriptions.put(new Long(MD2_HMAC_GENERAL.getType()), StringTable.get(123122));
        descriptions.put(new Long(MD5.getType()), StringTable.get(700));
        descriptions.put(new Long(MD5_HMAC.getType()), StringTable.get(123139));
        descriptions.put(new Long(MD5_HMAC_GENERAL.getType()), StringTable.get(123148));
        descriptions.put(new Long(SHA_1.getType()), StringTable.get(123165));
        descriptions.put(new Long(SHA_1_HMAC.getType()), StringTable.get(123171));
        descriptions.put(new Long(SHA_1_HMAC_GENERAL.getType()), StringTable.get(123182));
        descriptions.put(new Long(RIPEMD128.getType()), StringTable.get(123201));
        descriptions.put(new Long(RIPEMD128_HMAC.getType()), StringTable.get(123211));
        descriptions.put(new Long(RIPEMD128_HMAC_GENERAL.getType()), StringTable.get(123226));
        descriptions.put(new Long(RIPEMD160.getType()), StringTable.get(123249));
        descriptions.put(new Long(RIPEMD160_HMAC.getType()), StringTable.get(123259));
        descriptions.put(new Long(RIPEMD160_HMAC_GENERAL.getType()), StringTable.get(123274));
        descriptions.put(new Long(SHA256.getType()), StringTable.get(105725));
        descriptions.put(new Long(SHA256_HMAC.getType()), StringTable.get(123297));
        descriptions.put(new Long(SHA256_HMAC_GENERAL.getType()), StringTable.get(123309));
        descriptions.put(new Long(SHA384.getType()), StringTable.get(105732));
        descriptions.put(new Long(SHA384_HMAC.getType()), StringTable.get(123329));
        descriptions.put(new Long(SHA384_HMAC_GENERAL.getType()), StringTable.get(123341));
        descriptions.put(new Long(SHA512.getType()), StringTable.get(105739));
        descriptions.put(new Long(SHA512_HMAC.getType()), StringTable.get(123361));
        descriptions.put(new Long(SHA512_HMAC_GENERAL.getType()), StringTable.get(123373));
        descriptions.put(new Long(CAST_KEY_GEN.getType()), StringTable.get(123393));
        descriptions.put(new Long(CAST_ECB.getType()), StringTable.get(123406));
        descriptions.put(new Long(CAST_CBC.getType()), StringTable.get(123415));
        descriptions.put(new Long(CAST_MAC.getType()), StringTable.get(123424));
        descriptions.put(new Long(CAST_MAC_GENERAL.getType()), StringTable.get(123433));
        descriptions.put(new Long(CAST_CBC_PAD.getType()), StringTable.get(123450));
        descriptions.put(new Long(CAST3_KEY_GEN.getType()), StringTable.get(123463));
        descriptions.put(new Long(CAST3_ECB.getType()), StringTable.get(123477));
        descriptions.put(new Long(CAST3_CBC.getType()), StringTable.get(123487));
        descriptions.put(new Long(CAST3_MAC.getType()), StringTable.get(123497));
        descriptions.put(new Long(CAST3_MAC_GENERAL.getType()), StringTable.get(123507));
        descriptions.put(new Long(CAST3_CBC_PAD.getType()), StringTable.get(123525));
        descriptions.put(new Long(CAST5_KEY_GEN.getType()), StringTable.get(123539));
        // CAST128_KEY_GEN has the same value as CAST5_KEY_GEN, so this put replaces the entry from
        // the line above and the map keeps a single key. After the block, getDescription on either
        // constant returns the string from this line. The same replacement happens on each CAST128
        // line below, on the PBE CAST128 lines and on the EC_KEY_PAIR_GEN line. Swapping the order
        // of any such pair changes which string both names show.
        descriptions.put(new Long(CAST128_KEY_GEN.getType()), StringTable.get(123553));
        descriptions.put(new Long(CAST5_ECB.getType()), StringTable.get(123569));
        descriptions.put(new Long(CAST128_ECB.getType()), StringTable.get(123579));
        descriptions.put(new Long(CAST5_CBC.getType()), StringTable.get(123591));
        descriptions.put(new Long(CAST128_CBC.getType()), StringTable.get(123601));
        descriptions.put(new Long(CAST5_MAC.getType()), StringTable.get(123613));
        descriptions.put(new Long(CAST128_MAC.getType()), StringTable.get(123623));
        descriptions.put(new Long(CAST5_MAC_GENERAL.getType()), StringTable.get(123635));
        descriptions.put(new Long(CAST128_MAC_GENERAL.getType()), StringTable.get(123653));
        descriptions.put(new Long(CAST5_CBC_PAD.getType()), StringTable.get(123673));
        descriptions.put(new Long(CAST128_CBC_PAD.getType()), StringTable.get(123687));
        descriptions.put(new Long(RC5_KEY_GEN.getType()), StringTable.get(123703));
        descriptions.put(new Long(RC5_ECB.getType()), StringTable.get(123715));
        descriptions.put(new Long(RC5_CBC.getType()), StringTable.get(123723));
        descriptions.put(new Long(RC5_MAC.getType()), StringTable.get(123731));
        descriptions.put(new Long(RC5_MAC_GENERAL.getType()), StringTable.get(123739));
        descriptions.put(new Long(RC5_CBC_PAD.getType()), StringTable.get(123755));
        descriptions.put(new Long(IDEA_KEY_GEN.getType()), StringTable.get(123767));
        descriptions.put(new Long(IDEA_ECB.getType()), StringTable.get(123780));
        descriptions.put(new Long(IDEA_CBC.getType()), StringTable.get(123789));
        descriptions.put(new Long(IDEA_MAC.getType()), StringTable.get(123798));
        descriptions.put(new Long(IDEA_MAC_GENERAL.getType()), StringTable.get(123807));
        descriptions.put(new Long(IDEA_CBC_PAD.getType()), StringTable.get(123824));
        descriptions.put(new Long(GENERIC_SECRET_KEY_GEN.getType()), StringTable.get(123837));
        descriptions.put(new Long(CONCATENATE_BASE_AND_KEY.getType()), StringTable.get(123860));
        descriptions.put(new Long(CONCATENATE_BASE_AND_DATA.getType()), StringTable.get(123885));
        descriptions.put(new Long(CONCATENATE_DATA_AND_BASE.getType()), StringTable.get(123911));
        descriptions.put(new Long(XOR_BASE_AND_DATA.getType()), StringTable.get(123937));
        descriptions.put(new Long(EXTRACT_KEY_FROM_KEY.getType()), StringTable.get(123955));
        descriptions.put(new Long(SSL3_PRE_MASTER_KEY_GEN.getType()), StringTable.get(123976));
        descriptions.put(new Long(SSL3_MASTER_KEY_DERIVE.getType()), StringTable.get(124000));
        descriptions.put(new Long(SSL3_KEY_AND_MAC_DERIVE.getType()), StringTable.get(124023));
        descriptions.put(new Long(SSL3_MASTER_KEY_DERIVE_DH.getType()), StringTable.get(124047));
        descriptions.put(new Long(TLS_PRE_MASTER_KEY_GEN.getType()), StringTable.get(124073));
        descriptions.put(new Long(TLS_MASTER_KEY_DERIVE.getType()), StringTable.get(124096));
        descriptions.put(new Long(TLS_KEY_AND_MAC_DERIVE.getType()), StringTable.get(124118));
        descriptions.put(new Long(TLS_MASTER_KEY_DERIVE_DH.getType()), StringTable.get(124141));
        descriptions.put(new Long(SSL3_MD5_MAC.getType()), StringTable.get(124166));
        descriptions.put(new Long(SSL3_SHA1_MAC.getType()), StringTable.get(124179));
        descriptions.put(new Long(MD5_KEY_DERIVATION.getType()), StringTable.get(124193));
        descriptions.put(new Long(MD2_KEY_DERIVATION.getType()), StringTable.get(124212));
        descriptions.put(new Long(SHA1_KEY_DERIVATION.getType()), StringTable.get(124231));
        descriptions.put(new Long(PBE_MD2_DES_CBC.getType()), StringTable.get(124251));
        descriptions.put(new Long(PBE_MD5_DES_CBC.getType()), StringTable.get(124267));
        descriptions.put(new Long(PBE_MD5_CAST_CBC.getType()), StringTable.get(124283));
        descriptions.put(new Long(PBE_MD5_CAST3_CBC.getType()), StringTable.get(124300));
        descriptions.put(new Long(PBE_MD5_CAST5_CBC.getType()), StringTable.get(124318));
        // This put replaces the PBE_MD5_CAST5_CBC entry from the line above, since both keys are
        // 0x3A4.
        descriptions.put(new Long(PBE_MD5_CAST128_CBC.getType()), StringTable.get(124336));
        descriptions.put(new Long(PBE_SHA1_CAST5_CBC.getType()), StringTable.get(124356));
        // This put replaces the PBE_SHA1_CAST5_CBC entry, since both keys are 0x3A5.
        descriptions.put(new Long(PBE_SHA1_CAST128_CBC.getType()), StringTable.get(124375));
        descriptions.put(new Long(PBE_SHA1_RC4_128.getType()), StringTable.get(124396));
        descriptions.put(new Long(PBE_SHA1_RC4_40.getType()), StringTable.get(124413));
        descriptions.put(new Long(PBE_SHA1_DES3_EDE_CBC.getType()), StringTable.get(124429));
        descriptions.put(new Long(PBE_SHA1_DES2_EDE_CBC.getType()), StringTable.get(124451));
        descriptions.put(new Long(PBE_SHA1_RC2_128_CBC.getType()), StringTable.get(124473));
        descriptions.put(new Long(PBE_SHA1_RC2_40_CBC.getType()), StringTable.get(124494));
        descriptions.put(new Long(PKCS5_PBKD2.getType()), StringTable.get(124514));
        descriptions.put(new Long(PBA_SHA1_WITH_SHA1_HMAC.getType()), StringTable.get(124526));
        descriptions.put(new Long(KEY_WRAP_LYNKS.getType()), StringTable.get(124550));
        descriptions.put(new Long(KEY_WRAP_SET_OAEP.getType()), StringTable.get(124565));
        descriptions.put(new Long(SKIPJACK_KEY_GEN.getType()), StringTable.get(124583));
        descriptions.put(new Long(SKIPJACK_ECB64.getType()), StringTable.get(124600));
        descriptions.put(new Long(SKIPJACK_CBC64.getType()), StringTable.get(124615));
        descriptions.put(new Long(SKIPJACK_OFB64.getType()), StringTable.get(124630));
        descriptions.put(new Long(SKIPJACK_CFB64.getType()), StringTable.get(124645));
        descriptions.put(new Long(SKIPJACK_CFB32.getType()), StringTable.get(124660));
        descriptions.put(new Long(SKIPJACK_CFB16.getType()), StringTable.get(124675));
        descriptions.put(new Long(SKIPJACK_CFB8.getType()), StringTable.get(124690));
        descriptions.put(new Long(SKIPJACK_WRAP.getType()), StringTable.get(124704));
        descriptions.put(new Long(SKIPJACK_PRIVATE_WRAP.getType()), StringTable.get(124718));
        descriptions.put(new Long(SKIPJACK_RELAYX.getType()), StringTable.get(124740));
        descriptions.put(new Long(KEA_KEY_PAIR_GEN.getType()), StringTable.get(124756));
        descriptions.put(new Long(KEA_KEY_DERIVE.getType()), StringTable.get(124773));
        descriptions.put(new Long(FORTEZZA_TIMESTAMP.getType()), StringTable.get(124788));
        descriptions.put(new Long(BATON_KEY_GEN.getType()), StringTable.get(124807));
        descriptions.put(new Long(BATON_ECB128.getType()), StringTable.get(124821));
        descriptions.put(new Long(BATON_ECB96.getType()), StringTable.get(124834));
        descriptions.put(new Long(BATON_CBC128.getType()), StringTable.get(124846));
        descriptions.put(new Long(BATON_COUNTER.getType()), StringTable.get(124859));
        descriptions.put(new Long(BATON_SHUFFLE.getType()), StringTable.get(124873));
        descriptions.put(new Long(BATON_WRAP.getType()), StringTable.get(124887));
        descriptions.put(new Long(ECDSA_KEY_PAIR_GEN.getType()), StringTable.get(124898));
        // This put replaces the ECDSA_KEY_PAIR_GEN entry, since both keys are 0x1040. Both
        // constants then report the string stored on this line.
        descriptions.put(new Long(EC_KEY_PAIR_GEN.getType()), StringTable.get(124917));
        descriptions.put(new Long(ECDSA.getType()), StringTable.get(29481));
        descriptions.put(new Long(ECDSA_SHA1.getType()), StringTable.get(124933));
        descriptions.put(new Long(ECDH1_DERIVE.getType()), StringTable.get(124944));
        descriptions.put(new Long(ECDH1_COFACTOR_DERIVE.getType()), StringTable.get(124957));
        descriptions.put(new Long(ECMQV_DERIVE.getType()), StringTable.get(124979));
        descriptions.put(new Long(JUNIPER_KEY_GEN.getType()), StringTable.get(124992));
        descriptions.put(new Long(JUNIPER_ECB128.getType()), StringTable.get(125008));
        descriptions.put(new Long(JUNIPER_CBC128.getType()), StringTable.get(125023));
        descriptions.put(new Long(JUNIPER_COUNTER.getType()), StringTable.get(125038));
        descriptions.put(new Long(JUNIPER_SHUFFLE.getType()), StringTable.get(125054));
        descriptions.put(new Long(JUNIPER_WRAP.getType()), StringTable.get(125070));
        descriptions.put(new Long(FASTHASH.getType()), StringTable.get(125083));
        descriptions.put(new Long(AES_KEY_GEN.getType()), StringTable.get(125092));
        descriptions.put(new Long(AES_ECB.getType()), StringTable.get(125104));
        descriptions.put(new Long(AES_CBC.getType()), StringTable.get(125112));
        descriptions.put(new Long(AES_MAC.getType()), StringTable.get(125120));
        descriptions.put(new Long(AES_MAC_GENERAL.getType()), StringTable.get(125128));
        descriptions.put(new Long(AES_CBC_PAD.getType()), StringTable.get(125144));
        descriptions.put(new Long(DSA_PARAMETER_GEN.getType()), StringTable.get(125156));
        descriptions.put(new Long(DH_PKCS_PARAMETER_GEN.getType()), StringTable.get(125174));
        descriptions.put(new Long(X9_42_DH_PARAMETER_GEN.getType()), StringTable.get(125196));
        // Only the exact value 0x80000000 gets a description. A vendor value such as 0x80000001
        // has no entry, so getDescription returns null and toString uses its no-description form.
        descriptions.put(new Long(VENDOR_DEFINED.getType()), StringTable.get(119848));
    }
    
    /**
     * Holds the identifier. Only the constructor assigns it, and equals, hashCode, getDescription
     * and toString read nothing else, so an instance's identity and text depend on this single
     * value. Java serialization writes and restores the field as part of the object's state, so a
     * deserialized copy equals the original.
     */
    private long type;

    /**
     * Creates a mechanism type with the given identifier.
     */
	public MechanismType(long type)
    {
	    // The Object constructor touches no static state. That lets the constants above be built
	    // before descriptions is created or filled.
	    super();
	    // The value is stored as given, with no range check.
	    this.type = type;
    }

	/**
	 * Returns the mechanism type identifier.
	 * @return the mechanism type identifier.
	 */
    public long getType()
	{
		// Returns the value exactly as it was passed to the constructor. For the constants it
		// equals the matching TYPE_ field; for example, AES_CBC.getType() is 0x1082.
		return type;
	}

    /**
     * Returns the mechanism type description
     * @return the mechanism type description
     */
    public String getDescription()
    {
    	// Boxes the field and looks it up in the shared map. A value put in the static block
    	// returns its string, and any other value returns null; for example, new
    	// MechanismType(0x0F).getDescription() returns null. For a shared value such as 0x320, the
    	// result is the string stored last for that key. The map is written only in the static
    	// block, so the answer for a given value never changes between calls.
    	return (String)descriptions.get(new Long(type));
    }
    
    /**
     * Overridden together with equals, so two instances holding the same value land in the same
     * HashMap or HashSet bucket. Both methods read only the type field, which keeps them
     * consistent.
     */
    @Override
    public int hashCode()
    {
    	// The cast keeps the low 32 bits of the value. Every TYPE_ constant fits in 32 bits, so
    	// distinct constants get distinct hashes. Values wider than 32 bits can collide:
    	// 0x100000001 and 0x1 both give 1. equals still separates them, because it compares the
    	// full long.
    	return (int)type;
    }

    /**
     * Two instances are equal exactly when their long values match. Aliases and instances built
     * with the public constructor therefore compare equal to the constants.
     */
    @Override
    public boolean equals(Object o)
    {
    	// instanceof is false for null, so equals(null) returns false instead of throwing. An
    	// instance of a subclass also passes this test.
    	if (! (o instanceof MechanismType))
    		return false;
    	// The cast cannot fail, because the instanceof test above has already returned false for
    	// anything that is not a MechanismType.
    	MechanismType t = (MechanismType)o;
    	// Compares the full 64-bit values. CAST5_ECB and CAST128_ECB, both 0x321, are equal, and a
    	// freshly built new MechanismType(0x321) equals both of them.
    	return t.type==type;
    }
    
    /**
     * Builds the text from a fixed prefix, the hex value, and then either the description wrapped
     * in two fixed strings or only a closing string. Every fixed part comes from StringTable. For
     * a negative value passed to the public constructor, Long.toHexString gives the two's
     * complement form, so -1 becomes ffffffffffffffff.
     */
    @Override
    public String toString()
    {
    	// The hex value is appended directly after this prefix; no separator is added here.
    	String s = StringTable.get(125219);
    	// The hex has no leading zeros or "0x" prefix and is lower case. For example, 0x1082 gives
    	// "1082", 0 gives "0", and TYPE_VENDOR_DEFINED gives "80000000".
    	s += Long.toHexString(type);
    	// Does the same boxed-Long lookup as getDescription, so both methods must keep using the
    	// same key form if either one changes.
    	String desc = (String)descriptions.get(new Long(type));
    	// With a description, the result is the prefix, the hex, one separator string, the
    	// description and then a closing string. Without one, only the closing string follows the
    	// hex. The same StringTable id, 2270, supplies the closing string in both branches, so the
    	// ending is identical either way.
    	if (desc!=null)
    		s += StringTable.get(125242) + desc + StringTable.get(2270);
    	else
    		s += StringTable.get(2270);
    	// A new String is built on every call, and nothing is cached. For VENDOR_DEFINED the
    	// result is the prefix, 80000000, the separator, its description and the closing string.
    	return s;
    }

    /**
     * List of all mechanism types.
     */
    public static final MechanismType[] ALL_MECHANISMS = {
            MechanismType.AES_CBC_PAD,
            MechanismType.AES_CBC,
            MechanismType.AES_ECB,
            MechanismType.AES_KEY_GEN,
            MechanismType.AES_MAC_GENERAL,
            MechanismType.AES_MAC,
            MechanismType.BATON_CBC128,
            MechanismType.BATON_COUNTER,
            MechanismType.BATON_ECB128,
            MechanismType.BATON_ECB96,
            MechanismType.BATON_KEY_GEN,
            MechanismType.BATON_SHUFFLE,
            MechanismType.BATON_WRAP,
            MechanismType.CAST_CBC_PAD,
            MechanismType.CAST_CBC,
            MechanismType.CAST_ECB,
            MechanismType.CAST_KEY_GEN,
            MechanismType.CAST_MAC_GENERAL,
            MechanismType.CAST_MAC,
            MechanismType.CAST128_CBC_PAD,
            MechanismType.CAST128_CBC,
            MechanismType.CAST128_ECB,
            MechanismType.CAST128_KEY_GEN,
            MechanismType.CAST128_MAC_GENERAL,
            MechanismType.CAST128_MAC,
            MechanismType.CAST3_CBC_PAD,
            MechanismType.CAST3_CBC,
            MechanismType.CAST3_ECB,
            MechanismType.CAST3_KEY_GEN,
            MechanismType.CAST3_MAC_GENERAL,
            MechanismType.CAST3_MAC,
            MechanismType.CAST5_CBC_PAD,
            MechanismType.CAST5_CBC,
            MechanismType.CAST5_ECB,
            MechanismType.CAST5_KEY_GEN,
            MechanismType.CAST5_MAC_GENERAL,
            MechanismType.CAST5_MAC,
            MechanismType.CDMF_CBC_PAD,
            MechanismType.CDMF_CBC,
            MechanismType.CDMF_ECB,
            MechanismType.CDMF_KEY_GEN,
            MechanismType.CDMF_MAC_GENERAL,
            MechanismType.CDMF_MAC,
            MechanismType.CONCATENATE_BASE_AND_DATA,
            MechanismType.CONCATENATE_BASE_AND_KEY,
            MechanismType.CONCATENATE_DATA_AND_BASE,
            MechanismType.DES_CBC_PAD,
            MechanismType.DES_CBC,
            MechanismType.DES_ECB,
            MechanismType.DES_KEY_GEN,
            MechanismType.DES_MAC_GENERAL,
            MechanismType.DES_MAC,
            MechanismType.DES2_KEY_GEN,
            MechanismType.DES3_CBC_PAD,
            MechanismType.DES3_CBC,
            MechanismType.DES3_ECB,
            MechanismType.DES3_KEY_GEN,
            MechanismType.DES3_MAC_GENERAL,
            MechanismType.DES3_MAC,
            MechanismType.DH_PKCS_DERIVE,
            MechanismType.DH_PKCS_KEY_PAIR_GEN,
            MechanismType.DH_PKCS_PARAMETER_GEN,
            MechanismType.DSA_KEY_PAIR_GEN,
            MechanismType.DSA_PARAMETER_GEN,
            MechanismType.DSA_SHA1,
            MechanismType.DSA,
            MechanismType.EC_KEY_PAIR_GEN,
            MechanismType.ECDH1_COFACTOR_DERIVE,
            MechanismType.ECDH1_DERIVE,
            MechanismType.ECDSA_KEY_PAIR_GEN,
            MechanismType.ECDSA_SHA1,
            MechanismType.ECDSA,
            MechanismType.ECMQV_DERIVE,
            MechanismType.EXTRACT_KEY_FROM_KEY,
            MechanismType.FASTHASH,
            MechanismType.FORTEZZA_TIMESTAMP,
            MechanismType.GENERIC_SECRET_KEY_GEN,
            MechanismType.IDEA_CBC_PAD,
            MechanismType.IDEA_CBC,
            MechanismType.IDEA_ECB,
            MechanismType.IDEA_KEY_GEN,
            MechanismType.IDEA_MAC_GENERAL,
            MechanismType.IDEA_MAC,
            MechanismType.JUNIPER_CBC128,
            MechanismType.JUNIPER_COUNTER,
            MechanismType.JUNIPER_ECB128,
            MechanismType.JUNIPER_KEY_GEN,
            MechanismType.JUNIPER_SHUFFLE,
            MechanismType.JUNIPER_WRAP,
            MechanismType.KEA_KEY_DERIVE,
            MechanismType.KEA_KEY_PAIR_GEN,
            MechanismType.KEY_WRAP_LYNKS,
            MechanismType.KEY_WRAP_SET_OAEP,
            MechanismType.MD2_HMAC_GENERAL,
            MechanismType.MD2_HMAC,
            MechanismType.MD2_KEY_DERIVATION,
            MechanismType.MD2_RSA_PKCS,
            MechanismType.MD2,
            MechanismType.MD5_HMAC_GENERAL,
            MechanismType.MD5_HMAC,
            MechanismType.MD5_KEY_DERIVATION,
            MechanismType.MD5_RSA_PKCS,
            MechanismType.MD5,
            MechanismType.PBA_SHA1_WITH_SHA1_HMAC,
            MechanismType.PBE_MD2_DES_CBC,
            MechanismType.PBE_MD5_CAST_CBC,
            MechanismType.PBE_MD5_CAST128_CBC,
            MechanismType.PBE_MD5_CAST3_CBC,
            MechanismType.PBE_MD5_CAST5_CBC,
            MechanismType.PBE_MD5_DES_CBC,
            MechanismType.PBE_SHA1_CAST128_CBC,
            MechanismType.PBE_SHA1_CAST5_CBC,
            MechanismType.PBE_SHA1_DES2_EDE_CBC,
            MechanismType.PBE_SHA1_DES3_EDE_CBC,
            MechanismType.PBE_SHA1_RC2_128_CBC,
            MechanismType.PBE_SHA1_RC2_40_CBC,
            MechanismType.PBE_SHA1_RC4_128,
            MechanismType.PBE_SHA1_RC4_40,
            MechanismType.PKCS5_PBKD2,
            MechanismType.RC2_CBC_PAD,
            MechanismType.RC2_CBC,
            MechanismType.RC2_ECB,
            MechanismType.RC2_KEY_GEN,
            MechanismType.RC2_MAC_GENERAL,
            MechanismType.RC2_MAC,
            MechanismType.RC4_KEY_GEN,
            MechanismType.RC4,
            MechanismType.RC5_CBC_PAD,
            MechanismType.RC5_CBC,
            MechanismType.RC5_ECB,
            MechanismType.RC5_KEY_GEN,
            MechanismType.RC5_MAC_GENERAL,
            MechanismType.RC5_MAC,
            MechanismType.RIPEMD128_HMAC_GENERAL,
            MechanismType.RIPEMD128_HMAC,
            MechanismType.RIPEMD128_RSA_PKCS,
            MechanismType.RIPEMD128,
            MechanismType.RIPEMD160_HMAC_GENERAL,
            MechanismType.RIPEMD160_HMAC,
            MechanismType.RIPEMD160_RSA_PKCS,
            MechanismType.RIPEMD160,
            MechanismType.RSA_9796,
            MechanismType.RSA_PKCS_KEY_PAIR_GEN,
            MechanismType.RSA_PKCS_OAEP,
            MechanismType.RSA_PKCS_PSS,
            MechanismType.RSA_PKCS,
            MechanismType.RSA_X_509,
            MechanismType.RSA_X9_31_KEY_PAIR_GEN,
            MechanismType.RSA_X9_31,
            MechanismType.SHA_1_HMAC_GENERAL,
            MechanismType.SHA_1_HMAC,
            MechanismType.SHA_1,
            MechanismType.SHA1_KEY_DERIVATION,
            MechanismType.SHA1_RSA_PKCS_PSS,
            MechanismType.SHA1_RSA_PKCS,
            MechanismType.SHA256_RSA_PKCS,
            MechanismType.SHA384_RSA_PKCS,
            MechanismType.SHA512_RSA_PKCS,
            MechanismType.SHA1_RSA_X9_31,
            MechanismType.SHA256,
            MechanismType.SHA256_HMAC,
            MechanismType.SHA256_HMAC_GENERAL,
            MechanismType.SHA384,
            MechanismType.SHA384_HMAC,
            MechanismType.SHA384_HMAC_GENERAL,
            MechanismType.SHA512,
            MechanismType.SHA512_HMAC,
            MechanismType.SHA512_HMAC_GENERAL,
            MechanismType.SKIPJACK_CBC64,
            MechanismType.SKIPJACK_CFB16,
            MechanismType.SKIPJACK_CFB32,
            MechanismType.SKIPJACK_CFB64,
            MechanismType.SKIPJACK_CFB8,
            MechanismType.SKIPJACK_ECB64,
            MechanismType.SKIPJACK_KEY_GEN,
            MechanismType.SKIPJACK_OFB64,
            MechanismType.SKIPJACK_PRIVATE_WRAP,
            MechanismType.SKIPJACK_RELAYX,
            MechanismType.SKIPJACK_WRAP,
            MechanismType.SSL3_KEY_AND_MAC_DERIVE,
            MechanismType.SSL3_MASTER_KEY_DERIVE_DH,
            MechanismType.SSL3_MASTER_KEY_DERIVE,
            MechanismType.SSL3_MD5_MAC,
            MechanismType.SSL3_PRE_MASTER_KEY_GEN,
            MechanismType.SSL3_SHA1_MAC,
            MechanismType.TLS_KEY_AND_MAC_DERIVE,
            MechanismType.TLS_MASTER_KEY_DERIVE_DH,
            MechanismType.TLS_MASTER_KEY_DERIVE,
            MechanismType.TLS_PRE_MASTER_KEY_GEN,
            MechanismType.X9_42_DH_DERIVE,
            MechanismType.X9_42_DH_HYBRID_DERIVE,
            MechanismType.X9_42_DH_KEY_PAIR_GEN,
            MechanismType.X9_42_DH_PARAMETER_GEN,
            MechanismType.X9_42_MQV_DERIVE,
            MechanismType.XOR_BASE_AND_DATA,
            MechanismType.VENDOR_DEFINED
    };
}
