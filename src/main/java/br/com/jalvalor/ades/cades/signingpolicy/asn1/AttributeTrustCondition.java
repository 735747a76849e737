/*
 * Models an ASN.1 SEQUENCE with two required members, a boolean and a HowCertAttribute, followed
 * by up to three optional members, each written under its own tag constant. Sizing, encoding and
 * decoding walk the members in the same fixed order, so the member blocks in those three methods
 * must stay in step. recalculateContentSize adds up the sizes of the members present and stores
 * the total through set_ContentSize, and encodeContent writes those members. decodeContent refills
 * the fields from a Decoder, reusing existing member objects and nulling optional ones that are
 * absent. Setters return this so calls can be chained, and accept hands the object to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class AttributeTrustCondition extends ASN1Sequence {
    /**
     * Tags under which the three optional members are sized, encoded and decoded. decodeContent
     * tells these members apart only by comparing the next peeked tag with these constants, so
     * each must stay distinct.
     */
    public static final Tag ATTR_CERTIFICATE_TRUST_TREES_TAG = new Tag(2, 0);
    public static final Tag ATTR_REV_REQ_TAG = new Tag(2, 1);
    public static final Tag ATTRIBUTE_CONSTRAINTS_TAG = new Tag(2, 2);
    /**
     * The first two fields are required: sizing and encoding throw when either is null, and
     * decodeContent always fills both.
     */
    private ASN1Boolean attributeMandated;
    private HowCertAttribute howCertAttribute;
    /**
     * The last three fields are optional; null means absent, and the member is then left out of
     * both the size and the encoding.
     */
    private CertificateTrustTrees attrCertificateTrustTrees;
    private CertRevReq attrRevReq;
    private AttributeConstraints attributeConstraints;
    
    /**
     * Recomputes the size of each present member with the same encoder and adds them up; optional
     * members are sized with their tag constant, so the size covers that tagging. Example:
     * required sizes of 3 and 3 plus a trust-trees size of 12, with no other optional members,
     * give a content size of 18. A null required member throws RuntimeException instead of storing
     * a partial total.
     */
    @Override
    protected void recalculateContentSize(final Encoder encoder) {
        int contentSize = 0;
        if (this.attributeMandated == null) {
            throw new RuntimeException(StringTable.get(-2678));
        }
        // Each member is locked while its size is recalculated and read back, so other code
        // holding the same lock cannot change it between those two calls.
        synchronized (this.attributeMandated) {
            this.attributeMandated._recalculateSize(encoder);
            contentSize += this.attributeMandated.get_Size();
        }
        if (this.howCertAttribute == null) {
            throw new RuntimeException(StringTable.get(-2636));
        }
        synchronized (this.howCertAttribute) {
            this.howCertAttribute._recalculateSize(encoder);
            contentSize += this.howCertAttribute.get_Size();
        }
        if (this.attrCertificateTrustTrees != null) {
            synchronized (this.attrCertificateTrustTrees) {
                this.attrCertificateTrustTrees.recalculateSize(encoder, true, AttributeTrustCondition.ATTR_CERTIFICATE_TRUST_TREES_TAG);
                contentSize += this.attrCertificateTrustTrees.get_Size();
            }
        }
        if (this.attrRevReq != null) {
            synchronized (this.attrRevReq) {
                this.attrRevReq.recalculateSize(encoder, true, AttributeTrustCondition.ATTR_REV_REQ_TAG);
                contentSize += this.attrRevReq.get_Size();
            }
        }
        if (this.attributeConstraints != null) {
            synchronized (this.attributeConstraints) {
                this.attributeConstraints.recalculateSize(encoder, true, AttributeTrustCondition.ATTRIBUTE_CONSTRAINTS_TAG);
                contentSize += this.attributeConstraints.get_Size();
            }
        }
        this.set_ContentSize(contentSize);
    }
    
    /**
     * Writes the members in the order decodeContent reads them: the two required ones untagged,
     * then each present optional member under its tag. A missing boolean throws EncodingException
     * before anything is written; a missing HowCertAttribute throws after the boolean has already
     * gone to the encoder.
     */
    @Override
    protected void encodeContent(final Encoder encoder) throws EncodingException {
        if (this.attributeMandated == null) {
            throw new EncodingException(StringTable.get(-2678));
        }
        this.attributeMandated._encode(encoder);
        if (this.howCertAttribute == null) {
            throw new EncodingException(StringTable.get(-2636));
        }
        this.howCertAttribute._encode(encoder);
        if (this.attrCertificateTrustTrees != null) {
            this.attrCertificateTrustTrees.encode(encoder, true, AttributeTrustCondition.ATTR_CERTIFICATE_TRUST_TREES_TAG);
        }
        if (this.attrRevReq != null) {
            this.attrRevReq.encode(encoder, true, AttributeTrustCondition.ATTR_REV_REQ_TAG);
        }
        if (this.attributeConstraints != null) {
            this.attributeConstraints.encode(encoder, true, AttributeTrustCondition.ATTRIBUTE_CONSTRAINTS_TAG);
        }
    }
    
    @Override
    protected void decodeContent(final Decoder decoder, final int lenght) throws DecodingException {
        // A negative lenght leaves endpos at Integer.MAX_VALUE, so the end of the content is found
        // only through an end-of-contents tag. Otherwise endpos is the absolute position where the
        // content ends; for example, position 40 and lenght 25 give 65.
        int endpos = 2147483647;
        if (lenght >= 0) {
            endpos = decoder.getPosition() + lenght;
        }
        // Existing member objects are reused and decoded into; a new one is created only when the
        // field is null.
        if (this.attributeMandated == null) {
            this.attributeMandated = new ASN1Boolean();
        }
        this.attributeMandated._decode(decoder);
        if (this.howCertAttribute == null) {
            this.howCertAttribute = new HowCertAttribute();
        }
        this.howCertAttribute._decode(decoder);
        // Stops once the decoder reaches endpos or the next tag is end-of-contents, setting every
        // optional member not yet read to null so values from an earlier decode do not remain.
        // With endpos 65 and the position at 65 after HowCertAttribute, all three optional fields
        // become null.
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.attrCertificateTrustTrees = null;
            this.attrRevReq = null;
            this.attributeConstraints = null;
            return;
        }
        // An optional member is decoded only when the peeked tag equals its constant; otherwise
        // its field is nulled and nothing is consumed, so the next check sees the same tag.
        // Content holding only an ATTR_REV_REQ_TAG member therefore leaves trust trees null, fills
        // attrRevReq, and then ends with attributeConstraints null.
        if (decoder.peekTag().equals(AttributeTrustCondition.ATTR_CERTIFICATE_TRUST_TREES_TAG)) {
            if (this.attrCertificateTrustTrees == null) {
                this.attrCertificateTrustTrees = new CertificateTrustTrees();
            }
            this.attrCertificateTrustTrees.decode(decoder, true, AttributeTrustCondition.ATTR_CERTIFICATE_TRUST_TREES_TAG);
        }
        else {
            this.attrCertificateTrustTrees = null;
        }
        // The end test is repeated before each optional member because the member just decoded may
        // have used up the rest of the content.
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.attrRevReq = null;
            this.attributeConstraints = null;
            return;
        }
        if (decoder.peekTag().equals(AttributeTrustCondition.ATTR_REV_REQ_TAG)) {
            if (this.attrRevReq == null) {
                this.attrRevReq = new CertRevReq();
            }
            this.attrRevReq.decode(decoder, true, AttributeTrustCondition.ATTR_REV_REQ_TAG);
        }
        else {
            this.attrRevReq = null;
        }
        if ((lenght >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.attributeConstraints = null;
            return;
        }
        // Last optional member; decodeContent returns after it without a further end test.
        if (decoder.peekTag().equals(AttributeTrustCondition.ATTRIBUTE_CONSTRAINTS_TAG)) {
            if (this.attributeConstraints == null) {
                this.attributeConstraints = new AttributeConstraints();
            }
            this.attributeConstraints.decode(decoder, true, AttributeTrustCondition.ATTRIBUTE_CONSTRAINTS_TAG);
        }
        else {
            this.attributeConstraints = null;
        }
    }
    
    /**
     * Appends a header, then for each member either a label followed by that member's own dump
     * (indented with the longer prefix) and a newline, or a different line when the field is null.
     * Null required members are printed this way, not rejected.
     */
    @Override
    public void toString(final String prefix, final StringBuffer buffer) {
        buffer.append(prefix + StringTable.get(-3815));
        if (this.attributeMandated != null) {
            buffer.append(prefix + StringTable.get(-3782));
            this.attributeMandated.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3760));
        }
        if (this.howCertAttribute != null) {
            buffer.append(prefix + StringTable.get(-3731));
            this.howCertAttribute.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3710));
        }
        if (this.attrCertificateTrustTrees != null) {
            buffer.append(prefix + StringTable.get(-3682));
            this.attrCertificateTrustTrees.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3652));
        }
        if (this.attrRevReq != null) {
            buffer.append(prefix + StringTable.get(-3615));
            this.attrRevReq.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3600));
        }
        if (this.attributeConstraints != null) {
            buffer.append(prefix + StringTable.get(-3578));
            this.attributeConstraints.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3553));
        }
    }
    
    /**
     * Replaces the field with a new ASN1Boolean, so the flag is non-null after this call.
     */
    public AttributeTrustCondition setAttributeMandated(final boolean attributeMandated) {
        this.attributeMandated = new ASN1Boolean(attributeMandated);
        return this;
    }
    
    public ASN1Boolean getAttributeMandated() {
        return this.attributeMandated;
    }
    
    /**
     * Rejects null with IllegalArgumentException, then builds a new HowCertAttribute from the
     * argument's value instead of keeping the given object.
     */
    public AttributeTrustCondition setHowCertAttribute(final ASN1Enumerated howCertAttribute) {
        if (howCertAttribute == null) {
            throw new IllegalArgumentException(StringTable.get(-3857));
        }
        this.howCertAttribute = new HowCertAttribute(howCertAttribute.getValue());
        return this;
    }
    
    public AttributeTrustCondition setHowCertAttribute(final BigInteger howCertAttribute) {
        if (howCertAttribute == null) {
            throw new IllegalArgumentException(StringTable.get(-3857));
        }
        this.howCertAttribute = new HowCertAttribute(howCertAttribute);
        return this;
    }
    
    /**
     * The primitive overload needs no null check; each of the three overloads replaces the field
     * with a new HowCertAttribute.
     */
    public AttributeTrustCondition setHowCertAttribute(final long howCertAttribute) {
        this.howCertAttribute = new HowCertAttribute(howCertAttribute);
        return this;
    }
    
    public HowCertAttribute getHowCertAttribute() {
        return this.howCertAttribute;
    }
    
    /**
     * The optional setters store the reference as given, so passing null has the same effect as
     * the matching remove method.
     */
    public AttributeTrustCondition setAttrCertificateTrustTrees(final CertificateTrustTrees attrCertificateTrustTrees) {
        this.attrCertificateTrustTrees = attrCertificateTrustTrees;
        return this;
    }
    
    public CertificateTrustTrees getAttrCertificateTrustTrees() {
        return this.attrCertificateTrustTrees;
    }
    
    public boolean hasAttrCertificateTrustTrees() {
        return this.attrCertificateTrustTrees != null;
    }
    
    public AttributeTrustCondition removeAttrCertificateTrustTrees() {
        this.attrCertificateTrustTrees = null;
        return this;
    }
    
    public AttributeTrustCondition setAttrRevReq(final CertRevReq attrRevReq) {
        this.attrRevReq = attrRevReq;
        return this;
    }
    
    public CertRevReq getAttrRevReq() {
        return this.attrRevReq;
    }
    
    public boolean hasAttrRevReq() {
        return this.attrRevReq != null;
    }
    
    public AttributeTrustCondition removeAttrRevReq() {
        this.attrRevReq = null;
        return this;
    }
    
    public AttributeTrustCondition setAttributeConstraints(final AttributeConstraints attributeConstraints) {
        this.attributeConstraints = attributeConstraints;
        return this;
    }
    
    public AttributeConstraints getAttributeConstraints() {
        return this.attributeConstraints;
    }
    
    public boolean hasAttributeConstraints() {
        return this.attributeConstraints != null;
    }
    
    public AttributeTrustCondition removeAttributeConstraints() {
        this.attributeConstraints = null;
        return this;
    }
    
    /**
     * Double dispatch: calls the visitor's visit overload for this type.
     */
    public void accept(final ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
