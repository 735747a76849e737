/*
 * Models an ASN.1 SEQUENCE of a signing period, common rules and commitment rules, all required,
 * followed by an optional SignPolExtensions. It converts between objects and encoded form through
 * the ASN1Sequence hooks, always in that component order. The setters reject null for the three
 * required parts, and sizing and encoding repeat that check. Decoding reuses or creates each
 * required part and then decides whether the extensions element is present from the content
 * length, an end-of-contents tag, or the next tag.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SignatureValidationPolicy extends ASN1Sequence {
    @Override
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (signingPeriod==null) throw new RuntimeException(StringTable.get(69010));
        synchronized(signingPeriod) {
            signingPeriod._recalculateSize(enc);
            size+=signingPeriod.get_Size();
        }
        if (commonRules==null) throw new RuntimeException(StringTable.get(69048));
        synchronized(commonRules) {
            commonRules._recalculateSize(enc);
            size+=commonRules.get_Size();
        }
        if (commitmentRules==null) throw new RuntimeException(StringTable.get(69084));
        synchronized(commitmentRules) {
            commitmentRules._recalculateSize(enc);
            size+=commitmentRules.get_Size();
        }
        if (signPolExtensions!=null) {
            synchronized(signPolExtensions) {
                signPolExtensions._recalculateSize(enc);
                size+=signPolExtensions.get_Size();
            }
        }
        set_ContentSize(size);
    }
    
    @Override
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (signingPeriod==null) throw new EncodingException(StringTable.get(69010));
        signingPeriod._encode(enc);
        if (commonRules==null) throw new EncodingException(StringTable.get(69048));
        commonRules._encode(enc);
        if (commitmentRules==null) throw new EncodingException(StringTable.get(69084));
        commitmentRules._encode(enc);
        if (signPolExtensions!=null) signPolExtensions._encode(enc);
    }
    
    @Override
    protected void decodeContent(Decoder dec, int clen) throws DecodingException {
        // endPos is only meaningful for a non-negative clen. For example, a start at 5 with clen
        // 60 ends at 65, and the decoder standing at 65 after the commitment rules means there are
        // no extensions.
        int endPos = dec.getPosition() + clen;
        if (signingPeriod==null) signingPeriod = new SigningPeriod();
        signingPeriod._decode(dec);
        if (commonRules==null) commonRules = new CommonRules();
        commonRules._decode(dec);
        if (commitmentRules==null) commitmentRules = new CommitmentRules();
        commitmentRules._decode(dec);
        // A negative clen skips this position test, leaving the end-of-contents and tag checks to
        // detect the end.
        if (clen>=0) if (dec.getPosition()>=endPos) {
             signPolExtensions = null;
             return;
        }
        if (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
             signPolExtensions = null;
             return;
        }
        // A tag the prototype does not accept leaves signPolExtensions null without reading the
        // element.
        if (SIGN_POL_EXTENSIONS_PROTO.hasTag(dec.peekTag())) {
            if (signPolExtensions==null) signPolExtensions = new SignPolExtensions();
            signPolExtensions._decode(dec);
        } else {
            signPolExtensions = null;
        }
    }
    
    @Override
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(68846));
        if (signingPeriod!=null) {
            buf.append(indent + StringTable.get(68881));
            signingPeriod.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(68899));
        if (commonRules!=null) {
            buf.append(indent + StringTable.get(68924));
            commonRules.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(68940));
        if (commitmentRules!=null) {
            buf.append(indent + StringTable.get(68963));
            commitmentRules.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(68983));
        if (signPolExtensions!=null) {
            buf.append(indent + StringTable.get(-4465));
            signPolExtensions.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(-4443));
    }
    
    /**
     * Separate from the SignPolicyInfo prototype. It is consulted only for tag matching in
     * decodeContent.
     */
    public static final SignPolExtensions SIGN_POL_EXTENSIONS_PROTO = new SignPolExtensions();
    
    private SigningPeriod signingPeriod;
    private CommonRules commonRules;
    private CommitmentRules commitmentRules;
    private SignPolExtensions signPolExtensions;
    
    /**
     * The required-part setters store the given object itself after rejecting null, and return
     * this so calls can be chained.
     */
    public SignatureValidationPolicy setSigningPeriod(SigningPeriod value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(68807));
        signingPeriod = value;
        return this;
    }
    
    public SigningPeriod getSigningPeriod() {
        return signingPeriod;
    }
    
    public SignatureValidationPolicy setCommonRules(CommonRules value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(68770));
        commonRules = value;
        return this;
    }
    
    public CommonRules getCommonRules() {
        return commonRules;
    }
    
    public SignatureValidationPolicy setCommitmentRules(CommitmentRules value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(68729));
        commitmentRules = value;
        return this;
    }
    
    public CommitmentRules getCommitmentRules() {
        return commitmentRules;
    }
    
    /**
     * Null is allowed and equals removeSignPolExtensions.
     */
    public SignatureValidationPolicy setSignPolExtensions(SignPolExtensions value) {
        signPolExtensions = value;
        return this;
    }
    
    public SignPolExtensions getSignPolExtensions() {
        return signPolExtensions;
    }
    
    public boolean hasSignPolExtensions() {
        return signPolExtensions!=null;
    }
    
    public SignatureValidationPolicy removeSignPolExtensions() {
        signPolExtensions=null;
        return this;
    }
    
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
