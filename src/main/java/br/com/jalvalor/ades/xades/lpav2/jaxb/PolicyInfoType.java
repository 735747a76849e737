package br.com.jalvalor.ades.xades.lpav2.jaxb;

import br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for PolicyInfoType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PolicyInfoType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SigningPeriod" type="{http://www.iti.gov.br/LPA/v2#}SigningPeriodType"/>
 *         &lt;element name="RevocationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="PolicyOID" type="{http://uri.etsi.org/01903/v1.3.2#}ObjectIdentifierType"/>
 *         &lt;element name="PolicyDigestAndURI" type="{http://www.iti.gov.br/LPA/v2#}PolicyDigestAndURIType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyInfoType", propOrder = {
    "signingPeriod",
    "revocationDate",
    "policyOID",
    "policyDigestAndURI"
})
public class PolicyInfoType {

    // Required; JAXB does not reject a null on its own, so the caller has to supply it before
    // marshalling.
    @XmlElement(name = "SigningPeriod", required = true)
    protected SigningPeriodType signingPeriod;
    // Optional in the schema, so null here just means the element is left out.
    @XmlElement(name = "RevocationDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar revocationDate;
    // The element name is given explicitly, like its siblings, so renaming the field does not
    // change the XML element name.
    @XmlElement(name = "PolicyOID", required = true)
    protected ObjectIdentifierType policyOID;
    // Required; like the other required fields, it is not checked until the document is validated.
    @XmlElement(name = "PolicyDigestAndURI", required = true)
    protected PolicyDigestAndURIType policyDigestAndURI;

    /**
     * Gets the value of the signingPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link SigningPeriodType }
     *     
     */
    public SigningPeriodType getSigningPeriod() {
        return signingPeriod;
    }

    /**
     * Sets the value of the signingPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link SigningPeriodType }
     *     
     */
    public void setSigningPeriod(SigningPeriodType value) {
        this.signingPeriod = value;
    }

    /**
     * Gets the value of the revocationDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRevocationDate() {
        return revocationDate;
    }

    /**
     * Sets the value of the revocationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRevocationDate(XMLGregorianCalendar value) {
        this.revocationDate = value;
    }

    /**
     * Gets the value of the policyOID property.
     * 
     * @return
     *     possible object is
     *     {@link ObjectIdentifierType }
     *     
     */
    public ObjectIdentifierType getPolicyOID() {
        return policyOID;
    }

    /**
     * Sets the value of the policyOID property.
     * 
     * @param value
     *     allowed object is
     *     {@link ObjectIdentifierType }
     *     
     */
    public void setPolicyOID(ObjectIdentifierType value) {
        this.policyOID = value;
    }

    /**
     * Gets the value of the policyDigestAndURI property.
     * 
     * @return
     *     possible object is
     *     {@link PolicyDigestAndURIType }
     *     
     */
    public PolicyDigestAndURIType getPolicyDigestAndURI() {
        return policyDigestAndURI;
    }

    /**
     * Sets the value of the policyDigestAndURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link PolicyDigestAndURIType }
     *     
     */
    public void setPolicyDigestAndURI(PolicyDigestAndURIType value) {
        this.policyDigestAndURI = value;
    }

}
