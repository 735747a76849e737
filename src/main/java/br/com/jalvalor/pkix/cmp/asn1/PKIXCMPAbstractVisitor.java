/*
 * Walks a tree of CMP message objects depth-first, with every visit overload doing nothing but
 * descending. Each child's accept call dispatches back into the matching visit overload of this
 * same visitor, so a subclass that overrides one overload still reaches every instance of that
 * type found along these paths. Sequence-like types are walked by index, optional fields only when
 * their has-check passes, and choice types only for the alternatives named in their switch.
 * Overloads with empty bodies stop the descent at that node. A subclass override that does not
 * call super also stops the descent below its node. A VisitorException thrown at any depth ends
 * the whole walk.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
* The default implementation of the PKIXCMPVisitor.
* Extend this class if you do not want to implement all of the
* visitor methods.
*/
public class PKIXCMPAbstractVisitor implements PKIXCMPVisitor {

	public void visit(GenRepContent generated)
		throws VisitorException
	{
		// The size is read once, so the loop bound is fixed on entry and an empty collection
		// produces no calls.
		final int num = generated.size();
		for (int i = 0; i < num; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(PKIFreeText generated)
		throws VisitorException
	{
	}



	public void visit(SignKeyPairTypesValue generated)
		throws VisitorException
	{
	}



	public void visit(ImplicitConfirmValue generated)
		throws VisitorException
	{
	}



	public void visit(CaCerts generated)
		throws VisitorException
	{
		final int num = generated.size();
		for (int i = 0; i < num; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(Response generated)
		throws VisitorException
	{
		final int num = generated.size();
		for (int i = 0; i < num; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(CMPCertificate generated)
		throws VisitorException
	{
		// the choice is read but no alternative is visited further
		generated.which();
	}



	public void visit(CAKeyUpdAnnContent generated)
		throws VisitorException
	{
		// The three parts are visited in this fixed order with no presence check, so each must be
		// set; if a getter returns null, the call to accept throws a NullPointerException and the
		// walk ends.
		generated.getOldWithNew().accept(this);
		generated.getNewWithOld().accept(this);
		generated.getNewWithNew().accept(this);
	}



	public void visit(SuppLangTagsValue generated)
		throws VisitorException
	{
	}



	public void visit(OOBCertHash generated)
		throws VisitorException
	{
	}



	public void visit(CurrentCRLValue generated)
		throws VisitorException
	{
	}



	public void visit(OOBCert generated)
		throws VisitorException
	{
		// the choice is read but no alternative is visited further
		generated.which();
	}



	public void visit(RevDetails generated)
		throws VisitorException
	{
	}



	public void visit(CertOrEncCert generated)
		throws VisitorException
	{
		// Only the certificate alternative is descended into; any other index falls to the default
		// branch and nothing below it is visited.
		int whichChoice = generated.which();
		switch (whichChoice) {
		case CertOrEncCert.CERTIFICATE_INDEX:
			generated.getCertificate().accept(this);
			break;
		default:
			break;
		}
	}



	public void visit(CertRepMessage generated)
		throws VisitorException
	{
		// The optional caPubs are visited before the required response, so a visitor that collects
		// results sees CA certificates first.
		if (generated.hasCaPubs()) {
			generated.getCaPubs().accept(this);
		}
		generated.getResponse().accept(this);
	}



	public void visit(PreferredSymmAlgValue generated)
		throws VisitorException
	{
	}



	public void visit(CertStatus generated)
		throws VisitorException
	{
		if (generated.hasStatusInfo()) {
			generated.getStatusInfo().accept(this);
		}
	}



	public void visit(Crls generated)
		throws VisitorException
	{
	}



	public void visit(PBMParameter generated)
		throws VisitorException
	{
	}



	public void visit(PKIConfirmContent generated)
		throws VisitorException
	{
	}



	public void visit(CAProtEncCertValue generated)
		throws VisitorException
	{
		// the choice is read but no alternative is visited further
		generated.which();
	}



	public void visit(PKIHeader generated)
		throws VisitorException
	{
		// Only the free text and the general info are descended into; no other header field is
		// passed to the visitor.
		if (generated.hasFreeText()) {
			generated.getFreeText().accept(this);
		}
		if (generated.hasGeneralInfo()) {
			generated.getGeneralInfo().accept(this);
		}
	}



	public void visit(CRLAnnContent generated)
		throws VisitorException
	{
	}



	public void visit(KeyPairHist generated)
		throws VisitorException
	{
		// Same bounded index loop as the size-first form above, with the size captured in the loop
		// initializer.
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(KeyPairParamRepValue generated)
		throws VisitorException
	{
	}



	public void visit(ExtraCerts generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(ConfirmWaitTimeValue generated)
		throws VisitorException
	{
	}



	public void visit(RevReqContent generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(CertResponse generated)
		throws VisitorException
	{
		// The status is visited unconditionally, while the certified key pair is visited only when
		// present.
		generated.getStatus().accept(this);
		if (generated.hasCertifiedKeyPair()) {
			generated.getCertifiedKeyPair().accept(this);
		}
	}



	public void visit(Challenge generated)
		throws VisitorException
	{
	}



	public void visit(PKIFailureInfo generated)
		throws VisitorException
	{
	}



	public void visit(KeyRecRepContent generated)
		throws VisitorException
	{
		// The status is required here; the new signing certificate, CA certificates and key pair
		// history follow in that order, each only if present.
		generated.getStatus().accept(this);
		if (generated.hasNewSigCert()) {
			generated.getNewSigCert().accept(this);
		}
		if (generated.hasCaCerts()) {
			generated.getCaCerts().accept(this);
		}
		if (generated.hasKeyPairHist()) {
			generated.getKeyPairHist().accept(this);
		}
	}



	public void visit(GeneralInfo generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(RevAnnContent generated)
		throws VisitorException
	{
		generated.getStatus().accept(this);
	}



	public void visit(PKIStatusInfo generated)
		throws VisitorException
	{
		// The status is visited without a check. PKIStatusInfo refuses to encode without a status,
		// and its decodeContent always creates one, so decoded instances satisfy this. A freshly
		// constructed instance with no setStatus call has a null status and fails here.
		generated.getStatus().accept(this);
		if (generated.hasStatusString()) {
			generated.getStatusString().accept(this);
		}
		if (generated.hasFailInfo()) {
			generated.getFailInfo().accept(this);
		}
	}



	public void visit(Status generated)
		throws VisitorException
	{
		final int num = generated.size();
		for (int i = 0; i < num; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(CertifiedKeyPair generated)
		throws VisitorException
	{
		generated.getCertOrEncCert().accept(this);
	}



	public void visit(PKIProtection generated)
		throws VisitorException
	{
	}



	public void visit(DHBMParameter generated)
		throws VisitorException
	{
	}



	public void visit(UnsupportedOIDsValue generated)
		throws VisitorException
	{
	}



	public void visit(GenMsgContent generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(Rand generated)
		throws VisitorException
	{
	}



	public void visit(RevCerts generated)
		throws VisitorException
	{
	}



	public void visit(CaPubs generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(POPODecKeyRespContent generated)
		throws VisitorException
	{
	}



	public void visit(CertAnnContent generated)
		throws VisitorException
	{
		// the choice is read but no alternative is visited further
		generated.which();
	}



	public void visit(PKIStatus generated)
		throws VisitorException
	{
	}



	public void visit(RevRepContent generated)
		throws VisitorException
	{
		// The status is accessed without a presence check, while revCerts and crls are optional
		// and are visited after it.
		generated.getStatus().accept(this);
		if (generated.hasRevCerts()) {
			generated.getRevCerts().accept(this);
		}
		if (generated.hasCrls()) {
			generated.getCrls().accept(this);
		}
	}



	public void visit(ProtectedPart generated)
		throws VisitorException
	{
		generated.getHeader().accept(this);
		generated.getBody().accept(this);
	}



	public void visit(PKIMessage generated)
		throws VisitorException
	{
		// Header and body are visited without checks. PKIMessage's setters reject null and
		// decodeContent always fills both, but a new PKIMessage starts with both null, so visiting
		// one before they are set throws. The order header, body, protection, extraCerts matches
		// the order encodeContent writes them in.
		generated.getHeader().accept(this);
		generated.getBody().accept(this);
		if (generated.hasProtection()) {
			generated.getProtection().accept(this);
		}
		if (generated.hasExtraCerts()) {
			generated.getExtraCerts().accept(this);
		}
	}



	public void visit(CertConfirmContent generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(POPODecKeyChallContent generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(PKIBody generated)
		throws VisitorException
	{
		// Each listed index visits the matching getter's value. For example, a body holding
		// ERROR_INDEX reaches ErrorMsgContent, which then visits its PKIStatusInfo. Any index not
		// listed here takes the default branch, and that alternative is skipped silently.
		int whichChoice = generated.which();
		switch (whichChoice) {
		case PKIBody.IP_INDEX:
			generated.getIp().accept(this);
			break;
		case PKIBody.CP_INDEX:
			generated.getCp().accept(this);
			break;
		case PKIBody.POPDECC_INDEX:
			generated.getPopdecc().accept(this);
			break;
		case PKIBody.POPDECR_INDEX:
			generated.getPopdecr().accept(this);
			break;
		case PKIBody.KUP_INDEX:
			generated.getKup().accept(this);
			break;
		case PKIBody.KRP_INDEX:
			generated.getKrp().accept(this);
			break;
		case PKIBody.RR_INDEX:
			generated.getRr().accept(this);
			break;
		case PKIBody.RP_INDEX:
			generated.getRp().accept(this);
			break;
		case PKIBody.CCP_INDEX:
			generated.getCcp().accept(this);
			break;
		case PKIBody.CKUANN_INDEX:
			generated.getCkuann().accept(this);
			break;
		case PKIBody.CANN_INDEX:
			generated.getCann().accept(this);
			break;
		case PKIBody.RANN_INDEX:
			generated.getRann().accept(this);
			break;
		case PKIBody.CRLANN_INDEX:
			generated.getCrlann().accept(this);
			break;
		case PKIBody.PKICONF_INDEX:
			generated.getPkiconf().accept(this);
			break;
		case PKIBody.NESTED_INDEX:
			// Nested messages are walked by the NestedMessageContent loop below, so the Java call
			// depth grows with how deeply messages are nested in the data.
			generated.getNested().accept(this);
			break;
		case PKIBody.GENM_INDEX:
			generated.getGenm().accept(this);
			break;
		case PKIBody.GENP_INDEX:
			generated.getGenp().accept(this);
			break;
		case PKIBody.ERROR_INDEX:
			generated.getError().accept(this);
			break;
		case PKIBody.CERT_CONF_INDEX:
			generated.getCertConf().accept(this);
			break;
		default:
			break;
		}
	}



	public void visit(CAKeyUpdateInfoValue generated)
		throws VisitorException
	{
		// Mirrors the CAKeyUpdAnnContent overload: the same three unchecked parts in the same
		// order.
		generated.getOldWithNew().accept(this);
		generated.getNewWithOld().accept(this);
		generated.getNewWithNew().accept(this);
	}



	public void visit(InfoTypeAndValue generated)
		throws VisitorException
	{
	}



	public void visit(NestedMessageContent generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(EncKeyPairTypesValue generated)
		throws VisitorException
	{
	}



	public void visit(RevPassphraseValue generated)
		throws VisitorException
	{
	}



	public void visit(OrigPkiMessageValue generated)
		throws VisitorException
	{
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(KeyPairParamReqValue generated)
		throws VisitorException
	{
	}



	public void visit(PKIMessages generated)
		throws VisitorException
	{
		// Messages are visited in index order, and each one runs the full PKIMessage walk above
		// before the next one starts.
		for (int i = 0, size = generated.size(); i < size; i++) {
			generated.get(i).accept(this);
		}
	}



	public void visit(ErrorMsgContent generated)
		throws VisitorException
	{
		// The status info is required; the error details are visited only when present.
		generated.getPKIStatusInfo().accept(this);
		if (generated.hasErrorDetails()) {
			generated.getErrorDetails().accept(this);
		}
	}



}
