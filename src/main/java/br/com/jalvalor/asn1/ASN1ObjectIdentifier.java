/*
 * Object identifier kept as an int array of arcs and encoded under OBJECT_IDENTIFIER_TAG as a
 * primitive element. The arcs come from an array, from a dotted string parsed by getIntArray, or
 * from a base identifier extended by further arcs. The byte-level content is left to Encoder and
 * Decoder. Equality compares the arcs, or compares the text form against a String.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

public class ASN1ObjectIdentifier extends ASN1Object {
    /**
     * Shared empty result for a null or empty string; the parsed array is never written to
     * afterward.
     */
    private static int[] EMPTY_ARCS = new int[0];
    private int[] arcs;

    public ASN1ObjectIdentifier() {
        super(ASN1Constants.OBJECT_IDENTIFIER_TAG, false);
        License.checkSDKJava();
        arcs = null;
    }

    public ASN1ObjectIdentifier(int[] ids_) {
        this();
        License.checkSDKJava();
        setID(ids_);
    }

    /**
     * Concatenates arcs: base {1, 2} with d = {3} gives {1, 2, 3}.
     */
    public ASN1ObjectIdentifier(ASN1ObjectIdentifier s, int[] d) {
        this();
        License.checkSDKJava();
        int[] resized = new int[s.arcs.length + d.length];
        System.arraycopy(s.arcs, 0, resized, 0, s.arcs.length);
        System.arraycopy(d, 0, resized, s.arcs.length, d.length);
        setID(resized);
    }

    public ASN1ObjectIdentifier(String arcs) throws NumberFormatException {
        this();
        License.checkSDKJava();
        this.arcs = getIntArray(arcs);
    }

    public ASN1ObjectIdentifier(ASN1ObjectIdentifier s, String d) throws NumberFormatException {
        this(s, getIntArray(d));
        License.checkSDKJava();
    }

    /**
     * Counts the separators first to size the array, then parses each segment. For "1.2.840": 2
     * dots give an array of length 3, the loop parses "1" and "2", and the tail gives 840. An
     * empty segment, as in "1..2", makes parseInt throw NumberFormatException.
     */
    public static int[] getIntArray(String arcs) throws NumberFormatException {
        int[] tmpId = EMPTY_ARCS;
        if (arcs != null && arcs.length() > 0) {
            int dots = countDots(arcs);
            tmpId = new int[dots + 1];
            int dot_loc = 0;
            for (int ctr = 0; ctr < dots; ctr++) {
                int prevloc = dot_loc;
                dot_loc = arcs.indexOf('.', prevloc);
                tmpId[ctr] = Integer.parseInt(arcs.substring(prevloc, dot_loc));
                dot_loc++;
            }
            tmpId[dots] = Integer.parseInt(arcs.substring(dot_loc));
        }
        return tmpId;
    }

    private static int countDots(String input) {
        int count = 0, next_dot = 0;
        // indexOf returns -1 once no dot remains, so adding 1 gives 0 and ends the loop;
        // next_dot++ moves past each dot found.
        while (next_dot < input.length() && ((next_dot = input.indexOf('.', next_dot)) + 1) > 0) {
            count++; next_dot++;
        }
        return count;
    }

    protected void recalculateContentSize(Encoder encoder) {
        set_ContentSize(encoder.getObjectIdentifierContentSize(arcs));
    }

    protected void encodeContent(Encoder encoder) throws EncodingException {
        encoder.encodeObjectIdentifierContent(arcs);
    }

    protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
        arcs = decoder.decodeObjectIdentifierContent(contentSize);
    }

    public int[] getID() {
        return arcs;
    }

    public void setID(int[] ids) {
        this.arcs = ids;
    }

    public void setID(String ids) {
        setID(getIntArray(ids));
    }

    /**
     * Arrays must match in length and in each element; a String argument is compared with this
     * object's toString text instead.
     */
    public boolean equals(Object target) {
        if (target instanceof ASN1ObjectIdentifier) {
            int[] targetId = ((ASN1ObjectIdentifier)target).arcs;
            if (targetId.length != arcs.length)
                return false;
            for (int i = 0; i < targetId.length; i++) {
                if (targetId[i] != arcs[i])
                    return false;
            }
            return true;
        }
        else if (target instanceof String) {
            return toString().equals( (String) target);
        }
        else
            return false;
    }

    /**
     * XOR of all arcs, which is order-insensitive: {1, 2, 3} and {3, 2, 1} hash alike. Equal arcs
     * always give equal hashes.
     */
    public int hashCode() {
        int result = arcs[0];
        for (int i = 1; i < arcs.length; i++)
            result ^= arcs[i];
        return result;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        // Every arc except the last is followed by the separator string, so the last one is
        // appended alone.
        for (int i = 0; i < arcs.length - 1; i++)
            result.append(arcs[i]+StringTable.get(859));
        result.append(arcs[arcs.length - 1]);
        return result.toString();
    }

    public void toString(String indent, StringBuffer sb) {
        sb.append(StringTable.get(5172));
        for (int i = 0; i < arcs.length - 1; i++)
            sb.append(arcs[i]+StringTable.get(859));
        sb.append(arcs[arcs.length - 1]);
        sb.append(StringTable.get(2270));
    }
}
