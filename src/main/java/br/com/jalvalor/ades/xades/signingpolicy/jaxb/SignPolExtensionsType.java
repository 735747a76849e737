package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SignPolExtensions: policy extensions, kept as the XML elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignPolExtensionsType", propOrder = {"signPolExtension"})
public class SignPolExtensionsType {

	// With no name given, any child element is captured as a raw DOM Element, in order. Unknown
	// extensions therefore survive unmarshal and marshal.
	@XmlAnyElement
	protected List<Element> signPolExtension;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<Element> getSignPolExtension() {
		if (signPolExtension == null)
			signPolExtension = new ArrayList<Element>();
		return signPolExtension;
	}
}
