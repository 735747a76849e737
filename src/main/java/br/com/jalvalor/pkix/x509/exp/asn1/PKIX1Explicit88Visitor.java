/*
 * Declares a visit overload for each of many value types in this package, so a visitor can act on
 * a value by its concrete type without instanceof checks. A value's accept method calls
 * v.visit(this), and Java picks the overload at compile time from the static type of this, so a
 * class needs its own accept override to reach its own overload. A VisitorException thrown from
 * any visit propagates out through the accept that called it. The interface drives no traversal:
 * reaching nested values is up to each implementation, which must supply every overload since none
 * has a default body.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public interface PKIX1Explicit88Visitor {
    /**
     * Every method shares the name visit, so a call with a bare null argument will not compile
     * because it is ambiguous; dispatch relies on a typed argument such as this.
     */
    public void visit(X121Address value) throws VisitorException;
    public void visit(UnformattedPostalAddress value) throws VisitorException;
    public void visit(CertificateList value) throws VisitorException;
    public void visit(TeletexOrganizationalUnitNames value) throws VisitorException;
    public void visit(X520LocalityName value) throws VisitorException;
    public void visit(X520dnQualifier value) throws VisitorException;
    public void visit(PrintableAddress value) throws VisitorException;
    public void visit(TBSCertList value) throws VisitorException;
    public void visit(TeletexOrganizationName value) throws VisitorException;
    /**
     * Name, DistinguishedName and RDNSequence each get their own overload, so a visitor sees a
     * value only through the one matching its runtime class's accept, never through all three at
     * once.
     */
    public void visit(Name value) throws VisitorException;
    public void visit(ExtensionPhysicalDeliveryAddressComponents value) throws VisitorException;
    public void visit(RevokedCertificatesElement value) throws VisitorException;
    public void visit(ORAddress value) throws VisitorException;
    public void visit(CertificateSerialNumber value) throws VisitorException;
    public void visit(AdministrationDomainName value) throws VisitorException;
    public void visit(RelativeDistinguishedName value) throws VisitorException;
    public void visit(PosteRestanteAddress value) throws VisitorException;
    public void visit(CommonName value) throws VisitorException;
    public void visit(X520SerialNumber value) throws VisitorException;
    public void visit(PrivateDomainName value) throws VisitorException;
    public void visit(E1634Address value) throws VisitorException;
    public void visit(PDSName value) throws VisitorException;
    public void visit(StreetAddress value) throws VisitorException;
    public void visit(Attribute value) throws VisitorException;
    public void visit(PhysicalDeliveryOfficeNumber value) throws VisitorException;
    public void visit(X520CommonName value) throws VisitorException;
    public void visit(TerminalType value) throws VisitorException;
    public void visit(ExtensionORAddressComponents value) throws VisitorException;
    public void visit(BuiltInDomainDefinedAttributes value) throws VisitorException;
    public void visit(Extensions value) throws VisitorException;
    /**
     * PhysicalDeliveryOfficeName and PhysicalDeliveryOfficeNumber extend PDSParameter but override
     * accept, so their values arrive at their own overloads below rather than here.
     */
    public void visit(PDSParameter value) throws VisitorException;
    public void visit(BuiltInStandardAttributes value) throws VisitorException;
    public void visit(TeletexDomainDefinedAttribute value) throws VisitorException;
    public void visit(Values value) throws VisitorException;
    public void visit(X520OrganizationName value) throws VisitorException;
    public void visit(ExtensionAttribute value) throws VisitorException;
    public void visit(TeletexPersonalName value) throws VisitorException;
    public void visit(CountryName value) throws VisitorException;
    public void visit(ExtensionAttributes value) throws VisitorException;
    public void visit(UniqueIdentifier value) throws VisitorException;
    /**
     * Certificate and TBSCertificate are separate overloads; visiting one does not by itself visit
     * the other, so an implementation that wants both must call accept on each value.
     */
    public void visit(Certificate value) throws VisitorException;
    public void visit(RevokedCertificates value) throws VisitorException;
    public void visit(X520Pseudonym value) throws VisitorException;
    public void visit(TerminalIdentifier value) throws VisitorException;
    public void visit(Version value) throws VisitorException;
    public void visit(X520name value) throws VisitorException;
    public void visit(RDNSequence value) throws VisitorException;
    public void visit(PersonalName value) throws VisitorException;
    public void visit(AlgorithmIdentifier value) throws VisitorException;
    public void visit(NetworkAddress value) throws VisitorException;
    public void visit(PhysicalDeliveryOrganizationName value) throws VisitorException;
    public void visit(ExtendedNetworkAddress value) throws VisitorException;
    public void visit(DistinguishedName value) throws VisitorException;
    public void visit(PostalCode value) throws VisitorException;
    public void visit(OrganizationName value) throws VisitorException;
    /**
     * UniversalString resolves to the type in this package, since no import names another class by
     * that name.
     */
    public void visit(UniversalString value) throws VisitorException;
    public void visit(PostOfficeBoxAddress value) throws VisitorException;
    public void visit(DirectoryString value) throws VisitorException;
    public void visit(EmailAddress value) throws VisitorException;
    public void visit(PhysicalDeliveryPersonalName value) throws VisitorException;
    public void visit(OrganizationalUnitNames value) throws VisitorException;
    public void visit(TeletexCommonName value) throws VisitorException;
    public void visit(TeletexDomainDefinedAttributes value) throws VisitorException;
    public void visit(Validity value) throws VisitorException;
    public void visit(AttributeValue value) throws VisitorException;
    public void visit(SubjectPublicKeyInfo value) throws VisitorException;
    public void visit(UniquePostalName value) throws VisitorException;
    public void visit(X520countryName value) throws VisitorException;
    public void visit(PresentationAddress value) throws VisitorException;
    public void visit(LocalPostalAttributes value) throws VisitorException;
    public void visit(X520Title value) throws VisitorException;
    public void visit(DomainComponent value) throws VisitorException;
    public void visit(TeletexOrganizationalUnitName value) throws VisitorException;
    public void visit(Extension value) throws VisitorException;
    public void visit(NAddresses value) throws VisitorException;
    /**
     * This overload is reached from PhysicalDeliveryOfficeName.accept, whose this argument has the
     * subclass type and so wins over visit(PDSParameter).
     */
    public void visit(PhysicalDeliveryOfficeName value) throws VisitorException;
    public void visit(AttributeTypeAndValue value) throws VisitorException;
    public void visit(Time value) throws VisitorException;
    public void visit(AttributeType value) throws VisitorException;
    public void visit(PhysicalDeliveryCountryName value) throws VisitorException;
    public void visit(Attributes value) throws VisitorException;
    public void visit(TBSCertificate value) throws VisitorException;
    public void visit(BuiltInDomainDefinedAttribute value) throws VisitorException;
    public void visit(NumericUserIdentifier value) throws VisitorException;
    public void visit(X520OrganizationalUnitName value) throws VisitorException;
    public void visit(OrganizationalUnitName value) throws VisitorException;
    /**
     * Adding a type to this interface forces every implementation to add a matching method before
     * it compiles again.
     */
    public void visit(X520StateOrProvinceName value) throws VisitorException;
}
