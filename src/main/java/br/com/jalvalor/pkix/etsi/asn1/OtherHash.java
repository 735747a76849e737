/*
 * Models an ASN.1 CHOICE between two alternatives: an OtherHashValue at SHA_1HASH_INDEX and an
 * OtherHashAlgAndValue at OTHER_HASH_INDEX. Static initializers fill tagMap41 with each
 * alternative's tags under its index and build the _info table, and every instance passes both to
 * ASN1Choice. Each setter stores its value through set_Object under the matching index, replacing
 * whichever alternative was held before.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class OtherHash extends ASN1Choice {


        /**
         * Class constructor.
         *
         */
    public OtherHash(){
        // Static fields are initialized before any constructor runs, so the tag map and info table
        // are already complete here.
        super(tagMap41, _info);
    }

    
        public OtherHash setSha1Hash(OtherHashValue value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65599));
            set_Object( SHA_1HASH_INDEX, value );
            return this;
        }
                    
        /**
         * Raw bytes, an ASN1Object or a ByteSource are each wrapped in a new OtherHashValue before
         * being selected.
         */
        public OtherHash setSha1Hash(byte[] value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65599));
            set_Object( SHA_1HASH_INDEX, new OtherHashValue(value));
            return this;
        }

        public OtherHash setSha1Hash(ASN1Object value) throws EncodingException {
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65599));
            set_Object( SHA_1HASH_INDEX, new OtherHashValue(value));
            return this;
        }
            
        public OtherHash setSha1Hash(ByteSource value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65599));
            set_Object( SHA_1HASH_INDEX, new OtherHashValue(value));
            return this;
        }
                    
        public OtherHashValue getSha1Hash(){
            // The held object is cast without checking which(). Call isSha1Hash first, because the
            // other alternative is an OtherHashAlgAndValue.
            return (OtherHashValue) get_Object();
        }

        public boolean isSha1Hash(){
            return which() == SHA_1HASH_INDEX;
        }

        public OtherHash setOtherHash(OtherHashAlgAndValue value){
            if(value == null)throw new IllegalArgumentException(StringDecoder.StringTable.get(65564));
            set_Object( OTHER_HASH_INDEX, value );
            return this;
        }
            
        public OtherHashAlgAndValue getOtherHash(){
            // This is the same unchecked cast, so check isOtherHash before calling.
            return (OtherHashAlgAndValue) get_Object();
        }

        public boolean isOtherHash(){
            return which() == OTHER_HASH_INDEX;
        }


        public void accept(ETSIVisitor visitor)throws VisitorException{
            visitor.visit(this);
        }
        /**
         * Declared before the static block that fills it, so Java's textual initialization order
         * guarantees the map exists when the block runs.
         */
        private static TagMap tagMap41=new TagMap();
        public final static int SHA_1HASH_INDEX=0;
        public final static int OTHER_HASH_INDEX=1;
        static {
            // Element "Sha1Hash"
            new OtherHashValue()._fillTagMap( tagMap41 , SHA_1HASH_INDEX );
            // Element "OtherHash" 
            new OtherHashAlgAndValue()._fillTagMap( tagMap41 , OTHER_HASH_INDEX );
        }

        /**
         * Holds one entry per alternative, indexed by the same constants used for tagMap41.
         */
        public final static ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

        static {
                        _info[SHA_1HASH_INDEX] = new ASN1ChoiceElementInfo();
            _info[OTHER_HASH_INDEX] = new ASN1ChoiceElementInfo();
        };

}
