package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Permitted and excluded name subtrees, kept as the XML elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NameConstraintsType", propOrder = {"permittedSubtrees"})
public class NameConstraintsType {

	// @XmlAnyElement takes every child element as a DOM Element, so excluded subtrees land in this
	// list too, in document order.
	@XmlAnyElement
	protected List<Element> permittedSubtrees;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<Element> getPermittedSubtrees() {
		if (permittedSubtrees == null)
			permittedSubtrees = new ArrayList<Element>();
		return permittedSubtrees;
	}
}
