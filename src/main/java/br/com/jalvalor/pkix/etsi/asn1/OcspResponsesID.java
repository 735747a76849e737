/*
 * Models an ASN.1 SEQUENCE of a mandatory OcspIdentifier followed by an optional OtherHash. Size
 * calculation and encoding include the hash only when it is non-null, so an absent hash adds
 * nothing to the content. Decoding reads the identifier first, then decides from the remaining
 * length and the next tag whether the hash is present, testing the tag against the shared
 * OCSP_REP_HASH_PROTO instance. hasOcspRepHash and removeOcspRepHash let callers test for the
 * optional member and drop it.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class OcspResponsesID extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OcspResponsesID(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        int member__Size = 0;

        if(ocspIdentifier == null)throw new RuntimeException(StringDecoder.StringTable.get(65934));
        synchronized (ocspIdentifier) {
            ocspIdentifier._recalculateSize(encoder);
            member__Size += ocspIdentifier.get_Size();
        }
        // The optional hash is counted only when present; if it is absent, the content size is the
        // identifier's size alone.
        if(ocspRepHash != null) synchronized (ocspRepHash) {
            ocspRepHash._recalculateSize(encoder);
            member__Size += ocspRepHash.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        if(ocspIdentifier == null)throw new EncodingException(StringDecoder.StringTable.get(65934));
        ocspIdentifier._encode(encoder);        
if(ocspRepHash != null)   ocspRepHash._encode(encoder);
    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
    // Marks where this SEQUENCE's content ends. Starting at position 10 with explicitLen 30 gives
    // 40, and if the identifier leaves the decoder at 40, the hash is treated as absent.
    int contentEndPos = decoder.getPosition() + explicitLen;
        if(ocspIdentifier == null){
                ocspIdentifier = new OcspIdentifier();
        }
        ocspIdentifier._decode(decoder);

    // optional member is absent when the content ends here or an end-of-content tag follows
      if(explicitLen >= 0 && decoder.getPosition() >= contentEndPos || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
        // Clearing the field keeps a reused object from holding a hash left over from an earlier
        // decode.
        ocspRepHash = null;
        return;
      }
      // Only a tag that OtherHash accepts starts the hash. Any other tag is not read here, and the
      // field is cleared.
      if(OCSP_REP_HASH_PROTO.hasTag(decoder.peekTag())) {
        if(ocspRepHash == null){
                ocspRepHash = new OtherHash();
        }
        ocspRepHash._decode(decoder);
      } else {
        ocspRepHash = null;
      }

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        out.append(indent+StringDecoder.StringTable.get(65825));

        if(ocspIdentifier != null) {
            out.append(indent+StringDecoder.StringTable.get(65850));
            ocspIdentifier.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(65869));
        }

if(ocspRepHash != null){
      out.append(indent+StringDecoder.StringTable.get(65895));
      ocspRepHash.toString(indent+StringDecoder.StringTable.get(5110), out);
      out.append('\n');
    } else {
      out.append(indent+StringDecoder.StringTable.get(65911));
    }
    }


        public OcspResponsesID setOcspIdentifier(OcspIdentifier value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65785));
            ocspIdentifier = value;
            return this;
        }

        public OcspIdentifier getOcspIdentifier(){
            return ocspIdentifier;
        }

        /**
         * Unlike the identifier setter, this one accepts null, which simply marks the hash absent.
         */
        public OcspResponsesID setOcspRepHash(OtherHash value){
            ocspRepHash = value;
            return this;
        }

        public OtherHash getOcspRepHash(){
            return ocspRepHash;
        }

        /**
         * Check if has element "OcspRepHash".
         */
        public boolean hasOcspRepHash(){
            return ocspRepHash != null;
        }

        /**
         * Remove element "OcspRepHash".
         */
        public OcspResponsesID removeOcspRepHash(){
            ocspRepHash = null;
            return this;
        }

        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        /**
         * Shared static instance that decodeContent uses only to ask hasTag; it is never decoded
         * into.
         */
        public final static OtherHash OCSP_REP_HASH_PROTO= new OtherHash();

        
        private OcspIdentifier ocspIdentifier;
        private OtherHash ocspRepHash;

}
