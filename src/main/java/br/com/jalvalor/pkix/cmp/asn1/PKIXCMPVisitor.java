/*
 * Declares 62 visit overloads, one per CMP node type, and every overload may throw
 * VisitorException, which propagates out of the accept call that made it. A node's accept passes
 * itself to the overload chosen by its own static type at compile time, so a subtype such as
 * PreferredSymmAlgValue reaches its own method rather than one for AlgorithmIdentifier. The
 * interface has no default methods, so adding a node type means adding an overload here and
 * implementing it in every implementer.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this);
 * PKIXCMPAbstractVisitor walks the tree through these methods.
 */
public interface PKIXCMPVisitor {

	public void visit(GenRepContent object) throws VisitorException;

	public void visit(PKIFreeText object) throws VisitorException;

	public void visit(SignKeyPairTypesValue object) throws VisitorException;

	public void visit(ImplicitConfirmValue object) throws VisitorException;

	public void visit(CaCerts object) throws VisitorException;

	/**
	 * Receives the Response list of CertResponse as a single node; Response.accept visits only the
	 * list, so reaching each element is up to the implementation.
	 */
	public void visit(Response object) throws VisitorException;

	public void visit(CMPCertificate object) throws VisitorException;

	public void visit(CAKeyUpdAnnContent object) throws VisitorException;

	public void visit(SuppLangTagsValue object) throws VisitorException;

	public void visit(OOBCertHash object) throws VisitorException;

	public void visit(CurrentCRLValue object) throws VisitorException;

	public void visit(OOBCert object) throws VisitorException;

	public void visit(RevDetails object) throws VisitorException;

	public void visit(CertOrEncCert object) throws VisitorException;

	public void visit(CertRepMessage object) throws VisitorException;

	/**
	 * Called by PreferredSymmAlgValue.accept for an object that carries AlgorithmIdentifier's
	 * structure unchanged.
	 */
	public void visit(PreferredSymmAlgValue object) throws VisitorException;

	public void visit(CertStatus object) throws VisitorException;

	public void visit(Crls object) throws VisitorException;

	public void visit(PBMParameter object) throws VisitorException;

	public void visit(PKIConfirmContent object) throws VisitorException;

	public void visit(CAProtEncCertValue object) throws VisitorException;

	public void visit(PKIHeader object) throws VisitorException;

	public void visit(CRLAnnContent object) throws VisitorException;

	public void visit(KeyPairHist object) throws VisitorException;

	public void visit(KeyPairParamRepValue object) throws VisitorException;

	public void visit(ExtraCerts object) throws VisitorException;

	public void visit(ConfirmWaitTimeValue object) throws VisitorException;

	public void visit(RevReqContent object) throws VisitorException;

	public void visit(CertResponse object) throws VisitorException;

	public void visit(Challenge object) throws VisitorException;

	public void visit(PKIFailureInfo object) throws VisitorException;

	public void visit(KeyRecRepContent object) throws VisitorException;

	public void visit(GeneralInfo object) throws VisitorException;

	public void visit(RevAnnContent object) throws VisitorException;

	public void visit(PKIStatusInfo object) throws VisitorException;

	public void visit(Status object) throws VisitorException;

	public void visit(CertifiedKeyPair object) throws VisitorException;

	public void visit(PKIProtection object) throws VisitorException;

	public void visit(DHBMParameter object) throws VisitorException;

	public void visit(UnsupportedOIDsValue object) throws VisitorException;

	public void visit(GenMsgContent object) throws VisitorException;

	public void visit(Rand object) throws VisitorException;

	/**
	 * Receives the revCerts list, whose elements are the CertId type of the CRMF module.
	 */
	public void visit(RevCerts object) throws VisitorException;

	public void visit(CaPubs object) throws VisitorException;

	/**
	 * Receives the list of INTEGER values, whose get returns ASN1Integer elements.
	 */
	public void visit(POPODecKeyRespContent object) throws VisitorException;

	public void visit(CertAnnContent object) throws VisitorException;

	public void visit(PKIStatus object) throws VisitorException;

	public void visit(RevRepContent object) throws VisitorException;

	public void visit(ProtectedPart object) throws VisitorException;

	public void visit(PKIMessage object) throws VisitorException;

	public void visit(CertConfirmContent object) throws VisitorException;

	/**
	 * Receives the list of Challenge elements as one node, since its accept does not visit the
	 * elements.
	 */
	public void visit(POPODecKeyChallContent object) throws VisitorException;

	public void visit(PKIBody object) throws VisitorException;

	public void visit(CAKeyUpdateInfoValue object) throws VisitorException;

	public void visit(InfoTypeAndValue object) throws VisitorException;

	public void visit(NestedMessageContent object) throws VisitorException;

	public void visit(EncKeyPairTypesValue object) throws VisitorException;

	/**
	 * Called by RevPassphraseValue.accept for a value shaped as the CRMF EncryptedValue.
	 */
	public void visit(RevPassphraseValue object) throws VisitorException;

	public void visit(OrigPkiMessageValue object) throws VisitorException;

	public void visit(KeyPairParamReqValue object) throws VisitorException;

	/**
	 * PKIMessage and PKIMessages have separate overloads, so a single message and a list of
	 * messages are told apart by which method is called.
	 */
	public void visit(PKIMessages object) throws VisitorException;

	public void visit(ErrorMsgContent object) throws VisitorException;

}
