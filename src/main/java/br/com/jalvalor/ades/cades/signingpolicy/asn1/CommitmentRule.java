/*
 * Holds one commitment rule of a signing policy as an ASN.1 SEQUENCE: a mandatory
 * SelectedCommitmentTypes followed by six optional components, each written under its own tag
 * constant. recalculateContentSize adds up the sizes of the present components into the content
 * size, and encodeContent writes them in that same fixed order. decodeContent reads them back in
 * that order, fills the same fields, reuses child objects that already exist and nulls every
 * optional one it does not find, so one instance can be decoded more than once without keeping old
 * values. The fluent set, has and remove methods let callers build or edit the rule before
 * encoding, and accept hands it to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class CommitmentRule
		extends ASN1Sequence {

	/**
	 * Tags for the six optional components. The second argument runs from 0 to 5 in the order the
	 * components are sized, encoded and decoded, and decodeContent relies on that order when it
	 * peeks at the next tag.
	 */
	public static final Tag SIGNER_AND_VERIFER_RULES_TAG                  = new Tag(2, 0);

    public static final Tag SIGNING_CERT_TRUST_CONDITION_TAG              = new Tag(2, 1);

    public static final Tag TIME_STAMP_TRUST_CONDITION_TAG                = new Tag(2, 2);

    public static final Tag ATTRIBUTE_TRUST_CONDITION_TAG                 = new Tag(2, 3);

    public static final Tag ALGORITHM_CONSTRAINT_SET_TAG                  = new Tag(2, 4);

    public static final Tag SIGN_POL_EXTENSIONS_TAG                       = new Tag(2, 5);

    /**
     * Mandatory first component. While it is null, size recalculation throws RuntimeException and
     * encoding throws EncodingException, and its setter refuses null.
     */
    private SelectedCommitmentTypes selCommitmentTypes;

    /**
     * The optional components follow. Null means absent: an absent component is skipped when
     * sizing and encoding, and decodeContent sets it to null when its tag is not next in the
     * input.
     */
    private SignerAndVerifierRules signerRules;

    private SigningCertTrustCondition signingCertTrustCondition;

    private TimestampTrustCondition timeStampTrustCondition;

    private AttributeTrustCondition attributeTrustCondition;

    private AlgorithmConstraintSet algorithmConstraintSet;

    private SignPolExtensions signPolExtensions;

    /**
     * Adds the full encoded size of each present component into the content size. Each child first
     * recomputes its size and then reports it through get_Size. The lock on the child stops
     * another thread from recomputing it between those two calls. For example, a mandatory part of
     * 12 and a signer rules part of 30, with the rest absent, give a content size of 42.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        // The mandatory component is checked before anything is added, so sizing fails at once for
        // a rule that could not be encoded.
        if (selCommitmentTypes == null) throw new RuntimeException(StringTable.get(68257));
        synchronized (selCommitmentTypes) {
            selCommitmentTypes._recalculateSize(encoder);
            size += selCommitmentTypes.get_Size();
        }
        // Each optional component is sized with the same tag and flag that encodeContent later
        // passes, so the total matches the bytes that are actually written.
        if (signerRules != null) {
            synchronized (signerRules) {
                signerRules.recalculateSize(encoder, true, SIGNER_AND_VERIFER_RULES_TAG);
                size += signerRules.get_Size();
            }
        }
        if (signingCertTrustCondition != null) {
            synchronized (signingCertTrustCondition) {
                signingCertTrustCondition.recalculateSize(encoder, true, SIGNING_CERT_TRUST_CONDITION_TAG);
                size += signingCertTrustCondition.get_Size();
            }
        }
        if (timeStampTrustCondition != null) {
            synchronized (timeStampTrustCondition) {
                timeStampTrustCondition.recalculateSize(encoder, true, TIME_STAMP_TRUST_CONDITION_TAG);
                size += timeStampTrustCondition.get_Size();
            }
        }
        if (attributeTrustCondition != null) {
            synchronized (attributeTrustCondition) {
                attributeTrustCondition.recalculateSize(encoder, true, ATTRIBUTE_TRUST_CONDITION_TAG);
                size += attributeTrustCondition.get_Size();
            }
        }
        if (algorithmConstraintSet != null) {
            synchronized (algorithmConstraintSet) {
                algorithmConstraintSet.recalculateSize(encoder, true, ALGORITHM_CONSTRAINT_SET_TAG);
                size += algorithmConstraintSet.get_Size();
            }
        }
        if (signPolExtensions != null) {
            synchronized (signPolExtensions) {
                signPolExtensions.recalculateSize(encoder, true, SIGN_POL_EXTENSIONS_TAG);
                size += signPolExtensions.get_Size();
            }
        }
        set_ContentSize(size);
    }

    /**
     * Writes the mandatory SelectedCommitmentTypes without a tag, then each present optional
     * component under its own tag, in the order decodeContent expects. Absent components add no
     * bytes.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (selCommitmentTypes == null) throw new EncodingException(StringTable.get(68257));
        selCommitmentTypes._encode(encoder);
        if (signerRules != null) signerRules.encode(encoder, true, SIGNER_AND_VERIFER_RULES_TAG);
        if (signingCertTrustCondition != null) signingCertTrustCondition.encode(encoder, true, SIGNING_CERT_TRUST_CONDITION_TAG);
        if (timeStampTrustCondition != null) timeStampTrustCondition.encode(encoder, true, TIME_STAMP_TRUST_CONDITION_TAG);
        if (attributeTrustCondition != null) attributeTrustCondition.encode(encoder, true, ATTRIBUTE_TRUST_CONDITION_TAG);
        if (algorithmConstraintSet != null) algorithmConstraintSet.encode(encoder, true, ALGORITHM_CONSTRAINT_SET_TAG);
        if (signPolExtensions != null) signPolExtensions.encode(encoder, true, SIGN_POL_EXTENSIONS_TAG);
    }

    /**
     * Reads the mandatory component, then each optional one only if the peeked tag is its own.
     * endPosition marks where the content ends. When contentsLen is negative the position test is
     * skipped, and only an END_OF_CONTENT tag stops the reading early.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentsLen) throws DecodingException {
        int startPosition = decoder.getPosition();
        int endPosition = startPosition + contentsLen;
        // An existing child object is reused and decoded into. Only a null field gets a new
        // instance.
        if (selCommitmentTypes == null) selCommitmentTypes = new SelectedCommitmentTypes();
        selCommitmentTypes._decode(decoder);
        // After each component, reaching the end (by position or by an END_OF_CONTENT tag) means
        // every later optional component is absent, so they are set to null to drop values from an
        // earlier decode. Example: contentsLen 10 from position 100 gives endPosition 110; if the
        // mandatory component ends at 110, all six optional fields become null.
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            signerRules = null;
            signingCertTrustCondition = null;
            timeStampTrustCondition = null;
            attributeTrustCondition = null;
            algorithmConstraintSet = null;
            signPolExtensions = null;
            return;
        }
        // A different tag means this component is absent. The field is cleared, and the same tag
        // is then tested against the next component, so tags have to arrive in ascending order to
        // be matched.
        if (decoder.peekTag().equals(SIGNER_AND_VERIFER_RULES_TAG)) {
            if (signerRules == null) signerRules = new SignerAndVerifierRules();
            signerRules.decode(decoder, true, SIGNER_AND_VERIFER_RULES_TAG);
        } else {
            signerRules = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            signingCertTrustCondition = null;
            timeStampTrustCondition = null;
            attributeTrustCondition = null;
            algorithmConstraintSet = null;
            signPolExtensions = null;
            return;
        }
        if (decoder.peekTag().equals(SIGNING_CERT_TRUST_CONDITION_TAG)) {
            if (signingCertTrustCondition == null) signingCertTrustCondition = new SigningCertTrustCondition();
            signingCertTrustCondition.decode(decoder, true, SIGNING_CERT_TRUST_CONDITION_TAG);
        } else {
            signingCertTrustCondition = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            timeStampTrustCondition = null;
            attributeTrustCondition = null;
            algorithmConstraintSet = null;
            signPolExtensions = null;
            return;
        }
        if (decoder.peekTag().equals(TIME_STAMP_TRUST_CONDITION_TAG)) {
            if (timeStampTrustCondition == null) timeStampTrustCondition = new TimestampTrustCondition();
            timeStampTrustCondition.decode(decoder, true, TIME_STAMP_TRUST_CONDITION_TAG);
        } else {
            timeStampTrustCondition = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            attributeTrustCondition = null;
            algorithmConstraintSet = null;
            signPolExtensions = null;
            return;
        }
        if (decoder.peekTag().equals(ATTRIBUTE_TRUST_CONDITION_TAG)) {
            if (attributeTrustCondition == null) attributeTrustCondition = new AttributeTrustCondition();
            attributeTrustCondition.decode(decoder, true, ATTRIBUTE_TRUST_CONDITION_TAG);
        } else {
            attributeTrustCondition = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            algorithmConstraintSet = null;
            signPolExtensions = null;
            return;
        }
        if (decoder.peekTag().equals(ALGORITHM_CONSTRAINT_SET_TAG)) {
            if (algorithmConstraintSet == null) algorithmConstraintSet = new AlgorithmConstraintSet();
            algorithmConstraintSet.decode(decoder, true, ALGORITHM_CONSTRAINT_SET_TAG);
        } else {
            algorithmConstraintSet = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            signPolExtensions = null;
            return;
        }
        if (decoder.peekTag().equals(SIGN_POL_EXTENSIONS_TAG)) {
            if (signPolExtensions == null) signPolExtensions = new SignPolExtensions();
            signPolExtensions.decode(decoder, true, SIGN_POL_EXTENSIONS_TAG);
        } else {
            signPolExtensions = null;
        }
    }

    /**
     * Appends a header, then one entry per component in encoding order. A present component prints
     * a label and then its own toString at the offset extended by a fixed indent string, followed
     * by a newline. An absent component prints a single placeholder line instead.
     */
    @Override
    public void toString(String offset, StringBuffer buffer) {
		buffer.append(offset + StringTable.get(68180));
		if (selCommitmentTypes != null) {
			buffer.append(offset + StringTable.get(68204));
			selCommitmentTypes.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(68227));
		}
		if (signerRules != null) {
			buffer.append(offset + StringTable.get(-4778));
			signerRules.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4752));
		}
		if (signingCertTrustCondition != null) {
			buffer.append(offset + StringTable.get(-4719));
			signingCertTrustCondition.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4689));
		}
		if (timeStampTrustCondition != null) {
			buffer.append(offset + StringTable.get(-4652));
			timeStampTrustCondition.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4624));
		}
		if (attributeTrustCondition != null) {
			buffer.append(offset + StringTable.get(-4589));
			attributeTrustCondition.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4561));
		}
		if (algorithmConstraintSet != null) {
			buffer.append(offset + StringTable.get(-4526));
			algorithmConstraintSet.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4499));
		}
		if (signPolExtensions != null) {
			buffer.append(offset + StringTable.get(-4465));
			signPolExtensions.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(-4443));
		}
    }

    /**
     * Rejects null because the component is mandatory; without it, size recalculation and encoding
     * would both throw.
     */
    public CommitmentRule setSelCommitmentTypes(SelectedCommitmentTypes value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(68136));
		selCommitmentTypes = value;
		return this;
    }

    /**
     * Returns null until a value is set or decoded.
     */
    public SelectedCommitmentTypes getSelCommitmentTypes() {
		return selCommitmentTypes;
    }

    /**
     * The optional setters accept null, which has the same effect as the matching remove method.
     */
    public CommitmentRule setSignerAndVeriferRules(SignerAndVerifierRules value) {
		signerRules = value;
		return this;
    }

    public SignerAndVerifierRules getSignerAndVeriferRules() {
		return signerRules;
    }

    /**
     * True only while the component is present. After a decode, it tells whether the component's
     * tag was found in order.
     */
    public boolean hasSignerAndVeriferRules() {
		return signerRules != null;
    }

    public CommitmentRule removeSignerAndVeriferRules() {
		signerRules = null;
		return this;
    }

    public CommitmentRule setSigningCertTrustCondition(SigningCertTrustCondition value) {
		signingCertTrustCondition = value;
		return this;
    }

    public SigningCertTrustCondition getSigningCertTrustCondition() {
		return signingCertTrustCondition;
    }

    public boolean hasSigningCertTrustCondition() {
		return signingCertTrustCondition != null;
    }

    public CommitmentRule removeSigningCertTrustCondition() {
		signingCertTrustCondition = null;
		return this;
    }

    public CommitmentRule setTimeStampTrustCondition(TimestampTrustCondition value) {
		timeStampTrustCondition = value;
		return this;
    }

    public TimestampTrustCondition getTimeStampTrustCondition() {
		return timeStampTrustCondition;
    }

    public boolean hasTimeStampTrustCondition() {
		return timeStampTrustCondition != null;
    }

    public CommitmentRule removeTimeStampTrustCondition() {
		timeStampTrustCondition = null;
		return this;
    }

    public CommitmentRule setAttributeTrustCondition(AttributeTrustCondition value) {
		attributeTrustCondition = value;
		return this;
    }

    public AttributeTrustCondition getAttributeTrustCondition() {
		return attributeTrustCondition;
    }

    public boolean hasAttributeTrustCondition() {
		return attributeTrustCondition != null;
    }

    public CommitmentRule removeAttributeTrustCondition() {
		attributeTrustCondition = null;
		return this;
    }

    public CommitmentRule setAlgorithmConstraintSet(AlgorithmConstraintSet value) {
		algorithmConstraintSet = value;
		return this;
    }

    public AlgorithmConstraintSet getAlgorithmConstraintSet() {
		return algorithmConstraintSet;
    }

    public boolean hasAlgorithmConstraintSet() {
		return algorithmConstraintSet != null;
    }

    public CommitmentRule removeAlgorithmConstraintSet() {
		algorithmConstraintSet = null;
		return this;
    }

    public CommitmentRule setSignPolExtensions(SignPolExtensions value) {
		signPolExtensions = value;
		return this;
    }

    public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
    }

    public boolean hasSignPolExtensions() {
		return signPolExtensions != null;
    }

    public CommitmentRule removeSignPolExtensions() {
		signPolExtensions = null;
		return this;
    }

    /**
     * Double dispatch: this call selects the visitor's overload for CommitmentRule.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
    }
}
