package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

/**
 * Choice between a sender name (context tag 0) and a PKMAC value; the index constants pick the
 * alternative.
 */
public class AuthInfo
    extends ASN1Choice {
    
    public static final Tag
        SENDER_TAG = new Tag(2, 0);

    public static final int
        SENDER_INDEX        = 0,
        PUBLIC_KEY_MAC_INDEX  = 1;

    public static final ASN1ChoiceElementInfo [] _info;
    private static TagMap tagMap32;

    static {
        tagMap32 = new TagMap();

        // Slot order must match SENDER_INDEX and PUBLIC_KEY_MAC_INDEX, since the tag map sends
        // decoded tags to these indexes.
        _info = new ASN1ChoiceElementInfo [2];
        
        (new GeneralName()).fillTagMap(tagMap32, true, SENDER_TAG, SENDER_INDEX);
          _info[SENDER_INDEX]  = new ASN1ChoiceElementInfo(true, SENDER_TAG);

        (new PKMACValue())._fillTagMap(tagMap32,  PUBLIC_KEY_MAC_INDEX);
          // No tag is given for the MAC alternative; its own tag is registered through
          // _fillTagMap.
          _info[PUBLIC_KEY_MAC_INDEX]   = new ASN1ChoiceElementInfo();
  }

    /** Default constructor */
    public AuthInfo() {
        super(tagMap32, _info);
    }

    /**
     * Sets the choice to sender.
     * 
     * @param sender the new <tt>GeneralName</tt>
     */
    public AuthInfo setSender(GeneralName sender) {
    	 if (sender == null)
             throw new IllegalArgumentException(StringTable.get(173053));
        this.set_Object(SENDER_INDEX, sender);
        return this;
    }

    /**
     * Gets the current sender if the choice is sender.
     * 
     * @return the current choice as a <tt>GeneralName</tt>
     */
    public GeneralName getSender() {
        // The cast fails with ClassCastException when the current choice is the MAC; check
        // isSender first.
        return (GeneralName)this.get_Object();
    }
    
    /**
     * Verifies if the current choice is <tt>SENDER</tt>
     * 
     * @return whether the choice is sender or not
     */
    public boolean isSender() { 
        return (this.which() == SENDER_INDEX);
    }

    /** 
     * Set the current choice to the given value.
     * 
     * @param publicKeyMAC
     */
    public AuthInfo setPublicKeyMAC(PKMACValue publicKeyMAC) {
    	 if (publicKeyMAC == null)
             throw new IllegalArgumentException(StringTable.get(173015));
        this.set_Object(PUBLIC_KEY_MAC_INDEX, publicKeyMAC);
        return this;
    }

    /**
     * Gets the current public key MAC if the choice is PKMAC.
     * 
     * @return the current choice as a <tt>PKMACValue</tt>
     */
    public PKMACValue getPublicKeyMAC() {
        // The cast fails when the current choice is the sender; check isPublicKeyMAC first.
        return (PKMACValue)this.get_Object();
    }

    /**
     * Verifies if the current choice is <tt>PKMAC</tt>
     * 
     * @return whether the choice is <tt>PKMAC</tt> or not
     */
    public boolean isPublicKeyMAC() {
        return (this.which() == PUBLIC_KEY_MAC_INDEX);
    }

    /**
     * Performs the operation's visit.
     * @param v the Visitor to visit this object 
     */
    public void accept(PKIXCRMFVisitor v) throws VisitorException{
    	v.visit(this);
    }
}
