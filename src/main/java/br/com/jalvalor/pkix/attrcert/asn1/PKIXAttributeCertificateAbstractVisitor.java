/*
 * Gives every node of a parsed attribute certificate tree a default visit that does nothing.
 * Container nodes call accept(this) on their children, so a subclass that overrides one visit
 * method still reaches every node below it; leaf types have empty bodies. Children are walked
 * depth-first in field order. Optional children are visited only when their has-check succeeds,
 * and choice nodes descend only into the alternative they handle. An override that wants the walk
 * to go on below its node must descend itself or call super.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKIXAttributeCertificateAbstractVisitor implements PKIXAttributeCertificateVisitor {
    public void visit(Attributes node) throws VisitorException {}

    public void visit(V2Form node) throws VisitorException {
                // Either reference is optional and each is checked separately, so both, one or
                // neither may be visited.
                if (node.hasBaseCertificateID()) node.getBaseCertificateID().accept(this);
                if (node.hasObjectDigestInfo()) node.getObjectDigestInfo().accept(this);
}

    public void visit(SvceAuthInfo node) throws VisitorException {}

    public void visit(Attrs node) throws VisitorException {}

    public void visit(ValuesElement node) throws VisitorException {
                switch(node.which()) {
                default:
                }
}

    public void visit(TargetCert node) throws VisitorException {
                // The target certificate is visited without a presence check, so it must be set;
                // the digest info is optional.
                node.getTargetCertificate().accept(this);
                if (node.hasCertDigestInfo()) node.getCertDigestInfo().accept(this);
}

    public void visit(ACClearAttrs node) throws VisitorException {
                node.getAttrs().accept(this);
}

    public void visit(Clearance node) throws VisitorException {
                node.getClassList().accept(this);
                if (node.hasSecurityCategories()) node.getSecurityCategories().accept(this);
}

    public void visit(AAControls node) throws VisitorException {
                if (node.hasPermittedAttrs()) node.getPermittedAttrs().accept(this);
                if (node.hasExcludedAttrs()) node.getExcludedAttrs().accept(this);
}

    public void visit(AttCertValidityPeriod node) throws VisitorException {}

    public void visit(AttributeCertificateInfo node) throws VisitorException {
                // Visits the five children in this order with no presence checks, so none may be
                // null during a walk. For example, a subclass overriding visit(Holder) sees the
                // holder after the version and before the issuer.
                node.getVersion().accept(this);
                node.getHolder().accept(this);
                node.getIssuer().accept(this);
                node.getAttrCertValidityPeriod().accept(this);
                node.getAttributes().accept(this);
}

    public void visit(Target node) throws VisitorException {
                switch(node.which()) {
                // Only the target-certificate alternative is descended into; any other alternative
                // ends the walk at this node.
                case Target.TARGET_CERT_INDEX:
                        node.getTargetCert().accept(this);
                        break;
                default:
                }
}

    public void visit(Holder node) throws VisitorException {
                if (node.hasBaseCertificateID()) node.getBaseCertificateID().accept(this);
                if (node.hasObjectDigestInfo()) node.getObjectDigestInfo().accept(this);
}

    public void visit(RoleSyntax node) throws VisitorException {}

    public void visit(Targets node) throws VisitorException {
                // Size is read once before the loop and elements are visited by index from 0 to
                // size - 1, so an empty collection visits nothing.
                for (int __i = 0, __size = node.size(); __i < __size; __i++) {
                        node.get(__i).accept(this);
                }
}

    public void visit(SecurityCategory node) throws VisitorException {}

    public void visit(AttCertIssuer node) throws VisitorException {
                switch(node.which()) {
                // Only the V2Form alternative has its children visited; any other issuer choice
                // stops here.
                case AttCertIssuer.V2FORM_INDEX:
                        node.getV2Form().accept(this);
                        break;
                default:
                }
}

    public void visit(ClassList node) throws VisitorException {}

    public void visit(Values node) throws VisitorException {
                for (int __i = 0, __size = node.size(); __i < __size; __i++) {
                        node.get(__i).accept(this);
                }
}

    public void visit(ObjectDigestInfo node) throws VisitorException {}

    public void visit(AttCertVersion node) throws VisitorException {}

    public void visit(IetfAttrSyntax node) throws VisitorException {
                node.getValues().accept(this);
}

    public void visit(SecurityCategories node) throws VisitorException {
                for (int __i = 0, __size = node.size(); __i < __size; __i++) {
                        node.get(__i).accept(this);
                }
}

    public void visit(ProxyInfo node) throws VisitorException {
                for (int __i = 0, __size = node.size(); __i < __size; __i++) {
                        node.get(__i).accept(this);
                }
}

    public void visit(AttrSpec node) throws VisitorException {}

    public void visit(IssuerSerial node) throws VisitorException {}

    public void visit(AttributeCertificate node) throws VisitorException {
                // Entry point of a full walk: from the outer certificate it descends only into the
                // info part.
                node.getAcinfo().accept(this);
}

}
