/*
 * Builds a verifier listener whose policy group is fixed to the policies an approved list names.
 * Each listed entry is fetched by its OID, checked, re-encoded and hashed with the entry's
 * algorithm, then compared with the digest the list records. A mismatch, or I/O errors that
 * outlast the retries, abort construction. The accept and add methods are overridden to do
 * nothing, so the group cannot grow afterwards.
 */
package br.com.jalvalor.ades.cades.lpav2;

import stringdecoder.StringTable;

import br.com.jalvalor.ades.cades.GroupOfPAsVerifierListener;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.PolicyBasedCadesVerifier;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.asn1.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ouvinte de verificacao de PAs que segue o conteudo de uma LPA v2.
 */
public class LPAVerifierListener extends GroupOfPAsVerifierListener {
	/**
	 * Tempo de espera em segundos, entre downloads, para garantir tempo do servidor se recuperar.
	 */
	public static final int		WAITING_TIME			= 1;
	/**
	 * Numero de novas tentativas de download de uma PA em caso de erro de E/S.
	 */
	public static final int		DOWNLOAD_RETRY_LIMIT	= 4;

	private ListaPAsAprovadasV2	lpa;

	public LPAVerifierListener(ListaPAsAprovadasV2 lpa) throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, NoSuchAlgorithmException {
		// The policies must be gathered before the superclass runs, which is why collectPolicies
		// is static.
		super(collectPolicies(lpa));
		setLpa(lpa);
	}

	public LPAVerifierListener(String lpaURL) throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, DecodingException, NoSuchAlgorithmException {
		this(new ListaPAsAprovadasV2(lpaURL));
	}

	private static List collectPolicies(ListaPAsAprovadasV2 lpa) throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, NoSuchAlgorithmException {
		List result = new ArrayList();
		ArrayList policyInfos = lpa.getPolicyInfos();
		// A list without entries yields an empty group, not an error.
		if (policyInfos != null)
			for (int i = 0; i < policyInfos.size(); i++) {
				PolicyInformation piContainer = (PolicyInformation) policyInfos.get(i);
				String policyURL = piContainer.getPolicyURI();
				ETSISignaturePolicy policy = null;
				int ioTries = 0;
				// Only IOException is retried. With a limit of 4 and a one-second wait, this gives
				// up to five attempts and about four seconds of sleep before the last exception is
				// rethrown. Other exceptions propagate at once.
				while (true) {
					try {
						// The list caches policies by OID, so a successful fetch is not repeated
						// for that list.
						policy = lpa.getPolicyByOID(piContainer.getPolicyOID());
						break;
					} catch (IOException e) {
						if (ioTries < DOWNLOAD_RETRY_LIMIT) {
							ioTries++;
							try {
								Thread.sleep(WAITING_TIME * 1000L);
							} catch (InterruptedException unlikely) {
							}
						} else {
							throw e;
						}
					}
				}
				PolicyBasedCadesVerifier.checkPolicy(policy);
				byte[] hashCalculated = PolicyInformation.calculateHash(new ByteArrayInputStream(policy.getEncoded()), piContainer.getHashOID());
				byte[] hashLPA = piContainer.getDigest();
				// Arrays.equals also fails when the entry's digest is null or has a different
				// length.
				if (!Arrays.equals(hashCalculated, hashLPA))
					throw new LPAException(StringTable.lookup(111189) + policyURL + StringTable.lookup(33));
				result.add(policy);
			}
		return result;
	}

	/** Não se aplica. */
	@Override
	public boolean isAcceptNewPolicies() {
		// Returning false keeps any policy outside the list from being accepted.
		return false;
	}

	/** Não se aplica. */
	@Override
	public void setAcceptNewPolicies(boolean acceptNewPolicies) {
	}

	/** Não se aplica. */
	@Override
	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		return false;
	}

	/**
	 * @return a lpa
	 */
	public ListaPAsAprovadasV2 getLpa() {
		// This is the list the group was built from. LPAManager compares its nextUpdate when it
		// decides whether to replace this listener.
		return lpa;
	}

	/**
	 * @param lpa
	 *            a lpa to set
	 */
	private void setLpa(ListaPAsAprovadasV2 lpa) {
		this.lpa = lpa;
	}
}
