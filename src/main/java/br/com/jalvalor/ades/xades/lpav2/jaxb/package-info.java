/**
 * Places the JAXB-bound classes of this package in the LPA v2 namespace, qualifies their elements,
 * and declares the lpa, XAdES and ds prefixes for marshalled XML.
 */
@XmlSchema(namespace = "http://www.iti.gov.br/LPA/v2#", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(prefix = "lpa", namespaceURI = "http://www.iti.gov.br/LPA/v2#"),
        @XmlNs(prefix = "XAdES", namespaceURI = "http://uri.etsi.org/01903/v1.3.2#"),
        @XmlNs(prefix = "ds", namespaceURI = "http://www.w3.org/2000/09/xmldsig#")})
package br.com.jalvalor.ades.xades.lpav2.jaxb;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
