/*
 * Supplies a default depth-first walk over the enrollment message tree. Each visit method for a
 * composite node calls accept on the children it chooses, in the order written. Leaf node types
 * get empty bodies. A subclass overrides only the overloads it needs, and can call super to keep
 * descending. Recursion goes through each child's accept, which, as shown in DecryptedPOP and
 * EncryptedPOP, calls visit(this) back on the same visitor.
 */
package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class EnrollmentMessageSyntaxAbstractVisitor implements EnrollmentMessageSyntaxVisitor {

	@Override
	public void visit(OtherInfo param) throws VisitorException {
		// Only the two known alternatives are followed. Any other which() value visits nothing.
		switch (param.which()) {
		case OtherInfo.FAIL_INFO_INDEX:
			param.getFailInfo().accept(this);
			break;
		case OtherInfo.PEND_INFO_INDEX:
			param.getPendInfo().accept(this);
			break;
		}
	}

	@Override
	public void visit(EncryptedPOP param) throws VisitorException {
		// Only the request is walked. cms, both algorithm identifiers and witness are not visited.
		param.getRequest().accept(this);
	}

	@Override
	public void visit(PKIData param) throws VisitorException {
		// Getters are dereferenced without a null check, so a null child ends the walk with a
		// NullPointerException. This holds for every unguarded child call in this class.
		param.getControlSequence().accept(this);
		param.getReqSequence().accept(this);
		param.getCmsSequence().accept(this);
		param.getOtherMsgSequence().accept(this);
	}

	@Override
	public void visit(TaggedRequest param) throws VisitorException {
		// Only the TCR_INDEX alternative is descended into. Other alternatives end the walk at
		// this node.
		switch (param.which()) {
		case TaggedRequest.TCR_INDEX:
			param.getTcr().accept(this);
			break;
		}
	}

	@Override
	public void visit(GetCert param) throws VisitorException {
	}

	@Override
	public void visit(TaggedCertificationRequest param) throws VisitorException {
		param.getBodyPartID().accept(this);
	}

	@Override
	public void visit(BodyList param) throws VisitorException {
	}

	@Override
	public void visit(AddExtensions param) throws VisitorException {
		param.getPkiDataReference().accept(this);
		param.getCertReferences().accept(this);
	}

	@Override
	public void visit(TaggedAttribute param) throws VisitorException {
		param.getBodyPartID().accept(this);
		param.getAttrValues().accept(this);
	}

	@Override
	public void visit(ControlSequence param) throws VisitorException {
		int size = param.size();
		// Elements are visited by index in sequence order. An empty sequence visits nothing.
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	@Override
	public void visit(GetCRL param) throws VisitorException {
	}

	@Override
	public void visit(CertReferences param) throws VisitorException {
		int size = param.size();
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	@Override
	public void visit(CMCStatusInfo param) throws VisitorException {
		param.getCMCStatus().accept(this);
		param.getBodyList().accept(this);
		// OtherInfo is guarded by hasOtherInfo. The status and body list are visited
		// unconditionally.
		if (param.hasOtherInfo()) {
			param.getOtherInfo().accept(this);
		}
	}

	@Override
	public void visit(LraPopWitness param) throws VisitorException {
		param.getPkiDataBodyid().accept(this);
		param.getBodyIds().accept(this);
	}

	@Override
	public void visit(PendInfo param) throws VisitorException {
	}

	@Override
	public void visit(ReqSequence param) throws VisitorException {
		int size = param.size();
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	/**
	 * Leaf type with no children to walk, so the default does nothing.
	 */
	@Override
	public void visit(BodyPartID param) throws VisitorException {
	}

	@Override
	public void visit(ResponseBody param) throws VisitorException {
		param.getControlSequence().accept(this);
		param.getCmsSequence().accept(this);
		param.getOtherMsgSequence().accept(this);
	}

	@Override
	public void visit(CMCCertId param) throws VisitorException {
	}

	@Override
	public void visit(CmsSequence param) throws VisitorException {
		int size = param.size();
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	@Override
	public void visit(CMCStatus param) throws VisitorException {
	}

	@Override
	public void visit(OtherMsg param) throws VisitorException {
		param.getBodyPartID().accept(this);
	}

	@Override
	public void visit(OtherMsgSequence param) throws VisitorException {
		int size = param.size();
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	@Override
	public void visit(NoSignatureValue param) throws VisitorException {
	}

	@Override
	public void visit(CMCFailInfo param) throws VisitorException {
	}

	@Override
	public void visit(ExtensionReq param) throws VisitorException {
	}

	@Override
	public void visit(BodyIds param) throws VisitorException {
		int size = param.size();
		for (int i=0; i<size; i++) {
			param.get(i).accept(this);
		}
	}

	@Override
	public void visit(AttrValues param) throws VisitorException {
	}

	@Override
	public void visit(RevRequest param) throws VisitorException {
	}

	@Override
	public void visit(DecryptedPOP param) throws VisitorException {
		// Only the body part ID is visited. The algorithm identifier and octet string are skipped.
		param.getBodyPartID().accept(this);
	}

	@Override
	public void visit(TaggedContentInfo param) throws VisitorException {
		param.getBodyPartID().accept(this);
	}
}
