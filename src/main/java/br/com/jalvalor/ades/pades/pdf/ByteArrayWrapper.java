/*
 * Mutable holder for one byte array reference, stored and returned without copying, so callers
 * share the array.
 */
package br.com.jalvalor.ades.pades.pdf;

public class ByteArrayWrapper {
    private byte[] arr;

    /**
     * Leaves arr null until setArr is called.
     */
    public ByteArrayWrapper() {
    }

    public ByteArrayWrapper(byte[] arr) {
        this.arr = arr;
    }

    public byte[] getArr() {
        return arr;
    }

    public void setArr(byte[] arr) {
        this.arr = arr;
    }
}
