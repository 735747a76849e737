/*
 * Pairs a hash algorithm identifier and a SignPolicyInfo with an optional trailing SignPolicyHash
 * as an ASN.1 SEQUENCE, converting it between objects and encoded form through the ASN1Sequence
 * hooks. The algorithm comes first, the policy info second and the hash last in sizing, encoding
 * and decoding alike. The setters guard the required fields against null, and sizing and encoding
 * check them again. The hash can be set from several input forms, replaced or removed.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class SignaturePolicy extends ASN1Sequence {
    @Override
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (signPolicyHashAlg==null) throw new RuntimeException(StringTable.get(71632));
        synchronized(signPolicyHashAlg) {
            signPolicyHashAlg._recalculateSize(enc);
            size+=signPolicyHashAlg.get_Size();
        }
        if (signPolicyInfo==null) throw new RuntimeException(StringTable.get(71674));
        synchronized(signPolicyInfo) {
            signPolicyInfo._recalculateSize(enc);
            size+=signPolicyInfo.get_Size();
        }
        if (signPolicyHash!=null) {
            synchronized(signPolicyHash) {
                signPolicyHash._recalculateSize(enc);
                size+=signPolicyHash.get_Size();
            }
        }
        set_ContentSize(size);
    }
    
    @Override
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (signPolicyHashAlg==null) throw new EncodingException(StringTable.get(71632));
        signPolicyHashAlg._encode(enc);
        if (signPolicyInfo==null) throw new EncodingException(StringTable.get(71674));
        signPolicyInfo._encode(enc);
        if (signPolicyHash!=null) signPolicyHash._encode(enc);
    }
    
    @Override
    protected void decodeContent(Decoder dec, int clen) throws DecodingException {
        // A non-negative clen marks where the content stops. Reaching that point after the policy
        // info, or meeting an end-of-contents tag, means no hash follows. For example, position 0
        // with clen 120 gives endPos 120, and a decoder at 120 leaves the hash null.
        int endPos = dec.getPosition() + clen;
        if (signPolicyHashAlg==null) signPolicyHashAlg = new AlgorithmIdentifier();
        signPolicyHashAlg._decode(dec);
        if (signPolicyInfo==null) signPolicyInfo = new SignPolicyInfo();
        signPolicyInfo._decode(dec);
        if (clen>=0) if (dec.getPosition()>=endPos) {
             signPolicyHash = null;
             return;
        }
        if (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
             signPolicyHash = null;
             return;
        }
        // The hash is read only when the prototype accepts the next tag. Otherwise the field is
        // cleared and nothing is consumed.
        if (SIGN_POLICY_HASH_PROTO.hasTag(dec.peekTag())) {
            if (signPolicyHash==null) signPolicyHash = new SignPolicyHash();
            signPolicyHash._decode(dec);
        } else {
            signPolicyHash = null;
        }
    }
    
    @Override
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(71466));
        if (signPolicyHashAlg!=null) {
            buf.append(indent + StringTable.get(71491));
            signPolicyHashAlg.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(71513));
        if (signPolicyInfo!=null) {
            buf.append(indent + StringTable.get(71542));
            signPolicyInfo.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(71561));
        if (signPolicyHash!=null) {
            buf.append(indent + StringTable.get(71587));
            signPolicyHash.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(71606));
    }
    
    /**
     * Used only for its hasTag check while decoding; never filled.
     */
    public static final SignPolicyHash SIGN_POLICY_HASH_PROTO = new SignPolicyHash();
    
    private AlgorithmIdentifier signPolicyHashAlg;
    private SignPolicyInfo signPolicyInfo;
    private SignPolicyHash signPolicyHash;
    
    public SignaturePolicy setSignPolicyHashAlg(AlgorithmIdentifier value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(71423));
        signPolicyHashAlg = value;
        return this;
    }
    
    public AlgorithmIdentifier getSignPolicyHashAlg() {
        return signPolicyHashAlg;
    }
    
    public SignaturePolicy setSignPolicyInfo(SignPolicyInfo value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(71383));
        signPolicyInfo = value;
        return this;
    }
    
    public SignPolicyInfo getSignPolicyInfo() {
        return signPolicyInfo;
    }
    
    /**
     * Null is accepted and clears the hash, just as removeSignPolicyHash does.
     */
    public SignaturePolicy setSignPolicyHash(SignPolicyHash value) {
        signPolicyHash = value;
        return this;
    }
    
    /**
     * These overloads wrap the argument in a new SignPolicyHash without a null check of their own.
     * The ASN1Object form declares EncodingException.
     */
    public SignaturePolicy setSignPolicyHash(byte[] value) {
        signPolicyHash = new SignPolicyHash(value);
        return this;
    }
    
    public SignaturePolicy setSignPolicyHash(ASN1Object value) throws EncodingException {
        signPolicyHash = new SignPolicyHash(value);
        return this;
    }
    
    public SignaturePolicy setSignPolicyHash(ByteSource value) {
        signPolicyHash = new SignPolicyHash(value);
        return this;
    }

    public SignPolicyHash getSignPolicyHash() {
        return signPolicyHash;
    }
    
    public boolean hasSignPolicyHash() {
        return signPolicyHash!=null;
    }
    
    public SignaturePolicy removeSignPolicyHash() {
        signPolicyHash=null;
        return this;
    }
    
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
