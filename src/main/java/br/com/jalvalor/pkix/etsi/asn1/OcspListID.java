/*
 * Models an ASN.1 SEQUENCE with a single mandatory member of type OcspResponses. The size pass
 * refreshes that member's size and makes it the content size, encodeContent writes it, and
 * decodeContent reads it, reusing an existing instance when there is one. The member must be set
 * or decoded before size calculation or encoding, which throw otherwise.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class OcspListID extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OcspListID(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        // With one member, the content size equals that member's size; a member of 42 gives 42.
        int member__Size = 0;

        if(ocspResponses == null)throw new RuntimeException(StringDecoder.StringTable.get(-144));
        // The lock holds the member steady while its size is refreshed and then read.
        synchronized (ocspResponses) {
            ocspResponses._recalculateSize(encoder);
            member__Size += ocspResponses.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        // This is the same missing-member check as in the size pass, but raised as a checked
        // EncodingException.
        if(ocspResponses == null)throw new EncodingException(StringDecoder.StringTable.get(-144));
        ocspResponses._encode(encoder);        

    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
        if(ocspResponses == null){
                ocspResponses = new OcspResponses();
        }
        ocspResponses._decode(decoder);

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        // Writes a header line, then the member with deeper indent, or an absent marker if the
        // member is null.
        out.append(indent+StringDecoder.StringTable.get(-207));

        if(ocspResponses != null) {
            out.append(indent+StringDecoder.StringTable.get(-187));
            ocspResponses.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(-169));
        }
    }


        public OcspListID setOcspResponses(OcspResponses value){
            // Rejecting null keeps the mandatory member present once it has been assigned;
            // returning this allows chaining.
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-246));
            ocspResponses = value;
            return this;
        }

        public OcspResponses getOcspResponses(){
            return ocspResponses;
        }

        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        
        
        private OcspResponses ocspResponses;

}
