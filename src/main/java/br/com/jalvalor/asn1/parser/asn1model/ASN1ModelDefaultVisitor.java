/*
 * Gives every ASN1ModelVisitor callback shown here an empty body. A visitor can extend it and
 * override only the node types it cares about, and all other nodes are passed over silently. It
 * keeps no state and throws nothing, so the order in which nodes are visited makes no difference
 * to it.
 */
package br.com.jalvalor.asn1.parser.asn1model;

public class ASN1ModelDefaultVisitor implements ASN1ModelVisitor {

	/**
	 * With an empty body nothing below this node is reached through this method. Any descent into
	 * modules has to come from an override or from the caller.
	 */
	@Override
	public void visit(ModuleList moduleList) throws ASN1ModelVisitorException {
				
	}

	@Override
	public void visit(Module module) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNSequenceType asnSequence) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNSetType asnSet) throws ASN1ModelVisitorException {
		
	}
	
	/**
	 * Sequence, set and the general constructed type each have their own overload. Java picks the
	 * overload from the argument's static type at the call site, so overriding only this one does
	 * not catch calls whose argument is declared as ASNSequenceType or ASNSetType.
	 */
	@Override
	public void visit(ASNConstructedType asnConstructed) throws ASN1ModelVisitorException {
		
	}
	
	@Override
	public void visit(ASNSequenceOfType asnSequenceOf) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNSetOfType asnSetOf) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNAnyType asnAny) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNBMPString asnBMPString) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNBitStringType asnBitString) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNBooleanType asnBoolean) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNChoiceType asnChoice) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNEnumeratedType asnEnumerated) throws ASN1ModelVisitorException {
		
	}

	@Override
	public void visit(ASNExternalType asnExternal) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNGeneralizedTime asnGeneralizedTime) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNIA5String asnIA5String) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNIntegerType asnInteger) throws ASN1ModelVisitorException {

	}

	/**
	 * Named-type references get their own callback, separate from the type they name. A subclass
	 * must override this one explicitly to act on them.
	 */
	@Override
	public void visit(ASNNamedType asnNamedType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNNullType asnNullType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNNumericString asnNumericString) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNObjectIdentifierType asnObjectIdentifierType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNOctetStringType asnOctetStringType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNPrintableString asnPrintableString) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNRealType asnRealType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNSelectionType asnSelectionType) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNTeletexString asnTeletexString) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNUTCTime asnUTCTime) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNUTF8String asnUTF8String) throws ASN1ModelVisitorException {

	}

	/**
	 * Values share this visitor with types. The empty body lets a visitor that handles only types
	 * ignore them.
	 */
	@Override
	public void visit(ASNValue asnValue) throws ASN1ModelVisitorException {

	}

	@Override
	public void visit(ASNVisibleString asnVisibleString) throws ASN1ModelVisitorException {

	}
		
}
