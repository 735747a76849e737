/*
 * Models an ASN.1 SEQUENCE of a mandatory OtherHash followed by an optional IssuerSerial. The size
 * pass and encodeContent skip the IssuerSerial when it is null, so leaving it unset gives a
 * shorter encoding. decodeContent reads the hash, then treats the IssuerSerial as present only if
 * three things hold: content remains, no end-of-content tag follows, and the next tag matches
 * ISSUER_SERIAL_PROTO. hasIssuerSerial and removeIssuerSerial, together with the setter, manage
 * the optional member.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.ess.asn1.IssuerSerial;

public class OtherCertID extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OtherCertID(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        // A hash of size 24 plus an IssuerSerial of size 30 gives 54; without the IssuerSerial the
        // content size is 24.
        int member__Size = 0;

        if(otherCertHash == null)throw new RuntimeException(StringDecoder.StringTable.get(85334));
        synchronized (otherCertHash) {
            otherCertHash._recalculateSize(encoder);
            member__Size += otherCertHash.get_Size();
        }
        if(issuerSerial != null) synchronized (issuerSerial) {
            issuerSerial._recalculateSize(encoder);
            member__Size += issuerSerial.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        // A null hash fails here before anything is written, whereas a null IssuerSerial is simply
        // left out.
        if(otherCertHash == null)throw new EncodingException(StringDecoder.StringTable.get(85334));
        otherCertHash._encode(encoder);        
if(issuerSerial != null)   issuerSerial._encode(encoder);
    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
    // Computed before the hash is decoded, so it marks the end of this SEQUENCE's content; a start
    // of 100 with explicitLen 20 gives 120.
    int contentEndPos = decoder.getPosition() + explicitLen;
        if(otherCertHash == null){
                otherCertHash = new OtherHash();
        }
        otherCertHash._decode(decoder);

    // optional member is absent when the content ends here or an end-of-content tag follows
      if(explicitLen >= 0 && decoder.getPosition() >= contentEndPos || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
        // Nulling the field drops any IssuerSerial kept from an earlier decode into the same
        // object.
        issuerSerial = null;
        return;
      }
      // A tag that does not belong to IssuerSerial leaves the optional member null, and nothing is
      // read.
      if(ISSUER_SERIAL_PROTO.hasTag(decoder.peekTag())) {
        if(issuerSerial == null){
                issuerSerial = new IssuerSerial();
        }
        issuerSerial._decode(decoder);
      } else {
        issuerSerial = null;
      }

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        out.append(indent+StringDecoder.StringTable.get(85270));

        if(otherCertHash != null) {
            out.append(indent+StringDecoder.StringTable.get(85291));
            otherCertHash.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(85309));
        }

// The optional member gets its own absent marker rather than being skipped, so the dump always
// shows both members.
if(issuerSerial != null){
      out.append(indent+StringDecoder.StringTable.get(74677));
      issuerSerial.toString(indent+StringDecoder.StringTable.get(5110), out);
      out.append('\n');
    } else {
      out.append(indent+StringDecoder.StringTable.get(74694));
    }
    }


        public OtherCertID setOtherCertHash(OtherHash value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(85231));
            otherCertHash = value;
            return this;
        }

        public OtherHash getOtherCertHash(){
            return otherCertHash;
        }

        /**
         * Null is allowed here and has the same effect as removeIssuerSerial.
         */
        public OtherCertID setIssuerSerial(IssuerSerial value){
            issuerSerial = value;
            return this;
        }

        public IssuerSerial getIssuerSerial(){
            return issuerSerial;
        }

        /**
         * Check if has element "IssuerSerial".
         */
        public boolean hasIssuerSerial(){
            return issuerSerial != null;
        }

        /**
         * Remove element "IssuerSerial".
         */
        public OtherCertID removeIssuerSerial(){
            issuerSerial = null;
            return this;
        }

        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        /**
         * Static prototype shared by all instances and consulted only for its tag in
         * decodeContent.
         */
        public final static IssuerSerial ISSUER_SERIAL_PROTO= new IssuerSerial();

        
        private OtherHash otherCertHash;
        private IssuerSerial issuerSerial;

}
