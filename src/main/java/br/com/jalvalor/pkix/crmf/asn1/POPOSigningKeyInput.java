/*
 * Pairs a required AuthInfo with a required SubjectPublicKeyInfo as one sequence, sized, encoded
 * and decoded in that order. recalculateContentSize records the sum of both members' sizes,
 * encodeContent writes them and decodeContent refills them in place. The setters reject null, so a
 * missing member can only come from a new instance, and sizing or encoding that instance then
 * throws.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

public class POPOSigningKeyInput extends ASN1Sequence
{
    private AuthInfo authInfo;
    private SubjectPublicKeyInfo publicKey;

    /**
     * E.g. an authInfo of 20 bytes and a publicKey of 294 bytes give a content size of 314; a
     * missing member throws RuntimeException here but EncodingException in encodeContent.
     */
    protected void recalculateContentSize( Encoder encoder )
    {
        int sz = 0;
        if( authInfo == null )
            throw new RuntimeException( StringTable.get( 173085 ) );
        // Locks each member while it is resized and its size read, so those two steps stay
        // together.
        synchronized( authInfo )
        {
            authInfo._recalculateSize( encoder );
            sz += authInfo.get_Size();
        }
        if( publicKey == null )
            throw new RuntimeException( StringTable.get( 87476 ) );
        synchronized( publicKey )
        {
            publicKey._recalculateSize( encoder );
            sz += publicKey.get_Size();
        }
        set_ContentSize( sz );
    }

    protected void encodeContent( Encoder encoder ) throws EncodingException
    {
        if( authInfo == null )
            throw new EncodingException( StringTable.get( 173085 ) );
        authInfo._encode( encoder );
        if( publicKey == null )
            throw new EncodingException( StringTable.get( 87476 ) );
        publicKey._encode( encoder );
    }

    /**
     * No tag is peeked because both members are required; existing objects are reused, and the
     * order must match encodeContent or the bytes go to the wrong member.
     */
    protected void decodeContent( Decoder decoder, int len ) throws DecodingException
    {
        if( authInfo == null )
            authInfo = new AuthInfo();
        authInfo._decode( decoder );
        if( publicKey == null )
            publicKey = new SubjectPublicKeyInfo();
        publicKey._decode( decoder );
    }

    public void toString( String tab, StringBuffer out )
    {
        // Prints each member indented one step further, or a fallback line when it is null.
        out.append( tab + StringTable.get( 172878 ) );
        if( authInfo != null )
        {
            out.append( tab + StringTable.get( 24919 ) );
            authInfo.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 24932 ) );
        if( publicKey != null )
        {
            out.append( tab + StringTable.get( 87441 ) );
            publicKey.toString( tab + StringTable.get( 5110 ), out );
            out.append( '\n' );
        }
        else
            out.append( tab + StringTable.get( 87455 ) );
    }

    public POPOSigningKeyInput setAuthInfo( AuthInfo authInfo )
    {
        if( authInfo == null )
            throw new IllegalArgumentException( StringTable.get( 172844 ) );
        this.authInfo = authInfo;
        return this;
    }

    public AuthInfo getAuthInfo()
    {
        return authInfo;
    }

    public POPOSigningKeyInput setPublicKey( SubjectPublicKeyInfo publicKey )
    {
        if( publicKey == null )
            throw new IllegalArgumentException( StringTable.get( 87377 ) );
        this.publicKey = publicKey;
        return this;
    }

    public SubjectPublicKeyInfo getPublicKey()
    {
        return publicKey;
    }

    /**
     * Calls the visitor's POPOSigningKeyInput overload; PKIXCRMFAbstractVisitor then descends into
     * authInfo only.
     */
    public void accept( PKIXCRMFVisitor visitor ) throws VisitorException
    {
        visitor.visit( this );
    }

}
