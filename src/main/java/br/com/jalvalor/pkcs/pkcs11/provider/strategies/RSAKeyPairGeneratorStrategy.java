/*
 * Prepares the attribute templates for generating an RSA key pair on a token, under the algorithm
 * name and mechanism given at construction. Both createParams methods fill the public template
 * with modulus bits, public exponent and a key type of 0, and they set only the same key type on
 * the private template. Both return null, so they produce no mechanism parameter bytes.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyPairGeneratorStrategy;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

/** RSA Key pair generator strategy */
public class RSAKeyPairGeneratorStrategy implements KeyPairGeneratorStrategy {

    /**
     * Exponent used when the caller gives only a key size.
     */
    private static final BigInteger DEFAULT_PUBLIC_EXPONENT = BigInteger.valueOf(65537);

    private final MechanismType mec;
    private final String alg;

    /**
     * Constructor.
     * @param alg algorithm
     * @param mec mechanism
     */
    public RSAKeyPairGeneratorStrategy(String alg, MechanismType mec) {
        this.alg = alg;
        this.mec = mec;
    }

    @Override
    public MechanismType getMechanism() {
        return mec;
    }

    @Override
    public String getAlgorithm() {
        return alg;
    }

    @Override
    public byte[] createParams(int keySize, TemplateAttributeMap privMap, TemplateAttributeMap pubMap, CryptokiFunctions func)
            throws InvalidAlgorithmParameterException {
        // The key size goes into MODULUS_BITS unchanged, so 2048 requests a 2048-bit modulus with
        // exponent 65537.
        fillTemplateMap(keySize, DEFAULT_PUBLIC_EXPONENT, pubMap);

        privMap.addAttribute(AttributeType.KEY_TYPE, Long.valueOf(0L));
        return null;
    }

    @Override
    public byte[] createParams(AlgorithmParameterSpec spec, TemplateAttributeMap privMap, TemplateAttributeMap pubMap,
            CryptokiFunctions func) throws InvalidAlgorithmParameterException {
        // Any other spec type, and also null, fails this instanceof test and is rejected before
        // the cast.
        if (!(spec instanceof RSAKeyGenParameterSpec))
            throw new InvalidAlgorithmParameterException("RSA Key pair generator only accepts RSAKeyGenParameterSpec specs");
        RSAKeyGenParameterSpec sp = (RSAKeyGenParameterSpec) spec;
        int keySize = sp.getKeysize();
        // The exponent from the spec replaces the 65537 default.
        BigInteger publicExponent = sp.getPublicExponent();
        fillTemplateMap(keySize, publicExponent, pubMap);
        privMap.addAttribute(AttributeType.KEY_TYPE, Long.valueOf(0L));
        return null;
    }

    /**
     * Writes the three public-template attributes. Each createParams sets the key type on the
     * private template separately.
     */
    private void fillTemplateMap(int keySize, BigInteger publicExponent, TemplateAttributeMap map) {
        map.addAttribute(AttributeType.MODULUS_BITS, new Long(keySize));
        map.addAttribute(AttributeType.PUBLIC_EXPONENT, publicExponent);
        map.addAttribute(AttributeType.KEY_TYPE, Long.valueOf(0L));

    }

    @Override
    public void toString(StringBuffer sb, String tab) {
        // Gives the same text as toString() and ignores tab.
        sb.append(toString());
    }

    @Override
    public String toString() {
        return "[RSAKeyPairGeneratorStrategy]";
    }
}
