package br.com.jalvalor.ades.xades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificatePath;
import br.com.jalvalor.sdk.certificate.CertificateStatus;

/**
 * <p>
 * Classe utilitária a fins de validação de assinaturas em formato XAdES.
 * </p>
 */
public class ETSISignPolUtil {

  /**
   * Verifica se a cadeia de certificados é confiável conforme as regras da política de assinatura.
   * 
   * @param certPath
   *          Caminho de certificação.
   * @param signerCert
   *          Certificado do signatário.
   * @param policy
   *          Regra de validação.
   * @return <code>true</code> se a cadeia for confiável, <code>false</code> do contrário.
   */
  public static boolean checkSigningTrustCondition(CertificatePath certPath, X509CertificateImpl signerCert, ETSISignaturePolicy policy) {
    // Stays false when the path search yields no chain at all.
    boolean res = false;

    if (certPath == null) {
      throw new IllegalArgumentException(StringTable.get(118087));
    }
    if (signerCert == null) {
      throw new IllegalArgumentException(StringTable.get(118115));
    }
    if (policy == null) {
      throw new IllegalArgumentException(StringTable.get(118142));
    }

    // Assumes the policy carries common rules with a signing cert trust condition; any missing
    // link throws NullPointerException.
    ETSISigningCertTrustCondition signingCertTrustCondition = policy.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
    CertificateStatus[] cs = certPath.getCertificationPathWithTruestedPoints(new X509CertificateImpl[] { signerCert },
                                                                             signingCertTrustCondition.getTrustConditionRules().getTrustPoints());

    if (cs != null) {

      res = true;
      // Every certificate in the returned chain must report status 0; one non-zero status makes
      // the whole chain untrusted.
      for (int i = 0; i < cs.length; i++) {
        // status 0 means a valid certificate
        if (cs[i].getStatus() != CertificateStatus.STATUS_OK) {
          res = false;
          break;
        }
      }
    }

    return res;
  }
}
