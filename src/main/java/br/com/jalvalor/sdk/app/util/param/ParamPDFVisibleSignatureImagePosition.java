/*
 * Reads the pdfVisibleSignatureImagePosition parameter into an ImagePosition constant, with LEFT
 * as the default.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureImagePosition extends Param<br.com.jalvalor.ades.pades.pdf.ImagePosition> {

	public ParamPDFVisibleSignatureImagePosition() {
		this.parameterName = "pdfVisibleSignatureImagePosition";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		// The default is stored before the value is read, so a null or blank result leaves LEFT in
		// place.
		setValue(br.com.jalvalor.ades.pades.pdf.ImagePosition.LEFT);
		String value = super.processRequiredStringParameter(paramterMap);
		if ((value != null) && (!value.trim().isEmpty())) {
			br.com.jalvalor.ades.pades.pdf.ImagePosition imgPos = null;
			try {
				// Trimming and upper-casing let an input such as " left " match LEFT.
				imgPos = br.com.jalvalor.ades.pades.pdf.ImagePosition.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				throwInvalidParameterExceptionWithFormatting(this.parameterName, "INVALID_PARAMETER", new Object[] { this.parameterName, value });
			}
			// Only a successful match replaces the default, so a failed lookup leaves LEFT
			// unchanged.
			if (imgPos != null) {
				setValue(imgPos);
			}
		}
	}

}
