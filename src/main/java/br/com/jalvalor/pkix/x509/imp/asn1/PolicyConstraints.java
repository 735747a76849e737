/*
 * Represents a sequence of two optional SkipCerts values, where a null field means the value is
 * absent. Size recalculation, encoding, decoding, toString and visiting all handle
 * requireExplicitPolicy first and inhibitPolicyMapping second. Each SkipCerts call is given false
 * and that field's own tag. Setters replace a field with a new SkipCerts and return this for
 * chaining, and remove methods null the field so that every later step skips it.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/** Java representation of the PolicyConstraints sequence. */
public class PolicyConstraints extends ASN1Sequence {
    /**
     * The decoder uses these two distinct tags to tell which optional field is present, and the
     * encoder writes each field under the matching tag.
     */
    public static final Tag REQUIRE_EXPLICIT_POLICY_TAG = new Tag(2, 0);
    public static final Tag INHIBIT_POLICY_MAPPING_TAG = new Tag(2, 1);
    private SkipCerts requireExplicitPolicy;
    private SkipCerts inhibitPolicyMapping;


    /**
     * Recomputes each present field's size under its own tag and adds it to the total, while an
     * absent field adds 0, so a sequence with neither field gets content size 0. Each field stays
     * locked while its size is both recalculated and read back, so both calls see the same state.
     */
    protected void recalculateContentSize(Encoder enc) {
        int contentSize = 0;
        if (requireExplicitPolicy != null) {
            synchronized (requireExplicitPolicy) {
                requireExplicitPolicy.recalculateSize(enc, false, REQUIRE_EXPLICIT_POLICY_TAG);
                contentSize += requireExplicitPolicy.get_Size();
            }
        }
        if (inhibitPolicyMapping != null) {
            synchronized (inhibitPolicyMapping) {
                inhibitPolicyMapping.recalculateSize(enc, false, INHIBIT_POLICY_MAPPING_TAG);
                contentSize += inhibitPolicyMapping.get_Size();
            }
        }
        set_ContentSize(contentSize);
    }

    protected void encodeContent(Encoder enc) throws EncodingException {
        if (requireExplicitPolicy != null)
            requireExplicitPolicy.encode(enc, false, REQUIRE_EXPLICIT_POLICY_TAG);
        if (inhibitPolicyMapping != null)
            inhibitPolicyMapping.encode(enc, false, INHIBIT_POLICY_MAPPING_TAG);
    }

    protected void decodeContent(Decoder dec, int length) throws DecodingException {
        // endPos is used only when length >= 0; a negative length means the contents instead end
        // at an END_OF_CONTENT tag.
        int endPos = dec.getPosition()+length;
        do {
            // Reaching the end before either field means both are absent, so both are cleared to
            // stop values left from an earlier decode on this object from surviving.
            if ( ((length >= 0) && (dec.getPosition()>=endPos)) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
                requireExplicitPolicy = null;
                inhibitPolicyMapping = null;
                return;
            }
            if (dec.peekTag().equals(REQUIRE_EXPLICIT_POLICY_TAG)) {
                // An existing SkipCerts object is reused and decoded into rather than replaced.
                if (requireExplicitPolicy == null)
                    requireExplicitPolicy = new SkipCerts();
                requireExplicitPolicy.decode(dec, false, REQUIRE_EXPLICIT_POLICY_TAG);
            }
            else
                requireExplicitPolicy = null;
        } while (false);
        // For example, contents that hold only an INHIBIT_POLICY_MAPPING_TAG element make the
        // first block null requireExplicitPolicy, and this block then decodes
        // inhibitPolicyMapping. Each do/while(false) runs exactly once and only scopes one field's
        // step.
        do {
            if ( ((length >= 0) && (dec.getPosition()>=endPos)) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
                inhibitPolicyMapping = null;
                return;
            }
            if (dec.peekTag().equals(INHIBIT_POLICY_MAPPING_TAG)) {
                if (inhibitPolicyMapping == null)
                    inhibitPolicyMapping = new SkipCerts();
                inhibitPolicyMapping.decode(dec, false, INHIBIT_POLICY_MAPPING_TAG);
            }
            else
                inhibitPolicyMapping = null;
        } while (false);
    }

    /**
     * Appends a heading, then for each field either its value under a deeper prefix followed by a
     * newline, or an absent marker, in the same order used for decoding.
     */
    public void toString(String prefix, StringBuffer sb) {
        sb.append(prefix + StringTable.get(15003));
        if (requireExplicitPolicy != null) {
            sb.append(prefix + StringTable.get(15030));
            requireExplicitPolicy.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else
            sb.append(prefix + StringTable.get(15056));
        if (inhibitPolicyMapping != null) {
            sb.append(prefix + StringTable.get(15089));
            inhibitPolicyMapping.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else
            sb.append(prefix + StringTable.get(15114));
    }

    public PolicyConstraints() {
    }

    public PolicyConstraints setRequireExplicitPolicy(ASN1Integer v) {
        // Builds a new SkipCerts from v's value and replaces any previous field. A null v throws a
        // NullPointerException when getValue is called.
        requireExplicitPolicy = new SkipCerts(v.getValue());
        return this;
    }

    public PolicyConstraints setRequireExplicitPolicy(BigInteger v) {
        requireExplicitPolicy = new SkipCerts(v);
        return this;
    }

    public PolicyConstraints setRequireExplicitPolicy(long v) {
        requireExplicitPolicy = new SkipCerts(v);
        return this;
    }

    public SkipCerts getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    public boolean hasRequireExplicitPolicy() {
        return requireExplicitPolicy != null;
    }

    public PolicyConstraints removeRequireExplicitPolicy() {
        // A null field is skipped by size recalculation, encoding, toString and the visitor.
        requireExplicitPolicy = null;
        return this;
    }

    public PolicyConstraints setInhibitPolicyMapping(ASN1Integer v) {
        inhibitPolicyMapping = new SkipCerts(v.getValue());
        return this;
    }

    public PolicyConstraints setInhibitPolicyMapping(BigInteger v) {
        inhibitPolicyMapping = new SkipCerts(v);
        return this;
    }

    public PolicyConstraints setInhibitPolicyMapping(long v) {
        inhibitPolicyMapping = new SkipCerts(v);
        return this;
    }

    public SkipCerts getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
    }

    public boolean hasInhibitPolicyMapping() {
        return inhibitPolicyMapping != null;
    }

    public PolicyConstraints removeInhibitPolicyMapping() {
        inhibitPolicyMapping = null;
        return this;
    }

    /**
     * Calls back the visitor's PolicyConstraints overload so it can act on this type, which for
     * PKIX1Implicit88AbstractVisitor means visiting the present fields.
     */
    public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
