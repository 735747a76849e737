package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * A base implementation of the {@link PKCS9Visitor PKCS9Visitor} interface.
 * <p>Subclasses only override the visit() methods
 * that the client is interested on.</p>
 */
public class PKCS9AbstractVisitor implements PKCS9Visitor {

  /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(UnstructuredName) Visitor */
    public void visit (UnstructuredName unstructuredName) throws VisitorException {
        // The result of which() is discarded, so this call does nothing beyond asking the choice
        // for its index.
        unstructuredName.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(RandomNonce)
  *      Visitor */
    public void visit (RandomNonce randomNonce) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(LocalKeyId)
  *      Visitor */
    public void visit (LocalKeyId localKeyId) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(ContentType)
  *      Visitor */
    public void visit (ContentType contentType) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(EmailAddress)
  *      Visitor */
    public void visit (EmailAddress emailAddress) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(ChallengePassword)
  *      Visitor */
    public void visit (ChallengePassword challengePassword) throws VisitorException {
        challengePassword.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(PKCS7PDU)
  *      Visitor */
    public void visit (PKCS7PDU pkcs7) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(MessageDigest)
  *      Visitor */
    public void visit (MessageDigest messageDigest) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(SMIMECapabilities)
  *      Visitor */
    public void visit (SMIMECapabilities smimeCaps) throws VisitorException {
        // The size is read once before the loop, so elements added or removed during a visit
        // change neither the count nor the indexes.
        int commonArraySize = smimeCaps.size();
        for(int i = 0; i < commonArraySize; ++i) {
            // Each capability is handed back to this same visitor, so an overridden
            // visit(SMIMECapability) is called for every element, in index order.
            smimeCaps.get(i).accept (this);
        }
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(UnstructuredAddress)
  *      Visitor */
    public void visit (UnstructuredAddress unstructuredAddress) throws VisitorException {
        unstructuredAddress.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(SequenceNumber)
  *      Visitor */
    public void visit (SequenceNumber sequenceNumber) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(FriendlyName)
  *      Visitor */
    public void visit (FriendlyName friendlyName) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(ExtendedCertificateAttributes)
  *      Visitor */
    public void visit (ExtendedCertificateAttributes extendedCertAttr) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(SigningTime)
  *      Visitor */
    public void visit (SigningTime signingTime) throws VisitorException {
        signingTime.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(SMIMECapability)
  *      Visitor */
    public void visit (SMIMECapability smimeCap) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(PKCS9String)
  *      Visitor */
    public void visit (PKCS9String pkcs9String) throws VisitorException {
        pkcs9String.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(CountryOfCitizenship)
  *      Visitor */
    public void visit (CountryOfCitizenship countryOfCitizenship) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(DateOfBirth)
  *      Visitor */
    public void visit (DateOfBirth dateOfBirth) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(Gender)
  *      Visitor */
    public void visit (Gender gender) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(CounterSignature)
  *      Visitor */
    public void visit (CounterSignature counterSignature) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(CountryOfResidence)
  *      Visitor */
    public void visit (CountryOfResidence countryOfResidence) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(Pseudonym)
  *      Visitor */
    public void visit (Pseudonym pseudonym) throws VisitorException {
        pseudonym.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(ExtensionRequest)
  *      Visitor */
    public void visit (ExtensionRequest extensionRequest) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(SigningDescription)
  *      Visitor */
    public void visit (SigningDescription signingDesc) throws VisitorException {
        signingDesc.which();
    }
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(UserPKCS12)
  *      Visitor */
    public void visit (UserPKCS12 userPKCS12) throws VisitorException {}
 /** @see br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Visitor#visit(PlaceOfBirth)
  *      Visitor */
    public void visit (PlaceOfBirth placeOfBirth) throws VisitorException {
        placeOfBirth.which();
    }

}
