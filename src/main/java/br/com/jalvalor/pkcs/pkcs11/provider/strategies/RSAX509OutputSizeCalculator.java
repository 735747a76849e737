/*
 * Sizes raw RSA output by rounding the current input length up to whole blocks of keySize bytes.
 * It adds no padding overhead and ignores the running totals.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.provider.OutputSizeCalculator;

/** RSA X509 output size calculator */
public class RSAX509OutputSizeCalculator implements OutputSizeCalculator {
    private final int keySize;

    /**
     * Constructor.
     *
     * @param keySize key size
     */
    public RSAX509OutputSizeCalculator(int keySize) {
        this.keySize = keySize;
    }

    @Override
    public int getOutputSize(int totalInput, int inputLen, int totalOutput) {
        // For example, keySize 128 and inputLen 129 give 2 blocks, so 256 bytes.
        int d = inputLen / keySize;
        if (inputLen % keySize != 0) {
            d++;
        }
        return d * keySize;
    }
}
