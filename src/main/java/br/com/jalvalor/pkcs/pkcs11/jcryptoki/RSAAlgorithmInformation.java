/*
 * Reports RSA sizing rules for one mechanism. The FACTORY builds one instance per mechanism type,
 * and each size method reads the key's MODULUS attribute and derives a bit count from its length,
 * returning 0 when the key has no modulus.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.math.BigInteger;

/**
 * Description of RSA behavior.
 *
 */
public class RSAAlgorithmInformation extends AlgorithmInformation {
    /** Bytes of the modulus not available for data with RSA_PKCS */
    private static final int RSA_PKCS_CUTOFF = 11;

    /**
     * Hands out a new instance for each mechanism it is given; since the constructor is private,
     * this is the only way to create one.
     */
    public static final AlgorithmInformationFactory FACTORY = new AlgorithmInformationFactory() {
        @Override
        public AlgorithmInformation createAlgorithmInformation(MechanismType m) {
            return new RSAAlgorithmInformation(m);
        }
    };

    private MechanismType mechanismType;

    private RSAAlgorithmInformation(MechanismType m) {
        mechanismType = m;
    }

    @Override
    public String getJavaName() {
        return I.I_2.I(1078);
    }

    @Override
    public boolean isSingleOperation() {
        // Only mechanism codes 1 and 3 are single-shot; every other code is reported as allowing
        // multi-part use.
        switch ((int) mechanismType.getType()) {
            case 1 : // RSA_PKCS
            case 3 : // RSA_X_509
                return true;
            default :
                return false;
        }
    }

    @Override
    public int getBlockSize(PrivateKeyObject key) throws CryptokiException {
        BigInteger modulus = key.getBigIntegerAttribute(AttributeType.MODULUS);
        if (modulus == null) {
            return 0;
        }
        else {
            // Private-key block size is the full modulus length, e.g. 2048 for a 2048-bit key.
            return modulus.bitLength();
        }
    }

    @Override
    public int getBlockSize(PublicKeyObject key) throws CryptokiException {
        BigInteger modulus = key.getBigIntegerAttribute(AttributeType.MODULUS);
        if (modulus == null) {
            return 0;
        }
        else {
            if (mechanismType.equals(MechanismType.RSA_PKCS)) {
                // RSA_PKCS keeps 11 bytes of the modulus out of use for data, so a 2048-bit
                // modulus gives 2048 - 11*8 = 1960 bits of input.
                return modulus.bitLength()-RSA_PKCS_CUTOFF*8;
            }
            else {
                // Other mechanisms allow one bit less than the modulus, e.g. 2047 for a 2048-bit
                // key.
                return modulus.bitLength()-1;
            }
        }
    }

    @Override
    public int getSignatureInputBlockSize(KeyObject key) throws CryptokiException {
        BigInteger modulus = key.getBigIntegerAttribute(AttributeType.MODULUS);
        if (modulus == null) {
            return 0;
        }
        else {
            if (mechanismType.equals(MechanismType.RSA_PKCS)) {
                return modulus.bitLength()-RSA_PKCS_CUTOFF*8;
            } else {
                return modulus.bitLength()-1;
            }
        }

    }

    @Override
    public int getSignatureOutputBlockSize(KeyObject key) throws CryptokiException {
        BigInteger modulus = key.getBigIntegerAttribute(AttributeType.MODULUS);
        if (modulus == null) {
            return 0;
        }
        else {
            return modulus.bitLength();
        }
    }
}
