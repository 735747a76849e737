package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.misc.Tools;

/**
 * Defines a unknown regInfo value, before and after encoding/decoding.
 */
public class DefaultRegInfo extends CRMFRegInfo {
    /**
     * Kept as raw bytes in both directions, so decoding and re-encoding return exactly what was
     * received.
     */
    private byte[] value;
    /**
     * Creates a new empty <CODE>DefaultRegInfo</CODE> object.
     */
    protected DefaultRegInfo() {
    }
    /**
     * Constructs a <CODE>DefaultRegInfo</CODE> object with the given data.
     * @param type the object identifier of this RegInfo
     * @param incomingValue the DER encoding of the value of this regInfo.
     */
    public DefaultRegInfo(String type, byte[] incomingValue) {
        super(type);
        this.value = incomingValue;
    }
    /**
     * Returns the value of this regInfo.
     * @return the value of this regInfo.
     */
    public byte[] getValue() {
        return value;
    }
    /**
     * Sets the value fro this regInfo.
     * @param value the value fro this regInfo.
     */
    public void setValue(byte[] value) {
        this.value = value;
    }
    /**
     * Appends an hexa-decimal and text representation of the value of the this object.
     * @param result the buffer to append the representation
     * @param prefix the prefix for each line of the representation
     */
    protected void toStringValue(StringBuffer result, String prefix) {
        Tools.toHex(result, prefix, value);
    }
    protected void decodeValue(byte[] value) {
        // No parsing: the decoded bytes are stored as they are, and the same array is returned by
        // encodeValue.
        this.value = value;
    }
    protected byte[] encodeValue() {
        return this.value;
    }
}
