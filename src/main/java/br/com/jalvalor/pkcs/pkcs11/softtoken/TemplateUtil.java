package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.util.ArrayList;

/**
 * Template conversions for the object constructors, which take the template as a list they
 * consume.
 */
class TemplateUtil {

	static ArrayList convertToArrayList(TemplateAttributeMap template) {
		return convertToArrayList(template.getTemplateAttributes());
	}

	/**
	 * Null entries are dropped, so consumers never see a null attribute. The list is new, and the
	 * caller may consume it.
	 */
	static ArrayList convertToArrayList(TemplateAttribute[] template) {
		ArrayList list = new ArrayList(template.length);
		for (int i = 0; i < template.length; i++) {
			if (template[i] != null) {
				list.add(template[i]);
			}
		}
		return list;
	}
}
