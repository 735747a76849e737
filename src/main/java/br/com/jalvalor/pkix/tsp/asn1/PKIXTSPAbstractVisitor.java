/*
 * Default visitor for the time-stamp ASN.1 types. Leaf overloads do nothing. Composite overloads
 * call accept on each present child, which dispatches back into this visitor. A subclass can
 * override only the leaf visits it needs and still reach them through the traversal. An override
 * of a composite visit must call super to keep descending.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKIXTSPAbstractVisitor implements PKIXTSPVisitor {

    public PKIXTSPAbstractVisitor() {
    }

    @Override
    public void visit(Accuracy accuracy) throws VisitorException {
    }

    @Override
    public void visit(MessageImprint messageImprint) throws VisitorException {
    }

    @Override
    public void visit(PKIFailureInfo pKIFailureInfo) throws VisitorException {
    }

    @Override
    public void visit(PKIStatus pKIStatus) throws VisitorException {
    }

    @Override
    public void visit(PKIStatusInfo pKIStatusInfo) throws VisitorException {
        // Only status and, when present, failInfo are walked; statusString is not passed to this
        // visitor.
        pKIStatusInfo.getStatus().accept(this);
        if (pKIStatusInfo.hasFailInfo()) {
            pKIStatusInfo.getFailInfo().accept(this);
        }
    }

    @Override
    public void visit(TSAPolicyId tSAPolicyId) throws VisitorException {
    }

    @Override
    public void visit(TSTInfo tSTInfo) throws VisitorException {
        // Policy and message imprint are visited unconditionally, and accuracy only when present.
        tSTInfo.getPolicy().accept(this);
        tSTInfo.getMessageImprint().accept(this);
        if (tSTInfo.hasAccuracy()) {
            tSTInfo.getAccuracy().accept(this);
        }
    }

    @Override
    public void visit(TimeStampReq timeStampReq) throws VisitorException {
        timeStampReq.getMessageImprint().accept(this);
        if (timeStampReq.hasReqPolicy()) {
            timeStampReq.getReqPolicy().accept(this);
        }
    }

    @Override
    public void visit(TimeStampResp timeStampResp) throws VisitorException {
        // The token is visited only when the response carries one, and that visit does nothing
        // here.
        timeStampResp.getStatus().accept(this);
        if (timeStampResp.hasTimeStampToken()) {
            timeStampResp.getTimeStampToken().accept(this);
        }
    }

    @Override
    public void visit(TimeStampToken timeStampToken) throws VisitorException {
    }

}
