/*
 * Reads the pdfVisibleSignatureTextAlignment parameter into a TextAlignment constant, with LEFT as
 * the default.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureTextAlignment extends Param<br.com.jalvalor.ades.pades.pdf.TextAlignment> {

	public ParamPDFVisibleSignatureTextAlignment() {
		this.parameterName = "pdfVisibleSignatureTextAlignment";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		// The default is stored before the value is read, so a null or blank result keeps LEFT.
		setValue(br.com.jalvalor.ades.pades.pdf.TextAlignment.LEFT);
		String value = super.processRequiredStringParameter(paramterMap);
		if ((value != null) && (!value.trim().isEmpty())) {
			br.com.jalvalor.ades.pades.pdf.TextAlignment align = null;
			try {
				// Trimming and upper-casing let an input such as " left " match LEFT.
				align = br.com.jalvalor.ades.pades.pdf.TextAlignment.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				throwInvalidParameterExceptionWithFormatting(this.parameterName, "INVALID_PARAMETER", new Object[] { this.parameterName, value });
			}
			// Only a successful match overwrites the default, so a failed lookup leaves LEFT in
			// place.
			if (align != null) {
				setValue(align);
			}
		}
	}

}
