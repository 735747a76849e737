/*
 * The mechanism, MAC length calculator and parameter encoder come from the algorithm's engine
 * information, and engineInit uses them to fix the MAC length, the encoded mechanism parameter,
 * the session and the key into PKCS11SignParams. Each pass feeds data to a multi-part sign
 * consumer writing into a ResultBuffer, and engineDoFinal flushes it and returns the buffer's
 * contents. The started flag tells the final and reset calls whether data has reached the consumer
 * in this pass.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredProvider;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumerException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11MultiPartSignConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SignParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ResultBuffer;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

/**
 * A MAC made on the token (a multi-part signature with the MAC mechanism) with a token secret key.
 */
public class PKCS11MacSpi extends MacSpi {

	private final MechanismType mechanism;
	private final MacLengthCalculator macLengthCalculator;
	private final MacParamEncoder macParamEncoder;
	private final TokenContext context;

	/**
	 * Zero until engineInit, the only place it is set.
	 */
	private int macLength;
	private PKCS11SignParams signParams;
	private PKCS11MultiPartSignConsumer consumer;
	private ResultBuffer result;
	private boolean started;

	/**
	 * The form the provider framework uses: the mechanism comes from the engine information of the
	 * algorithm looked up, the token from the provider.
	 */
	public PKCS11MacSpi() {
		License.checkSDKJava();
		PKCS11Provider prov = (PKCS11Provider) StructuredProvider.getLastProvider(EngineType.TYPE_MAC);
		PKCS11MacEngineInfo info = (PKCS11MacEngineInfo) prov.getEngineInformation(EngineType.TYPE_MAC, CryptoFactory
				.getFactory().getLastAlg(EngineType.TYPE_MAC));
		this.mechanism = info.getMacMechanism();
		this.macLengthCalculator = info.getMacLengthCalculator();
		this.macParamEncoder = info.getMacParamEncoder();
		this.context = prov.getTokenContext();
	}

	protected int engineGetMacLength() {
		return macLength;
	}

	protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
		// Checked before any state changes, so a rejected key leaves an earlier initialization in
		// place.
		if (!(key instanceof KeyHandle)) {
			throw new InvalidKeyException("The key is not a token key");
		}
		// Worked out first because the encoder needs the length to build the mechanism parameter.
		macLength = macLengthCalculator.getMacLength(mechanism, params);
		byte[] mecParams = macParamEncoder.encodeMacParams(context.getFunctions().getLocalEncoder(), mechanism, params, macLength);
		try {
			// The session handle, mechanism, encoded parameter and key handle fixed here serve
			// every later pass until the next engineInit.
			signParams = new PKCS11SignParams(context.getFunctions(), context.getSession(false).getHandle(), mechanism, mecParams,
					((KeyHandle) key).getKeyObject().getHandle());
		} catch (CryptokiException e) {
			throw (InvalidKeyException) new InvalidKeyException("Error opening token session: " + e.getMessage()).initCause(e);
		}
		newChain();
	}

	/**
	 * Each call gives a fresh buffer and consumer, so output from an earlier pass is not carried
	 * over.
	 */
	private void newChain() {
		result = new ResultBuffer();
		consumer = new PKCS11MultiPartSignConsumer(result, signParams);
		started = false;
	}

	private void consume(ByteBufferRef data) {
		// Reached before any engineInit, engineDoFinal included.
		if (consumer == null) {
			throw new IllegalStateException("The MAC is not initialized");
		}
		try {
			consumer.consume(data);
			// Set only after the consumer accepts data, so a failed first part leaves the pass
			// marked as not started.
			started = true;
		} catch (DataConsumerException e) {
			throw new ProviderException("Error during the token MAC operation: " + e.getMessage(), e);
		}
	}

	protected void engineUpdate(byte input) {
		consume(new ByteBufferRef(new byte[] { input }));
	}

	protected void engineUpdate(byte[] input, int offset, int len) {
		consume(new ByteBufferRef(input, offset, len));
	}

	/**
	 * A MAC over no data still starts the token operation, with an empty part.
	 */
	protected byte[] engineDoFinal() {
		if (!started) {
			consume(new ByteBufferRef(new byte[0]));
		}
		try {
			consumer.flush();
		} catch (DataConsumerException e) {
			throw new ProviderException("Error during the token MAC operation: " + e.getMessage(), e);
		} finally {
			// Cleared even when the flush fails; the consumer and buffer are not rebuilt here.
			started = false;
		}
		return result.getRest();
	}

	/**
	 * An operation left open on the token is ended and its result dropped.
	 */
	protected void engineReset() {
		// A pass that got data is flushed to close it on the token, and its result is thrown away
		// with the old buffer.
		if (started) {
			try {
				consumer.flush();
			} catch (DataConsumerException e) {
				// the result is dropped either way
			}
		}
		// Before any engineInit there are no sign parameters, so there is nothing to rebuild.
		if (signParams != null) {
			newChain();
		}
	}
}
