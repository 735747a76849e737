/*
 * Drives one side of an SSL handshake: subclasses supply handleIncoming and handleOutgoing, while
 * this base feeds them complete messages, repeats the outgoing step and derives secrets.
 * processMessages consumes buffered input only when a whole message is present, runStateMachine
 * keeps building output, and both report a byte status. Negotiated values and exchanged messages
 * live in shared protected fields. genMasterSecret and genKeyBlock read the two hello randoms from
 * those fields, so the hellos must be stored first. reset clears that state for a new handshake.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.license.License;

import java.security.MessageDigest;

/**
 * Obtém uma sessão criptografada entre cliente e servidor.
 *
 *=====================================================
 * Methods:	   -> handleIncoming(Messages) -> trata as mensagens de SSL
 *												 que chegam, a fim de atualizar
 *												 o Handshake para o próximo nó
 *												 da máquina de estados
 *			   -> processMessages(Messages) -> pega uma mensagem e a processa
 *												 por handleIncoming(Messages)
 *												 se ela já estiver completa
 *			   -> runStateMachine(Messages) -> monta as mensagens de saída
 *												 pela máquina de estados
 *=====================================================
 *
 */

abstract class Handshake {
	protected Machine				machine;

	protected SSLManager			sslManager;

	/**
	 * Passed to KeyBlock by genKeyBlock along with the master secret and both randoms.
	 */
	protected byte					keyBlockID;

	protected Ciphersuite			ciphersuite;

	protected CompressionMethod		compressionMethod;

	/**
	 * Read by genKeyBlock; genMasterSecret returns a value without storing it here, so a caller
	 * must assign it.
	 */
	protected byte[]				masterSecret;

	protected KeyBlock				keyBlock;

	protected HelloRequestMsg		helloRequestMsg;

	protected ClientHelloMsg		clientHelloMsg;

	protected ServerHelloMsg		serverHelloMsg;

	protected CertificateMsg		serverCertificateMsg;

	protected ServerHelloDoneMsg	serverHelloDoneMsg;

	protected CertificateRequestMsg	certificateRequestMsg;

	protected CertificateMsg		clientCertificateMsg;

	protected ClientKeyExchangeMsg	clientKeyExchangeMsg;

	protected ServerKeyExchangeMsg	serverKeyExchangeMsg;

	protected CertificateVerifyMsg	certificateVerifyMsg;

	protected FinishedMsg			clientFinishedMsg;

	protected FinishedMsg			serverFinishedMsg;

	protected SSLProviderConfiguration providerConf;

	/** 
	*inicializa algumas variaveis da classe e checa a licença
	*
	*/
	Handshake(final SSLManager sslManager, final SSLProviderConfiguration pconf) {
		License.checkSDKJava();

		this.sslManager = sslManager;
		// Requires the manager's socket to exist already; the machine is the same object the
		// socket holds, not a new one.
		this.machine = sslManager.getSocket().machine;
		providerConf = pconf;

		Log.println(Log.ENT, StringDecoder
				.decode(108771));
	}
	
	byte processMessages(final Messages Messages) {
		int messageLength;
		byte rsl = 3;

		try {
			// Keeps handling messages while handleIncoming returns 3; an empty or incomplete
			// buffer stops with 0 and leaves its bytes for a later call.
			while (rsl == 3) {
				if (Messages.size() != 0) {
					// tamanho de 3 bytes do corpo mais os 4 bytes do cabeçalho
					messageLength = (((int) Messages.peek(1) & 0xFF) << 16)
							+ (((int) Messages.peek(2) & 0xFF) << 8)
							+ (((int) Messages.peek(3) & 0xFF) << 0) + 4;

					// Bytes 1 to 3 form a big-endian 24-bit body length: for 00 01 02 that is 258,
					// plus 4 header bytes gives 262, so handling waits until at least 262 bytes
					// are buffered.
					if (messageLength <= Messages.size()) {
						rsl = handleIncoming(Messages);
					} else {
						rsl = 0;
					}
				} 
				else {
					rsl = 0;
				}
			}
		} catch (final MessageException e) {
			Log.println(Log.ERROR,
					StringDecoder.decode(106332)
							+ e.getMessage());
			// Any MessageException from handleIncoming ends the loop with status 8 after logging.
			rsl = 8;
		}

		return rsl;
	}

	byte runStateMachine(final Messages Messages) {
		byte rsl = 2;

		Messages.contentType = 22; // handshake msgs

		// Calls handleOutgoing until it returns something other than 2, and that value goes back
		// to the caller.
		while (rsl == 2) {
			rsl = handleOutgoing(Messages);
		}

		return rsl;
	}
	
	abstract byte handleIncoming(final Messages messages) throws MessageException;

	abstract byte handleOutgoing(final Messages messages);

	Ciphersuite getCiphersuite() {
		return ciphersuite;
	}

	CompressionMethod getCompressionMethod() {
		return compressionMethod;
	}

	KeyBlock getKeyBlock() {
		return keyBlock;
	}
	
	/**
	 * Builds a 48-byte secret in three 16-byte slices, as in the SSL 3.0 formula: pass j hashes j
	 * copies of the letter 'A'+j-1 with the premaster secret and both hello randoms, then hashes
	 * the premaster secret with that digest.
	 */
	protected byte[] genMasterSecret(final byte[] preMasterSecret) {
		final byte[] SSL2MasterSecret = new byte[48];
		MessageDigest MD5;
		MessageDigest SHA;
		byte[] MD5digest;
		byte[] SHAdigest;
		byte[] shaA;
		byte salt;

		try {
			MD5 = providerConf
					.getMD5GeneralHash().createMessageDigest(
							StringDecoder.decode(101669));
			SHA = providerConf
					.getSHAGeneralHash().createMessageDigest(
							StringDecoder.decode(101744));

			for (int j = 1; j <= 3; j++) {
				shaA = new byte[j];

				// For j = 3, salt is 'C', shaA is "CCC" and the slice lands at offset 32.
				salt = (byte) ('A' + j - 1);
				for (int i = 0; i < j; i++) {
					shaA[i] = salt;
				}

				SHA.update(shaA);
				SHA.update(preMasterSecret);
				SHA.update(clientHelloMsg.random);
				SHA.update(serverHelloMsg.random);

				// digest() also resets each MessageDigest, so the same two objects are reused on
				// the next pass without carrying over input.
				SHAdigest = SHA.digest();

				MD5.update(preMasterSecret);
				MD5.update(SHAdigest);

				MD5digest = MD5.digest();

				System.arraycopy(MD5digest, 0, SSL2MasterSecret,
						(j - 1) * 16, 16);
			}
		} catch (final Exception e) {
			Log.println(Log.ERROR,
					StringDecoder
							.decode(106413)
							+ e.getMessage());
			// Any failure, including a missing hello message, yields null rather than an
			// exception, so callers must check the result.
			return null;
		}

		return SSL2MasterSecret;
	}

	/**
	 * helloRequestMsg, keyBlockID, machine, sslManager and providerConf are left unchanged.
	 */
	void reset() {
		masterSecret = null;
		keyBlock = null;
		ciphersuite = null;
		compressionMethod = null;
		clientHelloMsg = null;
		serverHelloMsg = null;
		serverCertificateMsg = null;
		serverHelloDoneMsg = null;
		certificateRequestMsg = null;
		clientCertificateMsg = null;
		clientKeyExchangeMsg = null;
		serverKeyExchangeMsg = null;
		certificateVerifyMsg = null;
		clientFinishedMsg = null;
		serverFinishedMsg = null;
	}
	
	/**
	 * Needs masterSecret, both hello messages and ciphersuite to be set; any failure, including a
	 * null among them, is logged and rethrown as HandshakeMsgException with code 34.
	 */
	protected KeyBlock genKeyBlock() throws HandshakeMsgException {
		try {
			return new KeyBlock(masterSecret, clientHelloMsg.random,
					serverHelloMsg.random, ciphersuite.getCipherSpec(), keyBlockID,
					providerConf);
		} catch (final Exception e) {
			Log.println(Log.ERROR,
					StringDecoder
							.decode(106382)
							+ e.getMessage());
			throw new HandshakeMsgException(e.getMessage(), (byte) 34);
		}
	}
}
