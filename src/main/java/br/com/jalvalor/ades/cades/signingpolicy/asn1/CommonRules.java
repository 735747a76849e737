/*
 * Holds six optional child elements and moves them to and from an ASN.1 sequence, each under its
 * own tag from the constants below. recalculateContentSize and encodeContent visit the children in
 * one fixed order and skip any that are null, and decodeContent expects that same order on input:
 * it fills each field whose tag appears and nulls the rest. A null field means the element is
 * absent. The set, get, has and remove methods let callers build or inspect the element, toString
 * renders a readable tree, and accept hands the object to a visitor.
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

/**
 * The six fields are the whole state, and every size, encode and decode pass reads or writes them
 * in the order of the tag constants.
 */
public class CommonRules extends ASN1Sequence {

  /**
   * Tags for the six fields. The second argument runs from 0 to 5 and matches the [n] in each
   * field's comment, and that order is the order the fields must appear in the encoding.
   */
  public static final Tag SIGNER_AND_VERIFER_RULES_TAG = new Tag(2, 0);

  public static final Tag SIGNING_CERT_TRUST_CONDITION_TAG = new Tag(2, 1);

  public static final Tag TIME_STAMP_TRUST_CONDITION_TAG = new Tag(2, 2);

  public static final Tag ATTRIBUTE_TRUST_CONDITION_TAG = new Tag(2, 3);

  public static final Tag ALGORITHM_CONSTRAINT_SET_TAG = new Tag(2, 4);

  public static final Tag SIGN_POL_EXTENSIONS_TAG = new Tag(2, 5);

  /**
   * @br.com.jalvalor.asn1.element <CommonRules signerAndVerifierRules="SignerAndVerifierRules optional" signingCertTrustCondition="SigningCertTrustCondition optional" timeStampTrustCondition="TimestampTrustCondition optional" attributeTrustCondition="AttributeTrustCondition optional" algorithmConstraintSet="AlgorithmConstraintSet optional" signPolExtensions="SignPolExtensions optional" >
   * @br.com.jalvalor.asn1.sequence sequenceTags:<2,0><2,1><2,2><2,3><2,4><2,5>
   */

  @Override
  protected void recalculateContentSize(Encoder enc) {
    // Content size is the sum of the encoded sizes of the children present. For example, children
    // of 10 and 25 bytes give 35, and with every field null the size stays 0.
    int localSize = 0;
    if (signerAndVerifierRules != null) {
      // Each child is locked while its size is recalculated and read back, so the value added is
      // the one just computed. The child is sized with the same true flag and tag that
      // encodeContent later passes, so the two agree.
      synchronized(signerAndVerifierRules) {
        signerAndVerifierRules.recalculateSize(enc, true, SIGNER_AND_VERIFER_RULES_TAG);
        localSize += signerAndVerifierRules.get_Size();
      }
    }

    if (signingCertTrustCondition != null) {
      synchronized(signingCertTrustCondition) {
        signingCertTrustCondition.recalculateSize(enc, true, SIGNING_CERT_TRUST_CONDITION_TAG);
        localSize += signingCertTrustCondition.get_Size();
      }
    }

    if (timeStampTrustCondition != null) {
      synchronized(timeStampTrustCondition) {
        timeStampTrustCondition.recalculateSize(enc, true, TIME_STAMP_TRUST_CONDITION_TAG);
        localSize += timeStampTrustCondition.get_Size();
      }
    }

    if (attributeTrustCondition != null) {
      synchronized(attributeTrustCondition) {
        attributeTrustCondition.recalculateSize(enc, true, ATTRIBUTE_TRUST_CONDITION_TAG);
        localSize += attributeTrustCondition.get_Size();
      }
    }

    if (algorithmConstraintSet != null) {
      synchronized(algorithmConstraintSet) {
        algorithmConstraintSet.recalculateSize(enc, true, ALGORITHM_CONSTRAINT_SET_TAG);
        localSize += algorithmConstraintSet.get_Size();
      }
    }

    if (signPolExtensions != null) {
      synchronized(signPolExtensions) {
        signPolExtensions.recalculateSize(enc, true, SIGN_POL_EXTENSIONS_TAG);
        localSize += signPolExtensions.get_Size();
      }
    }

    this.set_ContentSize(localSize);
  }

  @Override
  protected void encodeContent(Encoder enc) throws EncodingException {
    // This order must match decodeContent, which looks for [0] first and only moves forward. If
    // [1] were written before [0], the decoder would null [0], decode [1], and then find the [0]
    // bytes offered to the [2] through [5] checks, none of which match.
    if (signerAndVerifierRules != null) {
      signerAndVerifierRules.encode(enc, true, SIGNER_AND_VERIFER_RULES_TAG);
    }

    if (signingCertTrustCondition != null) {
      signingCertTrustCondition.encode(enc, true, SIGNING_CERT_TRUST_CONDITION_TAG);
    }

    if (timeStampTrustCondition != null) {
      timeStampTrustCondition.encode(enc, true, TIME_STAMP_TRUST_CONDITION_TAG);
    }

    if (attributeTrustCondition != null) {
      attributeTrustCondition.encode(enc, true, ATTRIBUTE_TRUST_CONDITION_TAG);
    }

    if (algorithmConstraintSet != null) {
      algorithmConstraintSet.encode(enc, true, ALGORITHM_CONSTRAINT_SET_TAG);
    }

    if (signPolExtensions != null) {
      signPolExtensions.encode(enc, true, SIGN_POL_EXTENSIONS_TAG);
    }

  }

  @Override
  protected void decodeContent(Decoder dec, int maxlen) throws DecodingException {
    // end is the absolute decoder position where this sequence's content stops. A negative maxlen
    // makes end meaningless, so each guard below skips the position test and relies on the
    // END_OF_CONTENT tag alone.
    final int end = dec.getPosition() + maxlen;
    // Each nested level repeats this guard: data must remain and the next tag must not be
    // END_OF_CONTENT. Once the guard fails, that level's else branch nulls its field and every
    // later one, which clears values left over from an earlier decode into this object.
    if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // A tag that differs from this field's means the field is absent. Nothing is consumed, so
      // the same tag is offered to the next field's check. Example: content holding only [1] and
      // [4] leaves [0] null, decodes [1], nulls [2] and [3], decodes [4], and nulls [5] once the
      // position reaches end.
      if (dec.peekTag().equals(SIGNER_AND_VERIFER_RULES_TAG)) {
        // An existing child object is reused and decoded into rather than replaced.
        if (signerAndVerifierRules == null) {
          signerAndVerifierRules = new SignerAndVerifierRules();
        }

        signerAndVerifierRules.decode(dec, true, SIGNER_AND_VERIFER_RULES_TAG);
      } else {
        signerAndVerifierRules = null;
      }

      if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
        if (dec.peekTag().equals(SIGNING_CERT_TRUST_CONDITION_TAG)) {
          if (signingCertTrustCondition == null) {
            signingCertTrustCondition = new SigningCertTrustCondition();
          }

          signingCertTrustCondition.decode(dec, true, SIGNING_CERT_TRUST_CONDITION_TAG);
        } else {
          signingCertTrustCondition = null;
        }

        if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
          if (dec.peekTag().equals(TIME_STAMP_TRUST_CONDITION_TAG)) {
            if (timeStampTrustCondition == null) {
              timeStampTrustCondition = new TimestampTrustCondition();
            }

            timeStampTrustCondition.decode(dec, true, TIME_STAMP_TRUST_CONDITION_TAG);
          } else {
            timeStampTrustCondition = null;
          }

          if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            if (dec.peekTag().equals(ATTRIBUTE_TRUST_CONDITION_TAG)) {
              if (attributeTrustCondition == null) {
                attributeTrustCondition = new AttributeTrustCondition();
              }

              attributeTrustCondition.decode(dec, true, ATTRIBUTE_TRUST_CONDITION_TAG);
            } else {
              attributeTrustCondition = null;
            }

            if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
              if (dec.peekTag().equals(ALGORITHM_CONSTRAINT_SET_TAG)) {
                if (algorithmConstraintSet == null) {
                  algorithmConstraintSet = new AlgorithmConstraintSet();
                }

                algorithmConstraintSet.decode(dec, true, ALGORITHM_CONSTRAINT_SET_TAG);
              } else {
                algorithmConstraintSet = null;
              }

              if((maxlen < 0 || dec.getPosition() < end) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                if (dec.peekTag().equals(SIGN_POL_EXTENSIONS_TAG)) {
                  if (signPolExtensions == null) {
                    signPolExtensions = new SignPolExtensions();
                  }

                  signPolExtensions.decode(dec, true, SIGN_POL_EXTENSIONS_TAG);
                } else {
                  signPolExtensions = null;
                }
              } else {
                signPolExtensions = null;
              }
            } else {
              algorithmConstraintSet = null;
              signPolExtensions = null;
            }
          } else {
            attributeTrustCondition = null;
            algorithmConstraintSet = null;
            signPolExtensions = null;
          }
        } else {
          timeStampTrustCondition = null;
          attributeTrustCondition = null;
          algorithmConstraintSet = null;
          signPolExtensions = null;
        }
      } else {
        signingCertTrustCondition = null;
        timeStampTrustCondition = null;
        attributeTrustCondition = null;
        algorithmConstraintSet = null;
        signPolExtensions = null;
      }

    } else {
      // Empty content, or END_OF_CONTENT as the first tag, leaves all six fields null.
      signerAndVerifierRules = null;
      signingCertTrustCondition = null;
      timeStampTrustCondition = null;
      attributeTrustCondition = null;
      algorithmConstraintSet = null;
      signPolExtensions = null;
    }

  }

  /**
   * <p>[0]  optional</p>
   */
  private SignerAndVerifierRules signerAndVerifierRules;

  /**
   * <p>[1]  optional</p>
   */
  private SigningCertTrustCondition signingCertTrustCondition;

  /**
   * <p>[2]  optional</p>
   */
  private TimestampTrustCondition timeStampTrustCondition;

  /**
   * <p>[3]  optional</p>
   */
  private AttributeTrustCondition attributeTrustCondition;

  /**
   * <p>[4]  optional</p>
   */
  private AlgorithmConstraintSet algorithmConstraintSet;

  /**
   * <p>[5]  optional</p>
   */
  private SignPolExtensions signPolExtensions;

  @Override
  public void toString(String aIndent, StringBuffer aBuffer) {
    // Writes a heading, then for each field either a labelled entry followed by the child's own
    // output, or a single line marking the field absent.
    aBuffer.append(aIndent + StringTable.get(-4799));
    if (signerAndVerifierRules != null) {
      aBuffer.append(aIndent + StringTable.get(-4778));
      // The child's indent is this indent plus a fixed step from the table, so each level of the
      // tree is indented one step further than its parent.
      signerAndVerifierRules.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4752));
    }

    if (signingCertTrustCondition != null) {
      aBuffer.append(aIndent + StringTable.get(-4719));
      signingCertTrustCondition.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4689));
    }

    if (timeStampTrustCondition != null) {
      aBuffer.append(aIndent + StringTable.get(-4652));
      timeStampTrustCondition.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4624));
    }

    if (attributeTrustCondition != null) {
      aBuffer.append(aIndent + StringTable.get(-4589));
      attributeTrustCondition.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4561));
    }

    if (algorithmConstraintSet != null) {
      aBuffer.append(aIndent + StringTable.get(-4526));
      algorithmConstraintSet.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4499));
    }

    if (signPolExtensions != null) {
      aBuffer.append(aIndent + StringTable.get(-4465));
      signPolExtensions.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-4443));
    }

  }

  /**
   * @param accessVar new value
   */
  public CommonRules setSignerAndVeriferRules(SignerAndVerifierRules accessVar) {
    // The argument is stored as given, not copied, so later changes to it show up in the encoding.
    // Passing null has the same effect as removeSignerAndVeriferRules.
    signerAndVerifierRules = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public SignerAndVerifierRules getSignerAndVeriferRules() {
    return signerAndVerifierRules;
  }

  public boolean hasSignerAndVeriferRules() {
    return signerAndVerifierRules != null;
  }

  /**
   * Nulling a field drops it from later size, encode and toString passes. The remaining fields
   * keep their own tags, so their encoding does not change.
   */
  public CommonRules removeSignerAndVeriferRules() {
    signerAndVerifierRules = null;
    return this;
  }

  /**
   * @param accessVar new value
   */
  public CommonRules setSigningCertTrustCondition(SigningCertTrustCondition accessVar) {
    signingCertTrustCondition = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public SigningCertTrustCondition getSigningCertTrustCondition() {
    return signingCertTrustCondition;
  }

  public boolean hasSigningCertTrustCondition() {
    return signingCertTrustCondition != null;
  }

  public CommonRules removeSigningCertTrustCondition() {
    signingCertTrustCondition = null;
    return this;
  }

  /**
   * @param accessVar new value
   */
  public CommonRules setTimeStampTrustCondition(TimestampTrustCondition accessVar) {
    timeStampTrustCondition = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public TimestampTrustCondition getTimeStampTrustCondition() {
    return timeStampTrustCondition;
  }

  public boolean hasTimeStampTrustCondition() {
    return timeStampTrustCondition != null;
  }

  public CommonRules removeTimeStampTrustCondition() {
    timeStampTrustCondition = null;
    return this;
  }

  /**
   * @param accessVar new value
   */
  public CommonRules setAttributeTrustCondition(AttributeTrustCondition accessVar) {
    attributeTrustCondition = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public AttributeTrustCondition getAttributeTrustCondition() {
    return attributeTrustCondition;
  }

  public boolean hasAttributeTrustCondition() {
    return attributeTrustCondition != null;
  }

  public CommonRules removeAttributeTrustCondition() {
    attributeTrustCondition = null;
    return this;
  }

  /**
   * @param accessVar new value
   */
  public CommonRules setAlgorithmConstraintSet(AlgorithmConstraintSet accessVar) {
    algorithmConstraintSet = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public AlgorithmConstraintSet getAlgorithmConstraintSet() {
    return algorithmConstraintSet;
  }

  public boolean hasAlgorithmConstraintSet() {
    return algorithmConstraintSet != null;
  }

  public CommonRules removeAlgorithmConstraintSet() {
    algorithmConstraintSet = null;
    return this;
  }

  /**
   * @param accessVar new value
   */
  public CommonRules setSignPolExtensions(SignPolExtensions accessVar) {
    // Like the other setters, this returns this so calls can be chained, as in new
    // CommonRules().setAlgorithmConstraintSet(a).setSignPolExtensions(e).
    signPolExtensions = accessVar;
    return this;
  }

  /**
   * @return Optional object
   */
  public SignPolExtensions getSignPolExtensions() {
    return signPolExtensions;
  }

  public boolean hasSignPolExtensions() {
    return signPolExtensions != null;
  }

  public CommonRules removeSignPolExtensions() {
    signPolExtensions = null;
    return this;
  }

  /**
   * The visitor's visit overload for CommonRules is chosen at compile time from the static type of
   * this.
   */
  public void accept(ETSElectronicSignaturePolicies88syntaxVisitor aVisitor) throws VisitorException {
    aVisitor.visit(this);
  }

}
