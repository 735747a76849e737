/*
 * Collects the numbered entries "signedAttribute.0", "signedAttribute.1" and onward into a string
 * array, stopping at the first missing index.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parâmetro para passar os atributos assinados para a applet. É um array de string de tamanho variável.
 *
 */
public class ParamSignedAttribute extends
		Param<String[]> {
	/**
	 * The list lives as long as the object, so each call appends to whatever earlier calls
	 * collected.
	 */
	private List<String> attributeList= new ArrayList<String>();
	public ParamSignedAttribute() {
		this.parameterName = "signedAttribute";
		
	}
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {

		int i = 0;
		while (true) {
			String paramName = this.parameterName + "." + i;
			String paramValue = applet.get(paramName);
			if (paramValue == null) {
				break;
			}
			this.attributeList.add(paramValue);
			i++;
		}
		// Without a "signedAttribute.0" key the value is left untouched, which is null on a fresh
		// instance, rather than an empty array.
		if (attributeList.size() > 0) {
			value = attributeList.toArray(new String[0]);
		}
	}
}
