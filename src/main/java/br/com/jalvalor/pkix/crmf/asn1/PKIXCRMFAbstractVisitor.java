/*
 * Walks a tree of CRMF ASN.1 values by double dispatch: each composite overload calls accept(this)
 * on its children, and each child's accept calls back the matching visit overload, as the accept
 * methods of PKMACValue, POPOPrivKey and the POPO signing classes do. Overloads with empty bodies
 * end the walk at that node. A subclass overrides the overloads it needs, and an override that
 * does not call the superclass method cuts off descent below that node. A VisitorException thrown
 * by any overload propagates out and ends the whole walk.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKIXCRMFAbstractVisitor implements PKIXCRMFVisitor
{

    public void visit( OptionalValidity value ) throws VisitorException
    {
    }

    public void visit( PKIArchiveOptions value ) throws VisitorException
    {
        // Only the two listed alternatives are descended; any other value of which() matches no
        // case and nothing further is visited.
        switch( value.which() )
        {
            case PKIArchiveOptions.ENCRYPTED_PRIV_KEY_INDEX:
                value.getEncryptedPrivKey().accept( this );
                break;
            case PKIArchiveOptions.KEY_GEN_PARAMETERS_INDEX:
                value.getKeyGenParameters().accept( this );
                break;
        }
    }

    public void visit( POPOPrivKey value ) throws VisitorException
    {
        // Only subsequentMessage is descended; when thisMessage or dhMAC is selected, nothing
        // below this node is visited.
        switch( value.which() )
        {
            case POPOPrivKey.SUBSEQUENT_MESSAGE_INDEX:
                value.getSubsequentMessage().accept( this );
                break;
        }
    }

    public void visit( Authenticator value ) throws VisitorException
    {
    }

    public void visit( POPOSigningKeyInput value ) throws VisitorException
    {
        // Requires authInfo to be set; setAuthInfo rejects null and decodeContent always creates
        // one, so only a new, unfilled instance lacks it.
        value.getAuthInfo().accept( this );
    }

    public void visit( OldCertId value ) throws VisitorException
    {
    }

    public void visit( PKMACValue value ) throws VisitorException
    {
    }

    public void visit( CertReqMsg value ) throws VisitorException
    {
        // Children are visited in field order: certReq always, then pop and regInfo only when
        // present, since the has checks keep absent optional fields from being dereferenced.
        value.getCertReq().accept( this );
        if( value.hasPop() )
            value.getPop().accept( this );
        if( value.hasRegInfo() )
            value.getRegInfo().accept( this );
    }

    public void visit( KeyGenParameters value ) throws VisitorException
    {
    }

    public void visit( UTF8Pairs value ) throws VisitorException
    {
    }

    public void visit( RegToken value ) throws VisitorException
    {
    }

    public void visit( CertRequest value ) throws VisitorException
    {
        value.getCertTemplate().accept( this );
        if( value.hasControls() )
            value.getControls().accept( this );
    }

    public void visit( EncryptedKey value ) throws VisitorException
    {
        // Only the encryptedValue alternative is descended; any other alternative leaves nothing
        // further to visit.
        switch( value.which() )
        {
            case EncryptedKey.ENCRYPTED_VALUE_INDEX:
                value.getEncryptedValue().accept( this );
                break;
        }
    }

    public void visit( Controls value ) throws VisitorException
    {
    }

    public void visit( CertReqMessages value ) throws VisitorException
    {
        // Elements are visited in index order, and the size is read once before the loop starts.
        for( int i = 0, len = value.size(); i < len; i++ )
        {
            value.get( i ).accept( this );
        }
    }

    public void visit( CertReq value ) throws VisitorException
    {
        // Same traversal as visit(CertRequest): the template always, the controls only when
        // present.
        value.getCertTemplate().accept( this );
        if( value.hasControls() )
            value.getControls().accept( this );
    }

    public void visit( RegInfo value ) throws VisitorException
    {
    }

    public void visit( CertId value ) throws VisitorException
    {
    }

    public void visit( ProtocolEncrKey value ) throws VisitorException
    {
    }

    public void visit( SubsequentMessage value ) throws VisitorException
    {
    }

    public void visit( POPOSigningKey value ) throws VisitorException
    {
        // poposkInput is optional, so it is visited only when present; algorithmIdentifier and
        // signature are not descended.
        if( value.hasPoposkInput() )
        {
            value.getPoposkInput().accept( this );
        }
    }

    public void visit( AuthInfo value ) throws VisitorException
    {
        // Only the publicKeyMAC alternative leads further; other alternatives end the walk here.
        switch( value.which() )
        {
            case AuthInfo.PUBLIC_KEY_MAC_INDEX:
                value.getPublicKeyMAC().accept( this );
                break;
        }
    }

    public void visit( SinglePubInfo value ) throws VisitorException
    {
    }

    public void visit( EncryptedValue value ) throws VisitorException
    {
    }

    public void visit( CertTemplate value ) throws VisitorException
    {
        // Only the optional validity is descended; no other template field is visited.
        if( value.hasValidity() )
            value.getValidity().accept( this );
    }

    public void visit( PubInfos value ) throws VisitorException
    {
        for( int i = 0, len = value.size(); i < len; i++ )
        {
            value.get( i ).accept( this );
        }
    }

    public void visit( ProofOfPossession value ) throws VisitorException
    {
        // Each of the three listed alternatives is descended through its own accessor; any other
        // index visits nothing.
        switch( value.which() )
        {
            case ProofOfPossession.SIGNATURE_INDEX:
                value.getSignature().accept( this );
                break;
            case ProofOfPossession.KEY_ENCIPHERMENT_INDEX:
                value.getKeyEncipherment().accept( this );
                break;
            case ProofOfPossession.KEY_AGREEMENT_INDEX:
                value.getKeyAgreement().accept( this );
                break;
        }
    }

    public void visit( PKIPublicationInfo value ) throws VisitorException
    {
        // pubInfos is optional and visited only when present, which then walks each element
        // through visit(PubInfos).
        if( value.hasPubInfos() )
            value.getPubInfos().accept( this );
    }

}
