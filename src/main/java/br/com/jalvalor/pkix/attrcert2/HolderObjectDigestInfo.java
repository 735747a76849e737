package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.ObjectDigestInfo;

import java.util.Arrays;

/**
 * (Attribute) Certificate holder identified by the digest of an object, such as a public key or
 * a public key certificate.
 * <p>
 * Instances are created from the ASN.1 ObjectDigestInfo of the holder.objectDigestInfo field.
 */
public class HolderObjectDigestInfo {

    /** The ASN.1 object read from, or written to, the holder.objectDigestInfo field. */
    private ObjectDigestInfo objectDigestInfo;

    public HolderObjectDigestInfo(ObjectDigestInfo objectDigestInfo) {
        // Null is rejected, so equals, hashCode and toString can use the field without a check.
        if (objectDigestInfo == null)
            throw new IllegalArgumentException("objectDigestInfo");
        this.objectDigestInfo = objectDigestInfo;
    }

    /**
     * @return the ASN.1 ObjectDigestInfo of this holder
     */
    public ObjectDigestInfo getObjectDigestInfo() {
        return objectDigestInfo;
    }

    /**
     * Two holders are equal when their ObjectDigestInfo structures have the same encoding.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof HolderObjectDigestInfo))
            return false;
        try {
            // Compares encodings, so holders built from different objects with the same bytes are
            // equal.
            return Arrays.equals(objectDigestInfo.getBytes(), ((HolderObjectDigestInfo) obj).objectDigestInfo.getBytes());
        } catch (EncodingException e) {
            // If either encoding fails, the holders are reported unequal.
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            // Hashes the same bytes equals compares, so equal holders get equal hashes; a failed
            // encoding gives 0.
            return Arrays.hashCode(objectDigestInfo.getBytes());
        } catch (EncodingException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     * used in the toString method.
     */
    public void toString(StringBuffer result, String prefix) {
        result.append(prefix).append("ObjectDigestInfo:\n");
        // The nested structure is indented four spaces past the prefix.
        objectDigestInfo.toString(prefix + "    ", result);
        result.append('\n');
    }
}
