/*
 * Holds up to five optional AlgorithmConstraints components of a sequence, each bound to its own
 * tag, and converts them between objects and their encoded form. Sizing, encoding and decoding all
 * walk the fields in one fixed order (signer, ee, ca, aa, tsa) and pass each field's tag along,
 * with null standing for an absent component. recalculateContentSize sums the sizes of the present
 * components, and encodeContent writes them in the same order. decodeContent reads them back in
 * that order and clears any field whose component is not found. The accessors change the fields
 * directly, and accept passes the object to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class AlgorithmConstraintSet extends ASN1Sequence {

    //#region Static tag members
    public static final Tag SIGNER_ALGORITHM_CONSTRAINTS_TAG = new Tag(2, 0);
    /**
     * Each tag is passed to the sizing, encoding and decoding calls of its own field, so changing
     * one alters the written form and also what decodeContent accepts at that slot. The tags need
     * to stay distinct for decoding to tell the fields apart.
     */
    public static final Tag EE_CERT_ALGORITHM_CONSTRAINTS_TAG = new Tag(2, 1);
    public static final Tag CA_CERT_ALGORITHM_CONSTRAINTS_TAG = new Tag(2, 2);
    public static final Tag AA_CERT_ALGORITHM_CONSTRAINTS_TAG = new Tag(2, 3);
    public static final Tag TSA_CERT_ALGORITHM_CONSTRAINTS_TAG = new Tag(2, 4);
    //#endregion

    //#region Private members

    private AlgorithmConstraints signerAlgorithmConstraints;

    /**
     * Like the signer field, each of these is null when its component is absent. A null field adds
     * nothing to the size, is not written, and gets the alternative line in toString.
     */
    private AlgorithmConstraints eeCertAlgorithmConstraints;

    private AlgorithmConstraints caCertAlgorithmConstraints;

    private AlgorithmConstraints aaCertAlgorithmConstraints;

    private AlgorithmConstraints tsaCertAlgorithmConstraints;
    //#endregion

    //#region Operation methods
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // The content size is the sum of get_Size for each present component after that component
        // has recalculated its size with its own tag. Absent components add zero, so an all-null
        // set gives 0. For example, a 12-byte signer entry and a 20-byte tsa entry with the rest
        // null give 32.
        int contentSize = 0;

        if (signerAlgorithmConstraints != null) {
            // The lock on the component is held across both recalculateSize and get_Size, so the
            // size that is added is the one just computed for any other code that locks the same
            // object.
            synchronized (signerAlgorithmConstraints) {
                signerAlgorithmConstraints.recalculateSize(encoder, true,
                        SIGNER_ALGORITHM_CONSTRAINTS_TAG);
                contentSize += signerAlgorithmConstraints.get_Size();
            }
        }

        if (eeCertAlgorithmConstraints != null) {
            synchronized (eeCertAlgorithmConstraints) {
                eeCertAlgorithmConstraints.recalculateSize(encoder, true,
                        EE_CERT_ALGORITHM_CONSTRAINTS_TAG);
                contentSize += eeCertAlgorithmConstraints.get_Size();
            }
        }

        if (caCertAlgorithmConstraints != null) {
            synchronized (caCertAlgorithmConstraints) {
                caCertAlgorithmConstraints.recalculateSize(encoder, true,
                        CA_CERT_ALGORITHM_CONSTRAINTS_TAG);
                contentSize += caCertAlgorithmConstraints.get_Size();
            }
        }

        if (aaCertAlgorithmConstraints != null) {
            synchronized (aaCertAlgorithmConstraints) {
                aaCertAlgorithmConstraints.recalculateSize(encoder, true,
                        AA_CERT_ALGORITHM_CONSTRAINTS_TAG);
                contentSize += aaCertAlgorithmConstraints.get_Size();
            }
        }

        if (tsaCertAlgorithmConstraints != null) {
            synchronized (tsaCertAlgorithmConstraints) {
                tsaCertAlgorithmConstraints.recalculateSize(encoder, true,
                        TSA_CERT_ALGORITHM_CONSTRAINTS_TAG);
                contentSize += tsaCertAlgorithmConstraints.get_Size();
            }
        }

        // This is stored once, after all five fields are counted, so it matches what encodeContent
        // writes only if no field changes between sizing and encoding.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Components are written in the same order and with the same tags used for sizing.
        // decodeContent checks each tag only at its own slot, so this order must stay the same as
        // the decode order.
        if (signerAlgorithmConstraints != null) {
            signerAlgorithmConstraints.encode(encoder, true, SIGNER_ALGORITHM_CONSTRAINTS_TAG);
        }

        if (eeCertAlgorithmConstraints != null) {
            eeCertAlgorithmConstraints.encode(encoder, true, EE_CERT_ALGORITHM_CONSTRAINTS_TAG);
        }

        if (caCertAlgorithmConstraints != null) {
            caCertAlgorithmConstraints.encode(encoder, true, CA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        }

        if (aaCertAlgorithmConstraints != null) {
            aaCertAlgorithmConstraints.encode(encoder, true, AA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        }

        if (tsaCertAlgorithmConstraints != null) {
            tsaCertAlgorithmConstraints.encode(encoder, true, TSA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int encodedContentSize)
            throws DecodingException {
        // For indefinite length the size is negative, isDefiniteLength is false, and only the
        // end-of-content tag stops reading. For definite length, a size of 10 starting at position
        // 100 gives a stop position of 110.
        int stopPosition = decoder.getPosition() + encodedContentSize;
        boolean isDefiniteLength = (encodedContentSize >= 0);

        // On end of content, every component not yet read is cleared.
        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            signerAlgorithmConstraints = null;
            eeCertAlgorithmConstraints = null;
            caCertAlgorithmConstraints = null;
            aaCertAlgorithmConstraints = null;
            tsaCertAlgorithmConstraints = null;
            return;
        }

        // A slot is read only when the next tag equals its tag, and an existing instance is reused
        // and decoded in place. A non-matching tag consumes nothing: it only nulls this field and
        // leaves the tag for the later slots, so a component that comes out of order is not
        // matched at an earlier slot.
        if (decoder.peekTag().equals(SIGNER_ALGORITHM_CONSTRAINTS_TAG)) {
            if (signerAlgorithmConstraints == null) {
                signerAlgorithmConstraints = new AlgorithmConstraints();
            }

            signerAlgorithmConstraints.decode(decoder, true, SIGNER_ALGORITHM_CONSTRAINTS_TAG);
        } else {
            signerAlgorithmConstraints = null;
        }

        // The same end check runs before every later slot. With a stop position of 110, if the
        // signer component ends at 110, the four remaining fields are cleared and decoding returns
        // here.
        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            eeCertAlgorithmConstraints = null;
            caCertAlgorithmConstraints = null;
            aaCertAlgorithmConstraints = null;
            tsaCertAlgorithmConstraints = null;
            return;
        }

        if (decoder.peekTag().equals(EE_CERT_ALGORITHM_CONSTRAINTS_TAG)) {
            if (eeCertAlgorithmConstraints == null) {
                eeCertAlgorithmConstraints = new AlgorithmConstraints();
            }

            eeCertAlgorithmConstraints.decode(decoder, true, EE_CERT_ALGORITHM_CONSTRAINTS_TAG);
        } else {
            eeCertAlgorithmConstraints = null;
        }

        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            caCertAlgorithmConstraints = null;
            aaCertAlgorithmConstraints = null;
            tsaCertAlgorithmConstraints = null;
            return;
        }

        if (decoder.peekTag().equals(CA_CERT_ALGORITHM_CONSTRAINTS_TAG)) {
            if (caCertAlgorithmConstraints == null) {
                caCertAlgorithmConstraints = new AlgorithmConstraints();
            }

            caCertAlgorithmConstraints.decode(decoder, true, CA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        } else {
            caCertAlgorithmConstraints = null;
        }

        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            aaCertAlgorithmConstraints = null;
            tsaCertAlgorithmConstraints = null;
            return;
        }

        if (decoder.peekTag().equals(AA_CERT_ALGORITHM_CONSTRAINTS_TAG)) {
            if (aaCertAlgorithmConstraints == null) {
                aaCertAlgorithmConstraints = new AlgorithmConstraints();
            }

            aaCertAlgorithmConstraints.decode(decoder, true, AA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        } else {
            aaCertAlgorithmConstraints = null;
        }

        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            tsaCertAlgorithmConstraints = null;
            return;
        }

        // This is the last slot, so decodeContent returns after it without looking at anything
        // that follows.
        if (decoder.peekTag().equals(TSA_CERT_ALGORITHM_CONSTRAINTS_TAG)) {
            if (tsaCertAlgorithmConstraints == null) {
                tsaCertAlgorithmConstraints = new AlgorithmConstraints();
            }

            tsaCertAlgorithmConstraints.decode(decoder, true, TSA_CERT_ALGORITHM_CONSTRAINTS_TAG);
        } else {
            tsaCertAlgorithmConstraints = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // A header from the string table comes first. Then each field adds either a label and the
        // component's own text, indented one step further and followed by a newline, or a single
        // line marking it absent.
        sb.append(indent + StringTable.get(-4414));

        if (signerAlgorithmConstraints != null) {
            sb.append(indent + StringTable.get(-4382));
            signerAlgorithmConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-4351));
        }

        if (eeCertAlgorithmConstraints != null) {
            sb.append(indent + StringTable.get(-4313));
            eeCertAlgorithmConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-4282));
        }

        if (caCertAlgorithmConstraints != null) {
            sb.append(indent + StringTable.get(-4244));
            caCertAlgorithmConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-4213));
        }

        if (aaCertAlgorithmConstraints != null) {
            sb.append(indent + StringTable.get(-4175));
            aaCertAlgorithmConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-4144));
        }

        if (tsaCertAlgorithmConstraints != null) {
            sb.append(indent + StringTable.get(-4106));
            tsaCertAlgorithmConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-4074));
        }

    }
    //#endregion

    //#region Accessor methods
    public AlgorithmConstraintSet setSignerAlgorithmConstraints(AlgorithmConstraints value) {
        // Stores the given reference as is, and passing null has the same effect as
        // removeSignerAlgorithmConstraints. Returning this allows calls to be chained.
        signerAlgorithmConstraints = value;
        return this;
    }

    public AlgorithmConstraints getSignerAlgorithmConstraints() {
        return signerAlgorithmConstraints;
    }

    public boolean hasSignerAlgorithmConstraints() {
        return (signerAlgorithmConstraints != null);
    }

    public AlgorithmConstraintSet removeSignerAlgorithmConstraints() {
        signerAlgorithmConstraints = null;
        return this;
    }

    /**
     * Follows the signer pattern: set stores the reference and returns this, has tests for null,
     * and remove clears the field.
     */
    public AlgorithmConstraintSet setEeCertAlgorithmConstraints(AlgorithmConstraints value) {
        eeCertAlgorithmConstraints = value;
        return this;
    }

    public AlgorithmConstraints getEeCertAlgorithmConstraints() {
        return eeCertAlgorithmConstraints;
    }

    public boolean hasEeCertAlgorithmConstraints() {
        return (eeCertAlgorithmConstraints != null);
    }

    public AlgorithmConstraintSet removeEeCertAlgorithmConstraints() {
        eeCertAlgorithmConstraints = null;
        return this;
    }

    public AlgorithmConstraintSet setCaCertAlgorithmConstraints(AlgorithmConstraints value) {
        caCertAlgorithmConstraints = value;
        return this;
    }

    public AlgorithmConstraints getCaCertAlgorithmConstraints() {
        return caCertAlgorithmConstraints;
    }

    public boolean hasCaCertAlgorithmConstraints() {
        return (caCertAlgorithmConstraints != null);
    }

    public AlgorithmConstraintSet removeCaCertAlgorithmConstraints() {
        caCertAlgorithmConstraints = null;
        return this;
    }

    public AlgorithmConstraintSet setAaCertAlgorithmConstraints(AlgorithmConstraints value) {
        aaCertAlgorithmConstraints = value;
        return this;
    }

    public AlgorithmConstraints getAaCertAlgorithmConstraints() {
        return aaCertAlgorithmConstraints;
    }

    public boolean hasAaCertAlgorithmConstraints() {
        return (aaCertAlgorithmConstraints != null);
    }

    public AlgorithmConstraintSet removeAaCertAlgorithmConstraints() {
        aaCertAlgorithmConstraints = null;
        return this;
    }

    public AlgorithmConstraintSet setTsaCertAlgorithmConstraints(AlgorithmConstraints value) {
        tsaCertAlgorithmConstraints = value;
        return this;
    }

    public AlgorithmConstraints getTsaCertAlgorithmConstraints() {
        return tsaCertAlgorithmConstraints;
    }

    public boolean hasTsaCertAlgorithmConstraints() {
        return (tsaCertAlgorithmConstraints != null);
    }

    public AlgorithmConstraintSet removeTsaCertAlgorithmConstraints() {
        tsaCertAlgorithmConstraints = null;
        return this;
    }
    //#endregion

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor)
            throws VisitorException {
        // Overload resolution passes this object to the visit method declared for
        // AlgorithmConstraintSet.
        _visitor.visit(this);
    }
}
