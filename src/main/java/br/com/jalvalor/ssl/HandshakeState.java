package br.com.jalvalor.ssl;

import br.com.jalvalor.license.License;

import java.security.MessageDigest;

/**
* SSL protocol 의 controlling state를 가진다.
* 또한  SSL 하의 request 와 message 의 기동을 제어한다.
* The actual implementation of subclasses of this В¦class interpretessub
* interpretes message 타입에 명시된 특정한 actoins SSL Protocol에의해 정의되어진다.
*/
abstract class HandshakeState
{
  protected Session session;

	/** SocketSSLProvider 영역 초기화 및 설정 정보 보유 */
  protected SessionParameters sessionParameters;
	
  /** Connection type,  0 = client, 1 = server */
  protected byte side;

	/** The bulk encryption algorithm
	 * 		(	null, stream, or block; export or not),
	 * 		the hash algorithm(MD5 or SHA-1),
	 * 		and cryptographic attributes.
	 */
	protected Ciphersuite cipherSuite;

	/** The algorithm to compress data prior to encryption*/
	protected CompressionMethod compressionMethod;

	/** A 48-byte secret shared between the two peers*/
	protected byte[] masterSecret;

	/** Generated on a per-session basis and obtained from masterSecret*/
	protected KeyBlock keyBlock;

	protected RecordLayer record;

  // 기록 준비가 되였을때, 지켜야할 정보
  protected ClientHello clientRandom;
  protected ServerHello serverRandom;
	protected CertificateMessage certificate;
	protected ServerHelloDone serverHelloDone;

	// 읽기 준비가 되었을때, 지켜야할 정보
	protected CertificateRequest clientAuthParams;
	protected CertificateMessage clientCertificate;
	protected ClientKeyExchange keyExchange;
	protected ServerKeyExchange serverKeyExchange;
	protected CertificateVerify lpaCommand;
	protected Finished clientFinished;
	protected Finished serverFinished;
	
	/** SSLProviderConfiguration 설정 */
	protected SSLProviderConfiguration configuration;

	/** Handshake Protocol state 초기화*/
	HandshakeState(Session session, SSLProviderConfiguration configuration)
	{
	  // license 확인
	  License.checkSDKJava();
	  
		this.session = session;
		this.sessionParameters = session.getContext().parameters;
		this.configuration = configuration;
		Log.println(Log.ENT, StringTable.StringTable.get(199845));
	}

	/** connection 사용가능 데이타가 있는 한 돌려준다.
	 * 완료된 index Scheme은 actual indexing 신뢰 되어진다.
	 */
	byte readMessage(InputBuffer in)
	{
		int msg_length;
		// Status 3 means keep reading, 0 means more input is needed, and 8 means a parse error.
		// handleMessage decides what follows a message.
		byte status = 3;

		try
		{
			while (status == 3) // 완료시까지
	    {
				// Message의 길이부분까지 받아야 한다.
				if (in.available() == 0) // index의 확장을 요함
				{
					// An empty buffer ends the loop with status 0 so the caller can supply more
					// bytes.
					status = 0;
					break;
				}
				else
				{
					/**
					 * msg_length의 구성 : TLS에서는 3byte를 차지
					 * 이는 Main Header인 4byte는 해당되지 않는다.
					 * 즉, msg_length를 읽기 위해서는 첫번째 byte인
					 * 타입byte를 제외한 3byte를 읽어들인 후
					 * 각 자리수별 2진수 값의 합을 구한다.
					 * 여기서 msg_length는 0 ~ 2^24(16MB)까지 나타낸다
					 * msg_length값의 byte단위의 값이기 때문.
					 */
					msg_length = ((in.peek(1) & 0xFF) << 16) +
					    		((in.peek(2) & 0xFF) <<  8) +
					    		((in.peek(3) & 0xFF) <<  0) + 4;
					// The length counts the 4-byte header. For example, length bytes 00 01 00 give
					// 256 + 4 = 260 bytes required. A message that is not yet complete is left in
					// the buffer.
					if (msg_length > in.available())
					{
						status = 0;
						break;
					}
				}
				status = handleMessage(in);
			}
		}
		catch (MessageException me)
		{
	    	Log.println(Log.ERROR, StringTable.StringTable.get(197467) + me.getMessage());
	    	// Any MessageException stops the loop and is reported as status 8.
	    	status = 8;
		}

    	return status;
  }

	/** connection 사용가능 데이타가 있는 한 돌려준다.
	*/
	byte processMessages(InputBuffer in)
	{
		// Reading starts at a fixed offset of 22. Status 2 means another body can be handled.
		in.position = 22;

		byte status = 2;
		while (status == 2) // 완전할 때까지
		    status = handleMessageBody(in);

		return status;
	}

	/**
	 * FSM메세지를 실행한다. 데이타는 이미 header가 검증된 상태이다.
	 * Protocol Data Unit(PDU)에 body bytes의 첫번째가 된다.
	 * return값은 current activity의 완료 상태이다.
	 * stateMachine을 다음 stage로
	*/  
	abstract byte handleMessage(InputBuffer in) throws MessageException;

	abstract byte handleMessageBody(InputBuffer in);

	/**
	* Returns the cipher suite.
	*/
	Ciphersuite getCipherSuite()
	{
		return cipherSuite;
	}

	/**
	* Returns the compression method.
	*/
	CompressionMethod getCompressionMethod()
	{
		return compressionMethod;
	}

	/**
	* Returns the handshake's {@link KeyBlock KeyBlock}.
	*/
	KeyBlock getKeyBlock()
	{
		return keyBlock;
	}

	/**
	 * hash규정식의 defined output 나타난다,
	 * HMAC를 산출하기 위한 이유로
	 */
	protected byte[] prf(byte[] secret)
	{
		byte[] md5Bytes;
		byte[] resultOfPrf = new byte[48];

		try
	    {
			MessageDigest md5Digest = configuration.getMD5GeneralHash().createMessageDigest(StringTable.StringTable.get(192760));
			MessageDigest shaDigest = configuration.getSHAGeneralHash().createMessageDigest(StringTable.StringTable.get(192835));

			// Three rounds of 16 bytes give the 48-byte result. Round i prefixes i copies of
			// 'A'+i-1: "A", "BB", "CCC".
			for (int i = 1; i <= 3; i++)
	    	{
				byte[] pad = new byte[i];
				for (int j = 0; j < i; j++)
				{
					pad[j] = (byte) (0x41 + i - 1);
				}
				shaDigest.update(pad);
				shaDigest.update(secret);
				// Here the client random comes before the server random. KeyBlock uses the reverse
				// order.
				shaDigest.update(clientRandom.random);
				shaDigest.update(serverRandom.random);

				// digest() resets each digest, so every round starts from an empty state.
				byte[] xcrt = shaDigest.digest();

				md5Digest.update(secret);
				md5Digest.update(xcrt);
				md5Bytes = md5Digest.digest();

				System.arraycopy(md5Bytes, 0, resultOfPrf,(i - 1) * 16, 16);
	    	}
	    }
		catch (Exception e)
		{
			Log.println(Log.ERROR, StringTable.StringTable.get(200453) + e.getMessage());
			// Callers receive null instead of an exception when a digest cannot be created.
			return null;
		}

		return resultOfPrf;
	}

	/**
	*Resources 소유하게 해제됨
	*/
	void reset()
	{
		// Clearing the stored messages keeps a later handshake from hashing this one's messages
		// into its Finished. session, configuration, side and record are kept.
		masterSecret = null;
		keyBlock = null;
		cipherSuite = null;
		compressionMethod = null;
		clientRandom = null;
		serverRandom = null;
		certificate = null;
		serverHelloDone = null;
		clientAuthParams = null;
		clientCertificate = null;
		keyExchange = null;
		serverKeyExchange = null;
		lpaCommand = null;
		clientFinished = null;
		serverFinished = null;
	}

	// master secret과 random 값들로 KeyBlock을 만든다. 실패하면 null.
	protected KeyBlock createKeyBlock()
	{
		try
	    {
			// Any exception, including a null secret or random, is logged and yields null.
			return new KeyBlock(masterSecret, clientRandom.random,
						serverRandom.random, cipherSuite.getCipherSpec(), side, configuration);
	    }
		catch (Exception e)
		{
			Log.println(Log.ERROR, StringTable.StringTable.get(200422) + e.getMessage());
		}
		return null;
	}
}
