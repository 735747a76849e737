/*
 * Models a value with a required AlgorithmIdentifier followed by a required bit string, handled as
 * the two members of a sequence. recalculateContentSize derives the content length from both
 * children, encodeContent writes them, and decodeContent fills them in place from a decoder. The
 * setters reject null, so only a freshly constructed instance has missing fields, and sizing or
 * encoding one then throws.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <pre>
 * PKMACValue ::= SEQUENCE {
 *       algId AlgorithmIdentifier,
 *       value        BIT STRING }
 * </pre>
 * 
 */
public class PKMACValue extends ASN1Sequence
{
    private AlgorithmIdentifier algId;
    private CommomBitString value;

    /**
     * Content size is the sum of the children's full encoded sizes, e.g. an algId of 15 bytes and
     * a value of 35 bytes give 50. A missing field throws an unchecked RuntimeException here,
     * whereas encodeContent reports the same case as EncodingException.
     */
    protected void recalculateContentSize( Encoder encoder )
    {
        int sz = 0;
        if( algId == null )
            throw new RuntimeException( StringTable.get( 172985 ) );
        // Locking the child keeps its recalculation and the following get_Size read together
        // against another thread sizing the same object.
        synchronized( algId )
        {
            algId._recalculateSize( encoder );
            sz += algId.get_Size();
        }
        if( value == null )
            throw new RuntimeException( StringTable.get( 6037 ) );
        synchronized( value )
        {
            value._recalculateSize( encoder );
            sz += value.get_Size();
        }
        set_ContentSize( sz );
    }

    protected void encodeContent( Encoder encoder ) throws EncodingException
    {
        if( algId == null )
            throw new EncodingException( StringTable.get( 172985 ) );
        algId._encode( encoder );
        if( value == null )
            throw new EncodingException( StringTable.get( 6037 ) );
        value._encode( encoder );
    }

    /**
     * Existing child objects are reused and overwritten, and new ones are created only when
     * absent; the read order must match the write order in encodeContent or the bytes would land
     * in the wrong member.
     */
    protected void decodeContent( Decoder decoder, int len ) throws DecodingException
    {
        if( algId == null )
            algId = new AlgorithmIdentifier();
        algId._decode( decoder );
        if( value == null )
            value = new CommomBitString();
        value._decode( decoder );
    }

    public void toString( String tab, StringBuffer out )
    {
        // Each field prints either its own rendering, indented one step further, or a fallback
        // line when null, so incomplete objects can still be printed.
        out.append( tab + StringTable.get( 172938 ) );
        if( algId != null )
        {
            out.append( tab + StringTable.get( 172958 ) );
            algId.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 172968 ) );
        if( value != null )
        {
            out.append( tab + StringTable.get( 5981 ) );
            value.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 5991 ) );
    }

    public PKMACValue setAlgId( AlgorithmIdentifier algId )
    {
        if( algId == null )
            throw new IllegalArgumentException( StringTable.get( 172907 ) );
        this.algId = algId;
        return this;
    }

    public AlgorithmIdentifier getAlgId()
    {
        return algId;
    }

    public PKMACValue setValue( CommomBitString value )
    {
        if( value == null )
            throw new IllegalArgumentException( StringTable.get( 5825 ) );
        this.value = value;
        return this;
    }

    public CommomBitString getValue()
    {
        return value;
    }

    /**
     * Hands this object to the visitor's PKMACValue overload, which the abstract visitor leaves
     * empty.
     */
    public void accept( PKIXCRMFVisitor visitor ) throws VisitorException
    {
        visitor.visit( this );
    }

}
