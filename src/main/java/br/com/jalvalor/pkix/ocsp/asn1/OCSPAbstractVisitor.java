/*
 * Supplies a default depth-first walk over the OCSP ASN.1 object tree. Each visit method for a
 * composite structure calls accept on its children in field order, and accept dispatches back into
 * the matching visit overload on this same visitor. Visit methods for leaf-like types do nothing.
 * Subclasses override only the overloads they need and can call the superclass method when they
 * still want the children walked. The visitor keeps no state of its own.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class OCSPAbstractVisitor
    implements OCSPVisitor
{

    public void visit(
        UnknownInfo info)
        throws VisitorException
    {
    }
    public void visit(
        OCSPRequest object)
        throws VisitorException
    {
        // The signed request body is always walked first, and the optional signature only when
        // present, because its getter may return null.
        object.getTbsRequest().accept(this);
        if(object.hasOptionalSignature()) {
            object.getOptionalSignature().accept(this);
        }
    }

    public void visit(
        ResponseData object)
        throws VisitorException
    {
        object.getResponderID().accept(this);
        object.getResponses().accept(this);

    }

    public void visit(
        RequestList object)
        throws VisitorException
    {
        // The size is read once, so an empty list makes no calls; each element's accept routes to
        // the visit overload for its own type.
        int len = object.size();
        for(int i = 0; i < len; i++) {
            object.get(i).accept(this);
        }
    }

    public void visit(
        ServiceLocator object)
        throws VisitorException
    {

    }

    public void visit(
        CrlID object)
        throws VisitorException
    {

    }

    public void visit(
        TBSRequest object)
        throws VisitorException
    {
        object.getRequestList().accept(this);
    }

    /**
     * Left empty, so a walk started at OCSPResponse goes no further than ResponseBytes and never
     * reaches a BasicOCSPResponse from there.
     */
    public void visit(
        ResponseBytes object)
        throws VisitorException
    {

    }

    public void visit(
        Responses object)
        throws VisitorException
    {
        int len = object.size();
        for(int i = 0; i < len; i++) {
            object.get(i).accept(this);
        }
    }

    public void visit(
        CertID object)
        throws VisitorException
    {

    }

    public void visit(
        SingleResponse object)
        throws VisitorException
    {
        object.getCertID().accept(this);
        object.getCertStatus().accept(this);
    }

    public void visit(
        BasicOCSPResponse object)
        throws VisitorException
    {
        // Certificates are optional, and hasCerts guards against a null getter result.
        object.getTbsResponseData().accept(this);
        if(object.hasCerts()) {
            object.getCerts().accept(this);
        }
    }

    public void visit(
        OCSPResponseStatus object)
        throws VisitorException
    {

    }

    public void visit(
        RevokedInfo object)
        throws VisitorException
    {

    }

    public void visit(
        KeyHash object)
        throws VisitorException
    {

    }

    public void visit(
        Signature object)
        throws VisitorException
    {
        if(object.hasCerts()) {
            object.getCerts().accept(this);
        }
    }

    public void visit(
        OCSPResponse object)
        throws VisitorException
    {
        object.getResponseStatus().accept(this);
        if(object.hasResponseBytes()) {
            object.getResponseBytes().accept(this);
        }
    }

    public void visit(
        AcceptableResponses object)
        throws VisitorException
    {

    }

    public void visit(
        ArchiveCutoff object)
        throws VisitorException
    {

    }

    public void visit(
        CertStatus object)
        throws VisitorException
    {
        // check what if revoked is returned
        // or if unknown is returned
        switch(object.which()) {
            // Only the revoked and unknown alternatives are passed on; any other selected
            // alternative leaves the switch without a further visit.
            case CertStatus.REVOKED_INDEX:
                object.getRevoked().accept(this);
                break;
            case CertStatus.UNKNOWN_INDEX:
                object.getUnknown().accept(this);
                break;
        }
    }

    public void visit(
        Certs object)
        throws VisitorException
    {

    }

    public void visit(
        Request object)
        throws VisitorException
    {
        object.getReqCert().accept(this);
    }

    public void visit(
        ResponderID object)
        throws VisitorException
    {
        // Only the byKey alternative is passed on; when which() reports BY_NAME_INDEX, nothing
        // further is visited.
        switch(object.which()) {
            case ResponderID.BY_KEY_INDEX:
                object.getByKey().accept(this);
                break;
        }
    }
}
