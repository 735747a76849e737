package br.com.jalvalor.ssl;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.ssl.event.SSLCertificationEvent;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
* This message is the representation in the Java language of the CERTIFICATE of a peer (client or server) sent in the SSL Handshake protocol
* for authentication purposes.
*/
class CertificateMsg extends HandshakeMsg 
{
	private final byte CHAIN_INCREMENT = 3;
	
	// The certificate chain. The first element is always the client/server certificate itself. The adjacent elements verify themselves.
	// If there is only one certificate in the chain, it means that the client/server certificate is the CA certificate itself.
	SSLX509Certificate []certificateChain = new SSLX509Certificate[0];

	// Indicates the type of the message: true = CLIENT, false = SERVER
	private boolean type;		
	
	/*
	 * Constructor used to build a client/server CERTIFICATE. This constructor is used by the servers to send their public certificate chain.
	 * @param ownCertificateList Own certificate chains.
	 * @param ciphersuite Peer ciphersuite.
	 * @param providerConf Provider configuration.
	 */
	CertificateMsg(SSLX509Certificate[][] ownCertificateList, Ciphersuite ciphersuite, SSLProviderConfiguration providerConf) throws HandshakeMsgException
	{
		super(providerConf);
		int i = 0;
		
		Log.println(Log.MSG_HL, "Message sending: SERVER_CERTIFICATE");
		type = false;
		
		//chooses the best certificate (chain) to send to the other end
		byte csCertificateType = ciphersuite.getCertificateType();
		// Score per chain: 0 when the leaf type differs from the ciphersuite, 1 when it matches
		// but is not currently valid, 2 when it matches and is valid.
		int[] whatChainIsValid = new int[ownCertificateList.length];
		
		for (i = 0; i < ownCertificateList.length; ++i)
		{
			if (ownCertificateList[i][0].getType() == csCertificateType)
			{
				try
				{
					ownCertificateList[i][0].checkValidity();
					whatChainIsValid[i] = 2;
				}
				catch (Exception e)
				{
					whatChainIsValid[i] = 1;
				}
			}
			else
			{
				whatChainIsValid[i] = 0;
			}
		}
		
		// find which is better
		int index = -1;
		// Starting at 0 means a chain of the wrong type is never chosen, and the strict comparison
		// keeps the first chain among equal scores.
		int better = 0;

		for (i = 0; i < whatChainIsValid.length; ++i)
		{
			if (whatChainIsValid[i] > better)
			{
				better = whatChainIsValid[i];
				index = i;
			}
		}
		
		// When no chain matches, certificateChain stays empty and getPrincipal returns null.
		if (index >= 0)
		{
			certificateChain = ownCertificateList[index];
		}
		showMessageLog();
	}
	
	/*
	 * Constructor used to build a CLIENT CERTIFICATE. This constructor is used by the clients to send their certificate(s) to the server.
	 * @param sock SSLSocket protocol.
	 * @param serverCertificateMsg The server certificate.
	 * @param certificateRequestMsg The CertificateRequest message.
	 * @param providerConf Provider configuration.
	 */
	CertificateMsg(SSLSocket sock, CertificateMsg serverCertificateMsg, CertificateRequestMsg certificateRequestMsg, SSLProviderConfiguration providerConf) throws HandshakeMsgException
	{
		super(providerConf);
		Vector certschain;
		SSLX509Certificate cert = null;
		SSLX509Certificate[] certList = null;
		int i = 0,j = 0,k = 0;
		SSLX509Certificate[][] ownCertificateList = null;
		SSLCertificationEvent sslCertEvent = null;
		
		certschain = new Vector(3,3);
		Log.println(Log.MSG_HL, "Message sending: CLIENT_CERTIFICATE");
		type = true;		
		
		//Certification list obtained from the SSLSocket protocol
		ownCertificateList = sock.ownCertificateList;
		
		//Finds for own valid certificates that match with what is required in certificateRequestMsg 
		for(i = 0; i < ownCertificateList.length; i++)
			for(k = 0; k < certificateRequestMsg.certTypes.length; k++)
			{
				byte csCertificateType = certificateRequestMsg.certTypes[k];
				// Each own chain is tested against the first requested type equal to its leaf type
				// only; the break below ends the type loop either way.
				if(ownCertificateList[i][0].getType() == csCertificateType)
				{
					// The whole chain qualifies if any certificate in it, not only the leaf, was
					// issued by one of the requested CA names.
					for(j = 0; j < ownCertificateList[i].length; j++)
					{
						//Checks if the certificate was issuered by one of the required CAs...
						if (isIssueredBy(ownCertificateList[i][j], certificateRequestMsg.dNames))
						{
							//Then adds the whole chain into the vector...
							certschain.addElement(ownCertificateList[i]);
							break;
						}
					}
					break;
				}
			}

		//If there are client certificates matching the server requirements
		if(certschain.size() != 0)
		{
			SSLX509Certificate[] chain = null;
			// The set keeps each distinct leaf once, so two chains with equal leaves do not by
			// themselves trigger the user prompt.
			Set clnCertSet = new HashSet();
		
			//Creates a vector with all the client certificates that are being candidate to be chosen by user.
			for(i = 0; i < certschain.size(); i++)
			{
				chain = (SSLX509Certificate[])certschain.elementAt(i);
				clnCertSet.add(chain[0]);
			}
			certList = (SSLX509Certificate[])clnCertSet.toArray(new SSLX509Certificate[clnCertSet.size()]);
			
			if(certList.length > 1)
			{
				//Fires the certification event in order for the user choose the certificate to be sent.
				sslCertEvent = new SSLCertificationEvent(this, (byte) 3, serverCertificateMsg.getPrincipal(), null, null, certList);
				sock.fireCertificationEvent(sslCertEvent);
				cert = sslCertEvent.getClientCert();
			}
			else
				cert = certList[0];
		
			//In any case (just one or more client certificates) checks if the user choice match with one of the chains available
			if(cert != null)
			{
				// The first chain whose leaf equals the choice is used; if the listener returns
				// null or a certificate matching no chain, certificateChain stays empty.
				for(i = 0; i < certschain.size(); i++)
					if(((SSLX509Certificate[])certschain.elementAt(i))[0].equals(cert))
					{
						certificateChain = (SSLX509Certificate[])certschain.elementAt(i);
						showMessageLog();
						break;
					}
			}
		}
		else
		{
			// With no matching chain the listener is told with a null list and the message is sent
			// with an empty chain, 7 bytes in all.
			sslCertEvent = new SSLCertificationEvent(this, (byte) 3, serverCertificateMsg.getPrincipal(), null, null, null);
			sock.fireCertificationEvent(sslCertEvent);
		}
	}
	
	/*
	 * Constructor used to read from a socket (previous records were loaded by hand before creating the sslReader) and build a SERVER CERTIFICATE. 
	 * This constructor is used by the clients when receiving the certificate chain of the server.
	 * @param sock SSLSocket protocol.
	 * @param messages Handshake messages exchanged so far.
	 * @param ciphersuite Ciphersuite used to be compared with the certificate type received.
	 * @param providerConf Provider configuration.
	 */
	CertificateMsg(SSLSocket sock, Messages messages, Ciphersuite ciphersuite, SSLProviderConfiguration providerConf) throws HandshakeMsgException
	{
		super(messages, providerConf);
		SSLCertificationEvent sslCertEvent = null;
		
		Log.println(Log.MSG_HL, "Message receiving: SERVER_CERTIFICATE");
		type = false;
		
		try
		{
			//Reads the chain from the SSLSocket
			readMsg(sock, messages, providerConf);
		}
		catch (HandshakeMsgException e)
		{
			throw e;
		}

		//If there is no certificate in the chain...
		if(certificateChain.length == 0)
			throw new HandshakeMsgException("No certificate in the message!", (byte) 41);
		
		//If the types of certificate is not right...
		if(certificateChain[0].getType() != ciphersuite.getCertificateType())
			throw new HandshakeMsgException("Received a certificate of unexpected type !", (byte) 41);
		
		//Fires a certification event in order for the user confirm his agreement with the received certificate. If not, a exception is thrown.
		sslCertEvent = new SSLCertificationEvent(this, (byte) 4, certificateChain[0], null, null, null);
		// The default is acceptance: the listener must set the status to false to reject the
		// certificate.
		sslCertEvent.setStatus(true);
		sock.fireCertificationEvent(sslCertEvent);
		if (!sslCertEvent.getStatus())
			throw new HandshakeMsgException("User not agree with the certificate received", (byte) 40);
	}
	
	/*
	 * Constructor used to read from a socket (previous records were loaded by hand before creating the sslReader) and build a CLIENT CERTIFICATE. 
	 * This constructor is used by the server when receiving the certificate chain of the client.
	 * @param sock SSLSocket protocol.
	 * @param messages Handshake messages exchanged so far.
	 * @param certificateRequestMsg The CertificateRequest message.
	 * @param providerConf Provider configuration.
	 */
	CertificateMsg(SSLSocket sock, Messages messages, CertificateRequestMsg certificateRequestMsg, SSLProviderConfiguration providerConf) throws HandshakeMsgException
	{
		super(messages, providerConf);
		SSLCertificationEvent sslCertEvent = null;
		
		Log.println(Log.MSG_HL, "Message receiving: CLIENT_CERTIFICATE");
		type = true;		
		
		//Reads the chain from the SSLSocket
		readMsg(sock, messages, providerConf);
		
		boolean isValidChain = false;
		
		//If there is no certificate in the chain...
		if(certificateChain.length == 0)
			throw new HandshakeMsgException("No certificate in the message!", (byte) 41);

		//Looks for the certificate type accepted by the server, then checks the chain against the requested CAs...
		for(int i = 0; i < certificateRequestMsg.certTypes.length; i++)
			if(certificateChain[0].getType() == certificateRequestMsg.certTypes[i])
			{
				// The search stops at the first certificate issued by a requested CA; if no
				// requested type equals the leaf type, isValidChain stays false.
				for(int j = 0; j < certificateChain.length; j++)
				{
					isValidChain = isIssueredBy(certificateChain[j], certificateRequestMsg.dNames);
					if (isValidChain) break;
				}
				break;
			}
		
		//If the received certificate is accepted by the requested CAs...
		if (isValidChain)
		{
			//Checks if the chain is well built and if it starts at a CA accepted by the server...
			if (!verifyChain(certificateChain, sock.caCertificateList))
				throw new HandshakeMsgException("Received a certificate chain not signed by an accepted CA!", (byte) 48);

			//Fires a certification event in order for the user confirm his agreement with the received certificate. If not, a exception is thrown.
			sslCertEvent = new SSLCertificationEvent(this, (byte) 4, null, certificateChain[0], null, null);
			sslCertEvent.setStatus(true);
			sock.fireCertificationEvent(sslCertEvent);
			if (!sslCertEvent.getStatus())
				throw new HandshakeMsgException("Server not agree with the certificate received", (byte) 40);
		}
		else
		{
			throw new HandshakeMsgException("Received a certificate chain of unexpected type or with a bad root CA!", (byte) 41);
		}
	}

	/*
	 * Method used to create the certificate from the Reader and reads from the SSLSocket. 
	 * @param sock SSLSocket protocol.
	 * @param messages Handshake messages exchanged so far.
	 * @param providerConf Provider configuration.
	 */	private void readMsg(SSLSocket sock, Messages messages, SSLProviderConfiguration providerConf) throws HandshakeMsgException
	{
		int i=0,chainSize=0,certSize=0;
		byte [] certificate = null;
		boolean error = false;
		byte count = 0;
		
		SSLCertificationEvent sslCertEvent = null;
		
		// A certificate that cannot be decoded, or a wrong chain length, ends with illegal_parameter too.
		byte machine_state = 41;
		String message_error = null;
		
		try
		{
			Vector chain = new Vector(3,3);
			int by1 = messages.readByte();
			by1 &= 0xFF;
			int by2 = messages.readByte();
			by2 &= 0xFF;
			int by3 = messages.readByte();
			by3 &= 0xFF;
			
			// 24-bit big-endian length; for example bytes 0x00 0x01 0x02 give 258.
			chainSize = (0x00000000 | (by1 << 16) + (by2 << 8) + (by3 << 0));
			
			// The chain list must fill the rest of the body exactly: the body length in length
			// minus this 3-byte prefix. On a mismatch the exception carries a null message with
			// code 41.
			if (chainSize != this.length - 3)
			{
				error = true;
				Log.println(Log.ERROR, "Chain size is invalid");
			}
			else
			{
				for (; i < chainSize; i += certSize)
				{
					by1 = messages.readByte();
					by1 &= 0xFF;
					by2 = messages.readByte();
					by2 &= 0xFF;
					by3 = messages.readByte();
					by3 &= 0xFF;
					certSize = (0x00000000 | (by1 << 16) + (by2 << 8) + (by3 << 0));
					// Each entry takes 3 length bytes plus its certificate bytes, so i counts
					// bytes of the chain list, not certificates.
					i+=3;
					
					certificate = messages.readBytes(0, certSize);
					
					SSLX509Certificate cert = new SSLX509Certificate(certificate, providerConf);
					count++;
	
					//Only when reading from a socket: an invalid certificate is reported to the listener, which decides whether to go on.
					//The first certificate [count == 1] is the peer certificate, the following ones are CA certificates.
					if(sock != null)
					{
						// Validity dates are checked only when reading from a socket.
						try{cert.checkValidity();}
						catch(Exception e)
						{
							// The certificate is placed in the client or server slot of the event
							// according to type.
							if(count == 1)
							{
								if(type == true)
									sslCertEvent = new SSLCertificationEvent(this, (byte) 1, null, cert, null, null);
								else
									sslCertEvent = new SSLCertificationEvent(this, (byte) 1, cert, null, null, null);
							}
							else
								sslCertEvent = new SSLCertificationEvent(this, (byte) 1, null, null, cert, null);
					
							// Here the default is rejection: the handshake goes on only if the
							// listener sets the status to true.
							sslCertEvent.setStatus(false);
							sock.fireCertificationEvent(sslCertEvent);
							if (!sslCertEvent.getStatus())
							{
								machine_state = 39;
								message_error = "Certificate Expired!";
								throw new CertificateException("Certificate expired!");
							}
						}
					}
					
					if (cert != null)
						chain.addElement(cert);
					// Only the newest pair is checked on each call, but since it runs after every
					// certificate is added, each adjacent pair of the finished chain has been
					// verified once.
					if(!verifyChainAuthenticy(chain))
					{
						machine_state = 41;
						message_error = "Received a certificate with illegal parameter !";
						throw new CertificateException("Certificate chain built error!");
					}
				}
				// certificateChain is assigned only after every entry was read and verified, so on
				// any error it stays the empty array.
				certificateChain = (SSLX509Certificate[])chain.toArray(new SSLX509Certificate[chain.size()]);
				showMessageLog();
			}
		}
		catch (CertificateException e)
		{
			error = true;
			Log.println(Log.ERROR, e.getMessage());
		}
		catch (Exception e)
		{
			error = true;
			machine_state = 41;
			message_error = "Received a certificate with illegal parameter !";
			Log.println(Log.ERROR, e.getMessage());
		}
		finally
		{
			// The caught exceptions are turned into a single HandshakeMsgException here, so
			// callers only see that type.
			if (error)
				throw new HandshakeMsgException(message_error, machine_state);
		}
	}
	
	/**
	 * Issuer names are compared as raw encoded bytes, so equal names encoded differently do not
	 * match. An empty list or an issuer that cannot be decoded gives false.
	 */
	private boolean isIssueredBy(SSLX509Certificate certificate, List caNames)
	{
		boolean flag = false;
		byte []dn = null, ca = null;
		
		try
		{
			X509CertificateImpl certImpl = null;
			// An existing X509CertificateImpl is reused; anything else is parsed again from its
			// encoding.
			if(certificate.toX509Certificate() instanceof X509CertificateImpl)
				certImpl = (X509CertificateImpl) certificate.toX509Certificate();
			else
				certImpl = new X509CertificateImpl(certificate.getEncoded());
			
			dn = certImpl.getASN1Certificate().getTbsCertificate().getIssuer().getBytes();

		}
		catch(Exception e)
		{
			return false;
		}
		
		for(Iterator iterator = caNames.iterator(); iterator.hasNext();)
		{
			flag = true;
			ca = (byte[])iterator.next();
			flag = Arrays.equals(ca, dn);
			if(flag) break;
		}
		return flag;
	}
	
	/**
	* Method used to get the public certificate type.
	* @return Public certificate type.
	*/	byte getCertType()
	{
		return getPrincipal().getType();
	}
	
	/**
	* Method used to know if the message requires a RSA key exchange.
	* @param ciphersuite Ciphersuite used to check the approve of a certificate without signing capabilities.
	* @return True if the CERTIFICATE message requires a key exchange, else false.
	*/	boolean requireKeyExchange(Ciphersuite ciphersuite) throws HandshakeMsgException
	{
		// RFC2246 - It is highly recommended that RSA key and certificates be usable for both signing and encryption. 
		SSLX509Certificate principal = getPrincipal();
		byte type = principal.getType();

		if(type == 3 /* FIXED DH */ || type == 4 /* FIXED DH */)
			return false;
		if(type == 2 /* DSS */)
			return true;
		
		// check if is a RSA certificate
		if (type == 1)
		{
			// check if is a RSA primitive key exchange
			if (!ciphersuite.getKeyExchAlgorithm().equals("RSA"))
				return true;
			
			try
			{
				// check if exported RSA does not exceed is "modulus size" limit
				KeyFactory rsaKeyFactory = providerConf.getRSAKeyFacCertificate().createKeyFactory(ciphersuite.getKeyExchAlgorithm());
				RSAPublicKeySpec rsaPublicKeySpec = rsaKeyFactory.getKeySpec(principal.getPublicKey(), RSAPublicKeySpec.class);
				BigInteger modulus = rsaPublicKeySpec.getModulus();
				
				// A limit of 0 means no limit. For example, with a limit of 512 bits an exportable
				// suite and a 1024-bit modulus return true.
				if (ciphersuite.getKeyExchSizeLimit() != 0 &&
					ciphersuite.getCipherSpec().isExportable() &&
					modulus.bitLength() > ciphersuite.getKeyExchSizeLimit())
				{
					return true;
				}
			}
			catch (Exception e)
			{
				throw new HandshakeMsgException(e.getMessage(), (byte) 34);
			}
		}
		
		// Reached by RSA certificates within the limit and by any type other than 1 to 4.
		boolean[] keyUsage = principal.getKeyUsage();
		if (keyUsage == null)
		{
			// Without a key usage extension no key exchange is required.
			return false;
		}
		else
		{
			//KeyUsages:
			//digitalSignature (0)
			//nonRepudiation (1)
			//keyEncipherment (2)
			//dataEncipherment (3)
			//keyAgreement (4)
			//keyCertSign (5)
			//cRLSign (6)
			//encipherOnly (7)
			//decipherOnly (8)
			return ( 
				keyUsage[0] &&	// Digital signature
				keyUsage[1] &&	// Non repudation
				!keyUsage[2] && // encipherment should be false
				!keyUsage[3]  	// data encipherment should be false
			);
		}		
	}

	/**
	* Method used to know if the certificate is able to sign.
	* @return True if can sign, else false.
	*/	boolean hasSigningCapability()
	{
		byte type = getPrincipal().getType();
		if(type == 3 /* FIXED DH */ || type == 4 /* FIXED DH */)
			return false;
		else
			return true;
	}
	/**
	 * Returns the client or server certificate (the first certificate of the chain).
	 * @return the client or server certificate
	 */	SSLX509Certificate getPrincipal()
	{
		// Returns null on an empty chain, so getCertType, getPublicKey, getPrivateKey and
		// requireKeyExchange need a non-empty chain.
		return certificateChain.length > 0 ? certificateChain[0] : null;
	}
	
	/**
	 * @return Returns the certificate chain.
	 */
	SSLX509Certificate[] getCertificateChain()
	{
		return certificateChain;
	}

	/*
	 * Checks that the last certificate of the chain signs the one before it.
	 */
	private boolean verifyChainAuthenticy(Vector chain)
	{
		SSLX509Certificate signerCert,signedCert;
		boolean retorno = true;
		// A chain of one certificate has no pair to check and passes.
		int i = chain.size()-1;
		
		if(i > 0) 
		{
			signedCert = (SSLX509Certificate)chain.elementAt(i-1);
			signerCert = (SSLX509Certificate)chain.elementAt(i);
			
			// Issuer and subject are compared as the strings given by getName.
			String signedIssuerDN = signedCert.getIssuerDN().getName();
			String signerSubjectDN = signerCert.getSubjectDN().getName();
			
			Log.println(Log.MSG_HL_DT, "SignedIssuerDN=" + signedIssuerDN + "\n" + "SignerSubjectDN=" + signerSubjectDN);
			
			if(signedIssuerDN.equals(signerSubjectDN))
			{
				// The key usage check runs only when getVersion returns 2, and a certificate
				// without the extension passes it.
				if (retorno && signerCert.getVersion() == 2)
				{
					boolean[] keyUsage = signerCert.getKeyUsage();
					// keyCertSign
					if (keyUsage != null && !keyUsage[5])
					{
						Log.println(Log.MSG_HL_DT, "Certificado sem capacidade de assinatura");
						retorno = false;
						return retorno;
					}
				}

				try
				{
					// verify signature
					PublicKey issuerKey = signerCert.getPublicKey();
					signedCert.verify(issuerKey, providerConf.getCertificateVerifierProvider());
				}
				catch(Exception e)
				{
					Log.println(Log.MSG_HL_DT, "Falha na verifica??o das assinaturas: " + e.getMessage());
					retorno = false;
				}
			}
			else
			{
				Log.println(Log.MSG_HL_DT, "(i)esimo certificado nao assina (i-1)esimo certificado. DNs diferentes");
				retorno = false;
			}
		}
		return retorno;
	}
		
	/**
	 * Method used to check if there is a certificate in the chain.
	 * @return True if there aren't certificates, else false.
	 */	boolean isEmpty()
	{
		return certificateChain.length == 0;
	}
	
	/**
	 * Method used to get the public key of the certificate.
	 * @return Public key.
	 */	PublicKey getPublicKey()
	{
		return getPrincipal().getPublicKey();
	}
	
	/**
	 * Method used to get the private key related with the certificate (just on server).
	 * @return Private key or null if it couldn't be retrieved.
	 */	PrivateKey getPrivateKey()
	{
		return getPrincipal().getPrivateKey(); 
	}
	
	/**
	 * Method used to get from the entire handshake message.
	 * @return Handshake message.
	 */	@Override
	byte[] serialize()
	{
		byte[] message = null;
		int i = 0, j = 0, chainSize = 0, certSize = 0;
		
		// Layout: type 11, 3-byte body length, 3-byte chain length, then for each certificate a
		// 3-byte length and its encoding. One 1000-byte certificate gives chainSize 1003, length
		// 1006 and a 1010-byte array.
		byte[][] certsBuffer = new byte[certificateChain.length][] ;
		
		for(i = 0; i < certificateChain.length; ++i)
		{
			try
			{
				certsBuffer[i] = certificateChain[i].getEncoded();
			}
			catch(Exception e)
			{
				Log.println(Log.ERROR, e.getMessage());
			}
			chainSize += (certsBuffer[i].length + 3);
		}
		
		//Building array to have all history of messages
		length = chainSize + 3;
		
		message = new byte[ length + 4];
		message[0] = 11;
		message[1] = (byte)((length >>> 16) & 0xFF);
		message[2] = (byte)((length >>> 8) & 0xFF);
		message[3] = (byte)((length >>> 0) & 0xFF);

		message[4] = (byte)((chainSize >>> 16) & 0xFF);
		message[5] = (byte)((chainSize >>> 8) & 0xFF);
		message[6] = (byte)((chainSize >>> 0) & 0xFF);
		j = 7;
		
		for(i = 0; i < certsBuffer.length; ++i)
		{
			certSize = certsBuffer[i].length;
			message[j] = (byte)((certSize >>> 16) & 0xFF);
			message[j+1] = (byte)((certSize >>> 8) & 0xFF);
			message[j+2] = (byte)((certSize >>> 0) & 0xFF);
			// j is moved past the entry first, so the copy starts at j - certSize, just after the
			// 3 length bytes.
			j += (3 + certSize);
			
			System.arraycopy(certsBuffer[i], 0, message, j-certSize, certSize);
		}
		return message;
	}
	
	/**
	 * Method used to certify whether the certificate is signed by a CA previously approved by the user
	 * or is signed by a valid known CA.
	 * @param sock SSLSocket protocol.
	 */	boolean isSecureCaSigned(SSLSocket sock)
	{
		SSLCertificationEvent sslCertEvent;
		boolean isSecureSigned = false;
		SSLX509Certificate[] aux = null;
		SSLX509Certificate[] caCertificateList = sock.caCertificateList;
		PublicKey pk;

		// Verifies if in the certificate chain exists a root CA which was previously approved by the user OR previously received by the application.
		isSecureSigned = verifyChain(certificateChain, caCertificateList);

		// Expects a non-empty chain; the last certificate is read by index.
		if (!isSecureSigned)
		{	
			try
			{
				// Verify if the last certificate is self-signed. Self-signed means most probably a CA the user has not approved
				pk = certificateChain[certificateChain.length - 1].getPublicKey();
				certificateChain[certificateChain.length - 1].verify(pk, providerConf.getCertificateVerifierProvider());
				sslCertEvent = new SSLCertificationEvent(this, (byte) 2, certificateChain[0], null, certificateChain[certificateChain.length - 1], null);
				// As with an invalid certificate, an unknown self-signed root is rejected unless
				// the listener sets the status to true.
				sslCertEvent.setStatus(false);
				sock.fireCertificationEvent(sslCertEvent);
				if (!sslCertEvent.getStatus())
				{
					return false;
				}
				else
				{
					if (sslCertEvent.isCertCAAdded())
					{
						aux = new SSLX509Certificate[caCertificateList.length + 1];
						System.arraycopy(caCertificateList, 0, aux, 0,  caCertificateList.length);
						aux[caCertificateList.length] = sslCertEvent.getCACert();
					}
					return true;
				}
			}
			catch (Exception e)
			{
				// The certificate final is not self-signed, but is not secure. There could be a chain problem. This chain is  missing the CA above it
				sslCertEvent = new SSLCertificationEvent(this, (byte) 2, certificateChain[0], null, null, null);
				sslCertEvent.setStatus(false);
				sock.fireCertificationEvent(sslCertEvent);
				// A chain whose root is neither trusted nor self-signed is accepted only if the
				// listener sets the status to true.
				if (sslCertEvent.getStatus()) return true;
				else
					return false;	
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Shows the message logs (debug)
	 */	private void showMessageLog()
	{
		// Nothing is built or logged unless the detail log bit is set.
		if ((Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT)
		{
			int i = 0;
			int numCerts = certificateChain.length;
			SSLX509Certificate certificate = null;
			Log.println(Log.MSG_HL_DT, "*********************************************");
			for(i = 0; i < numCerts; ++i)
			{
				certificate	= certificateChain[i];
				
				Log.println(Log.MSG_HL_DT, "---------------  " + (i+1) + "th. Certificate  ---------------");
				Log.println(Log.MSG_HL_DT, "Version......: " + certificate.getVersion());
				Log.println(Log.MSG_HL_DT, "Serial Number: " + certificate.getSerialNumber().toString());
				Log.println(Log.MSG_HL_DT, "Signature....: " + certificate.getSigAlgName());
				Log.println(Log.MSG_HL_DT, "Issuer.......: " + certificate.getIssuerDN().getName());
				Log.println(Log.MSG_HL_DT, "Validity.....: " + certificate.getNotBefore() + " - " + certificate.getNotAfter());
				Log.println(Log.MSG_HL_DT, "Subject......: " + certificate.getSubjectDN().getName());
				Log.println(Log.MSG_HL_DT, "Public Key.(ALG): " + certificate.getPublicKey().getAlgorithm());
				Log.println(Log.MSG_HL_DT, "Public Key.(FMT): " + certificate.getPublicKey().getFormat());
				Log.print  (16, "Public Key.(ENC): ");
				Log.printHexasln(Log.MSG_HL_DT, certificate.getPublicKey().getEncoded());
			}
			Log.println(Log.MSG_HL_DT, "*********************************************");
			Log.println(Log.MSG_HL_DT, "");
		}
	}

	/**
	 * Verifies if the certificates chain is signed by a CA existent in the caCertificateList or not.
	 */
	private boolean verifyChain(SSLX509Certificate[] chain, SSLX509Certificate[] caCerts)
	{
		boolean result = false;
		
		// Without CA certificates the chain cannot be verified.
		if (caCerts != null && caCerts.length != 0)
		{
			int chainSize = chain.length;
			int certListSize = caCerts.length;
			
			Principal certChainDN;
			for (int i = 0;i < chainSize; i++)
			{
				certChainDN = chain[i].getIssuerDN();
				
				for (int j = 0; j < certListSize; j++)
				{
					if (certChainDN.equals(caCerts[j].getSubjectDN()))
					{
						try 
						{
							PublicKey issuerKey = caCerts[j].getPublicKey();
							chain[i].verify(issuerKey, providerConf.getCertificateVerifierProvider());
							result = true; 
							break;
						}
						catch (Exception e)
						{
						}
					}
				}  
				if (result) break; 
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
}
