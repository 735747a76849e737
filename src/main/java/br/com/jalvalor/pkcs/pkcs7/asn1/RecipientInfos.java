/*
 * Models a choice between two alternatives, RiSet and RiSequence, identified by RI_SET_INDEX and
 * RI_SEQUENCE_INDEX. A static block fills one shared tag map from both alternatives and creates
 * one info slot per alternative, and the constructor passes both to ASN1Choice. Typed setters
 * record which alternative is held, and the is methods compare which() with the matching index.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class RecipientInfos extends ASN1Choice {
    
    
    public static final int RI_SET_INDEX = 0;
    
    public static final int RI_SEQUENCE_INDEX = 1;
    
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    
    
    /**
     * Declared before the static block so that this map and _info already exist when the block
     * fills them; static initializers run in textual order.
     */
    private static TagMap tagMap4 = new TagMap();
    static {
        new RiSet()._fillTagMap(tagMap4, RI_SET_INDEX);
        _info[0] = new ASN1ChoiceElementInfo();
        new RiSequence()._fillTagMap(tagMap4, RI_SEQUENCE_INDEX);
        _info[1] = new ASN1ChoiceElementInfo();
    }
    
    
    public RecipientInfos() {
        super(tagMap4, _info);
    }
    
    
    public RecipientInfos setRiSet(RiSet value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -20636 ) );
        
        set_Object( RI_SET_INDEX, value );
        return this;
    }
    
    
    /**
     * The cast assumes the current alternative is a RiSet; check isRiSet() first.
     */
    public RiSet getRiSet() {
        return (RiSet) get_Object();
    }
    
    public boolean isRiSet() {
        return this.which() == RI_SET_INDEX;
    }
    
    
    public RecipientInfos setRiSequence(RiSequence value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -20672 ) );
        
        set_Object( RI_SEQUENCE_INDEX, value );
        return this;
    }
    
    
    public RiSequence getRiSequence() {
        return (RiSequence) get_Object();
    }
    
    public boolean isRiSequence() {
        return this.which() == RI_SEQUENCE_INDEX;
    }
    
    
    public void accept(PKCS7Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
