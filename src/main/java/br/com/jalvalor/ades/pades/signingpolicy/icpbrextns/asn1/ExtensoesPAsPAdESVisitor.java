/*
 * Double-dispatch contract for the policy-extension ASN.1 types. Each shown type's accept passes
 * itself to the overload for its own class, so a single visitor object can handle every type
 * without casts.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.VisitorException;

public interface ExtensoesPAsPAdESVisitor
{

	public void visit(MandatedEntries _obj) throws VisitorException;

	public void visit(MandatedPdfSigDicEntries _obj) throws VisitorException;

	public void visit(ValidationReq _obj) throws VisitorException;

	public void visit(DssDictionary _obj) throws VisitorException;

	/**
	 * PdfEntry is the element type of all four list classes in this package.
	 */
	public void visit(PdfEntry _obj) throws VisitorException;

	public void visit(MandatedDocTSEntries _obj) throws VisitorException;

	public void visit(VriMandatedEntries _obj) throws VisitorException;

}
