/*
 * Models a two-member ASN.1 SEQUENCE whose members, a ResponderID and an ASN1GeneralizedTime, are
 * both mandatory and are always handled in that order. Before encoding, recalculateContentSize
 * adds the refreshed member sizes into the content size. encodeContent then writes the members,
 * and decodeContent reads them back in the same order. Both members start null and must be set or
 * decoded first, or the size pass and encoding throw.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;

public class OcspIdentifier extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OcspIdentifier(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        // Running total of the members' sizes; if the ResponderID reports 20 and the time reports
        // 17, the content size becomes 37.
        int member__Size = 0;

        // The size pass reports a missing mandatory member with an unchecked RuntimeException,
        // while encodeContent reports the same case as a checked EncodingException; both take
        // their message from the string table.
        if(responderID == null)throw new RuntimeException(StringDecoder.StringTable.get(65745));
        // Locking the member keeps the refresh and the read of its size together against other
        // code that locks the same object. The size is refreshed before it is read, so the total
        // reflects the current content.
        synchronized (responderID) {
            responderID._recalculateSize(encoder);
            member__Size += responderID.get_Size();
        }

        if(producedAt == null)throw new RuntimeException(StringDecoder.StringTable.get(-17242));
        synchronized (producedAt) {
            producedAt._recalculateSize(encoder);
            member__Size += producedAt.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        if(responderID == null)throw new EncodingException(StringDecoder.StringTable.get(65745));
        responderID._encode(encoder);
        if(producedAt == null)throw new EncodingException(StringDecoder.StringTable.get(-17242));
        producedAt._encode(encoder);        

    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
        // An existing member object is reused and decoded into; only a null member gets a fresh
        // instance. explicitLen is not consulted because neither member is optional.
        if(responderID == null){
                responderID = new ResponderID();
        }
        responderID._decode(decoder);

        if(producedAt == null){
                producedAt = new ASN1GeneralizedTime();
        }
        producedAt._decode(decoder);

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        // Writes a header line. Then, for each member, it writes either a label plus the member's
        // nested dump, indented further by string-table entry 5110, or a line marking the member
        // absent.
        out.append(indent+StringDecoder.StringTable.get(65674));

        if(responderID != null) {
            out.append(indent+StringDecoder.StringTable.get(65698));
            responderID.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(65718));
        }

        if(producedAt != null) {
            out.append(indent+StringDecoder.StringTable.get(-17466));
            producedAt.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(-17451));
        }
    }


        public OcspIdentifier setOcspResponderID(ResponderID value){
            // Null is rejected because this member is mandatory; returning this lets setter calls
            // be chained.
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65633));
            responderID = value;
            return this;
        }

        public ResponderID getOcspResponderID(){
            return responderID;
        }

        public OcspIdentifier setProducedAt(ASN1GeneralizedTime value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-17600));
            this.producedAt = value;
            return this;
        }

        public ASN1GeneralizedTime getProducedAt(){
            return producedAt;
        }

        /**
         * Passing this lets the compiler pick the visitor overload declared for this class.
         */
        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        
        
        /**
         * Both fields stay null until set or decoded.
         */
        private ResponderID responderID;
        private ASN1GeneralizedTime producedAt;

}
