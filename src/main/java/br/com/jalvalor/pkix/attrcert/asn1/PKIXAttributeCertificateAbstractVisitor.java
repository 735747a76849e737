package br.com.jalvalor.pkix.attrcert.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Base visitor that walks the attribute certificate tree depth first; subclasses override the
 * visit methods they care about and call super to keep descending. Leaf types have empty bodies,
 * so their contents are never visited here.
 */
public class PKIXAttributeCertificateAbstractVisitor implements PKIXAttributeCertificateVisitor {
    public void visit(Attributes __we) throws VisitorException {}

    public void visit(V2Form __we) throws VisitorException {
                // Both optional parts are visited when present, base certificate first; a missing
                // part is skipped, not an error.
                if (__we.hasBaseCertificateID()) __we.getBaseCertificateID().accept(this);
                if (__we.hasObjectDigestInfo()) __we.getObjectDigestInfo().accept(this);
}

    public void visit(SvceAuthInfo __we) throws VisitorException {}

    public void visit(Attrs __we) throws VisitorException {}

    public void visit(ValuesElement __we) throws VisitorException {
                // No alternative of this choice leads to a nested visitable node, so every case
                // falls to the empty default.
                switch(__we.which()) {
                default:
                }
}

    public void visit(TargetCert __we) throws VisitorException {
                // The target certificate is required and always visited; only the digest info is
                // optional.
                __we.getTargetCertificate().accept(this);
                if (__we.hasCertDigestInfo()) __we.getCertDigestInfo().accept(this);
}

    public void visit(ACClearAttrs __we) throws VisitorException {
                __we.getAttrs().accept(this);
}

    public void visit(Clearance __we) throws VisitorException {
                __we.getClassList().accept(this);
                if (__we.hasSecurityCategories()) __we.getSecurityCategories().accept(this);
}

    public void visit(AAControls __we) throws VisitorException {
                if (__we.hasPermittedAttrs()) __we.getPermittedAttrs().accept(this);
                if (__we.hasExcludedAttrs()) __we.getExcludedAttrs().accept(this);
}

    public void visit(AttCertValidityPeriod __we) throws VisitorException {}

    /**
     * Children are visited in the field order of the encoded structure, so overrides see version,
     * holder, issuer, validity and then attributes.
     */
    public void visit(AttributeCertificateInfo __we) throws VisitorException {
                __we.getVersion().accept(this);
                __we.getHolder().accept(this);
                __we.getIssuer().accept(this);
                __we.getAttrCertValidityPeriod().accept(this);
                __we.getAttributes().accept(this);
}

    public void visit(Target __we) throws VisitorException {
                // Only alternative 2 holds a nested TargetCert; the other alternatives are leaves
                // and are skipped.
                switch(__we.which()) {
                case 2:
                        __we.getTargetCert().accept(this);
                        break;
                default:
                }
}

    public void visit(Holder __we) throws VisitorException {
                if (__we.hasBaseCertificateID()) __we.getBaseCertificateID().accept(this);
                if (__we.hasObjectDigestInfo()) __we.getObjectDigestInfo().accept(this);
}

    public void visit(RoleSyntax __we) throws VisitorException {}

    public void visit(Targets __we) throws VisitorException {
                // Size is read once before the loop, so elements added or removed by a visit
                // during the walk are not reflected in the bound.
                for (int __i = 0, __size = __we.size(); __i < __size; __i++) {
                        __we.get(__i).accept(this);
                }
}

    public void visit(SecurityCategory __we) throws VisitorException {}

    public void visit(AttCertIssuer __we) throws VisitorException {
                // Only alternative 1 carries a V2Form to descend into; other issuer forms are not
                // walked.
                switch(__we.which()) {
                case 1:
                        __we.getV2Form().accept(this);
                        break;
                default:
                }
}

    public void visit(ClassList __we) throws VisitorException {}

    public void visit(Values __we) throws VisitorException {
                for (int __i = 0, __size = __we.size(); __i < __size; __i++) {
                        __we.get(__i).accept(this);
                }
}

    public void visit(ObjectDigestInfo __we) throws VisitorException {}

    public void visit(AttCertVersion __we) throws VisitorException {}

    public void visit(IetfAttrSyntax __we) throws VisitorException {
                __we.getValues().accept(this);
}

    public void visit(SecurityCategories __we) throws VisitorException {
                for (int __i = 0, __size = __we.size(); __i < __size; __i++) {
                        __we.get(__i).accept(this);
                }
}

    public void visit(ProxyInfo __we) throws VisitorException {
                for (int __i = 0, __size = __we.size(); __i < __size; __i++) {
                        __we.get(__i).accept(this);
                }
}

    public void visit(AttrSpec __we) throws VisitorException {}

    public void visit(IssuerSerial __we) throws VisitorException {}

    public void visit(AttributeCertificate __we) throws VisitorException {
                __we.getAcinfo().accept(this);
}

}
