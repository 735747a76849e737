/*
 * Reads the pdfVisibleSignatureRotation parameter into a VisibleSignatureRotation constant, with
 * NONE as the default.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureRotation extends Param<br.com.jalvalor.ades.pades.pdf.VisibleSignatureRotation> {

	public ParamPDFVisibleSignatureRotation() {
		this.parameterName = "pdfVisibleSignatureRotation";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		// The default is stored before the value is read, so a null or blank result keeps NONE.
		setValue(br.com.jalvalor.ades.pades.pdf.VisibleSignatureRotation.NONE);
		String value = super.processRequiredStringParameter(paramterMap);
		if ((value != null) && (!value.trim().isEmpty())) {
			br.com.jalvalor.ades.pades.pdf.VisibleSignatureRotation rot = null;
			try {
				// Trimming and upper-casing let an input such as " none " match NONE.
				rot = br.com.jalvalor.ades.pades.pdf.VisibleSignatureRotation.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				throwInvalidParameterExceptionWithFormatting(this.parameterName, "INVALID_PARAMETER", new Object[] { this.parameterName, value });
			}
			// Only a successful match overwrites the default, so a failed lookup leaves NONE in
			// place.
			if (rot != null) {
				setValue(rot);
			}
		}
	}

}
