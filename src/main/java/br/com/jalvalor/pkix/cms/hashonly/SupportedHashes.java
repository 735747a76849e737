package br.com.jalvalor.pkix.cms.hashonly;

import java.util.Locale;

/**
 * Digest algorithms whose hash alone may be signed (hash-only signing), with the length of their
 * output.
 */
public enum SupportedHashes {

    /**
     * Sizes are output lengths in bytes. For example, 20 bytes is 160 bits and 64 bytes is 512
     * bits.
     */
    SHA1("SHA-1", 20),
    SHA224("SHA-224", 28),
    SHA256("SHA-256", 32),
    SHA384("SHA-384", 48),
    SHA512("SHA-512", 64);

    private final String algorithm;
    private final int size;

    private SupportedHashes(String algorithm, int size) {
        this.algorithm = algorithm;
        this.size = size;
    }

    /**
     * @return the standard name of the digest algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * @return true if the hash has the output length of this algorithm
     */
    public boolean checkSize(byte[] hash) {
        // A null hash returns false instead of throwing.
        return hash != null && hash.length == size;
    }

    /**
     * Compares the given algorithm name with this one, ignoring case and dashes ("sha256" and
     * "SHA-256" are the same algorithm).
     */
    public boolean checkHashAlg(String hashAlg) {
        // For example, "sha-256", "SHA256" and "Sha-256" all match SHA256, but "SHA_256" does not.
        return hashAlg != null && normalize(hashAlg).equals(normalize(algorithm));
    }

    private static String normalize(String name) {
        // Locale.ROOT keeps the upper-casing the same under any default locale.
        return name.replace("-", "").toUpperCase(Locale.ROOT);
    }
}
