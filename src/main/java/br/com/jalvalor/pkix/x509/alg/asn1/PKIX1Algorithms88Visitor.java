/*
 * Declares one visit overload for each ASN.1 type of the PKIX1Algorithms88 module, so an
 * implementation can handle each type without instanceof checks. Each node's accept method picks
 * its overload statically. A visitor must implement every overload, even those it ignores, and any
 * overload can stop the walk by throwing VisitorException.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Double-dispatch visitor over the PKIX1Algorithms88 types. Each type's accept method calls the
 * overload for its own class.
 */
public interface PKIX1Algorithms88Visitor {

    /**
     * ECPVer, PrimeP, Trinomial and the other integer types all extend ASN1Integer, so these
     * overloads are told apart only by the static type at the call site.
     */
    public void visit(ECPVer node) throws VisitorException;

    public void visit(ECParameters node) throws VisitorException;

    public void visit(DomainParameters node) throws VisitorException;

    public void visit(DSAPublicKey node) throws VisitorException;

    public void visit(Trinomial node) throws VisitorException;

    public void visit(ECDSASigValue node) throws VisitorException;

    public void visit(Pentanomial node) throws VisitorException;

    public void visit(DssSigValue node) throws VisitorException;

    public void visit(CharacteristicTwo node) throws VisitorException;

    public void visit(Curve node) throws VisitorException;

    public void visit(KEAParmsId node) throws VisitorException;

    public void visit(FieldID node) throws VisitorException;

    public void visit(FieldElement node) throws VisitorException;

    public void visit(ValidationParms node) throws VisitorException;

    public void visit(ECPoint node) throws VisitorException;

    public void visit(EcpkParameters node) throws VisitorException;

    public void visit(DssParms node) throws VisitorException;

    public void visit(DHPublicKey node) throws VisitorException;

    public void visit(RSAPublicKey node) throws VisitorException;

    public void visit(PrimeP node) throws VisitorException;
}
