/*
 * Turns the required pdfVisibleSignatureFont string into a java.awt.Font whose family name is that
 * string.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureFont extends Param<java.awt.Font> {

	public ParamPDFVisibleSignatureFont() {
		this.parameterName = "pdfVisibleSignatureFont";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		// Only the family name comes from the parameter; the style is always plain and the size
		// always 12 points.
		this.value = new java.awt.Font(super.processRequiredStringParameter(paramterMap), java.awt.Font.PLAIN, 12);
	}

}
