package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keyed by attribute type, so adding a second attribute of the same type replaces the first.
 */
public class TemplateAttributeMap implements Serializable {

	private static final long serialVersionUID = 5000368441078956180L;

	/**
	 * Collection of template attributes.
	 */
	private Map attributes = new HashMap();

	// Constructors

	/**
	 * Creates a new template from an existing.
	 * 
	 * @param template the template
	 */
	public TemplateAttributeMap(TemplateAttributeMap template) {
		// Copies go through addAttribute, so every attribute is cloned and the new map does not
		// share byte buffers with the source.
		Iterator i = template.attributes.values().iterator();
		while (i.hasNext()) {
			this.addAttribute((TemplateAttribute)i.next());
		}
	}

	/**
	 * Creates a new template.
	 */
	public TemplateAttributeMap() {
	}

	/**
	 * Creates a new template from the given attributes.
	 * 
	 * @param attributes the attributes
	 */
	public TemplateAttributeMap(TemplateAttribute[] attributes) {
		// A later entry with the same type overwrites an earlier one; a null array throws.
		for (int i = 0; i < attributes.length; ++i) {
			this.addAttribute(attributes[i]);
		}
	}

	// Object Methods

	/**
	 * Adds an attribute to the template.
	 * 
	 * @param attributeType the type of the attribute
	 * @param attribute     the attribute value
	 */
	public void addAttribute(AttributeType attributeType, Object attribute) {
		addAttribute(new TemplateAttribute(attributeType, attribute));
	}

	/**
	 * Adds an attribute to the template.
	 * 
	 * @param attribute the attribute (a <code>TemplateAttribute</code>)
	 */
	public void addAttribute(TemplateAttribute attribute) {
		// Stores a clone, so changing the caller's attribute afterwards does not alter the map.
		attributes.put(attribute.getType(), attribute.clone());
	}

	/**
	 * Adds attributes.
	 * 
	 * @param templateAttributeMAp the map holding the attributes
	 */
	public void addAttributes(TemplateAttributeMap templateAttributeMAp) {
		// Unlike the other add methods this does not clone, so both maps share the same attribute
		// objects afterwards.
		attributes.putAll(templateAttributeMAp.attributes);
	}

	/**
	 * Adds attributes.
	 * 
	 * @param attributeList the list of attributes
	 */
	public void addAttributes(Set attributeList) {
		// The set must hold TemplateAttribute objects only, or the cast throws ClassCastException.
		Iterator i = attributeList.iterator();
		while (i.hasNext()) {
			this.addAttribute((TemplateAttribute)i.next());
		}
	}

	/**
	 * Removes an attribute from the template.
	 * 
	 * @param attributeType the attribute type
	 */
	public void removeAttribute(AttributeType attributeType) {
		attributes.remove(attributeType);
	}

	/**
	 * Retrieves an attribute from the map.
	 * 
	 * @param attributeType the attribute type
	 * @return the attribute or <code>null</code>
	 */
	public TemplateAttribute getAttribute(AttributeType attributeType) {
		return (TemplateAttribute)attributes.get(attributeType);
	}

	/**
	 * checks if an attribute is set in the map.
	 * 
	 * @param attributeType the attribute type
	 * @return <code>true</code> if an attribute of this type is set
	 */
	public boolean hasAttribute(AttributeType attributeType) {
		return attributes.containsKey(attributeType);
	}

	/**
	 * Gets an iterator to all attributes of the template.
	 * 
	 * @return the iterator
	 */
	public Iterator iterator() {
		// Iteration order follows HashMap order, not insertion order.
		return attributes.values().iterator();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		toString(sb, StringTable.get(8593));

		return sb.toString();
	}

	public void toString(StringBuffer sb, String indent) {
		sb.append(StringTable.get(128556));
		String subindent = indent + StringTable.get(8593);
		Iterator iter = attributes.values().iterator();
		TemplateAttribute ta;
		while (iter.hasNext()) {
			ta = (TemplateAttribute)iter.next();
			// The outer indent is written before each attribute, and the attribute's lines use one
			// extra level.
			sb.append(StringTable.get(2032)).append(indent);
			ta.toString(sb, subindent);
		}
		sb.append(StringTable.get(2270));
	}

	/**
	 * The order of the array is unspecified because it comes from the HashMap.
	 */
	public TemplateAttribute[] getTemplateAttributes() {
		TemplateAttribute[] attribs = new TemplateAttribute[attributes.size()];
		attributes.values().toArray(attribs);
		return attribs;
	}

}
