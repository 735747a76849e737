package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.provider.OutputSizeCalculator;

/** RSA PKCS output size calculator */
public class RSAPKCSOutputSizeCalculator implements OutputSizeCalculator {
    private final int inputSize;
    private final int outputSize;

    /**
     * Constructor
     *
     * @param keySize key size (modulus size) in bytes
     * @param encrypt true if encrypting
     */
    public RSAPKCSOutputSizeCalculator(int keySize, boolean encrypt) {
        // PKCS#1 v1.5 padding takes at least 11 bytes per block. For a 128-byte key, encryption
        // reads 117-byte blocks and writes 128; decryption is the reverse.
        this.inputSize = encrypt ? (keySize - 11) : keySize;
        this.outputSize = encrypt ? keySize : (keySize - 11);
    }

    @Override
    public int getOutputSize(int totalInput, int inputLen, int totalOutput) {
        // The input not yet put out, bytes of earlier calls included, is rounded up to whole
        // blocks: with 117-byte input blocks, 118 bytes gives 2 blocks. An inputSize of zero or
        // less, from a key of 11 bytes or fewer when encrypting, leads to division by zero or a
        // wrong size.
        int pending = totalInput - (totalOutput / outputSize) * inputSize;
        int d = pending / inputSize;
        if (pending % inputSize != 0) {
            d++;
        }
        return d * outputSize;
    }
}
