/*
 * Reads the pdfVisibleSignaturePagePosition parameter into a VisibleSignaturePagePosition
 * constant, with TOP_LEFT as the default.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignaturePagePosition extends Param<br.com.jalvalor.ades.pades.pdf.VisibleSignaturePagePosition> {

	public ParamPDFVisibleSignaturePagePosition() {
		this.parameterName = "pdfVisibleSignaturePagePosition";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		// The default is stored before the value is read, so a null or blank result keeps
		// TOP_LEFT.
		setValue(br.com.jalvalor.ades.pades.pdf.VisibleSignaturePagePosition.TOP_LEFT);
		String value = super.processRequiredStringParameter(paramterMap);
		if ((value != null) && (!value.trim().isEmpty())) {
			br.com.jalvalor.ades.pades.pdf.VisibleSignaturePagePosition pos = null;
			try {
				// Trimming and upper-casing let an input such as " top_left " match TOP_LEFT.
				pos = br.com.jalvalor.ades.pades.pdf.VisibleSignaturePagePosition.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				throwInvalidParameterExceptionWithFormatting(this.parameterName, "INVALID_PARAMETER", new Object[] { this.parameterName, value });
			}
			// Only a successful match overwrites the default, so a failed lookup leaves TOP_LEFT
			// in place.
			if (pos != null) {
				setValue(pos);
			}
		}
	}

}
