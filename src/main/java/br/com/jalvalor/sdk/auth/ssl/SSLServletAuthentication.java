package br.com.jalvalor.sdk.auth.ssl;

import strings.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.sdk.certificate.BasicConstraintVerifier;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.CertificateStatusChain;
import br.com.jalvalor.sdk.certificate.CertificateVerifier;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.sdk.certificate.KeySizeVerifier;
import br.com.jalvalor.sdk.certificate.KeyUsageVerifier;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Esta classe prove funcionalidades para realizar a autenticação do cliente em
 * uma servlet usando SSL para encapsular a conexão.
 * 
 */
public class SSLServletAuthentication {

	/**
	 * Set only when the request carries at least one certificate; every getter that reads
	 * clientCertChain[0] checks this first.
	 */
	private boolean hasClientCertificate;

	private X509CertificateImpl[] clientCertChain;

	private boolean verificationDone;

	private boolean valid;

	private boolean infoLoaded;

	private ICPBrasilInformations icpBrasilInfo;
	
	private CertificateStatusChain validationStatus;
	
	static {
        ICPBrasilInformations.registerOtherNames();
	}
	
	
	/**
	 * O construtor obtém, via parametro, o a HttpRequest da servlet, para que esta obtenha os
	 * certificados disponíveis para autenticação.
	 * 
	 */
	public SSLServletAuthentication(HttpServletRequest request)
			throws X509Exception {
		// Certificates are loaded before the provider check, so an encoding failure throws before
		// any provider is registered.
		loadCertificates(request);

		// insere o provider J128, caso não esteja corretamente cadastrado
		if (Security.getProvider(StringTable.getString(-28461)) == null) {
			// Position 1 puts J128 ahead of every other installed provider, unlike
			// CertificatePath, which appends it at the end.
			Security.insertProviderAt(new J128(), 1);
		}
	}

	private void loadCertificates(HttpServletRequest request)
			throws X509Exception {
		Certificate[] certs = (Certificate[]) request
				.getAttribute(StringTable.getString(254973));
		// A missing or empty attribute leaves the object with no chain, so isValid returns false
		// and the getters return null.
		if (certs != null && certs.length > 0) {
			verificationDone = false;
			hasClientCertificate = true;
			clientCertChain = new X509CertificateImpl[certs.length];
			for (int i = 0; i < certs.length; i++) {
				// Certificates already of the SDK type are reused; any other type is re-parsed
				// from its DER encoding, keeping the array order.
				if (certs[i] instanceof X509CertificateImpl) {
					clientCertChain[i] = (X509CertificateImpl) certs[i];
				} else {
					try {
						clientCertChain[i] = new X509CertificateImpl(certs[i]
								.getEncoded());
					} catch (CertificateEncodingException e) {
						throw new X509Exception(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Realiza a verificação da autenticidade do certificado do cliente. Esta
	 * verificação consiste na verificação da assinatura do certificado (verificação da cadeia)
	 * e também da revogação do certificado.
	 * A verificação da revogação pode ser configurada pelo parametro <code>crlManager</code>.
	 * 
	 */
	public boolean isValid(boolean verificarCRL, CRLManager crlManager, int keyRequired, 
			CertificateManager icpBrasilCertManager) {
		// The result is computed once: later calls return the cached value even if they pass
		// different CRL, key size or manager arguments.
		if (!verificationDone && hasClientCertificate) {
			verificationDone = true;

			// cria o verificador de certificados
			CertificateVerifier verifier = new CertificateVerifier(true, icpBrasilCertManager, crlManager, verificarCRL);
			// adiciona uma verificacao de basicon constraints
			verifier.addVerifier(new BasicConstraintVerifier(false));
			
			//adiciona uma verificacao de tamanho de chave
			verifier.addVerifier(new KeySizeVerifier(keyRequired));
			
			//adiciona uma verificacao de key usage
			int[] usages = new int[]{3, 2};
			verifier.addVerifier(new KeyUsageVerifier(usages, false));
			
			// The chain is checked against the current clock, so the same certificate can pass now
			// and fail after it expires.
			Date verifyDate = new Date();
			CertificateStatusChain status = verifier.verify(clientCertChain, verifyDate);
			validationStatus = status;

			// Only status 0 counts as valid; any other chain status yields false.
			if (status.getCertChainStatus() == CertificateStatus.STATUS_OK) {
				valid = true;
			} else {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Retorna os dados do certificado no modelo ICP-Brasil, como o CPF/CNPJ do
	 * proprietário.
	 * 
	 */
	public ICPBrasilInformations getICPBrasilInformations() {
		// Parsed lazily and cached; the first certificate of the chain is taken as the client's
		// own certificate.
		if (hasClientCertificate && !infoLoaded) {
			icpBrasilInfo = ICPBrasilInformations
					.getICPBrasilInformations(clientCertChain[0]);
			infoLoaded = true;
		}
		return icpBrasilInfo;
	}

	/**
	 * Retorna o certificado do cliente.
	 */
	public X509CertificateImpl getClientCertificate() {
		X509CertificateImpl result = null;
		if (hasClientCertificate) {
			result = clientCertChain[0];
		}
		return result;
	}

	/**
	 * Identifica se o cliente mandou certificados em seu procedimento de
	 * conexao.
	 */
	public boolean isClientAuthenticated() {
		return hasClientCertificate;
	}
	
	/**
	 * Retorna o objeto de verificacao do status do certificado do cliente.
	 */
	public CertificateStatusChain getValidationStatus() {
		CertificateStatusChain result = null;
		if (hasClientCertificate) {
			result = validationStatus;
		}
		return result;
	}
}
