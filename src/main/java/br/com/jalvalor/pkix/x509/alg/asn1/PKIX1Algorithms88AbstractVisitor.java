package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * This class implements empty methods for the {@link PKIX1Algorithms88Visitor} interface.
 * For some structures it also navigates to their children.
 * <p>
 * In order to use this class you must extend it and override the methods you want. This way the
 * navigation to children will be kept and you'll just override the methods corresponding to the
 * types you're interested in visiting.
 */
public class PKIX1Algorithms88AbstractVisitor implements PKIX1Algorithms88Visitor {

    /**
     * Visits only the node itself; subclasses override the methods they need.
     */
    public void visit(ECPVer node) throws VisitorException {
    }
    /**
     * Children are visited in SEQUENCE order and none is null-checked, so every member must be set
     * or this throws NullPointerException.
     */
    public void visit (ECParameters node) throws VisitorException {
        node.getVersion().accept(this);
        node.getFieldID().accept(this);
        node.getCurve().accept(this);
        node.getBase().accept(this);
    }
    public void visit (DomainParameters node) throws VisitorException {
        // The validation parameters are optional, so they are only visited when present.
        if (node.hasValidationParms()) node.getValidationParms().accept(this);
    }
    public void visit (DSAPublicKey node) throws VisitorException {
    }
    public void visit (Trinomial node) throws VisitorException {
    }
    public void visit (ECDSASigValue node) throws VisitorException {
    }
    public void visit (Pentanomial node) throws VisitorException {
    }
    public void visit (DssSigValue node) throws VisitorException {
    }
    public void visit (CharacteristicTwo node) throws VisitorException {
    }
    /**
     * Only a and b are visited.
     */
    public void visit (Curve node) throws VisitorException {
        node.getA().accept(this);
        node.getB().accept(this);
    }
    public void visit (KEAParmsId node) throws VisitorException {
    }
    /**
     * FieldID children are not visited, since parameters is an opaque ASN1Any.
     */
    public void visit (FieldID node) throws VisitorException {
    }
    public void visit (FieldElement node) throws VisitorException {
    }
    public void visit (ValidationParms node) throws VisitorException {
    }
    public void visit (ECPoint node) throws VisitorException {
    }
    public void visit (EcpkParameters node) throws VisitorException {
        // For a value other than 0 no child is visited, so those alternatives end the walk at this
        // node.
        switch( node.which() ) {
            case EcpkParameters.EC_PARAMETERS_INDEX:
                node.getEcParameters().accept(this);
                break;
            default:
        }
    }
    public void visit (DssParms node) throws VisitorException {
    }
    public void visit (DHPublicKey node) throws VisitorException {
    }
    public void visit (RSAPublicKey node) throws VisitorException {
    }
    public void visit (PrimeP node) throws VisitorException {
    }

}
