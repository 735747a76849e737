/*
 * Declares the callbacks for the PKCS #9 attribute types. A class implementing it supplies the
 * handling for each type, and a node reaches that handling through its own accept method. Java
 * picks an overload from the static type of the argument, so each node's call lands on the
 * overload for its own class, even where that class extends another type in this list.
 */
package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * PKCS9AbstractVisitor walks the tree through these methods.
 */
public interface PKCS9Visitor {

	/**
	 * UnstructuredName extends PKCS9String, yet its accept reaches this overload and not
	 * visit(PKCS9String), because the static type of this in that method is UnstructuredName.
	 */
	public void visit(UnstructuredName object) throws VisitorException;

	public void visit(RandomNonce object) throws VisitorException;

	public void visit(LocalKeyId object) throws VisitorException;

	public void visit(ContentType object) throws VisitorException;

	public void visit(EmailAddress object) throws VisitorException;

	public void visit(ChallengePassword object) throws VisitorException;

	public void visit(PKCS7PDU object) throws VisitorException;

	public void visit(MessageDigest object) throws VisitorException;

	public void visit(SMIMECapabilities object) throws VisitorException;

	public void visit(UnstructuredAddress object) throws VisitorException;

	public void visit(SequenceNumber object) throws VisitorException;

	public void visit(FriendlyName object) throws VisitorException;

	public void visit(ExtendedCertificateAttributes object) throws VisitorException;

	public void visit(SigningTime object) throws VisitorException;

	public void visit(SMIMECapability object) throws VisitorException;

	public void visit(PKCS9String object) throws VisitorException;

	public void visit(CountryOfCitizenship object) throws VisitorException;

	public void visit(DateOfBirth object) throws VisitorException;

	public void visit(Gender object) throws VisitorException;

	public void visit(CounterSignature object) throws VisitorException;

	public void visit(CountryOfResidence object) throws VisitorException;

	public void visit(Pseudonym object) throws VisitorException;

	public void visit(ExtensionRequest object) throws VisitorException;

	public void visit(SigningDescription object) throws VisitorException;

	public void visit(UserPKCS12 object) throws VisitorException;

	public void visit(PlaceOfBirth object) throws VisitorException;

}
