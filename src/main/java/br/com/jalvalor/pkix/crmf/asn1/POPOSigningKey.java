/*
 * Holds an optional POPOSigningKeyInput, a required AlgorithmIdentifier and a required bit-string
 * signature as one sequence, kept in that order by sizing, encoding and decoding. The optional
 * member is written under POPOSK_INPUT_TAG, and decodeContent peeks at the next tag to decide
 * whether it is present. recalculateContentSize records the content length from the members'
 * sizes, and both it and encodeContent throw when a required member is unset; the required setters
 * reject null, so only a new instance can lack them.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <pre>
 * POPOSigningKey ::= SEQUENCE {
 *       poposkInput           [0] POPOSigningKeyInput OPTIONAL,
 *       algorithmIdentifier   AlgorithmIdentifier,
 *       signature             BIT STRING }
 * </pre>
 * 
 */
public class POPOSigningKey extends ASN1Sequence
{
    /**
     * Tag that marks poposkInput; because that optional member comes first, decodeContent relies
     * on this tag to recognise it.
     */
    public static final Tag POPOSK_INPUT_TAG = new Tag( 2, 0 );
    private POPOSigningKeyInput poposkInput;
    private AlgorithmIdentifier algorithmIdentifier;
    private CommomBitString signature;

    /**
     * Sums the members' encoded sizes, skipping poposkInput when absent; e.g. no poposkInput, an
     * algorithmIdentifier of 13 bytes and a signature of 130 bytes give 143.
     */
    protected void recalculateContentSize( Encoder encoder )
    {
        int sz = 0;
        if( poposkInput != null )
        {
            // Each member is locked while it is resized and its size read, so another thread
            // sizing the same object cannot slip in between.
            synchronized( poposkInput )
            {
                // Uses the same tag and flag as encodeContent, so the counted size matches what is
                // written.
                poposkInput.recalculateSize( encoder, false, POPOSK_INPUT_TAG );
                sz += poposkInput.get_Size();
            }
        }
        if( algorithmIdentifier == null )
            throw new RuntimeException( StringTable.get( 173118 ) );
        synchronized( algorithmIdentifier )
        {
            algorithmIdentifier._recalculateSize( encoder );
            sz += algorithmIdentifier.get_Size();
        }
        if( signature == null )
            throw new RuntimeException( StringTable.get( 19081 ) );
        synchronized( signature )
        {
            signature._recalculateSize( encoder );
            sz += signature.get_Size();
        }
        set_ContentSize( sz );
    }

    protected void encodeContent( Encoder encoder ) throws EncodingException
    {
        if( poposkInput != null )
        {
            poposkInput.encode( encoder, false, POPOSK_INPUT_TAG );
        }
        if( algorithmIdentifier == null )
            throw new EncodingException( StringTable.get( 173118 ) );
        algorithmIdentifier._encode( encoder );
        if( signature == null )
            throw new EncodingException( StringTable.get( 19081 ) );
        signature._encode( encoder );
    }

    protected void decodeContent( Decoder decoder, int len ) throws DecodingException
    {
        // A tag equal to POPOSK_INPUT_TAG means poposkInput is present; anything else is read as
        // the start of algorithmIdentifier, and the field is cleared so a reused object does not
        // keep a poposkInput from an earlier decode.
        if( decoder.peekTag().equals( POPOSK_INPUT_TAG ) )
        {
            if( poposkInput == null )
                poposkInput = new POPOSigningKeyInput();
            poposkInput.decode( decoder, false, POPOSK_INPUT_TAG );
        }
        else
            poposkInput = null;
        // Required members are read after the optional one, in schema order, reusing existing
        // objects when present.
        if( algorithmIdentifier == null )
            algorithmIdentifier = new AlgorithmIdentifier();
        algorithmIdentifier._decode( decoder );
        if( signature == null )
            signature = new CommomBitString();
        signature._decode( decoder );
    }

    public void toString( String tab, StringBuffer out )
    {
        // Prints each member indented one step further, or a fallback line when it is null, so a
        // partly built object can still be printed.
        out.append( tab + StringTable.get( 172726 ) );
        if( poposkInput != null )
        {
            out.append( tab + StringTable.get( 172750 ) );
            poposkInput.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 172766 ) );
        if( algorithmIdentifier != null )
        {
            out.append( tab + StringTable.get( 172789 ) );
            algorithmIdentifier.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 172813 ) );
        if( signature != null )
        {
            out.append( tab + StringTable.get( 18428 ) );
            signature.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 18442 ) );
    }

    /**
     * @param poposkInput
     *            optional
     */
    public POPOSigningKey setPoposkInput( POPOSigningKeyInput poposkInput )
    {
        // Accepts null, which has the same effect as removePoposkInput.
        this.poposkInput = poposkInput;
        return this;
    }

    /**
     * @return poposkInput - optional
     */
    public POPOSigningKeyInput getPoposkInput()
    {
        return poposkInput;
    }

    /**
     * @return true if poposkInput is present (not null)
     */
    public boolean hasPoposkInput()
    {
        return poposkInput != null;
    }

    /**
     * Removes optional field poposkInput
     */
    public POPOSigningKey removePoposkInput()
    {
        poposkInput = null;
        return this;
    }

    /**
     * Null is rejected so that sizing and encoding always find this required member set.
     */
    public POPOSigningKey setAlgorithmIdentifier( AlgorithmIdentifier algorithmIdentifier )
    {
        if( algorithmIdentifier == null )
            throw new IllegalArgumentException( StringTable.get( 172681 ) );
        this.algorithmIdentifier = algorithmIdentifier;
        return this;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier()
    {
        return algorithmIdentifier;
    }

    public POPOSigningKey setSignature( CommomBitString signature )
    {
        if( signature == null )
            throw new IllegalArgumentException( StringTable.get( 18305 ) );
        this.signature = signature;
        return this;
    }

    public CommomBitString getSignature()
    {
        return signature;
    }

    public void accept( PKIXCRMFVisitor visitor ) throws VisitorException
    {
        visitor.visit( this );
    }

}
