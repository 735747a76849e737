/**
 * JAXB mapping of the XML signature policy of ICP-Brasil (ETSI TS 102 038 form): elements in the
 * PA namespace, with the XAdES and XML-DSig types it uses.
 */
@XmlSchema(namespace = "http://www.iti.gov.br/PA#", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(prefix = "pa", namespaceURI = "http://www.iti.gov.br/PA#"),
        @XmlNs(prefix = "XAdES", namespaceURI = "http://uri.etsi.org/01903/v1.3.2#"),
        @XmlNs(prefix = "ds", namespaceURI = "http://www.w3.org/2000/09/xmldsig#")})
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
