package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.POPODecKeyRespContent;

import java.math.BigInteger;
import java.util.Iterator;

/**
 * This class implements a POP response. See {@link br.com.jalvalor.pkix.cmp.asn1.POPODecKeyRespContent}.
 *
 */
public class CMPPopResponseMessage extends CMPMessage {
	
	/** Stores the responses to the challenges */
	private BigInteger[] responses;

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected PKIBody getBody(CMPProviderConfiguration config) {
		//creates the body
		final PKIBody body = new PKIBody();
		// Responses are added in array order, which is the order checkResponse compares against
		// the challenges.
		final POPODecKeyRespContent content = new POPODecKeyRespContent();
		//for each request
		for (int i = 0; i < responses.length; i++) {
			//adds the response
			content.add(responses[i]);
		}
		//returns the body
		body.setPopdecr(content);
		return body;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void decodeBody(PKIBody body, CMPProviderConfiguration config) {
		//checks params
		Debug.checkParam(body != null, StringTable.get(178376));

		//creates the array of responses
		final POPODecKeyRespContent content = body.getPopdecr();
		// An empty content gives a zero-length array, not null.
		this.responses = new BigInteger[content.size()];
		for (int i = 0; i < this.responses.length; i++) {
			// Only the integer value is kept; the rest of each decoded entry is dropped.
			this.responses[i] = content.get(i).getValue();
		}
	}
	
	/**
	 * Instantiates an empty POP response message
	 */
	public CMPPopResponseMessage() {
		// The empty constructor leaves responses null until decodeBody runs; getBody,
		// checkResponse and bodyToString all read it.
		super(CMPMessage.POP_RESPONSE);
	}

	/**
	 * Instantiates a new POP response message
	 * 
	 * @param responses
	 *            This is the array of responses to the challenges
	 */
	public CMPPopResponseMessage(BigInteger[] responses) {
		// Body type 6, paired with the challenge message's type 5.
		super(CMPMessage.POP_RESPONSE);
		//checks params
		Debug.checkParam(responses != null, StringTable.get(182540));
		// The array is held by reference, not copied, so later changes by the caller show through.
		this.responses = responses;
	}

	/**
	 * Returns the array of responses
	 * 
	 * @return The array of responses
	 */
	public BigInteger[] getResponses() {
		// Returns the internal array itself; changes made by the caller alter this message.
		return responses;
	}

	/**
	 * Verify the POP check
	 * @param pch This is the POP challenge message
	 * @throws CMPException Verification failed
	 */
	public void checkResponse(CMPPopChallengeMessage pch) throws CMPException {
		// Matching is by position: response i must equal the number of the i-th challenge.
		final Iterator it = pch.iterator();
		// The count check comes first so the loop below cannot run past the end of the array.
		if (pch.size() != responses.length)
			throw new CMPException(StringTable.get(181660));
		
		// The index is reported in the error so the failing challenge can be found.
		for (int i = 0; it.hasNext(); i++) {
			final CMPPopChallenge pc = (CMPPopChallenge) it.next();
			// equals on BigInteger compares value, so encodings with leading zeros still match.
			if (!pc.getNumber().equals(responses[i]))
				throw new CMPException(
					StringTable.get(181747) + i);
		}
	}

	/**
	 * Prints the responses
	 * @param buffer This is the buffer to append
	 * @param prefix This is the prefix
	 */
	@Override
	protected void bodyToString(StringBuffer buffer, String prefix) {
		//checks params
		Debug.checkParam(buffer != null, StringTable.get(175954));
		Debug.checkParam(prefix != null, StringTable.get(175972));
		//for each response
		buffer.append(StringTable.get(177577));
		// Each response is printed on its own line, one level deeper than the prefix.
		for (int i = 0; i < responses.length; i++) {
			//prints it
			buffer.append(prefix + StringTable.get(8593) + responses[i] + StringTable.get(-24761));
		}
		buffer.append(prefix + StringTable.get(74910));
	}
    
}
