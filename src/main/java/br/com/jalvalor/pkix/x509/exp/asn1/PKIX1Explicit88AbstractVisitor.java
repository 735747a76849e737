/*
 * Walks PKIX1Explicit88 ASN.1 value trees depth first, by default. Each visit method calls
 * accept(this) on its node's children in declaration order, so a subclass can override only the
 * node types it needs and still get the full descent. Optional components are visited only when
 * their has- test returns true. List types visit each element by index. Choice types descend only
 * into the alternatives named in their switch. Types with empty bodies end the walk at that node,
 * and any VisitorException thrown along the way stops the walk and reaches the caller unchanged.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Holds no fields, so one instance can be reused for many trees. It can also be used directly as a
 * walk that records nothing.
 */
public class PKIX1Explicit88AbstractVisitor implements PKIX1Explicit88Visitor {
	/**
	 * Both bounds are required components, so neither is guarded. notBefore is always visited
	 * before notAfter.
	 */
	public void visit(Validity object) throws VisitorException {
		object.getNotBefore().accept(this);
		object.getNotAfter().accept(this);
	}

	/**
	 * An empty body means nothing below this node is visited; a subclass that needs the contents
	 * must override this method and descend itself.
	 */
	public void visit(ExtensionPhysicalDeliveryAddressComponents object) throws VisitorException {
	}

	/**
	 * All nine components are optional and each is checked on its own, so any subset may be
	 * visited. Order is fixed: an address with only organization name and personal name produces
	 * exactly those two visits, organization name first.
	 */
	public void visit(BuiltInStandardAttributes object) throws VisitorException {
		if (object.hasCountryName()) {
			object.getCountryName().accept(this);
		}
		if (object.hasAdministrationDomainName()) {
			object.getAdministrationDomainName().accept(this);
		}
		if (object.hasNetworkAddress()) {
			object.getNetworkAddress().accept(this);
		}
		if (object.hasTerminalIdentifier()) {
			object.getTerminalIdentifier().accept(this);
		}
		if (object.hasPrivateDomainName()) {
			object.getPrivateDomainName().accept(this);
		}
		if (object.hasOrganizationName()) {
			object.getOrganizationName().accept(this);
		}
		if (object.hasNumericUserIdentifier()) {
			object.getNumericUserIdentifier().accept(this);
		}
		if (object.hasPersonalName()) {
			object.getPersonalName().accept(this);
		}
		if (object.hasOrganizationalUnitNames()) {
			object.getOrganizationalUnitNames().accept(this);
		}
	}

	public void visit(EmailAddress object) throws VisitorException {
	}

	/**
	 * Signature, issuer and thisUpdate are visited every time. Version, nextUpdate, the revoked
	 * list and CRL extensions are each visited only if present, so a CRL with no revoked entries
	 * never reaches the RevokedCertificates visit at all.
	 */
	public void visit(TBSCertList object) throws VisitorException {
		if (object.hasVersion()) {
			object.getVersion().accept(this);
		}
		object.getSignature().accept(this);
		object.getIssuer().accept(this);
		object.getThisUpdate().accept(this);
		if (object.hasNextUpdate()) {
			object.getNextUpdate().accept(this);
		}
		if (object.hasRevokedCertificates()) {
			object.getRevokedCertificates().accept(this);
		}
		if (object.hasCrlExtensions()) {
			object.getCrlExtensions().accept(this);
		}
	}

	public void visit(TeletexCommonName object) throws VisitorException {
	}

	/**
	 * Only the universal string alternative is descended; any other selected alternative falls to
	 * the default case and the visit ends without further calls.
	 */
	public void visit(X520Pseudonym object) throws VisitorException {
		switch (object.which()) {
			case X520Pseudonym.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(PhysicalDeliveryPersonalName object) throws VisitorException {
	}

	public void visit(CertificateSerialNumber object) throws VisitorException {
	}

	public void visit(PhysicalDeliveryOfficeName object) throws VisitorException {
	}

	/**
	 * The result of which() is discarded, so no alternative of this choice is walked, whichever
	 * one is selected.
	 */
	public void visit(CountryName object) throws VisitorException {
		object.which();
	}

	/**
	 * Unlike TBSCertList, the version here is visited without a presence check. The seven required
	 * components come first in fixed order, then the three optional ones are each guarded by their
	 * has- test.
	 */
	public void visit(TBSCertificate object) throws VisitorException {
		object.getVersion().accept(this);
		object.getSerialNumber().accept(this);
		object.getSignature().accept(this);
		object.getIssuer().accept(this);
		object.getValidity().accept(this);
		object.getSubject().accept(this);
		object.getSubjectPublicKeyInfo().accept(this);
		if (object.hasIssuerUniqueID()) {
			object.getIssuerUniqueID().accept(this);
		}
		if (object.hasSubjectUniqueID()) {
			object.getSubjectUniqueID().accept(this);
		}
		if (object.hasExtensions()) {
			object.getExtensions().accept(this);
		}
	}

	public void visit(PhysicalDeliveryOrganizationName object) throws VisitorException {
	}

	public void visit(Version object) throws VisitorException {
	}

	public void visit(TeletexPersonalName object) throws VisitorException {
	}

	public void visit(CommonName object) throws VisitorException {
	}

	/**
	 * The size is read once before the loop, and an empty list makes no calls. Each Extension's
	 * own visit is empty, so extension contents are not walked by default.
	 */
	public void visit(Extensions object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(UniquePostalName object) throws VisitorException {
	}

	public void visit(LocalPostalAttributes object) throws VisitorException {
	}

	public void visit(PostalCode object) throws VisitorException {
		object.which();
	}

	public void visit(TeletexDomainDefinedAttributes object) throws VisitorException {
		// Elements are visited in index order; a list of size 2 makes calls for indices 0 and 1
		// only.
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	/**
	 * The printable address is optional; its own visit is empty, so the descent stops there.
	 */
	public void visit(UnformattedPostalAddress object) throws VisitorException {
		if (object.hasPrintableAddress()) {
			object.getPrintableAddress().accept(this);
		}
	}

	/**
	 * Only the to-be-signed part and the signature algorithm are visited. No other component of
	 * the certificate is passed to the visitor.
	 */
	public void visit(Certificate object) throws VisitorException {
		object.getTbsCertificate().accept(this);
		object.getSignatureAlgorithm().accept(this);
	}

	/**
	 * The type is visited before the values collection, which then visits each value by index.
	 */
	public void visit(Attribute object) throws VisitorException {
		object.getType().accept(this);
		object.getValues().accept(this);
	}

	/**
	 * For a sequence of size 3, accept is called on elements 0, 1 and 2 in that order, and each of
	 * them then visits its own elements.
	 */
	public void visit(RDNSequence object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(NumericUserIdentifier object) throws VisitorException {
	}

	public void visit(TerminalType object) throws VisitorException {
	}

	/**
	 * The built-in standard attributes are required and always visited first. The domain-defined
	 * and extension attribute lists follow only when present.
	 */
	public void visit(ORAddress object) throws VisitorException {
		object.getBuiltInStandardAttributes().accept(this);
		if (object.hasBuiltInDomainDefinedAttributes()) {
			object.getBuiltInDomainDefinedAttributes().accept(this);
		}
		if (object.hasExtensionAttributes()) {
			object.getExtensionAttributes().accept(this);
		}
	}

	public void visit(OrganizationalUnitNames object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(TeletexOrganizationName object) throws VisitorException {
	}

	public void visit(UniqueIdentifier object) throws VisitorException {
	}

	public void visit(PrivateDomainName object) throws VisitorException {
		object.which();
	}

	public void visit(X520name object) throws VisitorException {
		switch (object.which()) {
			case X520name.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(PhysicalDeliveryOfficeNumber object) throws VisitorException {
	}

	public void visit(X520OrganizationalUnitName object) throws VisitorException {
		switch (object.which()) {
			case X520OrganizationalUnitName.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(OrganizationName object) throws VisitorException {
	}

	/**
	 * Two alternatives are descended here, each into its own getter. Any other selected
	 * alternative is skipped.
	 */
	public void visit(ExtendedNetworkAddress object) throws VisitorException {
		switch (object.which()) {
			case ExtendedNetworkAddress.E163_4_ADDRESS_INDEX:
				object.getE1634Address().accept(this);
				break;
			case ExtendedNetworkAddress.PSAP_ADDRESS_INDEX:
				object.getPsapAddress().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(PDSName object) throws VisitorException {
	}

	/**
	 * Of the string alternatives, only the universal string is handed to the visitor; the others
	 * end the visit.
	 */
	public void visit(DirectoryString object) throws VisitorException {
		switch (object.which()) {
			case DirectoryString.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(X520CommonName object) throws VisitorException {
		switch (object.which()) {
			case X520CommonName.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(AlgorithmIdentifier object) throws VisitorException {
	}

	public void visit(BuiltInDomainDefinedAttribute object) throws VisitorException {
	}

	public void visit(AttributeType object) throws VisitorException {
	}

	/**
	 * Validity reaches this method for both of its bounds. which() is called and its result
	 * discarded, so neither time alternative is walked further.
	 */
	public void visit(Time object) throws VisitorException {
		object.which();
	}

	public void visit(PDSParameter object) throws VisitorException {
	}

	public void visit(X520StateOrProvinceName object) throws VisitorException {
		switch (object.which()) {
			case X520StateOrProvinceName.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(X520dnQualifier object) throws VisitorException {
	}

	/**
	 * The type is visited before the value. Both of those visits are empty here, so a subclass
	 * sees each pair as two calls.
	 */
	public void visit(AttributeTypeAndValue object) throws VisitorException {
		object.getType().accept(this);
		object.getValue().accept(this);
	}

	public void visit(E1634Address object) throws VisitorException {
	}

	/**
	 * Visits each element by index; an empty name produces no element calls.
	 */
	public void visit(DistinguishedName object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(UniversalString object) throws VisitorException {
	}

	public void visit(X520SerialNumber object) throws VisitorException {
	}

	public void visit(NetworkAddress object) throws VisitorException {
	}

	public void visit(RelativeDistinguishedName object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(DomainComponent object) throws VisitorException {
	}

	public void visit(Attributes object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(NAddresses object) throws VisitorException {
	}

	public void visit(TeletexDomainDefinedAttribute object) throws VisitorException {
	}

	/**
	 * Only the address list is visited. Its own visit is empty, so no individual addresses are
	 * reached by default.
	 */
	public void visit(PresentationAddress object) throws VisitorException {
		object.getNAddresses().accept(this);
	}

	public void visit(PostOfficeBoxAddress object) throws VisitorException {
	}

	public void visit(StreetAddress object) throws VisitorException {
	}

	public void visit(PersonalName object) throws VisitorException {
	}

	public void visit(PosteRestanteAddress object) throws VisitorException {
	}

	/**
	 * Only the RDN sequence alternative is walked. This is the path by which issuer and subject
	 * names in TBSCertificate and TBSCertList reach their attribute pairs.
	 */
	public void visit(Name object) throws VisitorException {
		switch (object.which()) {
			case Name.RDN_SEQUENCE_INDEX:
				object.getRdnSequence().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(X520LocalityName object) throws VisitorException {
		switch (object.which()) {
			case X520LocalityName.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(AttributeValue object) throws VisitorException {
	}

	public void visit(X121Address object) throws VisitorException {
	}

	public void visit(TeletexOrganizationalUnitName object) throws VisitorException {
	}

	public void visit(Extension object) throws VisitorException {
	}

	public void visit(X520countryName object) throws VisitorException {
	}

	public void visit(ExtensionAttribute object) throws VisitorException {
	}

	public void visit(TerminalIdentifier object) throws VisitorException {
	}

	/**
	 * The size is read once. Each value is then visited in index order.
	 */
	public void visit(Values object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	/**
	 * Mirrors the certificate visit: the to-be-signed list first, then the signature algorithm,
	 * with nothing else visited.
	 */
	public void visit(CertificateList object) throws VisitorException {
		object.getTbsCertList().accept(this);
		object.getSignatureAlgorithm().accept(this);
	}

	public void visit(AdministrationDomainName object) throws VisitorException {
		object.which();
	}

	public void visit(TeletexOrganizationalUnitNames object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	/**
	 * Each revoked entry is visited in list order; an entry's own visit then walks its serial
	 * number, date and optional extensions.
	 */
	public void visit(RevokedCertificates object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(ExtensionAttributes object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(BuiltInDomainDefinedAttributes object) throws VisitorException {
		for (int i = 0, size = object.size(); i < size; ++i) {
			object.get(i).accept(this);
		}
	}

	public void visit(X520Title object) throws VisitorException {
		switch (object.which()) {
			case X520Title.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	public void visit(ExtensionORAddressComponents object) throws VisitorException {
	}

	/**
	 * which() is evaluated and discarded, so no country name alternative is descended.
	 */
	public void visit(PhysicalDeliveryCountryName object) throws VisitorException {
		object.which();
	}

	public void visit(OrganizationalUnitName object) throws VisitorException {
	}

	/**
	 * Only the algorithm identifier is visited; no other component of the key info is passed to
	 * the visitor.
	 */
	public void visit(SubjectPublicKeyInfo object) throws VisitorException {
		object.getAlgorithm().accept(this);
	}

	public void visit(X520OrganizationName object) throws VisitorException {
		switch (object.which()) {
			case X520OrganizationName.UNIVERSAL_STRING_INDEX:
				object.getUniversalString().accept(this);
				break;
			default:
				break;
		}
	}

	/**
	 * The serial number and revocation date are required and visited in that order. Entry
	 * extensions are visited only when present.
	 */
	public void visit(RevokedCertificatesElement object) throws VisitorException {
		object.getUserCertificate().accept(this);
		object.getRevocationDate().accept(this);
		if (object.hasCrlEntryExtensions()) {
			object.getCrlEntryExtensions().accept(this);
		}
	}

	/**
	 * Empty, like the other string leaves: the walk ends at this node unless a subclass overrides
	 * it.
	 */
	public void visit(PrintableAddress object) throws VisitorException {
	}

}
