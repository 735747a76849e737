package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.AlgAndLengthType;
import org.apache.xml.security.algorithms.JCEMapper;

import java.math.BigInteger;

/**
 * Represents a pair for algorithm and length, with an optional field.
 */
public class ETSIAlgAndLength {

    private String algID;
    private BigInteger minKeyLength;
    private ETSISignPolExtensions other;

    public ETSIAlgAndLength(String algId) {
        setAlgID(algId);
    }

    ETSIAlgAndLength(AlgAndLengthType algAndLength) throws ETSISignaturePolicyException {
        // The parsed constructor assigns algID directly and skips the mapping check in setAlgID,
        // so unmapped identifiers from XML are kept.
        this.algID = algAndLength.getAlgId();
        setMinKeyLength(algAndLength.getMinKeyLength());
        setOther(new ETSISignPolExtensions(algAndLength.getOther()));
    }

    public ETSIAlgAndLength(String algId, int minKeyLength) {
        this(algId);
        setMinKeyLength(BigInteger.valueOf(minKeyLength));
    }

    /**
     * @return the algorithm identifier
     */
    public String getAlgID() {
        return algID;
    }

    /**
     * @return the JCE representation of {@linkplain #getAlgID()}
     */
    public String getJCEAlgID() {
        return JCEMapper.translateURItoJCEID(algID);
    }

    /**
     * The identifier must have a known JCE mapping.
     * @param algId
     */
    public void setAlgID(String algId) {
        if (algId == null) {
            throw new IllegalArgumentException(StringTable.get(-560));
        }

        // Rejects identifiers without a JCE mapping, so getJCEAlgID never returns null for objects
        // built through this setter.
        if (JCEMapper.translateURItoJCEID(algId) == null) {
            throw new IllegalArgumentException(StringTable.get(103538) + algId);
        }

        this.algID = algId;
    }

    /**
     * @return the minimum key length
     */
    public BigInteger getMinKeyLength() {
        return minKeyLength;
    }

    public void setMinKeyLength(BigInteger minKeyLength) {
        // A null length means there is no minimum. Non-null values must give an int value of at
        // least 1.
        if ((minKeyLength != null) && (minKeyLength.intValue() < 1)) {
            throw new IllegalArgumentException(StringTable.get(-592));
        }

        this.minKeyLength = minKeyLength;
    }

    public ETSISignPolExtensions getOther() {
        return other;
    }

    public void setOther(ETSISignPolExtensions other) {
        this.other = other;
    }

    /**
     * Builds a {@linkplain AlgAndLengthType} equivalent of this object ready
     * to be marshalled in to a XML.
     */
    AlgAndLengthType toJaxb() {
        AlgAndLengthType jaxb = new AlgAndLengthType();
        jaxb.setAlgId(this.algID);
        jaxb.setMinKeyLength(minKeyLength);
        // A null extension set is simply omitted from the XML element.
        if (this.other != null) {
            jaxb.setOther(other.getSignPolExtensions());
        }
        return jaxb;
    }

    /**
     * Only the #getAlgID() is used to identify the object.
     * @param o
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof ETSIAlgAndLength) {
            ETSIAlgAndLength param = (ETSIAlgAndLength) o;
            // Equality ignores minKeyLength and other, so remove in the constraint lists drops the
            // first entry with the same algorithm identifier.
            equal = this.algID.equals(param.algID);
        }
        return equal;
    }
}
