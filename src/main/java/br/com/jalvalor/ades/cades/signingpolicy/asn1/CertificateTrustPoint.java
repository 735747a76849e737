/*
 * Models an ASN.1 SEQUENCE whose only required member is a Certificate, followed by four optional
 * members, each written under its own tag constant. recalculateContentSize, encodeContent and
 * decodeContent visit the members in one fixed order: certificate, path-length constraint,
 * acceptable policy set, name constraints, policy constraints. Sizing stores the sum of the
 * present members' sizes through set_ContentSize, and encoding writes those members. Decoding
 * refills the fields, reusing existing objects and nulling optional members that are not found.
 * Setters return this for chaining, and each optional member also has has and remove methods.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.imp.asn1.NameConstraints;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyConstraints;

import java.math.BigInteger;

public class CertificateTrustPoint extends ASN1Sequence {
    /**
     * decodeContent picks optional members only by matching the peeked tag against these
     * constants, in the order listed, so each must stay distinct.
     */
    public static final Tag PATH_LEN_CONSTRAINT_TAG = new Tag(2, 0);
    public static final Tag ACCEPTABLE_POLICY_SET_TAG = new Tag(2, 1);
    public static final Tag NAME_CONSTRAINTS_TAG = new Tag(2, 2);
    public static final Tag POLICY_CONSTRAINTS_TAG = new Tag(2, 3);
    /**
     * Required: sizing and encoding throw when it is null, and setTrustpoint refuses null.
     */
    private Certificate trustpoint;
    /**
     * The remaining fields are optional; null means absent, and the member is then left out of the
     * size and the encoding.
     */
    private PathLenConstraint pathLenConstraint;
    private AcceptablePolicySet acceptablePolicySet;
    private NameConstraints nameConstraints;
    private PolicyConstraints policyConstraints;
    
    /**
     * Adds the certificate's recomputed size to the sizes of the present optional members, each
     * sized with its tag constant. Example: a certificate of 300, a path-length constraint of 5
     * and policy constraints of 10 give a content size of 315. A null certificate throws
     * RuntimeException before anything is stored.
     */
    @Override
    protected void recalculateContentSize(final Encoder encoder) {
        int contentSize = 0;
        if (this.trustpoint == null) {
            throw new RuntimeException(StringTable.get(-2713));
        }
        this.trustpoint._recalculateSize(encoder);
        contentSize += this.trustpoint.get_Size();
        if (this.pathLenConstraint != null) {
            // The lock covers both the recalculation and the size read, so the value added comes
            // from that recalculation.
            synchronized (this.pathLenConstraint) {
                this.pathLenConstraint.recalculateSize(encoder, true, CertificateTrustPoint.PATH_LEN_CONSTRAINT_TAG);
                contentSize += this.pathLenConstraint.get_Size();
            }
        }
        if (this.acceptablePolicySet != null) {
            synchronized (this.acceptablePolicySet) {
                this.acceptablePolicySet.recalculateSize(encoder, true, CertificateTrustPoint.ACCEPTABLE_POLICY_SET_TAG);
                contentSize += this.acceptablePolicySet.get_Size();
            }
        }
        if (this.nameConstraints != null) {
            synchronized (this.nameConstraints) {
                this.nameConstraints.recalculateSize(encoder, true, CertificateTrustPoint.NAME_CONSTRAINTS_TAG);
                contentSize += this.nameConstraints.get_Size();
            }
        }
        if (this.policyConstraints != null) {
            synchronized (this.policyConstraints) {
                this.policyConstraints.recalculateSize(encoder, true, CertificateTrustPoint.POLICY_CONSTRAINTS_TAG);
                contentSize += this.policyConstraints.get_Size();
            }
        }
        this.set_ContentSize(contentSize);
    }
    
    /**
     * Writes the certificate untagged first, then each present optional member under its tag,
     * matching the order decodeContent expects. A null certificate throws EncodingException before
     * anything is written.
     */
    @Override
    protected void encodeContent(final Encoder encoder) throws EncodingException {
        if (this.trustpoint == null) {
            throw new EncodingException(StringTable.get(-2713));
        }
        this.trustpoint._encode(encoder);
        if (this.pathLenConstraint != null) {
            this.pathLenConstraint.encode(encoder, true, CertificateTrustPoint.PATH_LEN_CONSTRAINT_TAG);
        }
        if (this.acceptablePolicySet != null) {
            this.acceptablePolicySet.encode(encoder, true, CertificateTrustPoint.ACCEPTABLE_POLICY_SET_TAG);
        }
        if (this.nameConstraints != null) {
            this.nameConstraints.encode(encoder, true, CertificateTrustPoint.NAME_CONSTRAINTS_TAG);
        }
        if (this.policyConstraints != null) {
            this.policyConstraints.encode(encoder, true, CertificateTrustPoint.POLICY_CONSTRAINTS_TAG);
        }
    }
    
    @Override
    protected void decodeContent(final Decoder decoder, final int lenght) throws DecodingException {
        // A negative lenght leaves endpos at Integer.MAX_VALUE, so only an end-of-contents tag
        // ends the content. Otherwise endpos is absolute; for example, position 100 and lenght 320
        // give 420.
        int endpos = 2147483647;
        if (lenght >= 0) {
            endpos = decoder.getPosition() + lenght;
        }
        // A Certificate object already held is reused and decoded into; one is created only when
        // the field is null.
        if (this.trustpoint == null) {
            this.trustpoint = new Certificate();
        }
        this.trustpoint._decode(decoder);
        // After each member, decoding stops once endpos is reached or the next tag is
        // end-of-contents, nulling every optional member not yet read so nothing from an earlier
        // decode survives. With endpos 420 and the position at 420 after the certificate, all four
        // optional fields become null.
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.pathLenConstraint = null;
            this.acceptablePolicySet = null;
            this.nameConstraints = null;
            this.policyConstraints = null;
            return;
        }
        // A member whose tag does not match is set to null and nothing is consumed, so the next
        // check looks at the same tag. Content holding only a NAME_CONSTRAINTS_TAG member after
        // the certificate leaves the first two optional fields null, fills nameConstraints, then
        // nulls policyConstraints at the following end test.
        if (decoder.peekTag().equals(CertificateTrustPoint.PATH_LEN_CONSTRAINT_TAG)) {
            if (this.pathLenConstraint == null) {
                this.pathLenConstraint = new PathLenConstraint();
            }
            this.pathLenConstraint.decode(decoder, true, CertificateTrustPoint.PATH_LEN_CONSTRAINT_TAG);
        }
        else {
            this.pathLenConstraint = null;
        }
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.acceptablePolicySet = null;
            this.nameConstraints = null;
            this.policyConstraints = null;
            return;
        }
        if (decoder.peekTag().equals(CertificateTrustPoint.ACCEPTABLE_POLICY_SET_TAG)) {
            if (this.acceptablePolicySet == null) {
                this.acceptablePolicySet = new AcceptablePolicySet();
            }
            this.acceptablePolicySet.decode(decoder, true, CertificateTrustPoint.ACCEPTABLE_POLICY_SET_TAG);
        }
        else {
            this.acceptablePolicySet = null;
        }
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.nameConstraints = null;
            this.policyConstraints = null;
            return;
        }
        if (decoder.peekTag().equals(CertificateTrustPoint.NAME_CONSTRAINTS_TAG)) {
            if (this.nameConstraints == null) {
                this.nameConstraints = new NameConstraints();
            }
            this.nameConstraints.decode(decoder, true, CertificateTrustPoint.NAME_CONSTRAINTS_TAG);
        }
        else {
            this.nameConstraints = null;
        }
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.policyConstraints = null;
            return;
        }
        // Last optional member; decodeContent returns after it without a further end test.
        if (decoder.peekTag().equals(CertificateTrustPoint.POLICY_CONSTRAINTS_TAG)) {
            if (this.policyConstraints == null) {
                this.policyConstraints = new PolicyConstraints();
            }
            this.policyConstraints.decode(decoder, true, CertificateTrustPoint.POLICY_CONSTRAINTS_TAG);
        }
        else {
            this.policyConstraints = null;
        }
    }
    
    /**
     * Appends a header line, then for each of the five members either a label, the member's nested
     * dump with the longer prefix and a newline, or a separate line when the field is null.
     */
    @Override
    public void toString(final String prefix, final StringBuffer buffer) {
        buffer.append(prefix + StringTable.get(-2934));
        if (this.trustpoint != null) {
            buffer.append(prefix + StringTable.get(-2903));
            this.trustpoint.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-2888));
        }
        if (this.pathLenConstraint != null) {
            buffer.append(prefix + StringTable.get(16757));
            this.pathLenConstraint.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(16779));
        }
        if (this.acceptablePolicySet != null) {
            buffer.append(prefix + StringTable.get(-2866));
            this.acceptablePolicySet.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-2842));
        }
        if (this.nameConstraints != null) {
            buffer.append(prefix + StringTable.get(-2811));
            this.nameConstraints.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-2791));
        }
        if (this.policyConstraints != null) {
            buffer.append(prefix + StringTable.get(-2764));
            this.policyConstraints.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-2742));
        }
    }
    
    /**
     * Rejects null with IllegalArgumentException and stores the given Certificate itself.
     */
    public CertificateTrustPoint setTrustpoint(final Certificate trustpoint) {
        if (trustpoint == null) {
            throw new IllegalArgumentException(StringTable.get(-2970));
        }
        this.trustpoint = trustpoint;
        return this;
    }
    
    public Certificate getTrustpoint() {
        return this.trustpoint;
    }
    
    /**
     * Each overload replaces the field with a new PathLenConstraint built from the value; this one
     * uses only the argument's getValue(), not the ASN1Integer object.
     */
    public CertificateTrustPoint setPathLenConstraint(final ASN1Integer pathLenConstraint) {
        this.pathLenConstraint = new PathLenConstraint(pathLenConstraint.getValue());
        return this;
    }
    
    public CertificateTrustPoint setPathLenConstraint(final BigInteger pathLenConstraint) {
        this.pathLenConstraint = new PathLenConstraint(pathLenConstraint);
        return this;
    }
    
    public CertificateTrustPoint setPathLenConstraint(final long pathLenConstraint) {
        this.pathLenConstraint = new PathLenConstraint(pathLenConstraint);
        return this;
    }
    
    public PathLenConstraint getPathLenConstraint() {
        return this.pathLenConstraint;
    }
    
    public boolean hasPathLenConstraint() {
        return this.pathLenConstraint != null;
    }
    
    public CertificateTrustPoint removePathLenConstraint() {
        this.pathLenConstraint = null;
        return this;
    }
    
    /**
     * Optional setters store the reference as given, so passing null has the same effect as the
     * matching remove method.
     */
    public CertificateTrustPoint setAcceptablePolicySet(final AcceptablePolicySet acceptablePolicySet) {
        this.acceptablePolicySet = acceptablePolicySet;
        return this;
    }
    
    public AcceptablePolicySet getAcceptablePolicySet() {
        return this.acceptablePolicySet;
    }
    
    public boolean hasAcceptablePolicySet() {
        return this.acceptablePolicySet != null;
    }
    
    public CertificateTrustPoint removeAcceptablePolicySet() {
        this.acceptablePolicySet = null;
        return this;
    }
    
    public CertificateTrustPoint setNameConstraints(final NameConstraints nameConstraints) {
        this.nameConstraints = nameConstraints;
        return this;
    }
    
    public NameConstraints getNameConstraints() {
        return this.nameConstraints;
    }
    
    public boolean hasNameConstraints() {
        return this.nameConstraints != null;
    }
    
    public CertificateTrustPoint removeNameConstraints() {
        this.nameConstraints = null;
        return this;
    }
    
    public CertificateTrustPoint setPolicyConstraints(final PolicyConstraints policyConstraints) {
        this.policyConstraints = policyConstraints;
        return this;
    }
    
    public PolicyConstraints getPolicyConstraints() {
        return this.policyConstraints;
    }
    
    public boolean hasPolicyConstraints() {
        return this.policyConstraints != null;
    }
    
    public CertificateTrustPoint removePolicyConstraints() {
        this.policyConstraints = null;
        return this;
    }
    
    /**
     * Double dispatch: calls the visitor's visit overload for this type.
     */
    public void accept(final ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
