package br.com.jalvalor.ssl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
* Cont√©m os materiais da chave do bloco para cada secao.
* Esses dados sao gerados atraves do master secret,
* utilizado em funcao pseudo-random (PRF) para
* expandir o master secret em um keyblock
* que e dividido nas chaves apropriadas e valores
* de IV para chaves de secrecy e integrity.
* [CipherSpec]
*/
class KeyBlock
{
	byte[] serverMacSecret; // server write MD5 or SHA-1 secret
	byte[] clientMacSecret; // client write MD5 or SHA-1 secret
	byte[] serverWriteKey; // symmetric encryption key
	byte[] clientWriteKey; // symmetric encryption key
	byte[] serverIv; // IV (CBC mode only)
	byte[] clientIv; // IV (CBC mode only)

	// message digests
	private MessageDigest md5Digest;
	private MessageDigest shaDigest;
    private SSLProviderConfiguration configuration;

	// creates a key block from a given master secret, cipherspec
	KeyBlock(byte[] masterSecret, byte[] clientRandom, byte[] serverRandom, CipherSpec cs, byte side, SSLProviderConfiguration configuration)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		this.configuration = configuration;
		int i;
		int j;
		int k;
		int l;

		byte[] cMac = null;
		byte[] sMac = null;
		byte[] cKey = null;
		byte[] sKey = null;
		byte[] cIv = null;
		byte[] sIv = null;

		// Example: hash 20, key 16, IV 8, non-exportable gives 40 + 32 + 16 = 88 bytes. The loop
		// below rounds that up to j = 6 blocks, that is 96 bytes, and j is never below 1.
		int keyBlockLength;

		//사용할 hash사이즈를 설정한다.
		int hashSize = cs.getHashSize();
		// key material크기를 설정한다.
		int keyMaterialSize = cs.getKeyMaterialSize();
		// initialization vectory를 설정한다.
		int ivSize = cs.getIVSize();

		// key block의 길이를 결정한다.
		keyBlockLength = (2 * hashSize) + (2 * keyMaterialSize);
		// 내보낼수 없는(non-exportable) cipher scuite가 사용 되였을때
		// IV사이즈를 keyBlock length에 추가한다.
		if (! cs.isExportable())
			keyBlockLength += (2 * ivSize);

		// key block 은 master secret 과 plain text client와 server의 random byte 를 담고있다.

		if (keyBlockLength > 0)
		{
			// 필요한 hash들을 만들기 위한 필요한 반복명령문
			for (i = 16, j = 1; i < keyBlockLength; i += 16, j++)
				;

			// 이 크기는 pseudo random function 을 사용하여 만들어진
			byte[] allKeyBytes = new byte[(j * 16)];
			
			// key data들을 hash에 넣기 위해
			// secret 은 master secret 이고
			// random 은 client random 과 server random 들입니다.
			byte[] random = concat(masterSecret, clientRandom, serverRandom);
			// random is masterSecret + serverRandom + clientRandom, because concat() places its
			// third argument second.
			byte[] pad, tempAllKeyBytes;

			// keyblock을 만들기 위해 hash를 반복한다.
			for (i = 0, k = 0; i < j; i++, k += 16)
			{
				// pad number를 설정한다
				pad = generatePad(i+1);
				// key hash들을 만든다.
				tempAllKeyBytes = computeHash(pad, random, masterSecret);
				// all key bytes에 temp all key byte를 복사한다.
				System.arraycopy(tempAllKeyBytes, 0, allKeyBytes, k, tempAllKeyBytes.length);
			}

			//각각의 사용될 바이트수를 초기화한다.
			cMac = new byte[hashSize];
			sMac = new byte[hashSize];
			cKey = new byte[keyMaterialSize];
			sKey = new byte[keyMaterialSize];
			cIv = new byte[ivSize];
			sIv = new byte[ivSize];

			// k 변수를 all key bytes 배열에서 어디까지 사용했는지 확인하기 위해서 사용한다.
			for (l = 0, k = 0; l < hashSize; l++, k++)
			{
				// The buffer layout is client MAC | server MAC | client key | server key | client
				// IV | server IV. Each pair is split at its own size.
				cMac[l] = allKeyBytes[k]; // client key 복사
				sMac[l] = allKeyBytes[k + hashSize]; // server key 복사
			}

			// k 는 hash값을 사용해 마지막에 들어 있는 byte를 받았다. (*2)
			for (k = 2 * hashSize, l = 0; l < keyMaterialSize; l++, k++)
			{
				cKey[l] = allKeyBytes[k]; // client Write Key 복사
				sKey[l] = allKeyBytes[k + keyMaterialSize]; // Server Write Key 복사
			}

			// 면 환사항이 있는 cipher suite를 사용하지 않을 때
			if (! cs.isExportable())
			{
				for (k = 2 * hashSize + 2 * keyMaterialSize, l = 0; l < ivSize; l++, k++)
				{
					// IV 값을 얻기 위해 사용한다.
					cIv[l] = allKeyBytes[k]; //client Write IV 복사
					sIv[l] = allKeyBytes[k + ivSize]; // server Write IV 복사
				}
			}
			else // 면환 사항이 있는 cipher suite 를 사용할 때
			{
				// client 쪽에서 write key 얻기
				md5Digest.reset();
				// This reuses the first digest left in md5Digest by the last computeHash() call.
				// The digest exists because the loop above runs at least once.
				md5Digest.update(cKey);
				md5Digest.update(clientRandom);
				allKeyBytes = md5Digest.digest(serverRandom);

				// The export key is the digest of the raw key + client random + server random, cut
				// to getExpKeyMaterialSize() bytes. The server side swaps the two randoms.
				cKey = new byte[cs.getExpKeyMaterialSize()];
				System.arraycopy(allKeyBytes, 0, cKey, 0, cKey.length);

				// server 쪽에서 write key 얻기 
				md5Digest.reset();
				md5Digest.update(sKey);
				md5Digest.update(serverRandom);
				allKeyBytes = md5Digest.digest(clientRandom);

				sKey = new byte[cs.getExpKeyMaterialSize()];
				System.arraycopy(allKeyBytes, 0, sKey, 0, sKey.length);

				// Only block ciphers get derived IVs on the export path.
				if (cs.getCipherType() == CipherSpec.CIPHERTYPE_BLOCK)
				{
					// client write IV 얻기 
					md5Digest.reset();
					md5Digest.update(clientRandom);
					allKeyBytes = md5Digest.digest(serverRandom);

					System.arraycopy(allKeyBytes, 0, cIv, 0, ivSize);

					// server write IV 얻기 
					md5Digest.reset();
					md5Digest.update(serverRandom);
					allKeyBytes = md5Digest.digest(clientRandom);

					System.arraycopy(allKeyBytes, 0, sIv, 0, ivSize);
				}
			}
			// If keyBlockLength is 0 or less, none of these fields is ever assigned and all stay
			// null.
			serverMacSecret = new byte[hashSize];
			clientMacSecret = new byte[hashSize];
			serverWriteKey = new byte[cs.getExpKeyMaterialSize()];
			clientWriteKey = new byte[cs.getExpKeyMaterialSize()];
			serverIv = new byte[ivSize];
			clientIv = new byte[ivSize];

			if (side == 0) // 0-client쪽
			{
				// client 와 server의 MAC secret 과 write key
				System.arraycopy(cMac, 0, clientMacSecret, 0, cMac.length);
				System.arraycopy(sMac, 0, serverMacSecret, 0, sMac.length);
				
				System.arraycopy(cKey, 0, clientWriteKey, 0, cKey.length);
				System.arraycopy(sKey, 0, serverWriteKey, 0, sKey.length);

				System.arraycopy(cIv, 0, clientIv, 0, cIv.length);
				System.arraycopy(sIv, 0, serverIv, 0, sIv.length);
			}
			else // 1-server쪽
			{
				// client 와 server의 MAC secret 과 write key
				System.arraycopy(cMac, 0, serverMacSecret, 0, cMac.length);
				System.arraycopy(sMac, 0, clientMacSecret, 0, sMac.length);
				
				System.arraycopy(cKey, 0, serverWriteKey, 0, cKey.length);
				System.arraycopy(sKey, 0, clientWriteKey, 0, sKey.length);

				System.arraycopy(cIv, 0, serverIv, 0, cIv.length);
				System.arraycopy(sIv, 0, clientIv, 0, sIv.length);
			}
		}
	}

	// a1, a3, a2 순서로 연결한다.
	private byte[] concat(byte[] a1, byte[] a2, byte[] a3)
	{
		// The result is a1, then a3, then a2.
		byte[] concatArray = new byte[a1.length + a2.length + a3.length];

		System.arraycopy(a1, 0, concatArray, 0, a1.length);
		System.arraycopy(a3, 0, concatArray, a1.length, a3.length);
		System.arraycopy(a2, 0, concatArray, a1.length + a3.length, a2.length);

		return concatArray;
	}

	/**
	 * The pad byte is 0x41 + n - 1, so n from 1 to 26 gives 'A' to 'Z' repeated n times.
	 */
	private byte[] generatePad(int n)
	{
		byte[] pad = new byte[n];

		// n val = 1; NweData = {'A'}
		// n val = 2; NewData = {'B','B'}
		// n val = 3; NewData = {'C','C','C'}
		for (int i = 0; i < pad.length ; i++)
			pad[i] = (byte) (0x41 + n - 1);

		return pad;
	}

	private byte[] computeHash(byte[] pad, byte[] random, byte[] secret)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		// Fresh digests are made on every call. The instances from the last call stay in the
		// fields.
		md5Digest = configuration.getMD5GeneralHash().createMessageDigest(StringTable.StringTable.get(192760));
		shaDigest = configuration.getSHAGeneralHash().createMessageDigest(StringTable.StringTable.get(192835));

		shaDigest.update(pad);
		shaDigest.update(random);

		byte[] temp = shaDigest.digest();

		md5Digest.update(secret);
		md5Digest.update(temp);

		return md5Digest.digest();
	}
}
