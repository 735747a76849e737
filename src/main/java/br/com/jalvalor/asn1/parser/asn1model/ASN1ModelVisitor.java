package br.com.jalvalor.asn1.parser.asn1model;

/**
 * Esta interface define o padrão 'visitor' para os elementos do modelo de dados de ASN.
 * 
 * @see br.com.jalvalor.asn1.parser.asn1model.ASN1ModelDefaultVisitor
 */
public interface ASN1ModelVisitor {

	/**
	 * Obtém um tipo genérico do ASN
	 * @param visitable o tipo genérico visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNAnyType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um BitString do ASN
	 * @param visitable o BitString visitado	
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNBitStringType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Boolean do ASN
	 * @param visitable o Boolean visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNBooleanType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Choice do ASN
	 * @param visitable o Choice visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNChoiceType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Constructed do ASN (ex: SEQUENCE e SET).
	 * @param visitable o Constructed visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNConstructedType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Enumerated do ASN
	 * @param visitable o Enumerated visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNEnumeratedType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um External do ASN
	 * @param visitable o External visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNExternalType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Integer do ASN
	 * @param visitable o Integer visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNIntegerType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um tipo nomeado do ASN
	 * @param visitable o tipo nomeado visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNNamedType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Null do ASN
	 * @param visitable o Null visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNNullType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um ObjectIdentifier do ASN
	 * @param visitable o ObjectIdentifier visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNObjectIdentifierType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um OctetString do ASN
	 * @param visitable o OctetString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNOctetStringType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Real do ASN
	 * @param visitable o Real visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNRealType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Selection do ASN
	 * @param visitable o Selection visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNSelectionType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um SequenceOf do ASN
	 * @param visitable o SequenceOf visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNSequenceOfType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Sequence do ASN
	 * @param visitable o Sequence visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNSequenceType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um SetOf do ASN
	 * @param visitable o SetOf visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNSetOfType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Set do ASN
	 * @param visitable o Set visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNSetType visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um valor do ASN
	 * @param visitable o valor visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNValue visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um Module do ASN
	 * @param visitable o Module visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(Module visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém a lista de Modules do ASN
	 * @param visitable a lista de Modules visitada
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ModuleList visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um BMPString do ASN
	 * @param visitable o BMPString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNBMPString visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um GeneralizedTime do ASN
	 * @param visitable o GeneralizedTime visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNGeneralizedTime visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um IA5String do ASN
	 * @param visitable o IA5String visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNIA5String visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um NumericString do ASN
	 * @param visitable o NumericString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNNumericString visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um PrintableString do ASN
	 * @param visitable o PrintableString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNPrintableString visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um TeletexString do ASN
	 * @param visitable o TeletexString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNTeletexString visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um UTCTime do ASN
	 * @param visitable o UTCTime visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNUTCTime visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um UTF8String do ASN
	 * @param visitable o UTF8String visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNUTF8String visitable) throws ASN1ModelVisitorException;

	/**
	 * Obtém um VisibleString do ASN
	 * @param visitable o VisibleString visitado
	 * @throws ASN1ModelVisitorException exceção genérica do visitor
	 */
	public abstract void visit(ASNVisibleString visitable) throws ASN1ModelVisitorException;
}
