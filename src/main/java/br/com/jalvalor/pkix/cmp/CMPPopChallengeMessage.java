package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.POPODecKeyChallContent;
import br.com.jalvalor.pkix.crmf.CRMFCertTemplate;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessage;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements a proof-of-possession (POP) challenge message {@link br.com.jalvalor.pkix.cmp.asn1.POPODecKeyChallContent}, which is a type of CMP message used to send the POP challenges to the end entity for those certificate requests whose public key algorithm is supported by the configured cipher factory.
 *
 */
public class CMPPopChallengeMessage extends CMPMessage{
	
	/** Stores the POP challenges */
	private final List challenges = new ArrayList();

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException {
		//create an empty body
		final POPODecKeyChallContent wrapper = new POPODecKeyChallContent();
		// Null until a challenge reports a digest algorithm; the first challenge is therefore
		// encoded with no inherited algorithm.
		String digestAlg = null;
		//adds all the challenges
		for (final Iterator it = this.iterator(); it.hasNext();) {
			// Challenges are encoded in list order, which must match the order of supported
			// requests that buildResponse walks.
			final CMPPopChallenge challenge = (CMPPopChallenge) it.next();
			// The algorithm passed here is the one carried forward from earlier challenges, not
			// this challenge's own.
			wrapper.add(challenge.getChallenge(digestAlg));
			
			/*
			 * Keeps the last digest algorithm that was set, so that it is
			 * passed on to the following challenges
			 */

			if (challenge.getDigestAlgorithm() != null) {
				// A challenge with no digest algorithm leaves the carried value unchanged, so one
				// setting covers every later challenge until another overrides it.
				digestAlg = challenge.getDigestAlgorithm();
			}
		}
		//generates the PKIBody and returns it
		final PKIBody body = new PKIBody();
		body.setPopdecc(wrapper);
		return body;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void decodeBody(PKIBody body, CMPProviderConfiguration config) throws CMPException {
		//checks params
		Debug.checkParam(body != null, StringTable.get(178376));
		
		
		// This instance is discarded; the content decoded below comes from the body.
		new POPODecKeyChallContent();
		//gets the content
		final POPODecKeyChallContent content = body.getPopdecc();
		//for each challenge stored
		for (int i = 0; i < content.size(); i++) {
			//adds it
			add(new CMPPopChallenge(content.get(i)));
		}
	}

	/**
	 * This constructor generates a POP Challenge Request based on a CMP Certificate Request. The CA will extract the public key from the certificate request and generate a Challenge per supported algorithm.
	 * 
	 * @param message
	 *            This is the CMP Certificate Request message
	 * @throws CMPException
	 *             The generation failed
	 */
	public CMPPopChallengeMessage(CMPCertificateRequestMessage message, CMPProviderConfiguration config)
		throws CMPException {
		// Both constructors pass 5 as the body type, so every instance of this class reports the
		// same message kind to CMPMessage.
		super(CMPMessage.POP_CHALLENGE);
		//checks params
		Debug.checkParam(message != null, StringTable.get(175013));

		//gets all the requests
		final CRMFCertificateRequestMessage[] requests = message.getCertReqMessages().getMessages();
		//and for each CRMF request
		for (int i = 0; i < requests.length; i++) {
			// Only the template's public key and parameters are used; other template fields have
			// no effect on the challenge.
			final CRMFCertTemplate pkiCertRequest = requests[i].getCertRequest().getCertTemplate();
			final PublicKey key = pkiCertRequest.getPublicKey();
			// Requests whose key algorithm the configured cipher factory rejects get no challenge,
			// so the challenge count can be smaller than the request count.
			if (isSupportedAlgorithm(key.getAlgorithm(), config)) {
				//generates the challenge
				final CMPPopChallenge challenge = new CMPPopChallenge();
				challenge.setPublicKey(key);
				challenge.setParameters(pkiCertRequest.getPublicKeyAlgorithmParameters());
				// Every challenge takes the same sender, the one from the request's header.
				challenge.setSender(message.getHeader().getSender());
				//adds it
				add(challenge);
			}
		}
	}

	/**
	 * Constructs an empty POP challenge message
	 */
	public CMPPopChallengeMessage() {
		// Same body type as the request-based constructor; the challenge list starts empty and is
		// filled by add or decodeBody.
		super(CMPMessage.POP_CHALLENGE);
	}

	/**
	 * This method verifies if a certain algorithm is supported by PoP Challenge message
	 * 
	 * @param algorithm
	 *            This is the algorithm to verify
	 * @return true if the algorithm is supported, false otherwise
	 */
	private static boolean isSupportedAlgorithm(String algorithm, CMPProviderConfiguration config) {
		//checks params
		Debug.checkParam(algorithm != null, StringTable.get(159705));
		// A cipher is created only as a probe and then dropped; any exception, checked or not, is
		// read as "unsupported".
		try {
			config.getPopChallMessageCipherFactory().createCipher(algorithm);
		} catch (final Exception e) {
			//if no cipher can be created for the specified algorithm
			return false;
		}
		//it it's supported
		return true;
	}

	/**
	 * This method generates the response to the challenge.
	 * 
	 * @param request
	 *            This is the original certification request message
	 * @param provider
	 *            This is an object that stores a correspondence between public key and pair (private key - ownername)
	 * @return The generated message
	 * @throws CMPException
	 *             The generation failed
	 */
	public CMPPopResponseMessage buildResponse(
		CMPCertificateRequestMessage request,
		PrivateKeyContainer provider,
		CMPProviderConfiguration config) throws CMPException {
		//checks params
		Debug.checkParam(request != null, StringTable.get(175013));
		// The same isSupportedAlgorithm filter as the constructor pairs each supported request
		// with the next challenge, so request order and configuration must match those used to
		// build the challenges.
		Debug.checkParam(provider != null, StringTable.get(182590));
		//gets the requests
		final CRMFCertificateRequestMessage[] requests = request.getCertReqMessages().getMessages();
		//ordered iterator over challenges
		final Iterator iterator = iterator();
		// Responses are collected in challenge order, one per supported request.
		final List responses = new ArrayList();
		//digestAlg-propagation support
		String prevDigestAlg = null;
		//for each request
		for (int i = 0; i < requests.length; i++) {
			final PublicKey pKey = requests[i].getCertRequest().getCertTemplate().getPublicKey();
			if (isSupportedAlgorithm(pKey.getAlgorithm(), config)) {
				// Fewer challenges than supported requests means the two sides do not line up, so
				// no partial response is built.
				if (!iterator.hasNext()) {
					throw new CMPException(StringTable.get(182617));
				}
                //gets both
				final PrivateKey privKey = provider.getPrivateKey(pKey);
				// The private key and sender are looked up by the request's public key, so the
				// container must hold an entry for every supported key.
				final X509GeneralName sender = provider.getSender(pKey);
				final CMPPopChallenge challenge = (CMPPopChallenge) iterator.next();
				
				//builds the response, passing on the previous digest algorithm
				final BigInteger response = challenge.buildResponse(privKey, sender, prevDigestAlg);
				
				// Mirrors getBody's digest propagation so both sides pass the same inherited
				// algorithm to each challenge.
				if (challenge.getDigestAlgorithm() != null) {
					prevDigestAlg = challenge.getDigestAlgorithm();
				}

				//adds it
				responses.add(response);
			}
		}
		// Challenges left over after all requests are matched also mean a mismatch; the response
		// must cover every challenge exactly.
		if (iterator.hasNext()) {
			throw new CMPException(StringTable.get(182686));
		}
		//returns the message
		final BigInteger[] resps = new BigInteger[responses.size()];
		//for each response
		for (int i = 0; i < resps.length; i++) {
			// Copies the list into the array form the response message expects; order is
			// preserved.
			resps[i] = (BigInteger) responses.get(i);
		}
		// The array passed here is held by the new message directly.
		return new CMPPopResponseMessage(resps);
	}

	/**
	 * Adds a new challenge to this message
	 * 
	 * @param challenge
	 *            This is the challenge to add
	 */
	public void add(CMPPopChallenge challenge) {
		//checks params
		Debug.checkParam(challenge != null, StringTable.get(182565));
		//adds it
		challenges.add(challenge);
	}

	/**
	 * Returns the i-th challenge
	 * 
	 * @param i
	 *            This is the challenges index
	 * @return The i-th challenge
	 */
	public CMPPopChallenge get(int i) {
		// Throws IndexOutOfBoundsException for an index outside 0..size()-1.
		return (CMPPopChallenge) challenges.get(i);
	}

	/**
	 * Returns the iterator over the challenges
	 * 
	 * @return The challenges iterator
	 */
	public Iterator iterator() {
		// The iterator is backed by the live list, so adding a challenge while iterating makes the
		// next call fail.
		return challenges.iterator();
	}

	/**
	 * Returns the number of challenges
	 * 
	 * @return The number of challenges
	 */
	public int size() {
		return challenges.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void bodyToString(StringBuffer buffer, String prefix) {
		//checks params
		Debug.checkParam(buffer != null, StringTable.get(175954));
		Debug.checkParam(prefix != null, StringTable.get(175972));

		//adds each challenge
		buffer.append(StringTable.get(177577));
		// Each challenge is printed with the prefix lengthened once, so its lines are indented one
		// level deeper than this body.
		for (final Iterator it = this.iterator(); it.hasNext();) {
			final CMPPopChallenge irkc = (CMPPopChallenge) it.next();
			buffer.append(prefix + StringTable.get(8593));
			irkc.toString(buffer, prefix + StringTable.get(8593));
			buffer.append('\n');
		}
		buffer.append(prefix + StringTable.get(74910));
	}
    
}
