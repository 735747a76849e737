/*
 * Models an ASN.1 SEQUENCE of two mandatory members: an OtherRevRefType identifier, followed by an
 * ASN1Any holding the next element. Size calculation, encoding and decoding all handle the
 * identifier first and the ASN1Any second. The setter overloads build a fresh OtherRevRefType from
 * one of four inputs: an ASN1ObjectIdentifier, an int array, a string, or a base identifier plus
 * extra arcs. The value setters wrap their argument in a new ASN1Any. As a result, the fields
 * never hold the exact object a caller passed in.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class OtherRevRefs extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OtherRevRefs(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        // An identifier of size 12 and an ASN1Any of size 50 give a content size of 62.
        int member__Size = 0;

        // This check raises an unchecked exception, while encodeContent raises a checked
        // EncodingException for the same missing member.
        if(otherRevRefType == null)throw new RuntimeException(StringDecoder.StringTable.get(66823));
        synchronized (otherRevRefType) {
            otherRevRefType._recalculateSize(encoder);
            member__Size += otherRevRefType.get_Size();
        }

        if(otherRevRefs == null)throw new RuntimeException(StringDecoder.StringTable.get(66863));
        // The ASN1Any is refreshed and measured under its own lock, the same way the identifier is
        // above.
        synchronized (otherRevRefs) {
            otherRevRefs._recalculateSize(encoder);
            member__Size += otherRevRefs.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        if(otherRevRefType == null)throw new EncodingException(StringDecoder.StringTable.get(66823));
        // The identifier is written before the ASN1Any, which is the same order decodeContent
        // expects.
        otherRevRefType._encode(encoder);
        if(otherRevRefs == null)throw new EncodingException(StringDecoder.StringTable.get(66863));
        otherRevRefs._encode(encoder);        

    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
        // Existing instances are reused, and explicitLen is not read because nothing in this
        // SEQUENCE is optional.
        if(otherRevRefType == null){
                otherRevRefType = new OtherRevRefType();
        }
        otherRevRefType._decode(decoder);

        // The ASN1Any is decoded right after the identifier, matching the order in which
        // encodeContent writes them.
        if(otherRevRefs == null){
                otherRevRefs = new ASN1Any();
        }
        otherRevRefs._decode(decoder);

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        // Writes a header, then each member indented further, or an absent marker for a null
        // member.
        out.append(indent+StringDecoder.StringTable.get(66713));

        if(otherRevRefType != null) {
            out.append(indent+StringDecoder.StringTable.get(66735));
            otherRevRefType.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(66755));
        }

        if(otherRevRefs != null) {
            out.append(indent+StringDecoder.StringTable.get(66782));
            otherRevRefs.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(66799));
        }
    }


        public OtherRevRefs setOtherRevRefType(ASN1ObjectIdentifier value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66672));
            // Only the arcs returned by getID() are used to build a new OtherRevRefType; the
            // passed object itself is not kept.
            otherRevRefType = new OtherRevRefType(value.getID());
            return this;
        }
                    
        public OtherRevRefs setOtherRevRefType(int[] value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66672));
            otherRevRefType = new OtherRevRefType(value);
            return this;
        }

        public OtherRevRefs setOtherRevRefType(ASN1ObjectIdentifier value, int[] arcs){
            // Both the base identifier and the extra arcs are required; a null in either one is
            // rejected with the same message.
            if(value == null || arcs == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66672));
            otherRevRefType = new OtherRevRefType(value, arcs);
            return this;
        }

        public OtherRevRefs setOtherRevRefType(String value) throws NumberFormatException {
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66672));
            // The string goes straight to the OtherRevRefType constructor, and this method
            // declares NumberFormatException for that step.
            otherRevRefType = new OtherRevRefType(value);
            return this;
        }
            
        public OtherRevRefs setOtherRevRefType(ASN1ObjectIdentifier value, String arcs) throws NumberFormatException {
            if(value == null || arcs == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66672));
            otherRevRefType = new OtherRevRefType(value, arcs);
            return this;
        }
            
        public OtherRevRefType getOtherRevRefType(){
            return otherRevRefType;
        }

        public OtherRevRefs setOtherRevRefs(ASN1Any value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66634));
            // Even an argument that is already an ASN1Any is wrapped in a new ASN1Any rather than
            // stored directly.
            otherRevRefs = new ASN1Any(value);
            return this;
        }

        public OtherRevRefs setOtherRevRefs(ASN1Object value) throws EncodingException {
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(66634));
            // An ASN1Object input is wrapped the same way; only this overload declares
            // EncodingException.
            otherRevRefs = new ASN1Any(value);
            return this;
        }
                    
        public ASN1Any getOtherRevRefs(){
            return otherRevRefs;
        }

        /**
         * Passing this lets the compiler select the visitor overload that matches this class.
         */
        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        

        /**
         * Both fields stay null until set or decoded, and the size pass and encoding reject a null
         * in either one.
         */
        private OtherRevRefType otherRevRefType;
        private ASN1Any otherRevRefs;

}
