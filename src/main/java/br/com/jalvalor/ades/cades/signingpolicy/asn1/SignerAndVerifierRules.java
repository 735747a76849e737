/*
 * Holds signer rules and verifier rules as a two-element ASN.1 SEQUENCE, with both parts required
 * and kept in that order. Sizing and encoding refuse a missing part, and the setters refuse null,
 * so an instance built only through them can be encoded. Decoding fills both parts without any
 * check on the content length.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SignerAndVerifierRules extends ASN1Sequence {
    @Override
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (signerRules==null) throw new RuntimeException(StringTable.get(-666));
        synchronized(signerRules) {
            signerRules._recalculateSize(enc);
            size+=signerRules.get_Size();
        }
        if (verifierRules==null) throw new RuntimeException(StringTable.get(-630));
        synchronized(verifierRules) {
            verifierRules._recalculateSize(enc);
            size+=verifierRules.get_Size();
        }
        set_ContentSize(size);
    }
    
    @Override
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (signerRules==null) throw new EncodingException(StringTable.get(-666));
        signerRules._encode(enc);
        if (verifierRules==null) throw new EncodingException(StringTable.get(-630));
        verifierRules._encode(enc);
    }
    
    @Override
    protected void decodeContent(Decoder dec, int clen) throws DecodingException {
        if (signerRules==null) signerRules = new SignerRules();
        signerRules._decode(dec);
        if (verifierRules==null) verifierRules = new VerifierRules();
        verifierRules._decode(dec);
    }
    
    @Override
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(-1481));
        if (signerRules!=null) {
            buf.append(indent + StringTable.get(-1449));
            signerRules.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(-1433));
        if (verifierRules!=null) {
            buf.append(indent + StringTable.get(-1410));
            verifierRules.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(-1392));
    }
    
    private SignerRules signerRules;
    private VerifierRules verifierRules;
    
    /**
     * Both setters store the given object itself after rejecting null, and return this for
     * chaining.
     */
    public SignerAndVerifierRules setSignerRules(SignerRules value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(-1518));
        signerRules = value;
        return this;
    }
    
    public SignerRules getSignerRules() {
        return signerRules;
    }
    
    public SignerAndVerifierRules setVerifierRules(VerifierRules value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(-1557));
        verifierRules = value;
        return this;
    }
    
    public VerifierRules getVerifierRules() {
        return verifierRules;
    }
    
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
