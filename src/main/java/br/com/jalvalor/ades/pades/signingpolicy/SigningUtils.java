/*
 * Builds a PDF signature dictionary preset with the fixed PPKLite filter and detached PKCS#7
 * subfilter constants. Its optional fields are then filled from the signer's certificate and the
 * given values.
 */
package br.com.jalvalor.ades.pades.signingpolicy;

import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.util.Calendar;

public class SigningUtils {
    public static SignatureDictionary createBasicDictionary(
        final X509CertificateImpl signerCert, final String signerLocation,
        final String signatureReason, final Calendar signDate) {
        final SignatureDictionary dict = new SignatureDictionary();
        dict.setFilter(SignatureFilters.FILTER_ADOBE_PPKLITE);
        dict.setSubFilter(SignatureFilters.SUBFILTER_ADBE_PKCS7_DETACHED);

        // Each null argument leaves its field unset. The name is the first common-name attribute
        // of the certificate subject.
        if (signerCert != null) {
            dict.setName(signerCert.getSubject().getFirst(
                    X509Principal.COMMON_NAME));
        }

        if (signerLocation != null) {
            dict.setLocation(signerLocation);
        }

        if (signatureReason != null) {
            dict.setReason(signatureReason);
        }

        if (signDate != null) {
            dict.setSignDate(signDate);
        }

        return dict;
    }
}
