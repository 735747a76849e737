/*
 * Describes each supported cipher suite as a set of attributes chosen by its 16-bit id, plus a
 * mutable enabled flag. getByID turns two id bytes into a short and, for the 30 ids it recognises,
 * builds a new instance. The constructor then fills name, description, key-exchange label,
 * certificate type, key-exchange size limit and a CipherSpec from one switch branch. All text
 * comes from StringTable entries. toArrayString renders four readable rows from those attributes,
 * using a fixed fallback text for any row whose size is zero.
 */
package br.com.jalvalor.ssl;

import StringTable.StringTable;

import br.com.jalvalor.license.License;

import java.io.Serializable;

// Referenced classes of package br.com.jalvalor.ssl:
//            CipherSpec

public final class Ciphersuite implements Serializable {

    /**
     * getByID calls this only for the ids it lists, and License.checkSDKJava runs before any field
     * is set. An id with no branch here would leave the strings and cipherSpec null. toArrayString
     * dereferences cipherSpec, so keep this switch and the one in getByID listing the same ids.
     */
    Ciphersuite(short id) {
        License.checkSDKJava();
        this.id = id;
        enabled = true;
        switch (id) {
        // Every CipherSpec number is zero here, and both string arguments use entry 192680, which
        // the two RSA NULL suites pass as their first string too. keyExchSizeLimit 0 makes
        // toArrayString print the fixed entry 192576 instead of a key-exchange size.
        case SSL_NULL_WITH_NULL_NULL:
            name = StringTable.get( 192638 );
            description = StringTable.get( 192662 );
            keyExchAlgorithm = StringTable.get( 192675 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = 0;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192680 ), StringTable.get( 192680 ), true, 0, 0, 0, 0, 0, 0, 0 );
            break;

        // Only the second string and the two numbers after the flag are set. They are entry
        // 192760, shared by every suite named MD5, with 16 and 48. All later numbers are zero,
        // including the final one, which elsewhere matches the bit figure in the suite name.
        case SSL_RSA_WITH_NULL_MD5:
            name = StringTable.get( 192685 );
            description = StringTable.get( 192707 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192680 ), StringTable.get( 192760 ), false, 16, 48, 0, 0, 0, 0, 0 );
            break;

        // Same shape as the MD5 case, but with entry 192835, shared by every suite named SHA, and
        // the pair 20, 40 that all SHA suites pass in place of 16, 48.
        case SSL_RSA_WITH_NULL_SHA:
            name = StringTable.get( 192764 );
            description = StringTable.get( 192786 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192680 ), StringTable.get( 192835 ), false, 20, 40, 0, 0, 0, 0, 0 );
            break;

        // Export form of RC4: the limit is 512 instead of 1024, and the flag is true, as it is for
        // every EXPORT suite and for the NULL suite. It passes 5, 16 where the 128-bit RC4 suites
        // pass 16, 16, and its final 40 matches the name.
        case SSL_RSA_EXPORT_WITH_RC4_40_MD5:
            name = StringTable.get( 192839 );
            description = StringTable.get( 192870 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192934 ), StringTable.get( 192760 ), true, 16, 48, 5, 16, 0, 0, 40 );
            break;

        // Stream-type suite with entry 192934, shared by every RC4 suite. It passes 0, 0 in the
        // two positions before the last, which only block-type suites fill.
        case SSL_RSA_WITH_RC4_128_MD5:
            name = StringTable.get( 192938 );
            description = StringTable.get( 192963 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192934 ), StringTable.get( 192760 ), false, 16, 48, 16, 16, 0, 0, 128 );
            break;

        // Same cipher arguments as SSL_RSA_WITH_RC4_128_MD5; only the second string and its pair
        // change, to 192835 with 20, 40.
        case SSL_RSA_WITH_RC4_128_SHA:
            name = StringTable.get( 193017 );
            description = StringTable.get( 193042 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192934 ), StringTable.get( 192835 ), false, 20, 40, 16, 16, 0, 0, 128 );
            break;

        // First block-type suite. Entry 193195 appears only here, and 8, 8 fill the two positions
        // stream suites leave at 0. The 5, 16 pair, limit 512 and true flag mirror the RC4 export
        // case.
        case SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5:
            name = StringTable.get( 193096 );
            description = StringTable.get( 193131 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193195 ), StringTable.get( 192760 ), true, 16, 48, 5, 16, 8, 8, 40 );
            break;

        // Entry 193284 appears only here; it uses the full layout 16, 16, 8, 8 with final 128 and
        // the 1024 RSA limit.
        case SSL_RSA_WITH_IDEA_CBC_SHA:
            name = StringTable.get( 193203 );
            description = StringTable.get( 193229 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193284 ), StringTable.get( 192835 ), false, 20, 40, 16, 16, 8, 8, 128 );
            break;

        // Entry 193391 is passed by every DES and DES40 suite, here in the export form 5, 8, 8, 8,
        // 40 with flag true. The DH, DHE and anonymous DES40 cases below repeat this CipherSpec
        // argument for argument.
        case SSL_RSA_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 193293 );
            description = StringTable.get( 193327 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // Full DES form 8, 8, 8, 8 with final 56, reused unchanged by each non-export DES suite
        // below.
        case SSL_RSA_WITH_DES_CBC_SHA:
            name = StringTable.get( 193399 );
            description = StringTable.get( 193424 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // Entry 193569 is shared by every 3DES suite, and 24, 24, 8, 8, 168 repeats in all six
        // 3DES cases.
        case SSL_RSA_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 193478 );
            description = StringTable.get( 193508 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // Key exchange switches to entry 193686, which every DH, DHE and DH_anon suite uses,
        // together with the DH limits. Certificate type CERTTYPE_DSS_FIXED_DH sets the DH_DSS
        // suites apart, and the CipherSpec equals the RSA DES40 one.
        case SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 193578 );
            description = StringTable.get( 193615 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // Besides name and description, this differs from SSL_RSA_WITH_DES_CBC_SHA only in the
        // key-exchange entry, the certificate type and the limit constant, whose value is also
        // 1024.
        case SSL_DH_DSS_WITH_DES_CBC_SHA:
            name = StringTable.get( 193689 );
            description = StringTable.get( 193717 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // The 3DES counterpart of the case above, with the shared 3DES CipherSpec.
        case SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 193785 );
            description = StringTable.get( 193818 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // Same as the DH_DSS export case except for CERTTYPE_RSA_FIXED_DH, the only attribute
        // besides text that separates DH_RSA from DH_DSS suites.
        case SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 193893 );
            description = StringTable.get( 193930 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // DH_RSA form of DES; it mirrors SSL_DH_DSS_WITH_DES_CBC_SHA apart from certificate type
        // and text.
        case SSL_DH_RSA_WITH_DES_CBC_SHA:
            name = StringTable.get( 194001 );
            description = StringTable.get( 194029 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // DH_RSA form of 3DES; again only certificate type and text differ from the DH_DSS case.
        case SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 194097 );
            description = StringTable.get( 194130 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_FIXED_DH;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // keyExchAlgorithm is still entry 193686, so DHE suites differ from DH suites only through
        // certificate type and text. Here that type is CERTTYPE_DSS_SIGN instead of
        // CERTTYPE_DSS_FIXED_DH.
        case SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 194205 );
            description = StringTable.get( 194243 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // DHE_DSS DES: the common DES CipherSpec with the DH limit of 1024.
        case SSL_DHE_DSS_WITH_DES_CBC_SHA:
            name = StringTable.get( 194324 );
            description = StringTable.get( 194353 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // DHE_DSS 3DES with the shared 3DES CipherSpec and CERTTYPE_DSS_SIGN.
        case SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 194431 );
            description = StringTable.get( 194465 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_DSS_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // Uses CERTTYPE_RSA_SIGN like the plain RSA suites, and both export limits equal 512 with
        // matching CipherSpec arguments. So among the attributes, only id, text and
        // keyExchAlgorithm tell it apart from SSL_RSA_EXPORT_WITH_DES40_CBC_SHA.
        case SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 194550 );
            description = StringTable.get( 194588 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // DHE_RSA DES, matching SSL_RSA_WITH_DES_CBC_SHA except for the key-exchange entry and
        // text.
        case SSL_DHE_RSA_WITH_DES_CBC_SHA:
            name = StringTable.get( 194661 );
            description = StringTable.get( 194690 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // DHE_RSA 3DES, paired the same way with SSL_RSA_WITH_3DES_EDE_CBC_SHA.
        case SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 194760 );
            description = StringTable.get( 194794 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // Anonymous DH uses CERTTYPE_NONE like the NULL suite, yet its limit of 512 is nonzero, so
        // toArrayString still prints the key-exchange row. The CipherSpec matches
        // SSL_RSA_EXPORT_WITH_RC4_40_MD5.
        case SSL_DH_anon_EXPORT_WITH_RC4_40_MD5:
            name = StringTable.get( 194871 );
            description = StringTable.get( 194906 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192934 ), StringTable.get( 192760 ), true, 16, 48, 5, 16, 0, 0, 40 );
            break;

        // Same CipherSpec as SSL_RSA_WITH_RC4_128_MD5, with the DH limit and no certificate.
        case SSL_DH_anon_WITH_RC4_128_MD5:
            name = StringTable.get( 194959 );
            description = StringTable.get( 194988 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_STREAM, StringTable.get( 192934 ), StringTable.get( 192760 ), false, 16, 48, 16, 16, 0, 0, 128 );
            break;

        // Anonymous DES40, using the CipherSpec of the other DES40 export cases.
        case SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA:
            name = StringTable.get( 195038 );
            description = StringTable.get( 195076 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = MAX_DH_KEY_EXPORT_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), true, 20, 40, 5, 8, 8, 8, 40 );
            break;

        // Anonymous DES with the shared DES CipherSpec.
        case SSL_DH_anon_WITH_DES_CBC_SHA:
            name = StringTable.get( 195129 );
            description = StringTable.get( 195158 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193391 ), StringTable.get( 192835 ), false, 20, 40, 8, 8, 8, 8, 56 );
            break;

        // Anonymous 3DES, the last of the six 3DES cases.
        case SSL_DH_anon_WITH_3DES_EDE_CBC_SHA:
            name = StringTable.get( 195208 );
            description = StringTable.get( 195242 );
            keyExchAlgorithm = StringTable.get( 193686 );
            certificateType = SSLX509Certificate.CERTTYPE_NONE;
            keyExchSizeLimit = MAX_DH_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 193569 ), StringTable.get( 192835 ), false, 20, 40, 24, 24, 8, 8, 168 );
            break;

        // Entry 195386 is shared by both AES suites. The two block positions hold 16, 16 rather
        // than the 8, 8 of every DES, IDEA and RC2 case, and the final value is 128.
        case TLS_RSA_WITH_AES_128_CBC_SHA:
            name = StringTable.get( 195299 );
            description = StringTable.get( 195328 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 195386 ), StringTable.get( 192835 ), false, 20, 40, 16, 16, 16, 16, 128 );
            break;

        // Differs from the AES 128 case only in 32, 32, the final 256 and its text.
        case TLS_RSA_WITH_AES_256_CBC_SHA:
            name = StringTable.get( 195404 );
            description = StringTable.get( 195433 );
            keyExchAlgorithm = StringTable.get( 192756 );
            certificateType = SSLX509Certificate.CERTTYPE_RSA_SIGN;
            keyExchSizeLimit = MAX_RSA_KEY_SIZE;
            cipherSpec = new CipherSpec( CipherSpec.CIPHERTYPE_BLOCK, StringTable.get( 195386 ), StringTable.get( 192835 ), false, 20, 40, 32, 32, 16, 16, 256 );
            break;
        }
    }

    public short getID() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyExchAlgorithm() {
        return keyExchAlgorithm;
    }

    /**
     * For any suite built from an id this is 0 only for SSL_NULL_WITH_NULL_NULL, 512 for every
     * EXPORT suite and 1024 for the rest.
     */
    public int getKeyExchSizeLimit() {
        return keyExchSizeLimit;
    }

    public byte getCertificateType() {
        return certificateType;
    }

    public CipherSpec getCipherSpec() {
        return cipherSpec;
    }

    /**
     * Affects this instance only; each getByID call returns a new instance that starts enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    static Ciphersuite getByID(byte b[]) {
        // Combines the first two bytes big-endian into the id. For example, {0x00, 0x2F} gives 47
        // (TLS_RSA_WITH_AES_128_CBC_SHA) and {0x00, 0x35} gives 53, while {0x01, 0x00} gives 256
        // and falls to the default. b needs at least two elements, and any later bytes are
        // ignored.
        short s = (short)((short)((short)((b[0] & 0xff) << 8) & 0xff00) + (short)(b[1] & 0xff));
        Ciphersuite c;
        
        // Lists the same 30 ids as the constructor's switch, and a match builds a fresh instance
        // on every call.
        switch (s) {
	        case SSL_NULL_WITH_NULL_NULL:
	        case SSL_RSA_WITH_NULL_MD5:
	        case SSL_RSA_WITH_NULL_SHA:
	        case SSL_RSA_EXPORT_WITH_RC4_40_MD5:
	        case SSL_RSA_WITH_RC4_128_MD5:
	        case SSL_RSA_WITH_RC4_128_SHA:
	        case SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5:
	        case SSL_RSA_WITH_IDEA_CBC_SHA:
	        case SSL_RSA_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_RSA_WITH_DES_CBC_SHA:
	        case SSL_RSA_WITH_3DES_EDE_CBC_SHA:
	        case SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_DH_DSS_WITH_DES_CBC_SHA:
	        case SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA:
	        case SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_DH_RSA_WITH_DES_CBC_SHA:
	        case SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA:
	        case SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_DHE_DSS_WITH_DES_CBC_SHA:
	        case SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA:
	        case SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_DHE_RSA_WITH_DES_CBC_SHA:
	        case SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA:
	        case SSL_DH_anon_EXPORT_WITH_RC4_40_MD5:
	        case SSL_DH_anon_WITH_RC4_128_MD5:
	        case SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA:
	        case SSL_DH_anon_WITH_DES_CBC_SHA:
	        case SSL_DH_anon_WITH_3DES_EDE_CBC_SHA:
	        case TLS_RSA_WITH_AES_128_CBC_SHA:
	        case TLS_RSA_WITH_AES_256_CBC_SHA:
	        	c = new Ciphersuite(s);
	            break;
	        default:
	            // Unknown ids give null rather than an exception, so callers must check the
	            // result.
	            c = null;
	            break;
	        }
        
	    return c;

    }

    public String[] toArrayString() {
        // Always returns four entries: the name, cipher, key-exchange and hash rows. Each of the
        // last three uses a fixed StringTable text when its size is zero, and the method needs a
        // non-null cipherSpec, which only the id constructor supplies.
        String as[] = new String[4];
        as[0] = new String( StringTable.get( 192495 ) + getName() );

        // Key bits come from CipherSpec, so which branch runs depends on how CipherSpec maps the
        // arguments the constructor passed.
        if ( getCipherSpec().getKeyBitsSize() > 0 ) {
            as[1] = new String( StringTable.get( 192504 ) + getCipherSpec().getCipherAlgorithm() 
				+ StringTable.get( 192517 )	+ getCipherSpec().getKeyBitsSize() 
				+ StringTable.get( 192524) );
        } else {
            as[1] = new String( StringTable.get( 192530 ) );
        }

        // Example: SSL_RSA_EXPORT_WITH_RC4_40_MD5 has limit 512, so its row is entry 192554, its
        // key-exchange text, entry 192517, 512 and entry 192569. Only SSL_NULL_WITH_NULL_NULL,
        // with limit 0, takes the fallback.
        if ( getKeyExchSizeLimit() > 0 ) {
            as[2] = new String( StringTable.get( 192554 ) + getKeyExchAlgorithm() + StringTable.get( 192517 ) 
				+ getKeyExchSizeLimit() + StringTable.get( 192569 ) );
        } else {
            as[2] = new String( StringTable.get( 192576 ) );
        }

        // Same zero test for the hash size, with entry 192608 as the separator instead of 192517.
        if ( getCipherSpec().getHashSize() > 0 ) {
            as[3] = new String( StringTable.get( 192602 ) + getCipherSpec().getMacAlgorithm() + StringTable.get( 192608 ) 
				+ getCipherSpec().getHashSize() + StringTable.get( 192612 ) );
        } else {
            as[3] = new String( StringTable.get( 192621 ) );
        }

        return as;
    }

    /**
     * Leaves every field at its Java default: enabled false, id 0 (the value of
     * SSL_NULL_WITH_NULL_NULL) and strings and cipherSpec null. toArrayString on such an instance
     * would throw NullPointerException.
     */
    private Ciphersuite() {
    	License.checkSDKJava();
    }

    /**
     * The constructor fills keyExchAlgorithm from StringTable entries, not from these constants.
     */
    public static final String KEA_NULL = "NONE";
    public static final String KEA_RSA = "RSA";
    public static final String KEA_DH = "DH";
    /**
     * RSA and DH share the same values, 1024 for full suites and 512 for EXPORT suites;
     * keyExchSizeLimit holds one of these or 0.
     */
    public static final int MAX_RSA_KEY_SIZE = 1024;
    public static final int MAX_DH_KEY_SIZE = 1024;
    public static final int MAX_RSA_KEY_EXPORT_SIZE = 512;
    public static final int MAX_DH_KEY_EXPORT_SIZE = 512;
    public static final short SSL_NULL_WITH_NULL_NULL = 0;
    public static final short SSL_RSA_WITH_NULL_MD5 = 1;
    public static final short SSL_RSA_WITH_NULL_SHA = 2;
    public static final short SSL_RSA_EXPORT_WITH_RC4_40_MD5 = 3;
    public static final short SSL_RSA_WITH_RC4_128_MD5 = 4;
    public static final short SSL_RSA_WITH_RC4_128_SHA = 5;
    public static final short SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 = 6;
    public static final short SSL_RSA_WITH_IDEA_CBC_SHA = 7;
    public static final short SSL_RSA_EXPORT_WITH_DES40_CBC_SHA = 8;
    public static final short SSL_RSA_WITH_DES_CBC_SHA = 9;
    public static final short SSL_RSA_WITH_3DES_EDE_CBC_SHA = 10;
    public static final short SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA = 11;
    public static final short SSL_DH_DSS_WITH_DES_CBC_SHA = 12;
    public static final short SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA = 13;
    public static final short SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA = 14;
    public static final short SSL_DH_RSA_WITH_DES_CBC_SHA = 15;
    public static final short SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA = 16;
    public static final short SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = 17;
    public static final short SSL_DHE_DSS_WITH_DES_CBC_SHA = 18;
    public static final short SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA = 19;
    public static final short SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = 20;
    public static final short SSL_DHE_RSA_WITH_DES_CBC_SHA = 21;
    public static final short SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA = 22;
    public static final short SSL_DH_anon_EXPORT_WITH_RC4_40_MD5 = 23;
    public static final short SSL_DH_anon_WITH_RC4_128_MD5 = 24;
    public static final short SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA = 25;
    public static final short SSL_DH_anon_WITH_DES_CBC_SHA = 26;
    public static final short SSL_DH_anon_WITH_3DES_EDE_CBC_SHA = 27;
    /**
     * Ids jump from 27 to 47 and 53, so values 28 to 46 and 48 to 52 make getByID return null.
     */
    public static final short TLS_RSA_WITH_AES_128_CBC_SHA = 47;
    public static final short TLS_RSA_WITH_AES_256_CBC_SHA = 53;
    private short id;
    private boolean enabled;
    private String name;
    private String description;
    private String keyExchAlgorithm;
    private int keyExchSizeLimit;
    /**
     * Holds an SSLX509Certificate CERTTYPE constant; CERTTYPE_NONE for the NULL and DH_anon
     * suites.
     */
    private byte certificateType;
	/**
	 * Declared protected in a final class, which gives code in this package direct access without
	 * getCipherSpec.
	 */
	protected CipherSpec cipherSpec;
}
