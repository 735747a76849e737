/*
 * Decodes the required pdfVisibleSignatureText, which is plain text or begins with a hex or base64
 * prefix followed by the encoded data.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureText
  extends Param<String>
{
  public ParamPDFVisibleSignatureText()
  {
    this.parameterName = "pdfVisibleSignatureText";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    String value = super.processRequiredStringParameter(paramterMap);
    if (value != null) {
      if (value.startsWith("hex")) {
        // The decoded bytes become a String with the platform default charset, so non-ASCII text
        // depends on the host's encoding.
        this.value = new String(BaseConvertion.fromHex(value.substring(3)));
      } else if (value.startsWith("base64")) {
        this.value = new String(Base64.base64Decode(value.substring(6)));
        // Only the base64 branch turns each two-character sequence of a backslash and n into a
        // real line break; hex and plain text keep them as typed.
        if (!this.value.isEmpty()) {
          this.value = this.value.replace("\\n", "\n");
        }
      } else {
        this.value = value;
      }
    }
  }
}
