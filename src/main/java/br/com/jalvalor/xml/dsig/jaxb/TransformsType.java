package br.com.jalvalor.xml.dsig.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ds:Transforms: the transforms in the order they are applied.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformsType", propOrder = {"transform"})
public class TransformsType {

	// The list order is the order of the Transform elements, which is the order they are applied
	// in.
	@XmlElement(name = "Transform")
	protected List<TransformType> transform;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<TransformType> getTransform() {
		// The list is created on first call, so callers never get null, even when no Transform
		// child was present.
		if (transform == null)
			transform = new ArrayList<TransformType>();
		return transform;
	}
}
