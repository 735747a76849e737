/*
 * Works out the RC5 MAC length in bytes from the spec. A standard RC5ParameterSpec gives its word
 * size, an RC5MacParameterSpec gives its own MAC length, and a null or other spec gives 4.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.RC5ParameterSpec;

public class RC5MacLengthCalculator implements MacLengthCalculator {

    public int getMacLength(MechanismType mec,AlgorithmParameterSpec spec) {
        if ( spec != null ) {
            if ( spec instanceof javax.crypto.spec.RC5ParameterSpec ) {
                // getWordSize is in bits, so a 32-bit word gives a 4-byte MAC.
                return ((javax.crypto.spec.RC5ParameterSpec)spec).getWordSize() / 8;
            } else if ( spec instanceof RC5MacParameterSpec ) {
                RC5MacParameterSpec mspec = (RC5MacParameterSpec)spec;
                int len = mspec.getMacLengthBytes();
                if ( len < 0 ) {
                    len = mspec.getWordSizeBytes();
                }
                return len;
            }
        }
        return 4;
    }

}
