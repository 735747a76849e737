/*
 * Runs the client side of an SSL handshake as a state machine over the inherited machine.state,
 * which both methods read and advance. handleOutgoing writes the next client message into
 * Messages: ClientHello, Certificate, the key exchange, CertificateVerify or Finished.
 * handleIncoming peeks at the type of each server message, parses it only in the state where it is
 * expected, and otherwise sets state 31 and returns 5. Parsed and built messages are kept in
 * inherited fields, because later steps read them: randoms, server keys and the client
 * certificate. The master secret and key block come from the client key exchange, or from the
 * stored session when the server resumes it.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.ssl.event.SSLCertificationEvent;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;

/*
 * HandshakeClient
 *   Entradas : Mensagens recebidas do Servidor
 *   Funcao : Lado cliente do Handshake. Monta as mensagens do cliente,
 *            trata as mensagens do servidor e gera mastersecret e keyblock.
 */

class HandshakeClient extends
		Handshake {
	/**
	 * ciphersuite stays null until a ServerHello is parsed; keyBlockID is 0 on this side, while
	 * HandshakeServer sets 1.
	 */
	HandshakeClient(SSLManager newManager,
			SSLProviderConfiguration providerConf) {
		super(newManager, providerConf);
		super.ciphersuite = null;
		super.keyBlockID = 0;
	}

	/*
	 * Monta a próxima mensagem a ser enviada conforme o estado atual da
	 * máquina e ajusta o estado seguinte.
	 */
	 byte handleOutgoing(Messages Messages) {
			// States with no case (the default branch) return this 2 and leave the state
			// unchanged.
			byte result = 2;

			try {
				// States 0, 1 and 2 all send a ClientHello; state 2 is set when an accepted
				// HelloRequest arrives.
				switch (super.machine.state) {
				case 0:
				case 1:
				case 2:
					if (sslManager.isWaiting() == false) {
						sslManager
							.fireEvent(SSLHandshakeEvent.HDSHK_REINIT_BY_SERVER_RQ);
					}

					SSLSessionFactory sessionF = sslManager.getSocket()
							.getSessionFactory();
					// The cache lookup key is the decimal text of the peer address hash code, so a
					// hash of 12345 looks up the bytes of "12345".
					String tag = Integer.toString(sslManager.getSocket().getInetAddress().hashCode());
					SSLSession session = sessionF.loadSession(tag.getBytes());

					// A new session replaces the loaded one when nothing was cached or the socket
					// demands a full handshake.
					if (session == null ||
						 sslManager.getSocket().getfullHandshakeRequired() == true)
					{								
						session = sessionF.createInitialSession(sslManager.getSocket().getInetAddress());						
					} 
					
					// The session is then keyed by the decimal text of its getIP() value before it
					// is attached to the socket.
					tag = Integer.toString(session.getIP());
					session.setKey(tag.getBytes());
					sslManager.getSocket().setSession(session);

					// Kept in a field because its random is passed in later when the
					// ServerKeyExchange is parsed.
					super.clientHelloMsg = new ClientHelloMsg(
							sslManager.getSocket().ciphersuiteList,
							sslManager.getSocket().compressionMethodList,
							sslManager.getSocket().getSession(),
							super.providerConf);
					Messages.add(super.clientHelloMsg.serialize());

					// Sending from state 1 leads to 4, and from 0 or 2 to 3; the ServerHello
					// branch accepts both.
					super.machine.state = (super.machine.state == 1
							? 4
							: 3);
					result = 0;
					break;

				case 10:
					boolean certificateSent = false;
					if (sslManager.getSocket().ownCertificateList != null) {
						clientCertificateMsg = new CertificateMsg(
								sslManager.getSocket(), serverCertificateMsg,
								certificateRequestMsg, super.providerConf);
						// An empty certificate message is not sent, which sends the handshake into
						// state 35 below.
						if (clientCertificateMsg.isEmpty() != true) {

							Messages.add(clientCertificateMsg.serialize());
							super.machine.state = 11;
							result = 2;
							certificateSent = true;
						}
					} else {
						// no certificate available to send
						SSLCertificationEvent e = new SSLCertificationEvent(
								this, (byte) 3,
								serverCertificateMsg.getPrincipal(),
								null, null, null);
						sslManager.getSocket().fireCertificationEvent(e);
					}
					// Whether no certificate list is configured or the built message is empty, the
					// handshake stops with state 35 and result 5.
					if (!certificateSent) {
						super.machine.state = 35;
						result = 5;
					}
					break;

				case 11:
					// The key exchange algorithm name is compared with a decoded constant, and a
					// match takes the RSAPreMasterSecretMsg branch.
					if (ciphersuite.getKeyExchAlgorithm().equals(StringDecoder
							.decode(101665)) == true) {
						// RSA KEY EXCHANGE
						if (super.serverKeyExchangeMsg == null) {
							super.clientKeyExchangeMsg = new RSAPreMasterSecretMsg(
									super.serverCertificateMsg.getPublicKey(),
									super.providerConf);
						} else {
							super.clientKeyExchangeMsg = new RSAPreMasterSecretMsg(
									super.serverKeyExchangeMsg.getPublicKey(),
									super.providerConf);
						}
					} else {
						// A client certificate of a fixed DH type (RSA or DSS) is handed to
						// ClientDHPublicMsg along with the server key.
						if (clientCertificateMsg != null &&
							(clientCertificateMsg.getPrincipal().getType() == SSLX509Certificate.CERTTYPE_RSA_FIXED_DH ||
							 clientCertificateMsg.getPrincipal().getType() == SSLX509Certificate.CERTTYPE_DSS_FIXED_DH)) {

							if (super.serverKeyExchangeMsg == null) {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										clientCertificateMsg, super.serverCertificateMsg.getPublicKey(),
										super.ciphersuite,
										super.providerConf);

							} else {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										clientCertificateMsg,
										super.serverKeyExchangeMsg.getPublicKey(),
										super.ciphersuite,
										super.providerConf);
							}
						}
						else {
							// normal dh exchange
							if (super.serverKeyExchangeMsg == null) {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										super.serverCertificateMsg.getPublicKey(),
										super.ciphersuite, super.providerConf);
							} else {
								super.clientKeyExchangeMsg = new ClientDHPublicMsg(
										super.serverKeyExchangeMsg
												.getPublicKey(),
										super.ciphersuite, super.providerConf);
								}
						}
					}

					Messages.add(super.clientKeyExchangeMsg.serialize());
					// CertificateVerify (state 12) follows only for a non-empty client certificate
					// that can sign; otherwise the state goes straight to 21 with result 6.
					if (clientCertificateMsg != null &&
						clientCertificateMsg.isEmpty() == false &&
						clientCertificateMsg.hasSigningCapability() == true) {
						super.machine.state = 12;
						result = 2;
					} else {
						super.machine.state = 21;
						result = 6;
					}

					// The message is already queued before this; if the master secret comes back
					// null, the state chosen above is overwritten with 31, result 5, and no key
					// block is made.
					super.masterSecret = genMasterSecret(clientKeyExchangeMsg.getSharedSecret());
					if (super.masterSecret == null) {
						super.machine.state = 31;
						result = 5;
						break;
					}
					super.keyBlock = genKeyBlock();
					break;

				case 12:
					certificateVerifyMsg = new CertificateVerifyMsg(
							this,
							super.providerConf);
					Messages.add(certificateVerifyMsg.serialize());
					super.machine.state = 21;
					result = 6;
					break;

				// Client Finished is typed 0. If the server Finished was already parsed, as in a
				// resumed session, the state goes to 1 with result 4; otherwise the client waits
				// in 22.
				case 13:
					super.clientFinishedMsg = new FinishedMsg(
							(byte) 0, this,
							super.providerConf);
					Messages.add(super.clientFinishedMsg.serialize());

					if (super.serverFinishedMsg != null) {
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
				e.printStackTrace();
			}

			return result;
		}

	/*
	 * Trata a mensagem de handshake recebida do servidor e ajusta o estado
	 * da máquina conforme o tipo da mensagem.
	 */
	byte handleIncoming(Messages Messages) throws MessageException {
			// Stays null unless a server certificate preceded the key exchange (state 6); it is
			// then the certificate's principal.
			SSLX509Certificate recipientPublicKey = null;
			byte state = 0;
			// peek leaves the type byte in place, because the message constructors read the whole
			// header themselves (see HandshakeMsg).
			final byte msgType = Messages.peek(0);

			try {
				switch (msgType) {
					/*
					 * HELLO-REQUEST
					 */
					case 0:
							// The HelloRequest is always parsed, but it starts a new handshake
							// only in state 1 and when the socket accepts requests; state 2 then
							// makes handleOutgoing send a ClientHello.
							super.helloRequestMsg = new HelloRequestMsg(Messages,
									super.providerConf);

							if (super.machine.state == 1) {
								if (sslManager.getSocket().acceptHandshakeRequest == true) {
									super.machine.state = 2;
									state = 2;
									break;
								}
							}
							// An ignored request returns 3 while more bytes are queued, else 0.
							state = (byte) ((Messages
									.size() > 0)
									? 3
											: 0);
							break;

					/*
					 * SERVER HELLO
					 */
					case 2:
							if (super.machine.state == 3
									|| super.machine.state == 4) {

								super.serverHelloMsg = new ServerHelloMsg(Messages,
										sslManager.getSocket().ciphersuiteList, super.providerConf);

								super.ciphersuite = new Ciphersuite(super.serverHelloMsg
										.getCipherSuiteId());
								super.compressionMethod = new CompressionMethod(
										super.serverHelloMsg.compressionMethod);

								// Cipher suite id 0 clears the key block and goes straight to
								// state 22, skipping the certificate and key exchange.
								if (super.serverHelloMsg.getCipherSuiteId() == 0) {
									super.keyBlock = null;
									super.machine.state = 22;
									state = 0;
									break;
								}

								// A null session id from the server marks the session not
								// resumable and forces a full handshake (state 5).
								if (super.serverHelloMsg.sessionId == null) {
									// server prohibited resume
									sslManager.getSocket().getSession().setIsResumable(SSLSession.IS_NOT_RESUMABLE);
									super.machine.state = 5;
									state = 3;
									sslManager.getSocket().getSession().setType(SSLSession.HNDSHK_FULL);
									break;
								}
								// A matching id resumes the session: it reuses the stored master
								// secret, derives the key block now and jumps to 22.
								if (sslManager.getSocket().getSession().matchesId(serverHelloMsg.sessionId)) {
									// sessão retomada
									super.masterSecret = sslManager.getSocket().getSession()
									.getMasterSecret();
									super.keyBlock = genKeyBlock();
									super.machine.state = 22;
									state = 0;
									sslManager.getSocket().getSession().setType(SSLSession.HNDSHK_RESUMED);
								} else {
									// new session ID
									sslManager.getSocket().getSession().setId(
											super.serverHelloMsg.sessionId);
									super.machine.state = 5;
									state = 3;
									sslManager.getSocket().getSession().setType(SSLSession.HNDSHK_FULL);
								}
							} else {
								super.machine.state = 31;
								state = 5;
							}
							break;
					/*
					 * SERVER CERTIFICATE
					 */
					case 11:
							// A certificate is accepted only in state 5 and only when the suite
							// uses a certificate type.
							if (super.machine.state == 5 && ciphersuite
									.getCertificateType() != SSLX509Certificate.CERTTYPE_NONE) {
								serverCertificateMsg = new CertificateMsg(
										sslManager.getSocket(), Messages,
										ciphersuite, super.providerConf);

								// A certificate that is not CA-signed ends the handshake with
								// state 36.
								if (serverCertificateMsg.isSecureCaSigned(sslManager.getSocket()) != true) {
									super.machine.state = 36;
									state = 5;
									break;
								}
								// If no ServerKeyExchange is needed the state is 7 (request or
								// done next); otherwise it is 6.
								if (serverCertificateMsg.requireKeyExchange(ciphersuite) != true) {
									super.machine.state = 7;
								} else {
									super.machine.state = 6;
								}
								state = 3;
							} else {
								super.machine.state = 31;
								state = 5;
							}
							break;
					/*
					 * SERVER KEY EXCHANGE
					 */
					case 12:
							// && binds tighter than ||, so this reads as (state 5 with a
							// certificate-less suite) or state 6.
							if (super.machine.state == 5 && super.ciphersuite.getCertificateType() == SSLX509Certificate.CERTTYPE_NONE
									|| super.machine.state == 6) {
								if (super.machine.state == 6) {
									recipientPublicKey = super.serverCertificateMsg
											.getPrincipal();
								}
								if (super.ciphersuite.getKeyExchAlgorithm().equals(StringDecoder
					  						.decode(101665)) == true)
							{
									super.serverKeyExchangeMsg = new RSAServerKeyExchangeMsg(
											Messages, super.clientHelloMsg.random,
											super.serverHelloMsg.random, super.ciphersuite,
											recipientPublicKey,
											super.providerConf);
								} else {
											super.serverKeyExchangeMsg = new DHServerKeyExchangeMsg(
											Messages, super.clientHelloMsg.random,
											super.serverHelloMsg.random, super.ciphersuite,
											recipientPublicKey,
											super.providerConf);
								}
								// State 6 leads to 7, and state 5 leads to 8; state 8 therefore
								// marks a handshake without a server certificate.
								super.machine.state = (super.machine.state == 6
										? 7
												: 8);
								state = 3;
							} else {
								super.machine.state = 31;
								state = 5;
							}
							break;
					/*
					 * CERTIFICATE REQUEST
					 */
					case 13:
							if (super.machine.state == 7) {
								super.certificateRequestMsg = new CertificateRequestMsg(
										Messages, super.ciphersuite, super.providerConf);
								super.machine.state = 9;
								state = 3;
								break;
							}
							// A CertificateRequest after a certificate-less exchange (state 8)
							// gives 34; any other wrong state gives 31.
							super.machine.state = (super.machine.state == 8 ? 34 : 31);
							state = 5;
							break;
					/*
					 * SERVER HELLO DONE
					 */
					case 14:
							if (machine.state == 7
									|| machine.state == 8
									|| machine.state == 9) {

								super.serverHelloDoneMsg = new ServerHelloDoneMsg(
										Messages, super.providerConf);

								// After a CertificateRequest (state 9) the client must answer with
								// a certificate (10); otherwise it goes straight to the key
								// exchange (11).
								if (super.machine.state == 9) {
									super.machine.state = 10;
								} else {
									super.machine.state = 11;
								}

								state = 2;
								break;
							} else {
								super.machine.state = 31;
								state = 5;
								break;
							}
					/*
					 * SERVER FINISHED
					 */
					case 20:
							// Server Finished is typed 1 and is accepted only in state 14.
							if (super.machine.state == 14) {
								super.serverFinishedMsg = new FinishedMsg(
										Messages,(byte) 1,
										this,
										super.providerConf);
								// If the client Finished is already sent the state goes to 1 with
								// result 4; otherwise 21 with result 6, and the client sends its
								// own Finished afterwards.
								if (super.clientFinishedMsg != null) {
									super.machine.state = 1;
									state = 4;
								} else {
									super.machine.state = 21;
									state = 6;
								}
							}
							else {
								super.machine.state = 31;
								state = 5;
								break;
							}
							break;
					default:
							break;
				}
			}
			catch (HandshakeMsgException e)
			{
				// Parse failures take the state carried by the exception and return 5.
				super.machine.state = e.machineState;
				state = 5;
			}
			return (state);
		}
}
