package br.com.jalvalor.ssl;

import java.io.Serializable;

/**
 * CipherSpec. This class remembers cipher spec specific information required
 * along an SSL session. This information includes the symmetric cryptographic 
 * algorithm, hash or MAC algorithm and also the information required by
 * the required MAC and cryptographic engines creation.
 *
 */
public final class CipherSpec implements Serializable {

    /**
     * Stream cipher type constant.
     */
    public static final byte CIPHERTYPE_STREAM = 1;
    /**
     * Block cipher type constant.
     */
    public static final byte CIPHERTYPE_BLOCK = 2;
    /**
     * Cipher algorithm name constants.
     */
    public static final String CIPHERALG_NULL = "NULL";
    public static final String CIPHERALG_DES_CBC = "DES/CBC";
    public static final String CIPHERALG_3DES_EDE_CBC = "3DES/CBC";
    public static final String CIPHERALG_RC2_CBC = "RC2/CBC";
    public static final String CIPHERALG_RC4 = "RC4";
    public static final String CIPHERALG_IDEA_CBC = "IDEA/CBC";
    /**
     * MAC algorithm name constants.
     */
    public static final String CIPHERMAC_NULL = "NULL";
    public static final String CIPHERMAC_MD5 = "MD5";
    public static final String CIPHERMAC_SHA = "SHA";

    //
    // Instance members
    //

    private byte cipherType;
    private String cipherAlgorithm;
    private String macAlgorithm;
    private boolean exportable;
    /**
     * The hash size matches the digest output: 16 bytes for MD5 and 20 bytes for SHA, the same
     * lengths CertificateVerifyMsg copies.
     */
    private int hashSize;
    /**
     * In the certificate verify hashing, a 48-byte pad goes with the 16-byte hash and a 40-byte
     * pad goes with the 20-byte hash.
     */
    private int hashPaddingSize;
    private int keyMaterialSize;
    /**
     * This size is documented for exportable specs and sits next to the exportable flag.
     */
    private int expKeyMaterialSize;
    private int ivSize;
    private int blockSize;
    /**
     * This is the only size stated in bits; divide by 8 before comparing it with the key material
     * sizes.
     */
    private int keyBitsSize;

    //
    // Constructor(s)
    //

    /**
     * Private default constructor.
     */
    private CipherSpec() {
    }

    /**
     * Constructor, sets this instance's parameters.
     *
     * @param cipherType        Stream or block cipher type.
     * @param cipherAlgorithm   Cipher algorithm name.
     * @param macAlgorithm      MAC algorithm name.
     * @param exportable        Is this cipher spec exportable?
     * @param hashSize          Hash result size.
     * @param hashPaddingSize   Hash padding size.
     * @param keyMaterialSize   Key material size.
     * @param expKeyMaterialSize Exportable key material size.
     * @param ivSize            Iv size.
     * @param blockSize         Cipher's block size.
     * @param keyBitsSize       Real key size (bits)
     */
    CipherSpec(byte cipherType, String cipherAlgorithm, String macAlgorithm,
            boolean exportable, int hashSize, int hashPaddingSize, int keyMaterialSize,
            int expKeyMaterialSize, int ivSize, int blockSize, int keyBitsSize) {

        // Every field is set once here and only read afterwards. There are no setters, so an
        // instance never changes after construction.
        this.cipherType = cipherType;
        this.cipherAlgorithm = cipherAlgorithm;
        this.macAlgorithm = macAlgorithm;
        this.exportable = exportable;
        this.hashSize = hashSize;
        this.hashPaddingSize = hashPaddingSize;
        this.keyMaterialSize = keyMaterialSize;
        this.expKeyMaterialSize = expKeyMaterialSize;
        this.ivSize = ivSize;
        this.blockSize = blockSize;
        this.keyBitsSize = keyBitsSize;

    }

    //
    // Access method(s)
    //

    /**
     * Returns cipher type: CIPHERTYPE_STREAM or CIPHERTYPE_BLOCK.
     * @return Stream or block cipher type.
     */
    public byte getCipherType() {
        return cipherType;
    }

    /**
     * Returns cipher algorithm name.
     * @return Cipher algorithm name.
     */
    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    /**
     * Returns MAC algorithm name.
     * @return MAC algorithm name.
     */
    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    /**
     * Returns exportable cipher spec flag.
     * @return Is this cipher spec exportable?
     */
    public boolean isExportable() {
        return exportable;
    }

    /**
     * Returns the size of MAC's produced hash.
     * @return MAC produced hash size.
     */
    public int getHashSize() {
        return hashSize;
    }

    /**
     * Returns size of MAC hash padding value.
     * @return MAC hash padding size.
     */
    public int getHashPaddingSize() {
        return hashPaddingSize;
    }

    /**
     * Returns cipher key material size.
     * @return Key material size.
     */
    public int getKeyMaterialSize() {
        return keyMaterialSize;
    }

    /**
     * Returns size of cipher key material if exportable.
     * @return Key material size (for exportable cipher specs).
     */
    public int getExpKeyMaterialSize() {
        return expKeyMaterialSize;
    }

    /**
     * Returns size of cipher initialization vector.
     * @return IV size.
     */
    public int getIVSize() {
        return ivSize;
    }

    /**
     * Returns the cipher block size.
     * @return Cipher block size.
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Returns real key size (bits).
     * @return Real key size (bits).
     */
    public int getKeyBitsSize() {
        return keyBitsSize;
    }
}
