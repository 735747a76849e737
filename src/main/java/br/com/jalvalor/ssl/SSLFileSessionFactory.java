/*
 * Caches SSL sessions on disk as fixed-size records in one file under dirName, and keeps each peer
 * certificate in its own file beside it. saveSession turns a session into a record and writes it
 * either over the record with the same key or at the end of the file. The two loadSession methods
 * read a record back, by key or by index, and parse it. Every public method opens the shared
 * sessionFile handle before findRecordOffset scans it. The master secret in each record goes
 * through ciphers that initCiphers derives from the caller's key, so records decrypt correctly
 * only under the key that wrote them.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SSLFileSessionFactory extends SSLSessionFactory
{

	/**
	 * Every record takes exactly this many bytes, so record n starts at n * 120 and index 119
	 * holds the resumable flag.
	 */
	private final static int MAX_RECORD_LEN = 120;

	/**
	 * File names are appended to this prefix with no separator added, so it must end in one for
	 * the files to land inside the directory.
	 */
	private String dirName;

	/**
	 * This handle is shared across calls: findRecordOffset reads through whichever handle is
	 * current, so a method must open it first.
	 */
	private RandomAccessFile sessionFile;
	/**
	 * Both stay null if initCiphers fails; encrypt then yields null and decrypt returns its input
	 * unchanged.
	 */
	private Cipher encryptCipher, decryptCipher;

	private SSLFileSessionFactory( String tempDir )
	{
		this.dirName = tempDir;
		sessionFile = null;	
		encryptCipher = null;
		decryptCipher = null;
	}
	
	/**
	 * String.getBytes uses the platform default charset, so the same key string can give different
	 * cipher keys on hosts with different defaults.
	 */
	public SSLFileSessionFactory( String tempDir, String sessionCryptoKey ) {
		this( tempDir, sessionCryptoKey.getBytes() );
	}
	
	public SSLFileSessionFactory( String tempDir, byte[] key ) 
	{
		this(tempDir);
		initCiphers(key);
	}
	
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setKey( String key ){
		setKey( key.getBytes() );
	}

	/**
	 * Records already on disk stay encrypted under the old key.
	 */
	public void setKey( byte[] key ) 
	{
		initCiphers(key);
	}

	public SSLSession loadSession( byte[] sessionID )
	{
		SSLSession session = null;
		File file = new File( dirName + StringTable.INSTANCE.get(203946) );
		// A null id or a missing file returns null without opening anything.
		if(sessionID != null && file.exists() && file.isFile())
		{
			long offset = 0;
			try {
				sessionFile = new RandomAccessFile( dirName + StringTable.INSTANCE.get(203946), StringTable.INSTANCE.get(203990) );
				// The offset is -1 when the scan reaches the end of the file with no matching key.
				offset = findRecordOffset( sessionID );
				if(offset >= 0)
				{
					byte [] record = new byte[MAX_RECORD_LEN];
					sessionFile.seek( offset );
					sessionFile.readFully( record, 0, MAX_RECORD_LEN );
					sessionFile.close();
					
					// Only a flag byte of 1 is parsed; any other value leaves the result null.
					if ( record[MAX_RECORD_LEN - 1] == 1) {
						session = parseRecord(record);
					}
				}
				else {
					sessionFile.close();
				}
			}
                        catch(Exception ex){
                            // Any read or parse failure, including a record cut short at the end
                            // of the file, returns null.
                            try{
                                sessionFile.close();
                            }
                            catch(Exception ex1){
                                Log.println(Log.ERROR, ex1.getMessage());
                            };
			}
		}
		return session;
	}

	public SSLSession loadSession(int pos){
		SSLSession session = null;
		try{
			File file = new File( dirName + StringTable.INSTANCE.get(203946) );
			if( file.exists() && file.isFile() ){
				sessionFile = new RandomAccessFile( dirName + StringTable.INSTANCE.get(203946), StringTable.INSTANCE.get(203990) );
				byte [] record = new byte[MAX_RECORD_LEN];
				// Position 3 seeks to 3 * 120 = 360; a position at or past the record count makes
				// readFully throw, which returns null.
				sessionFile.seek(pos*MAX_RECORD_LEN);
				sessionFile.readFully( record, 0, MAX_RECORD_LEN );
				sessionFile.close();
				if( record[MAX_RECORD_LEN - 1] == 1 ){
					session = parseRecord(record);
				}
			}
		}
		catch(Exception ex){
			try{
			    sessionFile.close();
			}
			catch(Exception ex1){
			    Log.println(Log.ERROR, ex1.getMessage());
			};
		}
		return session;
	}

	public boolean invalidateSession( SSLSession session )
	{
		boolean rc = false;
		try {
			File file = new File( dirName + StringTable.INSTANCE.get(203946) );
			if ( file.exists() && file.isFile() ) {
				// The flag changes on the caller's object before the lookup, so the session is
				// marked even when no record exists and false comes back.
				session.setIsResumable(SSLSession.IS_NOT_RESUMABLE);

				sessionFile = new RandomAccessFile( dirName + StringTable.INSTANCE.get(203946), StringTable.INSTANCE.get(203990) );

				// Only a session already stored is rewritten; saveSession then overwrites its
				// record in place with the new flag.
				if ( findRecordOffset(session.getKey()) >= 0 ) {
					rc = saveSession(session);
				}
			}
		}
		catch(Exception ex){}
		finally{
			try{
				sessionFile.close();
			}catch(Exception ex){}
			sessionFile = null;
		}

		return rc;
	}

	public boolean saveSession(SSLSession sess)
	{
		boolean result = true;
		try{
			File dir = new File( dirName );
			if( !dir.exists() ){
				dir.mkdirs();
			}

			FileOutputStream certificateFOS = null;
			sessionFile = new RandomAccessFile( dirName + StringTable.INSTANCE.get(203946), StringTable.INSTANCE.get(203959) );

			// A record with the same key keeps its slot and a new key is appended, so the file
			// holds one record per key.
			long offset = findRecordOffset(sess.getKey());
			if(offset < 0)
			    offset = sessionFile.length();

			sessionFile.seek(offset);

			// The save time replaces whatever timestamp the session carried.
			sess.setLastModified(new Date());
			byte record[] = serializeSession(sess);
			sessionFile.write(record);
			sessionFile.close();

			if( sess.getPeerCertificate() != null ){
				String fileName = dirName + sess.getIPString(false) + StringTable.INSTANCE.get(114494);
				// An existing certificate file for this IP is kept, even if the session now
				// carries a different certificate.
				if( !(new File(fileName)).exists() ){
					certificateFOS = new FileOutputStream(fileName);
					certificateFOS.write( sess.getPeerCertificate().getEncoded() );
					certificateFOS.close();
				}
			}
		}
		catch(Exception ex){
			// Any failure, including an oversized record or a failed encryption, is reported only
			// as false.
			result = false;
			try{
			    sessionFile.close();
			}
			catch(Exception ex1){
			    Log.println(Log.ERROR, ex1.getMessage());
			};
		}
		return result;
	}

	// Scans the fixed-size records for one whose stored key matches; returns its offset or -1.
	private long findRecordOffset( byte[] key )
	{
		long offset = 0;
		byte[] skey = null;
		try{
			// Reading past the last record throws EOFException, and the catch turns that into -1.
			while (true)
			{
				sessionFile.seek(offset);

				byte keyLen = sessionFile.readByte();
				if(keyLen < 0)
				    keyLen += 128;

				if(keyLen == key.length)
				{
					skey = new byte[keyLen];
					sessionFile.readFully(skey, 0, keyLen);

					boolean found = true;
					for(int i = 0; i < keyLen; i++){
					    if(key[i] != skey[i]){
						    found = false;
						    offset += MAX_RECORD_LEN;
						    break;
						}
					}

					// Only mismatches advance the offset, so a match in the third record returns
					// 240.
					if(found) {
					    break;
					}
				}
				else {
					offset += MAX_RECORD_LEN;
				}
			}
		}
		catch(Exception ex) {
		    offset = -1;
		}
		return offset;
	}

	// Record layout: key length, key, IP (4 bytes), id length, id, last modified (8 bytes),
	// compression method, ciphersuite (2 bytes), encrypted master secret; last byte is the resumable flag.
	private SSLSession parseRecord( byte []buff ) 
	{
		SSLSession session = new SSLSession();
		int i, buffLen;
		long longval;
		long buffIdx = 0;

		buffLen = buff[(int)buffIdx++] & 0xFF;

		byte[] key = new byte[buffLen];
		System.arraycopy(buff, (int)buffIdx, key, 0, buffLen);
		buffIdx += buffLen;
		session.setKey(key);

		// The IP is four big-endian bytes: 0x0A, 0x00, 0x00, 0x01 gives 0x0A000001.
		buffLen = 4; int ip = 0;
		for(i = 0; i < buffLen; i++)
		    ip |= (buff[(int)buffIdx+i] & 0xff) << (8*(buffLen-(i+1)));
		buffIdx += buffLen;
		session.setIP(ip);

		buffLen = (buff[(int)buffIdx++] & 0xFF);
		byte[] idBuf = new byte[buffLen];
		System.arraycopy(buff, (int)buffIdx, idBuf, 0, buffLen);
		buffIdx += buffLen;
		session.setId( idBuf );

		// The timestamp is eight big-endian bytes of milliseconds since the epoch.
		buffLen = 8; longval = 0;
		for( i = 0; i < buffLen; i++ )
		    longval |= (long) (buff[(int)buffIdx+i] & 0xFF) << (8*(buffLen-(i+1)));
		buffIdx += buffLen;
		session.setLastModified( new Date(longval) );

		CompressionMethod compressionMethod = new CompressionMethod(buff[(int)buffIdx++]);
		session.setCompressionMethod(compressionMethod);

		buffLen = 2;
		byte[] cipherSuiteID = new byte[buffLen];
		System.arraycopy(buff, (int)buffIdx, cipherSuiteID, 0, buffLen);
		buffIdx += buffLen;
		session.setCiphersuite(Ciphersuite.getByID(cipherSuiteID));

		// This always reads 56 bytes, whatever the length of the encrypted secret that
		// serializeSession wrote; if decryption fails, these raw bytes become the master secret.
		buffLen = 56;
		byte[] masterSecret = new byte[buffLen];
		System.arraycopy(buff, (int)buffIdx, masterSecret, 0, buffLen);
		masterSecret = decrypt(masterSecret);
		session.setMasterSecret(masterSecret);
		session.setIsResumable(buff[MAX_RECORD_LEN - 1]);

		// If this IP has a certificate file it is attached; a failure is only logged and the
		// session is still returned.
		try{
			String fileName = dirName + session.getIPString(false) +StringTable.INSTANCE.get(114494);
			if( (new File(fileName)).exists() ) {
			    FileInputStream certificateFis = new FileInputStream(fileName);
			    session.setPeerCertificateChain(new SSLX509Certificate[]{new SSLX509Certificate(certificateFis, new SSLProviderConfiguration())});
			    certificateFis.close();
			}
		}
		catch(Exception ex) {
		    Log.println(Log.ERROR, ex.getMessage());
		}
		return session;
	}

	private byte[] serializeSession( SSLSession session ) 
	{
		int i;
		long longval;
		// Unwritten bytes stay zero, so any gap between the secret and the flag reads back as
		// zeros.
		byte [] record = new byte[MAX_RECORD_LEN];
		long offset = 0;

		byte[] key = session.getKey();
		record[(int)offset] = (byte)(key.length & 0xFF);
		offset++;
		System.arraycopy(key, 0, record, (int)offset, key.length);
		offset += key.length;

		longval = session.getIP();
		record[(int)offset] = (byte)((longval >>> 24) & 0xFF);
		record[(int)(offset + 1)] = (byte)((longval >>> 16) & 0xFF);
		record[(int)(offset + 2)] = (byte)((longval >>>  8) & 0xFF);
		record[(int)(offset + 3)] = (byte)((longval >>>  0) & 0xFF);
		offset += 4;

		byte[] id = session.getID();
		record[(int)offset] = (byte)(id.length & 0xFF);
		offset++;
		System.arraycopy(id, 0, record, (int)offset, id.length);
		offset += id.length;

		longval = session.getLastModified().getTime();
		for( i = 0; i < 8; i++ )
		    record[(int)offset + i] = (byte) ((longval >>> (8*(7-i))) & 0xFF);
		offset += 8;

		CompressionMethod compressionMethod = session.getCompressionMethod();
		record[(int)offset] = compressionMethod.getID();
		offset++;

		Ciphersuite ciphersuite = session.getCiphersuite();
		record[(int)offset] = (byte)(((ciphersuite.getID() >>> 8) & 0xFF));
		record[(int)offset + 1] = (byte)(((ciphersuite.getID() >>> 0) & 0xFF));
		offset += 2;

		// The secret starts at 17 + key length + id length, and parseRecord reads 56 bytes from
		// there, so key and id together may span at most 46 bytes before reaching the flag at
		// index 119.
		byte[] masterSecret = session.getMasterSecret();
		masterSecret = encrypt(masterSecret);
		// A failed encryption aborts the save instead of writing a record without a secret.
		if( masterSecret == null ){
			throw new IllegalStateException();
		}
		System.arraycopy(masterSecret, 0, record, (int)offset, masterSecret.length);

		record[MAX_RECORD_LEN - 1] = session.getIsResumable();


		return record;
	}

	private byte[] encrypt(byte[] data) 
	{
	    byte[] result = null;
	    try{
		    // The ciphertext is logged in hex at MSG_HL; any exception, including a null cipher,
		    // gives null.
		    result = encryptCipher.doFinal(data);
		    
		    Log.println(Log.MSG_HL, StringTable.INSTANCE.get(203962));
			Log.println(Log.MSG_HL, StringTable.INSTANCE.get(203983));
			Log.printHexasln(Log.MSG_HL, result);
	    }
	    catch(Exception ignore) {
	        result = null;
	    }
			
	    return result;
	}

	private byte[] decrypt( byte[] data ) 
	{
	    byte[] result = null;
	    try{
	        result = decryptCipher.doFinal(data);
	        
	        Log.println(Log.MSG_HL, StringTable.INSTANCE.get(203992));
			Log.printHexasln(Log.MSG_HL, data);
			Log.println(Log.MSG_HL, StringTable.INSTANCE.get(203983));
	    }
	    catch(Exception ignore){
	        // A wrong key or a null cipher hands back the stored bytes instead of raising an
	        // error.
	        result = data;
	    }
		return result;
	}

	private void initCiphers( byte[] sessionCryptoKey ) 
	{
	    try{
		    // The key is digested first and the digest becomes the key material, so a key of any
		    // length gives a fixed-size result.
		    byte[] digestedKey = CryptoFactory.getFactory().createMessageDigest(StringTable.INSTANCE.get(192760)).digest(sessionCryptoKey);
	
		    SecretKeySpec keySpec = new SecretKeySpec(digestedKey, StringTable.INSTANCE.get(204014));
		    SecretKey key = CryptoFactory.getFactory().createSecretKeyFactory(StringTable.INSTANCE.get(26097)).generateSecret(keySpec); 
	
		    encryptCipher = CryptoFactory.getFactory().createCipher(StringTable.INSTANCE.get(204014));
		    encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		    
		    decryptCipher = CryptoFactory.getFactory().createCipher(StringTable.INSTANCE.get(204014));
		    decryptCipher.init(Cipher.DECRYPT_MODE, key);
    	}
	    catch (Exception ex) {
	        // The error is only logged; a cipher not yet replaced keeps its earlier value, which
	        // is null after construction.
	        Log.println(Log.ERROR, ex.getMessage());
	    }
	}
}
