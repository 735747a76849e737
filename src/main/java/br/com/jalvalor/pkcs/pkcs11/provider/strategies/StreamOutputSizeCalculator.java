/*
 * Gives the output still owed as all input so far minus output already produced, with no padding;
 * the inputSize argument is not used.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.provider.OutputSizeCalculator;

/** Stream output size calculator (no padding). */
public class StreamOutputSizeCalculator implements OutputSizeCalculator {

    @Override
    public int getOutputSize(int totalInput, int inputSize, int totalOutput) {
        return totalInput - totalOutput;
    }
}
