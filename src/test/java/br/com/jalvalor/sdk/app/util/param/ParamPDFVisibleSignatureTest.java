/*
 * Checks that the font parameter maps a lower-case base font name to the font object the enum
 * holds. It also checks that an unknown font or rotation value is refused with an
 * InvalidParameterException naming the map key it came from.
 */
package br.com.jalvalor.sdk.app.util.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.test.LicenseGate;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;

/**
 * The visible PDF signature's parameters, read from the request's parameter map.
 */
public class ParamPDFVisibleSignatureTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void fontIsReadInAnyCaseAndUnknownNamesAreInvalid() throws Exception {
		ParamPDFVisibleSignatureFontV1 font = new ParamPDFVisibleSignatureFontV1();
		font.processParameter(Collections.singletonMap("pdfVisibleSignatureFont", "helvetica_bold"));
		// assertSame demands the very instance held by the enum constant, not an equal copy.
		assertSame(ParamPDFVisibleSignatureFontV1.BaseTypes.HELVETICA_BOLD.getFont(), font.getValue());
		try {
			font.processParameter(Collections.singletonMap("pdfVisibleSignatureFont", "BASETYPE:ARIAL"));
			fail("no such base font");
		} catch (InvalidParameterException e) {
			assertEquals("pdfVisibleSignatureFont", e.getParameter());
		}
		try {
			new ParamPDFVisibleSignatureRotation().processParameter(Collections.singletonMap("pdfVisibleSignatureRotation", "sideways"));
			fail("no such rotation");
		} catch (InvalidParameterException e) {
			assertEquals("pdfVisibleSignatureRotation", e.getParameter());
		}
	}
}
