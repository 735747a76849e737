package br.com.jalvalor.ades.xades.lpav2.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the br.com.jalvalor.ades.xades.lpav2.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Shared by every JAXBElement this factory creates, so the root element name and namespace
     * stay in one place.
     */
    private final static QName _ApprovedSignaturePoliciesList_QNAME = new QName("http://www.iti.gov.br/LPA/v2#", "ApprovedSignaturePoliciesList");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: br.com.jalvalor.ades.xades.lpav2.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SigningPeriodType }
     * 
     */
    public SigningPeriodType createSigningPeriodType() {
        return new SigningPeriodType();
    }

    /**
     * Create an instance of {@link PolicyDigestAndURIType }
     * 
     */
    public PolicyDigestAndURIType createPolicyDigestAndURIType() {
        return new PolicyDigestAndURIType();
    }

    /**
     * Create an instance of {@link ApprovedSignaturePoliciesListType }
     * 
     */
    public ApprovedSignaturePoliciesListType createApprovedSignaturePoliciesListType() {
        return new ApprovedSignaturePoliciesListType();
    }

    /**
     * Create an instance of {@link PolicyInfoType }
     * 
     */
    public PolicyInfoType createPolicyInfoType() {
        return new PolicyInfoType();
    }

    /**
     * Create an instance of {@link DigestType }
     * 
     */
    public DigestType createDigestType() {
        return new DigestType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ApprovedSignaturePoliciesListType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.iti.gov.br/LPA/v2#", name = "ApprovedSignaturePoliciesList")
    public JAXBElement<ApprovedSignaturePoliciesListType> createApprovedSignaturePoliciesList(ApprovedSignaturePoliciesListType value) {
        // The null scope makes this a global element declaration, which lets it be marshalled as a
        // document root.
        return new JAXBElement<ApprovedSignaturePoliciesListType>(_ApprovedSignaturePoliciesList_QNAME, ApprovedSignaturePoliciesListType.class, null, value);
    }

}
