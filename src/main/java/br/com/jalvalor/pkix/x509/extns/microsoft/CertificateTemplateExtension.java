/*
 * Models a certificate extension whose value is one ASN.1 BMPString holding a template text.
 * getEncodedValue wraps the template field in that string type and returns its bytes, decodeValue
 * parses the bytes back into the field, and toStringValue prints it.
 */
package br.com.jalvalor.pkix.x509.extns.microsoft;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

public class CertificateTemplateExtension extends X509ExtensionObject {

    public static final String OID = "1.3.6.1.4.1.311.20.2";
    private String template;

    public CertificateTemplateExtension() {
    }

    public CertificateTemplateExtension(boolean critical) {
        // This constructor passes a string table entry as the identifier, not the OID constant
        // above.
        super(StringTable.get(257677), critical);
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException, X509Exception {
        // An unset template is encoded as an empty string, so encoding works before any setter
        // call.
        ASN1BMPString s = new ASN1BMPString(template != null ? template : "");
        return s.getBytes();

    }

    @Override
    protected void decodeValue(byte[] bb) throws DecodingException, X509Exception {
        ASN1BMPString s = new ASN1BMPString();
        s.decode(bb);
        // Decoding replaces any template set earlier.
        template = s.getText();
    }

    @Override
    protected void toStringValue(StringBuffer sb, String indentation) {
        // Java string concatenation prints a null template as the text "null".
        sb.append(StringTable.get(2032) + indentation + StringTable.get(257645) + template + StringTable.get(2270));
    }

    /**
     * @return Returns the template.
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @param template The template to set.
     */
    public void setTemplate(String template) {
        this.template = template;
    }

}
