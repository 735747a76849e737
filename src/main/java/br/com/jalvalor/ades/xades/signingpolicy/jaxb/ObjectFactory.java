/*
 * Declares the two global elements of the policy namespace, SignaturePolicy and SignPolicyInfo.
 * Each create method wraps a value in the JAXBElement that names it, which JAXB needs to marshal
 * that type as a root element.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the signature policy root elements, so a JAXBContext can be made for this package.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _SignaturePolicy_QNAME = new QName("http://www.iti.gov.br/PA#", "SignaturePolicy");
	/**
	 * Must match the namespace and name in the XmlElementDecl for createSignPolicyInfo, or the
	 * declared and produced element names differ.
	 */
	private final static QName _SignPolicyInfo_QNAME = new QName("http://www.iti.gov.br/PA#", "SignPolicyInfo");

	public ObjectFactory() {
	}

	@XmlElementDecl(namespace = "http://www.iti.gov.br/PA#", name = "SignaturePolicy")
	public JAXBElement<SignaturePolicyType> createSignaturePolicy(SignaturePolicyType value) {
		// The null scope marks a global element declaration rather than one local to another type.
		return new JAXBElement<SignaturePolicyType>(_SignaturePolicy_QNAME, SignaturePolicyType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://www.iti.gov.br/PA#", name = "SignPolicyInfo")
	public JAXBElement<SignaturePolicyInfoType> createSignPolicyInfo(SignaturePolicyInfoType value) {
		return new JAXBElement<SignaturePolicyInfoType>(_SignPolicyInfo_QNAME, SignaturePolicyInfoType.class, null, value);
	}
}
