/*
 * Runs the server side of an SSL handshake as a state machine over the inherited machine.state.
 * handleIncoming peeks at each client message type and parses it only in the expected state
 * (ClientHello in 1 or 2, Certificate in 10, key exchange in 8 or 11, CertificateVerify in 12,
 * Finished in 14); otherwise it sets 31 and returns 5. handleOutgoing then writes the server
 * flight for the current state: HelloRequest, ServerHello, Certificate, ServerKeyExchange,
 * CertificateRequest, ServerHelloDone or Finished. Message objects are kept in inherited fields so
 * later steps reuse the client randoms, the version, the certificates and the private keys.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.ssl.event.SSLHandshakeEvent;

/*
 * HandshakeServer
 *   Entradas : Mensagens recebidas do Cliente
 *   Funcao : Lado servidor do Handshake. Monta as mensagens do servidor,
 *            trata as mensagens do cliente e gera mastersecret e keyblock.
 */

class HandshakeServer extends
		Handshake {

	/**
	 * keyBlockID is 1 here, while HandshakeClient uses 0.
	 */
	HandshakeServer(SSLManager newManager,
			SSLProviderConfiguration providerConf) {
		super(newManager, providerConf);
		super.keyBlockID = 1;
	}

	/*
	 * Monta a próxima mensagem a ser enviada conforme o estado atual da
	 * máquina e ajusta o estado seguinte.
	 */
	byte handleOutgoing(Messages Messages) {
		// Unhandled states return 2 with the state unchanged.
		byte result = 2;

		try {
			switch (super.machine.state) {
			// State 0 sends nothing and moves to 2 to wait for a ClientHello.
			case 0:
				super.machine.state = 2;
				result = 0;
				break;

			// A HelloRequest is sent and the state stays 1, where a ClientHello is still accepted.
			case 1:
				super.helloRequestMsg = new HelloRequestMsg(
						super.providerConf);
				Messages.add(super.helloRequestMsg.serialize());
				super.machine.state = 1;
				result = 0;
				break;

			case 3:
				SSLSessionFactory sessionFactory = sslManager.getSocket()
						.getSessionFactory();
				// The session is looked up by the id the client sent; if none is found or a full
				// handshake is required, a new server session is keyed by its own ID.
				SSLSession session = sessionFactory
					.loadSession(super.clientHelloMsg.sessionId);

				if (session == null || sslManager.getSocket().getfullHandshakeRequired()==true) {
					session = sessionFactory.createServerSession(sslManager.getSocket().getInetAddress());
					session.setKey(session.getID());
					session.setType(SSLSession.HNDSHK_FULL);
				}
				else
				{
					session.setType(SSLSession.HNDSHK_RESUMED);
				}
				sslManager.getSocket().setSession(session);

				super.serverHelloMsg = new ServerHelloMsg(
						sslManager.getSocket().ciphersuiteList,
						sslManager.getSocket().compressionMethodList,
						sslManager.getSocket().getSession(),super.clientHelloMsg,
						super.providerConf);
				Messages.add(super.serverHelloMsg.serialize());
				// setting pending states
				super.ciphersuite = new Ciphersuite(super.serverHelloMsg
						.getCipherSuiteId());
				super.compressionMethod = new CompressionMethod(
						super.serverHelloMsg.compressionMethod);

				// NULL cipherspec
				if (super.serverHelloMsg.getCipherSuiteId() == 0) {
					super.keyBlock = null;
					super.machine.state = 21;
					result = 6;
					break;
				}

				// A null session id, or a session id that differs from the client's, continues the
				// full handshake at state 4.
				if (super.serverHelloMsg.sessionId == null ||
					sslManager.getSocket().getSession().matchesId(
							super.clientHelloMsg.sessionId) == false) {
					super.machine.state = 4;
					result = 2;
					break;
				}

				// sessão retomada
				super.masterSecret = sslManager.getSocket().getSession()
						.getMasterSecret();
				super.keyBlock = genKeyBlock();
				super.machine.state = 21;
				result = 6;

				break;

			case 4:
				// With a certificate and no key exchange needed, the next state is 6 (hello done)
				// unless client authentication is required or needed, which gives 7 (certificate
				// request).
				if (super.ciphersuite.getCertificateType() != SSLX509Certificate.CERTTYPE_NONE) {
					// send server certificate
					super.serverCertificateMsg = new CertificateMsg(
							sslManager.getSocket().ownCertificateList,
							super.ciphersuite, super.providerConf);

					Messages.add(super.serverCertificateMsg.serialize());

					if (super.serverCertificateMsg
							.requireKeyExchange(super.ciphersuite) != true) {
						if (sslManager.getSocket().clientAuth != SSLSocket.REQUIRE_CLIENT_AUTH
								&& sslManager.getSocket().clientAuth != SSLSocket.NEED_CLIENT_AUTH) {
							super.machine.state = 6;
							result = 2;
							break;
						}
						// get client certificate request
						super.machine.state = 7;
						result = 2;
						break;
					}

					super.machine.state = 5;
					result = 2;
					break;
				}
				// A certificate-less suite sends a ServerKeyExchange with a null principal and
				// goes to hello done (6), so no client certificate is requested on this path.
				if (super.ciphersuite.getKeyExchAlgorithm().equals(StringDecoder
	  						.decode(101665)))
				{					
					super.serverKeyExchangeMsg = new RSAServerKeyExchangeMsg(
							super.clientHelloMsg.random,
							super.serverHelloMsg.random, super.ciphersuite, null,
							super.providerConf);
				} else {
					super.serverKeyExchangeMsg = new DHServerKeyExchangeMsg(
							super.clientHelloMsg.random,
							super.serverHelloMsg.random, super.ciphersuite, null,
							super.providerConf);
				}

				Messages.add(super.serverKeyExchangeMsg.serialize());
				super.machine.state = 6;
				result = 2;
				break;

			case 5:
				// State 5 builds the key exchange with the server certificate's principal, then
				// picks 6 or 7 by the same client-auth test.
				if (super.ciphersuite.getKeyExchAlgorithm().equals(StringDecoder
	  						.decode(101665)))
				{					
					super.serverKeyExchangeMsg = new RSAServerKeyExchangeMsg(
							super.clientHelloMsg.random,
							super.serverHelloMsg.random,
							super.ciphersuite,
							super.serverCertificateMsg
									.getPrincipal(),
							super.providerConf);
				} else {
					super.serverKeyExchangeMsg = new DHServerKeyExchangeMsg(
							super.clientHelloMsg.random,
							super.serverHelloMsg.random,
							super.ciphersuite,
							super.serverCertificateMsg
									.getPrincipal(),
							super.providerConf);
				}

				Messages.add(super.serverKeyExchangeMsg.serialize());
				if (sslManager.getSocket().clientAuth != SSLSocket.REQUIRE_CLIENT_AUTH
						&& sslManager.getSocket().clientAuth != SSLSocket.NEED_CLIENT_AUTH) {
					super.machine.state = 6;
				} else {
					super.machine.state = 7;
				}
				result = 2;

				break;

			// ServerHelloDone from state 6 leads to 8, which waits for a key exchange without a
			// client certificate.
			case 6:
				super.serverHelloDoneMsg = new ServerHelloDoneMsg(
						super.providerConf);
				Messages.add(super.serverHelloDoneMsg.serialize());
				super.machine.state = 8;
				result = 0;
				break;

			case 7:
				certificateRequestMsg = new CertificateRequestMsg(
						sslManager.getSocket().caCertificateList, super.ciphersuite,
						super.providerConf);
				Messages.add(certificateRequestMsg.serialize());
				super.machine.state = 9;
				result = 2;
				break;

			// ServerHelloDone after a CertificateRequest leads to 10, which waits for the client
			// certificate.
			case 9:
				super.serverHelloDoneMsg = new ServerHelloDoneMsg(
						super.providerConf);
				Messages.add(super.serverHelloDoneMsg.serialize());
				super.machine.state = 10;
				result = 0;
				break;

			// Server Finished is typed 1; if the client Finished already arrived the state goes to
			// 1 with result 4, otherwise it waits in 22.
			case 13:
				super.serverFinishedMsg = new FinishedMsg(
						(byte) 1, this,
						super.providerConf);
				Messages.add(super.serverFinishedMsg.serialize());

				if (super.clientFinishedMsg != null) {
					super.machine.state = 1;
					result = 4;
					break;
				}

				super.machine.state = 22;
				result = 0;
				break;
			default:
				break;
			}
		} catch (HandshakeMsgException e) {
			super.machine.state = e.machineState;
			result = 5;
		}

		return result;
	}

	/*
	 * Trata a mensagem de handshake recebida do cliente e ajusta o estado
	 * da máquina conforme o tipo da mensagem.
	 */

	byte handleIncoming(Messages Messages) throws MessageException {
		byte state = 0;
		// The type byte is only peeked; each message constructor reads the full header itself.
		final byte msgType = Messages.peek(0);

		try {

			switch (msgType) {
			/*
			 * CLIENT HELLO
			 */
			case 1:
				if (super.machine.state != 2
						&& super.machine.state != 1) {
					super.machine.state = 31;
					state = 5;
					break;
				}

				super.clientHelloMsg = new ClientHelloMsg(Messages,
						super.providerConf);
				// The reinit event fires only when the manager is not waiting.
				if (sslManager.isWaiting() == false) {
					sslManager
							.fireEvent(SSLHandshakeEvent.HDSHK_REINIT_BY_CLIENT_RQ);
				}
				super.machine.state = 3;
				state = 2;
				break;
			/*
			 * CLIENT CERTIFICATE
			 */
			case 11:
				if (super.machine.state == 10) {
					super.clientCertificateMsg = new CertificateMsg(
							sslManager.getSocket(), Messages,
							certificateRequestMsg, super.providerConf);

					// A certificate that cannot sign skips CertificateVerify (state 8); one that
					// can sign leads to 11, so 12 follows after the key exchange.
					if (clientCertificateMsg.hasSigningCapability() != true) {
						super.machine.state = 8;
					} else {
						super.machine.state = 11;
					}
					state = 3;
				} else {
					super.machine.state = 31;
					state = 5;
				}
				break;
			/*
			 * CERTIFICATE VERIFY
			 */
			case 15:
				// CertificateVerify is checked against this handshake and leads to 22.
				if (super.machine.state == 12) {
					certificateVerifyMsg = new CertificateVerifyMsg(
							Messages, this,
							super.providerConf);

					super.machine.state = 22;
					state = 0;
				} else {
					super.machine.state = 31;
					state = 5;
				}
				break;
			/*
			 * CLIENT KEY EXCHANGE - RSA ou Diffie-Hellman
			 */
			case 16:
				if (super.machine.state == 8 ||
					super.machine.state == 11) {

					// The decoded-constant match takes the RSA branch; the private key comes from
					// the ServerKeyExchange if one was sent, else from the server certificate.
					if (super.ciphersuite.getKeyExchAlgorithm().equals(StringDecoder
				  						.decode(101665))) {
						// RSA KEY EXCHANGE
						if (super.serverKeyExchangeMsg == null) {
							super.clientKeyExchangeMsg = new RSAPreMasterSecretMsg(
									Messages, super.serverCertificateMsg
											.getPrivateKey(),
									super.clientHelloMsg.version,
									super.providerConf);
						} else {
							super.clientKeyExchangeMsg = new RSAPreMasterSecretMsg(
									Messages, super.serverKeyExchangeMsg
											.getPrivateKey(),
									super.clientHelloMsg.version,
									super.providerConf);
						}
					} else {
						if (clientCertificateMsg != null &&
							(clientCertificateMsg.getPrincipal().getType() == SSLX509Certificate.CERTTYPE_RSA_FIXED_DH ||
							 clientCertificateMsg.getPrincipal().getType() == SSLX509Certificate.CERTTYPE_DSS_FIXED_DH))
						{
							if (super.serverKeyExchangeMsg == null) {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										Messages, clientCertificateMsg,
										super.serverCertificateMsg
												.getPrivateKey(), 
										super.providerConf);
							} else {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										Messages, clientCertificateMsg,
										super.serverKeyExchangeMsg
												.getPrivateKey(),
										super.providerConf);
							}
						}else {
							if (super.serverKeyExchangeMsg == null) {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										Messages, super.serverCertificateMsg
												.getPrivateKey(),
										super.providerConf);
							} else {
								// DH KEY EXCHANGE
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										Messages, super.serverKeyExchangeMsg
												.getPrivateKey(),
										super.providerConf);
							}
						}
					}
					// State 8 goes to 22 with result 0, and state 11 goes to 12 with result 3 to
					// wait for CertificateVerify; a null master secret overrides either with 31.
					if (super.machine.state == 8) {
						super.machine.state = 22;
						state = 0;
					} else {
						super.machine.state = 12;
						state = 3;
					}

					super.masterSecret = genMasterSecret(clientKeyExchangeMsg.getSharedSecret());
					if (super.masterSecret == null) {
						super.machine.state = 31;
						state = 5;
						break;
					}
					super.keyBlock = genKeyBlock();
				}
				else {
					super.machine.state = 31;
					state = 5;
				}
				break;
			/*
			 * CLIENT FINISHED
			 */
			case 20:
				if (super.machine.state == 14) {

					super.clientFinishedMsg = new FinishedMsg(
							Messages, (byte) 0,
							this,
							super.providerConf);
					// If the server Finished was already sent (resumption) the state goes to 1
					// with result 4; otherwise 21 with result 6 so the server answers.
					if (super.serverFinishedMsg != null) {
						super.machine.state = 1;
						state = 4;
					} else {
						super.machine.state = 21;
						state = 6;
					}
				} else {
					super.machine.state = 31;
					state = 5;
				}
				break;
			default:
				break;
			} // end switch
		} catch (HandshakeMsgException e) {
			// The state carried by the exception is used, and the result is 5.
			super.machine.state = e.machineState;
			state = 5;
		}
		return (state);
	}
}
