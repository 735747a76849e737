/*
 * Holds one approved-policy list loaded from a source string together with the verifier listener
 * built from it, and swaps both for a fresh download once the list's next-update date has passed.
 * The constructor loads eagerly and throws on any load or policy error. Later refreshes happen
 * lazily inside the synchronized getter.
 */
package br.com.jalvalor.ades.cades.lpav2;

import stringdecoder.StringTable;

import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.asn1.DecodingException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Gerenciador de LPAs v2. Gerencia caching e atualização de LPAs a partir de uma fonte remota.
 */
public class LPAManager {
	private static final Logger	logger	= Logger.getLogger(LPAManager.class.getName());

	private ListaPAsAprovadasV2	lpa;
	private LPAVerifierListener	verifierListener;
	private String				source;

	public LPAManager(String lpaSource) throws DecodingException, LPAException, IOException, NoSuchAlgorithmException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException {
		if (lpaSource == null)
			throw new IllegalArgumentException(StringTable.lookup(118210));

		lpa = new ListaPAsAprovadasV2(lpaSource);
		this.verifierListener = new LPAVerifierListener(lpa);
		this.source = lpaSource;
	}

	public synchronized LPAVerifierListener getVerifierListener() {
		// A download is attempted only after the current list's nextUpdate lies in the past.
		if (lpa.getNextUpdate().before(new Date())) {
			try {
				ListaPAsAprovadasV2 newLPA = new ListaPAsAprovadasV2(source);
				// The new list is adopted only if it is strictly newer; a republished list with
				// the same date is dropped, so the next call downloads again.
				if (newLPA.getNextUpdate().after(lpa.getNextUpdate())) {
					this.lpa = newLPA;
					this.verifierListener = new LPAVerifierListener(lpa);
				}
			} catch (Exception e) {
				// Any failure, including a policy hash mismatch while building the listener, is
				// logged and the previous list and listener stay in use.
				logger.fatal(StringTable.lookup(118171) + e.getMessage() + StringTable.lookup(33), e);
			}
		}
		return verifierListener;
	}
}
