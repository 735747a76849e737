/*
 * Declares the callbacks for double dispatch over the ESS attribute nodes. Each node's
 * accept(visitor) calls visitor.visit(this), and the compile-time class of this selects the
 * overload. Implementers must provide all of them, so a new node type needs a method here and in
 * each implementation. A VisitorException raised inside a visit leaves accept unchanged.
 */
package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * ExtendedSecurityServicesAbstractVisitor walks the tree through these methods.
 */
public interface ExtendedSecurityServicesVisitor {

	public void visit(ContentReference object) throws VisitorException;

	public void visit(Hash object) throws VisitorException;

	public void visit(MLData object) throws VisitorException;

	/**
	 * InsteadOf, InAdditionTo, ReceiptList and ReceiptsTo all hold GeneralNames elements, so their
	 * separate overloads are what lets a visitor tell which field a name list came from.
	 */
	public void visit(InsteadOf object) throws VisitorException;

	public void visit(IssuerSerial object) throws VisitorException;

	public void visit(ContentHints object) throws VisitorException;

	public void visit(MLExpansionHistory object) throws VisitorException;

	public void visit(ESSPrivacyMark object) throws VisitorException;

	public void visit(ESSCertID object) throws VisitorException;

	public void visit(ESSCertIDv2 object) throws VisitorException;

	public void visit(SecurityClassification object) throws VisitorException;

	public void visit(EntityIdentifier object) throws VisitorException;

	/**
	 * Certs and CertsV2 get separate callbacks because their elements differ: ESSCertID in one,
	 * ESSCertIDv2 in the other.
	 */
	public void visit(Certs object) throws VisitorException;

	public void visit(CertsV2 object) throws VisitorException;

	public void visit(SigningCertificate object) throws VisitorException;

	public void visit(SigningCertificateV2 object) throws VisitorException;

	public void visit(ESSSecurityLabel object) throws VisitorException;

	public void visit(SecurityCategory object) throws VisitorException;

	public void visit(ReceiptsTo object) throws VisitorException;

	public void visit(EquivalentLabels object) throws VisitorException;

	public void visit(SecurityPolicyIdentifier object) throws VisitorException;

	public void visit(ReceiptRequest object) throws VisitorException;

	public void visit(ReceiptsFrom object) throws VisitorException;

	public void visit(ReceiptList object) throws VisitorException;

	public void visit(MLReceiptPolicy object) throws VisitorException;

	public void visit(Policies object) throws VisitorException;

	public void visit(MsgSigDigest object) throws VisitorException;

	/**
	 * AllOrFirstTier and ESSVersion both extend ASN1Integer; a separate overload for each lets a
	 * visitor handle the two integers apart.
	 */
	public void visit(AllOrFirstTier object) throws VisitorException;

	public void visit(ESSVersion object) throws VisitorException;

	public void visit(Receipt object) throws VisitorException;

	public void visit(InAdditionTo object) throws VisitorException;

	public void visit(ContentIdentifier object) throws VisitorException;

	public void visit(SecurityCategories object) throws VisitorException;

	/**
	 * AlgorithmIdentifier comes from the X.509 package, not this module, yet it gets its own
	 * callback here.
	 */
	public void visit(AlgorithmIdentifier object) throws VisitorException;

}
