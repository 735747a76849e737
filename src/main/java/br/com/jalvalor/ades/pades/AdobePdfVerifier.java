/*
 * Builds a PAdES verifier whose verification listener forces a signature policy loaded from a
 * bundled resource. It passes that listener, together with the certificate store, the CRL manager
 * and the three repositories, to PolicyBasedPadesVerifier.
 */
package br.com.jalvalor.ades.pades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.ForcedPAVerifierListener;
import br.com.jalvalor.ades.cades.IReferencedCRLRepository;
import br.com.jalvalor.ades.cades.IReferencedOCSPRepository;
import br.com.jalvalor.ades.cades.ISignerCertificateRepository;
import br.com.jalvalor.ades.cades.IVerificationListener;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.util.IOUtils;
import br.com.jalvalor.util.libs.DownloadLibs;

public class AdobePdfVerifier extends PolicyBasedPadesVerifier
{
	/**
	 * Reads the policy bytes from a classpath resource resolved relative to DownloadLibs. If
	 * reading or parsing throws, the stack trace is printed and the listener is built with a null
	 * policy.
	 */
	private static IVerificationListener createPolicyListener()
	{
		IcpBrasilPadesSignaturePolicy pol = null;
		try
		{
			byte[] pcExemplo = IOUtils.readFully(DownloadLibs.class.getResourceAsStream(StringTable.decode(155559)));
			pol = new IcpBrasilPadesSignaturePolicy(pcExemplo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ForcedPAVerifierListener(pol);
	}

	public AdobePdfVerifier(CertificateManager stores, CRLManager managers, IReferencedCRLRepository cRepo,
			IReferencedOCSPRepository oRepo, ISignerCertificateRepository certRepo)
			throws PolicyBaseVerificationException
	{
		super(createPolicyListener(), stores, managers, cRepo, oRepo, certRepo);
	}

}
