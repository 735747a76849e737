package br.com.jalvalor.ades.xades.lpav2.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ApprovedSignaturePoliciesListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ApprovedSignaturePoliciesListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Version" type="{http://www.w3.org/2001/XMLSchema}integer" default="0"/>
 *         &lt;element name="NextUpdate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="PolicyInfo" type="{http://www.iti.gov.br/LPA/v2#}PolicyInfoType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApprovedSignaturePoliciesListType", propOrder = {
    "version",
    "nextUpdate",
    "policyInfo"
})
public class ApprovedSignaturePoliciesListType {

    // The schema default of 0 applies only when the element is present but empty; a missing
    // element leaves this field null after unmarshalling.
    @XmlElement(name = "Version", required = true, defaultValue = "0")
    protected BigInteger version;
    // Required by the schema, but nothing here enforces it; a null value is simply left out when
    // marshalling.
    @XmlElement(name = "NextUpdate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar nextUpdate;
    // Filled lazily by getPolicyInfo; stays null until the first call or until unmarshalling adds
    // an entry.
    @XmlElement(name = "PolicyInfo", required = true)
    protected List<PolicyInfoType> policyInfo;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setVersion(BigInteger value) {
        this.version = value;
    }

    /**
     * Gets the value of the nextUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getNextUpdate() {
        return nextUpdate;
    }

    /**
     * Sets the value of the nextUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setNextUpdate(XMLGregorianCalendar value) {
        this.nextUpdate = value;
    }

    /**
     * Gets the value of the policyInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the policyInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPolicyInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PolicyInfoType }
     * 
     * 
     */
    public List<PolicyInfoType> getPolicyInfo() {
        // Creating the list on first access means callers never get null, and an empty list
        // marshals as no PolicyInfo elements, even though the schema needs at least one.
        if (policyInfo == null) {
            policyInfo = new ArrayList<PolicyInfoType>();
        }
        return this.policyInfo;
    }

}
