/*
 * Holds an ASN.1 sequence of five optional components (certificate trust trees, a revocation
 * requirement, name constraints and two DeltaTime values), each written and read under its own
 * Tag. recalculateContentSize adds up the sizes of the components that are present and stores the
 * total as this sequence's content length. encodeContent writes those components in the same fixed
 * order and skips absent ones. decodeContent reads them back in that order, matching each by the
 * tag it peeks from the decoder, and sets to null any it does not find. Fluent set/get/has/remove
 * accessors build or inspect the value, and accept hands it to a visitor.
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
import br.com.jalvalor.pkix.x509.imp.asn1.NameConstraints;

public class TimestampTrustCondition extends ASN1Sequence {
    /**
     * The five tags differ only in their second argument, 0 to 4, so every component has a
     * distinct tag and the field order below follows that numbering.
     */
    public static final Tag TTS_CERTIFICATE_TRUST_TREES_TAG;
    public static final Tag TTS_REV_REQ_TAG;
    public static final Tag TTS_NAME_CONSTRAINTS_TAG;
    public static final Tag CAUTION_PERIOD_TAG;
    public static final Tag SIGNATURE_TIMESTAMP_DELAY_TAG;
    /**
     * Null means the component is absent; an absent component adds nothing to the size, writes
     * nothing and is cleared by decode.
     */
    private CertificateTrustTrees certificateTrustTrees;
    private CertRevReq revReq;
    private NameConstraints nameConstraints;
    private DeltaTime cautionPeriod;
    private DeltaTime signatureTimestampDelay;

    public TimestampTrustCondition() {
    }

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Example: trust trees of 10 bytes plus a caution period of 6 bytes, with the other three
        // absent, gives a content size of 16.
        int contentSize = 0;
        if (this.certificateTrustTrees != null) {
            // The lock makes recalculating and then reading the child's size one step with respect
            // to other code that synchronizes on the same object.
            synchronized(this.certificateTrustTrees) {
                // The tag and flag passed here are the same ones encodeContent passes for this
                // component, so the size summed matches the form that gets written.
                this.certificateTrustTrees.recalculateSize(encoder, true, TTS_CERTIFICATE_TRUST_TREES_TAG);
                contentSize += this.certificateTrustTrees.get_Size();
            }
        }

        if (this.revReq != null) {
            synchronized(this.revReq) {
                this.revReq.recalculateSize(encoder, true, TTS_REV_REQ_TAG);
                contentSize += this.revReq.get_Size();
            }
        }

        if (this.nameConstraints != null) {
            synchronized(this.nameConstraints) {
                this.nameConstraints.recalculateSize(encoder, true, TTS_NAME_CONSTRAINTS_TAG);
                contentSize += this.nameConstraints.get_Size();
            }
        }

        if (this.cautionPeriod != null) {
            synchronized(this.cautionPeriod) {
                this.cautionPeriod.recalculateSize(encoder, true, CAUTION_PERIOD_TAG);
                contentSize += this.cautionPeriod.get_Size();
            }
        }

        if (this.signatureTimestampDelay != null) {
            synchronized(this.signatureTimestampDelay) {
                this.signatureTimestampDelay.recalculateSize(encoder, true, SIGNATURE_TIMESTAMP_DELAY_TAG);
                contentSize += this.signatureTimestampDelay.get_Size();
            }
        }

        // With every component absent the stored content size is 0, which is an empty sequence.
        this.set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // This order must stay the same as in recalculateContentSize and decodeContent, because
        // decode checks tags 0 to 4 in turn and never goes back.
        if (this.certificateTrustTrees != null) {
            this.certificateTrustTrees.encode(encoder, true, TTS_CERTIFICATE_TRUST_TREES_TAG);
        }

        if (this.revReq != null) {
            this.revReq.encode(encoder, true, TTS_REV_REQ_TAG);
        }

        if (this.nameConstraints != null) {
            this.nameConstraints.encode(encoder, true, TTS_NAME_CONSTRAINTS_TAG);
        }

        if (this.cautionPeriod != null) {
            this.cautionPeriod.encode(encoder, true, CAUTION_PERIOD_TAG);
        }

        if (this.signatureTimestampDelay != null) {
            this.signatureTimestampDelay.encode(encoder, true, SIGNATURE_TIMESTAMP_DELAY_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int initialPosition) throws DecodingException {
        // sourcePosition is where the content ends when initialPosition gives its length; for
        // example, position 20 with length 12 gives 32. A negative initialPosition sets no length
        // bound, so only the end-of-contents marker stops the reading.
        int sourcePosition = decoder.getPosition() + initialPosition;
        // Each optional field is read only while content remains and no end-of-contents marker follows;
        // once the content ends, all remaining fields are cleared.
        if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // When the tag does not match, the decoder stays where it is and this field is
            // cleared, so the same tag is then tested against the next component.
            if (decoder.peekTag().equals(TTS_CERTIFICATE_TRUST_TREES_TAG)) {
                // An existing instance is reused and overwritten by decode rather than replaced.
                if (this.certificateTrustTrees == null) {
                    this.certificateTrustTrees = new CertificateTrustTrees();
                }

                this.certificateTrustTrees.decode(decoder, true, TTS_CERTIFICATE_TRUST_TREES_TAG);
            } else {
                this.certificateTrustTrees = null;
            }

            // The bounds test is repeated because the previous read may have advanced the decoder
            // to the end of the content.
            if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                if (decoder.peekTag().equals(TTS_REV_REQ_TAG)) {
                    if (this.revReq == null) {
                        this.revReq = new CertRevReq();
                    }

                    this.revReq.decode(decoder, true, TTS_REV_REQ_TAG);
                } else {
                    this.revReq = null;
                }

                if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                    if (decoder.peekTag().equals(TTS_NAME_CONSTRAINTS_TAG)) {
                        if (this.nameConstraints == null) {
                            this.nameConstraints = new NameConstraints();
                        }

                        this.nameConstraints.decode(decoder, true, TTS_NAME_CONSTRAINTS_TAG);
                    } else {
                        this.nameConstraints = null;
                    }

                    if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                        if (decoder.peekTag().equals(CAUTION_PERIOD_TAG)) {
                            if (this.cautionPeriod == null) {
                                this.cautionPeriod = new DeltaTime();
                            }

                            this.cautionPeriod.decode(decoder, true, CAUTION_PERIOD_TAG);
                        } else {
                            this.cautionPeriod = null;
                        }

                        if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                            if (decoder.peekTag().equals(SIGNATURE_TIMESTAMP_DELAY_TAG)) {
                                if (this.signatureTimestampDelay == null) {
                                    this.signatureTimestampDelay = new DeltaTime();
                                }

                                this.signatureTimestampDelay.decode(decoder, true, SIGNATURE_TIMESTAMP_DELAY_TAG);
                            } else {
                                this.signatureTimestampDelay = null;
                            }

                        } else {
                            // The content ended after the caution period step, so the last
                            // component is absent.
                            this.signatureTimestampDelay = null;
                        }
                    } else {
                        // The content ended after the name constraints step, so both DeltaTime
                        // components are cleared.
                        this.cautionPeriod = null;
                        this.signatureTimestampDelay = null;
                    }
                } else {
                    this.nameConstraints = null;
                    this.cautionPeriod = null;
                    this.signatureTimestampDelay = null;
                }
            } else {
                this.revReq = null;
                this.nameConstraints = null;
                this.cautionPeriod = null;
                this.signatureTimestampDelay = null;
            }
        } else {
            // Empty content, or an end-of-contents marker straight away, clears all five fields,
            // so a reused object keeps nothing from an earlier decode.
            this.certificateTrustTrees = null;
            this.revReq = null;
            this.nameConstraints = null;
            this.cautionPeriod = null;
            this.signatureTimestampDelay = null;
        }
    }

    @Override
    public void toString(String prefix, StringBuffer buffer) {
        // After a fixed header, each component adds either a fixed text, its nested dump under a
        // longer prefix and a newline, or a single line that marks it absent.
        buffer.append(prefix + StringTable.get(-2595));
        if (this.certificateTrustTrees != null) {
            buffer.append(prefix + StringTable.get(-2562));
            this.certificateTrustTrees.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-2533));
        }

        if (this.revReq != null) {
            buffer.append(prefix + StringTable.get(-2497));
            this.revReq.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-2483));
        }

        if (this.nameConstraints != null) {
            buffer.append(prefix + StringTable.get(-2462));
            this.nameConstraints.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-2439));
        }

        if (this.cautionPeriod != null) {
            buffer.append(prefix + StringTable.get(-2409));
            this.cautionPeriod.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-2391));
        }

        if (this.signatureTimestampDelay != null) {
            buffer.append(prefix + StringTable.get(-2366));
            this.signatureTimestampDelay.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-2338));
        }

    }

    /**
     * Null is accepted here and has the same effect as removeTtsCertificateTrustTrees; like every
     * setter in this class, it returns this so calls can be chained.
     */
    public TimestampTrustCondition setTtsCertificateTrustTrees(CertificateTrustTrees value) {
        this.certificateTrustTrees = value;
        return this;
    }

    public CertificateTrustTrees getTtsCertificateTrustTrees() {
        return this.certificateTrustTrees;
    }

    public boolean hasTtsCertificateTrustTrees() {
        return this.certificateTrustTrees != null;
    }

    public TimestampTrustCondition removeTtsCertificateTrustTrees() {
        this.certificateTrustTrees = null;
        return this;
    }

    public TimestampTrustCondition setTtsRevReq(CertRevReq value) {
        this.revReq = value;
        return this;
    }

    public CertRevReq getTtsRevReq() {
        return this.revReq;
    }

    public boolean hasTtsRevReq() {
        return this.revReq != null;
    }

    public TimestampTrustCondition removeTtsRevReq() {
        this.revReq = null;
        return this;
    }

    public TimestampTrustCondition setTtsNameConstraints(NameConstraints value) {
        this.nameConstraints = value;
        return this;
    }

    public NameConstraints getTtsNameConstraints() {
        return this.nameConstraints;
    }

    public boolean hasTtsNameConstraints() {
        return this.nameConstraints != null;
    }

    public TimestampTrustCondition removeTtsNameConstraints() {
        this.nameConstraints = null;
        return this;
    }

    /**
     * The caution period and the timestamp delay share the DeltaTime type, but tags 3 and 4 let
     * decode tell them apart.
     */
    public TimestampTrustCondition setCautionPeriod(DeltaTime value) {
        this.cautionPeriod = value;
        return this;
    }

    public DeltaTime getCautionPeriod() {
        return this.cautionPeriod;
    }

    public boolean hasCautionPeriod() {
        return this.cautionPeriod != null;
    }

    public TimestampTrustCondition removeCautionPeriod() {
        this.cautionPeriod = null;
        return this;
    }

    public TimestampTrustCondition setSignatureTimestampDelay(DeltaTime value) {
        this.signatureTimestampDelay = value;
        return this;
    }

    public DeltaTime getSignatureTimestampDelay() {
        return this.signatureTimestampDelay;
    }

    public boolean hasSignatureTimestampDelay() {
        return this.signatureTimestampDelay != null;
    }

    public TimestampTrustCondition removeSignatureTimestampDelay() {
        this.signatureTimestampDelay = null;
        return this;
    }

    /**
     * The static type of this selects the visitor's overload for TimestampTrustCondition.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

    static {
        // The tags are built once, when the class is initialised, before any instance can encode
        // or decode.
        TTS_CERTIFICATE_TRUST_TREES_TAG = new Tag(2, 0);
        TTS_REV_REQ_TAG = new Tag(2, 1);
        TTS_NAME_CONSTRAINTS_TAG = new Tag(2, 2);
        CAUTION_PERIOD_TAG = new Tag(2, 3);
        SIGNATURE_TIMESTAMP_DELAY_TAG = new Tag(2, 4);
    }
}
