package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Certificate policies accepted at a trust point.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcceptablePoliciesListType", propOrder = {"acceptablePolicy"})
public class AcceptablePoliciesListType {

	// There is no setter. JAXB fills this field directly, and callers add through the getter's
	// list.
	@XmlElement(name = "AcceptablePolicy")
	protected List<br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType> acceptablePolicy;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType> getAcceptablePolicy() {
		// Never returns null. An empty list marshals to no AcceptablePolicy elements, the same as
		// an absent one.
		if (acceptablePolicy == null)
			acceptablePolicy = new ArrayList<br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType>();
		return acceptablePolicy;
	}
}
