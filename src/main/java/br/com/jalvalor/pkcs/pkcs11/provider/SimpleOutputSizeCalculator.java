/*
 * Predicts how many output bytes are still to come: the bytes taken in but not yet put out,
 * rounded up to a whole block when padding is on.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

public class SimpleOutputSizeCalculator implements OutputSizeCalculator {

    private boolean padding;
    private int blockSize;

    public SimpleOutputSizeCalculator(int blockSize,boolean padding) {
        this.blockSize = blockSize;
        this.padding = padding;
    }

    public int getOutputSize(int totalInputSize,int inputSize,int totalOutputSize) {
        int d = totalInputSize - totalOutputSize;
        if ( !padding ) {
            return d;
        }
        // With blockSize 8, d = 13 leaves a fragment of 5 and returns 16, while d = 16 returns 24,
        // because aligned input still gets a full block of padding.
        int fragmentSize = d % blockSize;
        if ( fragmentSize == 0 ) {
            return d + blockSize;
        }
        int padSize = blockSize - fragmentSize;
        return d + padSize;
    }

}
