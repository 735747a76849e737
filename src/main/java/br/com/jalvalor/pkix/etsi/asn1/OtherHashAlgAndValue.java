/*
 * Models an ASN.1 SEQUENCE of two mandatory members, an AlgorithmIdentifier followed by an
 * OtherHashValue. recalculateContentSize totals their refreshed sizes, encodeContent writes them
 * in that order, and decodeContent reads them back in the same order, reusing any instance already
 * present. Several setHashValue overloads accept an OtherHashValue directly, or accept raw bytes,
 * an ASN1Object or a ByteSource and wrap them in a new OtherHashValue. OtherHash uses this type as
 * its second alternative.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class OtherHashAlgAndValue extends ASN1Sequence {


        /**
         * Class constructor.
         *
         */
    public OtherHashAlgAndValue(){
    }

    @Override
    protected void recalculateContentSize(Encoder encoder){
        // An algorithm of size 15 and a value of size 22 give a content size of 37.
        int member__Size = 0;

        // A null member raises an unchecked RuntimeException in the size pass but a checked
        // EncodingException in encodeContent.
        if(hashAlgorithm == null)throw new RuntimeException(StringDecoder.StringTable.get(-19027));
        // Locking each member keeps its refresh and its size read together against code that
        // synchronizes on the same object.
        synchronized (hashAlgorithm) {
            hashAlgorithm._recalculateSize(encoder);
            member__Size += hashAlgorithm.get_Size();
        }

        if(hashValue == null)throw new RuntimeException(StringDecoder.StringTable.get(-6));
        synchronized (hashValue) {
            hashValue._recalculateSize(encoder);
            member__Size += hashValue.get_Size();
        }

        set_ContentSize(member__Size);
    }

    @Override
    protected void encodeContent(Encoder encoder)throws EncodingException {
        if(hashAlgorithm == null)throw new EncodingException(StringDecoder.StringTable.get(-19027));
        // Members are written in declaration order, which must match the order decodeContent reads
        // them.
        hashAlgorithm._encode(encoder);
        if(hashValue == null)throw new EncodingException(StringDecoder.StringTable.get(-6));
        hashValue._encode(encoder);        

    }
    
    @Override
    protected void decodeContent(Decoder decoder, int explicitLen)throws DecodingException{
        // explicitLen is unused because neither member is optional. The algorithm is decoded
        // before the value because that is their order in the content.
        if(hashAlgorithm == null){
                hashAlgorithm = new AlgorithmIdentifier();
        }
        hashAlgorithm._decode(decoder);

        if(hashValue == null){
                hashValue = new OtherHashValue();
        }
        hashValue._decode(decoder);

    }
    
    @Override
    public void toString(String indent, StringBuffer out){
        // Writes a header, then each member with deeper indent, or an absent marker in place of a
        // null member.
        out.append(indent+StringDecoder.StringTable.get(-71));

        if(hashAlgorithm != null) {
            out.append(indent+StringDecoder.StringTable.get(-19158));
            hashAlgorithm.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(-19140));
        }

        if(hashValue != null) {
            out.append(indent+StringDecoder.StringTable.get(-41));
            hashValue.toString(indent+StringDecoder.StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent+StringDecoder.StringTable.get(-27));
        }
    }


        public OtherHashAlgAndValue setHashAlgorithm(AlgorithmIdentifier value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-19213));
            hashAlgorithm = value;
            return this;
        }

        public AlgorithmIdentifier getHashAlgorithm(){
            return hashAlgorithm;
        }

        /**
         * Stores the given object as is, whereas the other overloads build a new OtherHashValue
         * from their argument.
         */
        public OtherHashAlgAndValue setHashValue(OtherHashValue value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-106));
            hashValue = value;
            return this;
        }

        public OtherHashAlgAndValue setHashValue(byte[] value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-106));
            hashValue = new OtherHashValue(value);
            return this;
        }

        /**
         * Only this overload declares EncodingException, so callers passing an ASN1Object must
         * handle it; null is still rejected first.
         */
        public OtherHashAlgAndValue setHashValue(ASN1Object value) throws EncodingException {
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-106));
            hashValue = new OtherHashValue(value);
            return this;
        }
            
        public OtherHashAlgAndValue setHashValue(ByteSource value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(-106));
            hashValue = new OtherHashValue(value);
            return this;
        }
                    
        public OtherHashValue getHashValue(){
            return hashValue;
        }

        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        

        /**
         * Both fields stay null until set or decoded, and the size pass and encoding need both.
         */
        private AlgorithmIdentifier hashAlgorithm;
        private OtherHashValue hashValue;

}
