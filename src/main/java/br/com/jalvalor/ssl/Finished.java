package br.com.jalvalor.ssl;

import java.security.MessageDigest;

/**
* 핸드쉐이크 프로토콜의 fial 단계에서 사용하는 메세지를 처리한다.[Finished]
*/
class Finished extends HandshakeMessage
{
	// side == 0 일때 사용하는 sender label
	private final static byte[] clientLabel =
	{
		(byte)'C',(byte)'L',(byte)'N',(byte)'T'
	};

	// side != 0 일때 사용하는 sender label
	private final static byte[] serverLabel =
	{
		(byte)'S',(byte)'R',(byte)'V',(byte)'R'
	};

	// handshake 유효성확인을 위한 데이타
	byte[] md5Hash; //length 16
	/**
	 * md5Hash is filled by the first digest name and shaHash by the second. The lengths 16 and 20
	 * are assumed by toBytes() and by the checks in the receiving constructor.
	 */
	byte[] shaHash; //length 20

	// 어떤 시접인지 일때인지 결정해야 한다.
	private byte side;

	// handshake 메세지 상태를 가진다.
	private HandshakeState handshakeState;

    // protocol 초기화
    /*
     * [인자]
     *  이것에 따라서 msg 또는 data 를 verify 해야 하는지 알아야 한다.
     *  Context내에 있는 handshake 스테이트 정보
    */
    Finished(byte side, HandshakeState handshakeState,
    		SSLProviderConfiguration configuration)
    		throws HandshakeMsgException
    {
      super(configuration);
		Log.println(Log.MSG_HL, StringTable.StringTable.get(202113));
		md5Hash = new byte[16];
		shaHash = new byte[20];

		this.side = side;
		this.handshakeState = handshakeState;

		// Both values are computed with this instance's side label, so a sent Finished hashes
		// every handshake message recorded in handshakeState up to now.
		System.arraycopy(hashFor(StringTable.StringTable.get(192760)), 0,md5Hash, 0, 16);
		System.arraycopy(hashFor(StringTable.StringTable.get(192835)), 0,shaHash, 0, 20);

		// Only writes when the MSG_HL_DT bits are all set in the log level.
		logVerifyData();
    }

    // 프로토콜 초기화, 실행
    /*
     * [인자]
     *  이것에 따라서 msg 또는 data 를 verify 해야 하는지 알아야 한다.
     *  Context내에 있는 handshake 스테이트 정보
     */
    Finished(InputBuffer in, byte side, HandshakeState handshakeState,
    		SSLProviderConfiguration configuration)
    		throws HandshakeMsgException
    {
    	super(in, configuration);
    	byte[] vMd5Hash;
    	byte[] vShaHash;

    	int i;

	    vMd5Hash = new byte[16];
	    vShaHash = new byte[20];

	    Log.println(Log.MSG_HL, StringTable.StringTable.get(199908));

	    this.side = side;
	    this.handshakeState = handshakeState;

	    try
	    {
	    	// The first 16 body bytes go to md5Hash and everything left goes to shaHash. A body of
	    	// the wrong size is caught by the length check below, not here.
	    	md5Hash = in.getBytes(0, 16);
	    	shaHash = in.getRemaining();
	    }
	    catch (MessageException me)
	    {
	      throw new HandshakeMsgException(StringTable.StringTable.get(199936), (byte) 34);
	    }

		System.arraycopy(hashFor(StringTable.StringTable.get(192760)), 0, vMd5Hash, 0, 16);
		System.arraycopy(hashFor(StringTable.StringTable.get(192835)), 0, vShaHash, 0, 20);

		// getRemaining() can return any length, so a shaHash other than 20 bytes is rejected here
		// before the byte loops index it.
		if (vMd5Hash.length != md5Hash.length || vShaHash.length != shaHash.length)
	    {
		throw new HandshakeMsgException(
		    	StringTable.StringTable.get(199978),
		    	(byte) 34);
		}

		// Any single mismatching byte aborts with alert code 34. No partial match is ever
		// accepted.
		for (i = 0; i < 16; i++)
	    {
			if (vMd5Hash[i] != md5Hash[i])
			{
			    throw new HandshakeMsgException(
				    StringTable.StringTable.get(199978),
				    (byte) 34);
			}
		}

		for (i = 0; i < 20; i++)
		{
			if (vShaHash[i] != shaHash[i])
		    {
				throw new HandshakeMsgException(
				    	StringTable.StringTable.get(199978),
				    	(byte) 34);
		    }
		}

		logVerifyData();
    }

    /** verify_data 계산에 관한 Hash 값 SocketSSLProvider영역에서
     * 결정되는 handshake state 변수에 정의되어 있다.
     */
    private void updateSenderLabel(MessageDigest digest)
    {
		// The label depends only on side. Both peers must use the same side value for the same
		// Finished message, or the hashes cannot match.
		if (side == 0) // 면환 하는 쪽이 class client 일때
	    {
			digest.update(clientLabel);
		}
		else // 현재 측이 server 이면
	    {
			digest.update(serverLabel);
		}
    }

    // 지금까지의 handshake 메세지들을 digest에 넣는다.
    private void updateHandshakeHash(MessageDigest digest)
    {
		// The order of the updates is fixed. Reordering them changes every verify value, so it
		// must match the peer's computation.
		digest.update((handshakeState.clientRandom).toBytes());
		digest.update((handshakeState.serverRandom).toBytes());

		if (handshakeState.certificate != null)
	    {
			digest.update((handshakeState.certificate).toBytes());
		}

		if (handshakeState.serverKeyExchange != null)
		{
			digest.update((handshakeState.serverKeyExchange).toBytes());
		}

		if (handshakeState.clientAuthParams != null)
	    {
			digest.update((handshakeState.clientAuthParams).toBytes());
		}

		if (handshakeState.serverHelloDone != null)
	    {
			digest.update((handshakeState.serverHelloDone).toBytes());
		}

		// A client certificate message that is present but empty adds nothing to the hash.
		if (handshakeState.clientCertificate != null &&
		    	!(handshakeState.clientCertificate).isEmpty())
	    {
			digest.update((handshakeState.clientCertificate).toBytes());
		}

		if (handshakeState.keyExchange != null)
	    {
			digest.update((handshakeState.keyExchange).toBytes());
		}

		if (handshakeState.lpaCommand != null)
	    {
			digest.update((handshakeState.lpaCommand).toBytes());
		}

		// Once the client Finished is stored, every later Finished computation also covers it.
		if (handshakeState.clientFinished != null)
	    {
			digest.update((handshakeState.clientFinished).toBytes());
		}

		if (handshakeState.serverFinished != null)
	    {
			digest.update((handshakeState.serverFinished).toBytes());
		}
    }

    // 주어진 알고리즘으로 verify data를 계산한다.
    private byte[] hashFor(String shaMd)
    	throws HandshakeMsgException
    {
		byte[] pad_1 = null;
		byte[] pad_2 = null;

		try
	    {
	      MessageDigest digest = configuration.getCipherSpecHash().createMessageDigest(shaMd);

		// The first digest name gets 48 pad bytes and the second gets 40. Any other name leaves
		// pad_1 null, which fails below and surfaces as a HandshakeMsgException.
		if (shaMd.equals(StringTable.StringTable.get(192760)))
		{
			pad_1 = new byte[48];
			pad_2 = new byte[48];

		    for (int i = 0; i < 48; i++)
		    {
		    	pad_1[i] = 0x36;
		    	pad_2[i] = 0x5C;
	    	}
		}
		else if (shaMd.equals(StringTable.StringTable.get(192835)))
		{
			pad_1 = new byte[40];
			pad_2 = new byte[40];

			for (int i = 0; i < 40; i++)
			{
				pad_1[i] = 0x36;
				pad_2[i] = 0x5C;
			}
		}

		updateHandshakeHash(digest);
		updateSenderLabel(digest);
		// Inner hash: handshake messages + sender label + master secret + pad_1 (0x36 bytes).
		digest.update(handshakeState.masterSecret);

		// digest(pad_1) also resets the digest, so the outer round starts empty.
		byte[] tmpArray = digest.digest(pad_1);
		// Outer hash: master secret + pad_2 (0x5C bytes) + inner hash.
		digest.update(handshakeState.masterSecret);
		digest.update(pad_2);

		return digest.digest(tmpArray);
		}
		catch (Exception e)
		{
		    // Every failure in this method, including an unknown algorithm or a missing master
		    // secret, becomes alert code 34.
		    throw new HandshakeMsgException(StringTable.StringTable.get(200077), (byte) 34);
		}
    }

    /** 보낼수 있는 Message 타입으로 object를 바꾼다
     * finished 메사지에대한 message body 는 fixed length로 36byte이다.
    */
    @Override
    byte[] toBytes()
    {
	    byte[] msg;

		// 36 in the 24-bit length field is the bytes 00 00 24. The whole message is 40 bytes.
		length = 36; // 16 byte hash + 20 byte hash
		msg = new byte[length + 4];
		// 20 is the handshake type byte written at the head of the message.
		msg[0] = 20;
		// 24bit length
		msg[1] = (byte) (length >>> 16 & 0xFF);
		msg[2] = (byte) (length >>> 8 & 0xFF);
		msg[3] = (byte) (length >>> 0 & 0xFF);

		// The first 16-byte value goes at offset 4 and the 20-byte value at offset 20, so the two
		// never overlap.
		System.arraycopy(md5Hash, 0, msg, 4, 16);
		System.arraycopy(shaHash, 0, msg, 20, 20);

		return msg;
    }

    private void logVerifyData()
    {
		if ((Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT)
		{
			Log.println(Log.MSG_HL_DT, StringTable.StringTable.get(200011));
			Log.print(Log.MSG_HL_DT, StringTable.StringTable.get(200057));
			Log.printHexasln(Log.MSG_HL_DT, md5Hash);
			Log.print(Log.MSG_HL_DT, StringTable.StringTable.get(200067));
			Log.printHexasln(Log.MSG_HL_DT, shaHash);
			Log.println(Log.MSG_HL_DT, StringTable.StringTable.get(200011));
			Log.println(Log.MSG_HL_DT, "");
		}
    }
}
