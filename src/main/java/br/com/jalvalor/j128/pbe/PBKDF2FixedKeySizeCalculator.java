/*
 * Key size calculator that ignores the engine spec and always returns the byte count given at
 * construction, such as 24 for TripleDES; toString writes that size in brackets.
 */
package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Fixed key size calculator.
 */
public class PBKDF2FixedKeySizeCalculator implements PBKDF2KeySizeCalculator {
    private int keySize;

    public PBKDF2FixedKeySizeCalculator(int keySize) {
	this.keySize = keySize;
    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBKDF2KeySizeCalculator#getKeySize(java.security.spec.AlgorithmParameterSpec)
     */
    public int getKeySize(AlgorithmParameterSpec engineSpec) {
	return keySize;
    }

    public void toString(StringBuffer sb, String tab) {
	sb.append("[Fixed size key:" + keySize + "]");
    }
}
