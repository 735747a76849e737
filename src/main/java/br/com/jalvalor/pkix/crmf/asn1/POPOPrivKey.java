/*
 * Represents a three-way choice whose alternatives are a bit string, a SubsequentMessage and
 * another bit string, each bound to its own tag. A static block registers each alternative's tag
 * and index in a shared TagMap and fills _info, and every instance passes both to the ASN1Choice
 * constructor. Setters select an alternative by index through set_Object, getters cast the current
 * object, and the is methods compare which() with that index.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * POPOPrivKey ::= CHOICE {
 *       thisMessage       [0] BIT STRING,
 *       subsequentMessage [1] SubsequentMessage,
 *       dhMAC             [2] BIT STRING }
 * </pre>
 * 
 */
public class POPOPrivKey extends ASN1Choice
{
    /**
     * The second Tag argument matches each alternative's index; both bit-string alternatives share
     * a type, so only their tags differ.
     */
    public static final Tag THIS_MESSAGE_TAG = new Tag( 2, 0 );
    public static final Tag SUBSEQUENT_MESSAGE_TAG = new Tag( 2, 1 );
    public static final Tag DH_MAC_TAG = new Tag( 2, 2 );
    public static final int THIS_MESSAGE_INDEX = 0;
    public static final int SUBSEQUENT_MESSAGE_INDEX = 1;
    public static final int DH_MAC_INDEX = 2;
    public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[ 3 ];
    private static TagMap tagMap33 = new TagMap();
    /**
     * Runs after the static fields above it are set, so the tags already exist; each registration
     * pairs a tag with the same number as its _INDEX constant.
     */
    static
    {
        new CommomBitString().fillTagMap( tagMap33, false, THIS_MESSAGE_TAG, 0 );
        _info[ 0 ] = new ASN1ChoiceElementInfo( false, THIS_MESSAGE_TAG );
        new SubsequentMessage().fillTagMap( tagMap33, false, SUBSEQUENT_MESSAGE_TAG, 1 );
        _info[ 1 ] = new ASN1ChoiceElementInfo( false, SUBSEQUENT_MESSAGE_TAG );
        new CommomBitString().fillTagMap( tagMap33, false, DH_MAC_TAG, 2 );
        _info[ 2 ] = new ASN1ChoiceElementInfo( false, DH_MAC_TAG );
    }

    public POPOPrivKey()
    {
        super( tagMap33, _info );
    }

    public POPOPrivKey setThisMessage( CommomBitString obj )
    {
        if( obj == null )
            throw new IllegalArgumentException( StringTable.get( 172644 ) );
        set_Object( THIS_MESSAGE_INDEX, obj );
        return this;
    }

    /**
     * The cast assumes thisMessage is selected; because dhMAC is also a CommomBitString, calling
     * this while dhMAC is chosen returns the dhMAC bits without error.
     */
    public CommomBitString getThisMessage()
    {
        return (CommomBitString) get_Object();
    }

    public boolean isThisMessage()
    {
        return which() == THIS_MESSAGE_INDEX;
    }

    /**
     * Every setSubsequentMessage overload wraps its argument in a new SubsequentMessage; this one
     * passes the ASN1Integer's value, not the ASN1Integer itself.
     */
    public POPOPrivKey setSubsequentMessage( ASN1Integer obj )
    {
        if( obj == null )
            throw new IllegalArgumentException( StringTable.get( 172601 ) );
        set_Object( SUBSEQUENT_MESSAGE_INDEX, new SubsequentMessage( obj.getValue() ) );
        return this;
    }

    public POPOPrivKey setSubsequentMessage( BigInteger obj )
    {
        if( obj == null )
            throw new IllegalArgumentException( StringTable.get( 172601 ) );
        set_Object( SUBSEQUENT_MESSAGE_INDEX, new SubsequentMessage( obj ) );
        return this;
    }

    /**
     * A primitive long cannot be null, so this overload has no check.
     */
    public POPOPrivKey setSubsequentMessage( long obj )
    {
        set_Object( SUBSEQUENT_MESSAGE_INDEX, new SubsequentMessage( obj ) );
        return this;
    }

    public SubsequentMessage getSubsequentMessage()
    {
        return (SubsequentMessage) get_Object();
    }

    public boolean isSubsequentMessage()
    {
        return which() == SUBSEQUENT_MESSAGE_INDEX;
    }

    public POPOPrivKey setDhMAC( CommomBitString obj )
    {
        if( obj == null )
            throw new IllegalArgumentException( StringTable.get( 172570 ) );
        set_Object( DH_MAC_INDEX, obj );
        return this;
    }

    public CommomBitString getDhMAC()
    {
        return (CommomBitString) get_Object();
    }

    public boolean isDhMAC()
    {
        return which() == DH_MAC_INDEX;
    }

    public void accept( PKIXCRMFVisitor visitor ) throws VisitorException
    {
        visitor.visit( this );
    }

}
