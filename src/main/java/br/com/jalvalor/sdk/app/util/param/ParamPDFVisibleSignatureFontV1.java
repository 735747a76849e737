/*
 * Converts the pdfVisibleSignatureFont parameter into a PDFBox font. The value has an optional
 * type prefix before a colon, then a font name. With no prefix, or with the prefix BASETYPE in any
 * case, the name is looked up in the nested enum of standard Type 1 fonts.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class ParamPDFVisibleSignatureFontV1
  extends Param<PDFont>
{
  public enum BaseTypes
  {
    TIMES_ROMAN(PDType1Font.TIMES_ROMAN),
    TIMES_BOLD(PDType1Font.TIMES_BOLD),
    TIMES_ITALIC(PDType1Font.TIMES_ITALIC),
    TIMES_BOLD_ITALIC(PDType1Font.TIMES_BOLD_ITALIC),
    HELVETICA(PDType1Font.HELVETICA),
    HELVETICA_BOLD(PDType1Font.HELVETICA_BOLD),
    HELVETICA_OBLIQUE(PDType1Font.HELVETICA_OBLIQUE),
    HELVETICA_BOLD_OBLIQUE(PDType1Font.HELVETICA_BOLD_OBLIQUE),
    COURIER(PDType1Font.COURIER),
    COURIER_BOLD(PDType1Font.COURIER_BOLD),
    COURIER_OBLIQUE(PDType1Font.COURIER_OBLIQUE),
    COURIER_BOLD_OBLIQUE(PDType1Font.COURIER_BOLD_OBLIQUE);
    
    private PDFont font;
    
    private BaseTypes(PDFont font)
    {
      this.font = font;
    }
    
    public PDFont getFont()
    {
      return this.font;
    }
  }
  
  public ParamPDFVisibleSignatureFontV1()
  {
    this.parameterName = "pdfVisibleSignatureFont";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    String fntDef = super.processRequiredStringParameter(paramterMap);
    if (fntDef != null)
    {
      // A prefix is only recognised when the colon comes after the first character.
      // "basetype:helvetica_bold" splits into "basetype" and "helvetica_bold". ":helvetica" keeps
      // the whole string as the name, so the lookup later fails.
      int markPos = fntDef.indexOf(":");
      String type = null;
      String name = null;
      if (markPos > 0)
      {
        type = fntDef.substring(0, markPos);
        name = fntDef.substring(markPos + 1);
      }
      else
      {
        name = fntDef;
      }
      if ((type == null) || (type.equalsIgnoreCase("BASETYPE")))
      {
        BaseTypes base = null;
        try {
          // The name is upper-cased but not trimmed, so "courier_bold" matches COURIER_BOLD but "
          // courier" does not.
          base = BaseTypes.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
          throwInvalidParameterExceptionWithFormatting(this.parameterName, "INVALID_PARAMETER", new Object[] { this.parameterName, fntDef });
        }
        // Only a successful lookup stores a font.
        if (base != null) {
          setValue(base.getFont());
        }
      }
      else if (type.equalsIgnoreCase("TRUETYPE"))
      {
      }
    }
  }
}
