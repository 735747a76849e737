package br.com.jalvalor.ades.xades.lpav2.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PolicyDigestAndURIType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PolicyDigestAndURIType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PolicyURI" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="PolicyDigest" type="{http://www.iti.gov.br/LPA/v2#}DigestType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyDigestAndURIType", propOrder = {
    "policyURI",
    "policyDigest"
})
public class PolicyDigestAndURIType {

    // Kept as a plain String; the anyURI syntax is not checked when the value is set.
    @XmlElement(name = "PolicyURI", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String policyURI;
    // Required by the schema, but a null here is only caught if marshalling runs with schema
    // validation.
    @XmlElement(name = "PolicyDigest", required = true)
    protected DigestType policyDigest;

    /**
     * Gets the value of the policyURI property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPolicyURI() {
        return policyURI;
    }

    /**
     * Sets the value of the policyURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPolicyURI(String value) {
        this.policyURI = value;
    }

    /**
     * Gets the value of the policyDigest property.
     * 
     * @return
     *     possible object is
     *     {@link DigestType }
     *     
     */
    public DigestType getPolicyDigest() {
        return policyDigest;
    }

    /**
     * Sets the value of the policyDigest property.
     * 
     * @param value
     *     allowed object is
     *     {@link DigestType }
     *     
     */
    public void setPolicyDigest(DigestType value) {
        this.policyDigest = value;
    }

}
