/*
 * Keeps a process-wide table that maps each mechanism type to its allowed key-size range and
 * capability flags. The static block fills the table once, when the class loads. Each entry comes
 * from registerMechanism, which turns a flag specification string into a flags object through
 * parseFlags. The public methods only read the table: getMechanismInformation looks up one type
 * and getSupportedMechanisms lists every registered type.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility global class to handle the information of supported mechanisms
 */
public class MechanismRegistry {
    /**
     * Hashmap of supported mechanisms
     */
    private static final Map mechanisms = new HashMap();
    
    /**
     * Register a mechanism to the global list of supported mechanisms.
     */
    private static void registerMechanism(MechanismType type, int minKeySize, int maxKeySize, String flagsSpecification) {
        // parse the specified flags into the flags object
        MechanismInformationFlags flags = parseFlags(flagsSpecification);
        // Min and max are stored as given. Among the registered entries, RSA uses 512–4096, which
        // privateKeyOf checks as modulus bits, the DES3 types use 24–24, and generic secret and
        // HMAC use 0–0.
        MechanismInformation mi = new MechanismInformation(minKeySize, maxKeySize, flags);
        // Registering the same type twice keeps only the later entry, because put overwrites the
        // existing key.
        mechanisms.put(type, mi);
    }

    /**
     * Every flag starts false and becomes true only when a matching token appears in the
     * specification.
     */
    private static MechanismInformationFlags parseFlags(String flagsSpecification) {
        // sane default flags
        boolean hw = false;
        boolean encrypt = false; boolean decrypt = false;
        boolean digest = false; boolean sign = false; boolean signRecover = false; boolean verify = false; boolean verifyRecover = false;
        boolean generate = false; boolean generatePair = false; boolean wrap = false; boolean unwrap = false; boolean derive = false;
        // ext is never changed by the loop, so the last seven constructor arguments are always
        // false.
        boolean ext = false;
        
        // process the specified flags
        String [] specFlags = flagsSpecification.split(I.I_2.I(1359));
        // A token that matches no branch is ignored, and a repeated token just sets the same flag
        // again.
        for (String flag : specFlags) {
            flag = flag.trim();
            if (flag.equalsIgnoreCase(I.I_2.I(125903))) {
                encrypt = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125915))) {
                decrypt = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125927))) {
                sign = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125936))) {
                verify = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125682))) {
                generatePair = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125840))) {
                generate = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125947))) {
                signRecover = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125964))) {
                verifyRecover = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125983))) {
                digest = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(125994))) {
                wrap = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(126003))) {
                unwrap = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(126014))) {
                derive = true;
            } else if (flag.equalsIgnoreCase(I.I_2.I(126025))) {
                hw = true;
            }
        }
        
        // returns the created value
        return new MechanismInformationFlags(hw, encrypt, decrypt, digest,
                sign, signRecover, verify, verifyRecover, generate, generatePair,
                wrap, unwrap, derive, ext, ext, ext, ext, ext, ext, ext);
    }

    /**
     * Builds a new array on each call, in HashMap iteration order, which is not the registration
     * order.
     */
    public static MechanismType[] getSupportedMechanisms() {
       Set ks = mechanisms.keySet();
       return (MechanismType[])ks.toArray(new MechanismType[ks.size()]);
    }

    /**
     * @return the information associated with this mechanism, null if it doesn't exist
     */
    public static MechanismInformation getMechanismInformation(MechanismType type) {
        return (MechanismInformation) mechanisms.get(type); // can be null if not found
    }
    
    /**
     * initialize the static list
     */
    static {
        // Runs once at class load. The mechanisms map is declared above this block, so it is
        // already created here. The key-pair generator uses the same string entry that parseFlags
        // tests for generatePair.
        registerMechanism(MechanismType.RSA_PKCS_KEY_PAIR_GEN, 512, 4096, I.I_2.I(125682));
        registerMechanism(MechanismType.RSA_PKCS, 512, 4096, I.I_2.I(125704));
        // The four digest-with-RSA entries share one flag specification, which SHA_1_HMAC below
        // also uses.
        registerMechanism(MechanismType.SHA1_RSA_PKCS, 512, 4096, I.I_2.I(125818));
        registerMechanism(MechanismType.SHA256_RSA_PKCS, 512, 4096, I.I_2.I(125818));
        registerMechanism(MechanismType.SHA384_RSA_PKCS, 512, 4096, I.I_2.I(125818));
        registerMechanism(MechanismType.SHA512_RSA_PKCS, 512, 4096, I.I_2.I(125818));

        // Generic secret key generation uses the same string entry that parseFlags tests for
        // generate, with a 0–0 key-size range.
        registerMechanism(MechanismType.GENERIC_SECRET_KEY_GEN, 0, 0, I.I_2.I(125840));

        registerMechanism(MechanismType.DES3_KEY_GEN, 24, 24, I.I_2.I(125840));
        // The three DES3 modes share one specification and the same fixed 24–24 size as
        // DES3_KEY_GEN.
        registerMechanism(MechanismType.DES3_ECB, 24, 24, I.I_2.I(125853));
        registerMechanism(MechanismType.DES3_CBC, 24, 24, I.I_2.I(125853));
        registerMechanism(MechanismType.DES3_CBC_PAD, 24, 24, I.I_2.I(125853));

        registerMechanism(MechanismType.SHA_1_HMAC, 0, 0, I.I_2.I(125818));
    }
}
