package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredProvider;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumerException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11DigestConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11DigestParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ResultBuffer;

import java.security.MessageDigestSpi;
import java.security.ProviderException;

/**
 * A message digest made on the token with the digest mechanism.
 */
public class PKCS11MessageDigestSpi extends MessageDigestSpi {

	private final MechanismType mechanism;
	private final int digestLen;
	private final TokenContext context;

	/**
	 * Made on first use, so no session is opened before data arrives.
	 */
	private PKCS11DigestConsumer consumer;
	private ResultBuffer result;
	private boolean started;

	/**
	 * The form the provider framework uses: the mechanism comes from the engine information of the
	 * algorithm looked up, the token from the provider.
	 */
	public PKCS11MessageDigestSpi() {
		License.checkSDKJava();
		// The provider and the algorithm are taken as the last ones looked up for a digest engine.
		PKCS11Provider prov = (PKCS11Provider) StructuredProvider.getLastProvider(EngineType.TYPE_MESSAGE_DIGEST);
		PKCS11MessageDigestEngineInfo info = (PKCS11MessageDigestEngineInfo) prov.getEngineInformation(
				EngineType.TYPE_MESSAGE_DIGEST, CryptoFactory.getFactory().getLastAlg(EngineType.TYPE_MESSAGE_DIGEST));
		this.mechanism = info.getDigestMechanism();
		this.digestLen = info.getDigestLen();
		this.context = prov.getTokenContext();
	}

	protected int engineGetDigestLength() {
		return digestLen;
	}

	private PKCS11DigestConsumer consumer() {
		if (consumer == null) {
			try {
				// Made once and kept for every later digest; reset only clears the buffer.
				result = new ResultBuffer();
				consumer = new PKCS11DigestConsumer(result, new PKCS11DigestParams(context.getFunctions(), context.getSession(
						false).getHandle(), mechanism, null));
			} catch (CryptokiException e) {
				throw new ProviderException("Error opening token session: " + e.getMessage(), e);
			}
		}
		return consumer;
	}

	private void consume(ByteBufferRef data) {
		try {
			consumer().consume(data);
			started = true;
		} catch (DataConsumerException e) {
			throw new ProviderException("Error during the token digest operation: " + e.getMessage(), e);
		}
	}

	protected void engineUpdate(byte input) {
		consume(new ByteBufferRef(new byte[] { input }));
	}

	protected void engineUpdate(byte[] input, int offset, int len) {
		consume(new ByteBufferRef(input, offset, len));
	}

	/**
	 * A digest of no data still starts the token operation, with an empty part.
	 */
	protected byte[] engineDigest() {
		// consume also makes the consumer, so the flush below never finds it null.
		if (!started) {
			consume(new ByteBufferRef(new byte[0]));
		}
		try {
			consumer.flush();
		} catch (DataConsumerException e) {
			throw new ProviderException("Error during the token digest operation: " + e.getMessage(), e);
		} finally {
			// Cleared even when the flush fails, so the next digest counts as not started.
			started = false;
		}
		return result.getRest();
	}

	/**
	 * An operation left open on the token is ended and its result dropped.
	 */
	protected void engineReset() {
		if (started) {
			try {
				consumer.flush();
			} catch (DataConsumerException e) {
				// the result is dropped either way
			}
			started = false;
		}
		// The buffer is null only before first use, when there is nothing to clear.
		if (result != null) {
			result.reset();
		}
	}
}
