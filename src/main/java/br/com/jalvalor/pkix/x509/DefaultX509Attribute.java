/*
 * Keeps the raw encoded values of an attribute whose type has no registered class, so they can be
 * carried through decoding and re-encoding unchanged. decodeValues stores each value's bytes,
 * getAttributeValues wraps each stored array back into an ASN1Any in the same order, and
 * toStringValue prints the type and each value in hex.
 */
package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A X509Attribute that will hold attributes for which there is no known attribute type registered.
 */
public class DefaultX509Attribute extends X509Attribute {
    private String attributeType;
    /**
     * One byte array per attribute value, kept in the order added; duplicates are kept too.
     */
    private List values = new ArrayList();

    public DefaultX509Attribute(String attributeType) {
        this.attributeType = attributeType;
    }

    public ASN1ObjectIdentifier getAttributeType() {
        // Builds a new identifier from the stored string on every call.
        return new ASN1ObjectIdentifier(attributeType);
    }

    public void addValue(byte[] value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public byte[] getValue(int idx) {
        return (byte[]) values.get(idx);
    }

    public void clear() {
        values.clear();
    }

    public byte[][] getValues() {
        byte[][] res = new byte[values.size()][];

        // The array is sized to the list, so two stored values yield a two-element array holding
        // those same byte arrays.
        return (byte[][]) values.toArray(res);
    }

    protected void decodeValues(Values values) {
        for (int i = 0; i < values.size(); i++) {
            // Appends without clearing, so decoding twice doubles the stored values.
            addValue(values.get(i).getByteArray());
        }
    }

    protected ASN1Object[] getAttributeValues() {
        ASN1Object[] output;
        byte[] encoding;

        output = new ASN1Object[values.size()];
        for (int i = 0; i < output.length; i++) {
            encoding = (byte[]) values.get(i);
            output[i] = new ASN1Any(encoding);
        }

        return output;
    }

    protected void toStringValue(StringBuffer sb, String prefix) {
        sb.append(StringTable.get(8593) + prefix + StringTable.get(10602));
        sb.append(prefix + StringTable.get(10625) + attributeType);
        for (Iterator vals = values.iterator(); vals.hasNext();) {
            sb.append(StringTable.get(2032) + prefix + StringTable.get(10631));
            byte[] value = (byte[]) vals.next();
            Tools.toHex(sb, prefix + StringTable.get(2060), value);
        }

        sb.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
