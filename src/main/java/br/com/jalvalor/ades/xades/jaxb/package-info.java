/**
 * JAXB mapping of the XAdES 1.3.2 types used by the signature policy and the policy list.
 */
@XmlSchema(namespace = "http://uri.etsi.org/01903/v1.3.2#", elementFormDefault = XmlNsForm.QUALIFIED)
package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
