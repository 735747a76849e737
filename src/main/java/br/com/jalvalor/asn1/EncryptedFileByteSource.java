/*
 * Encrypts the bytes of a given ByteSource under a freshly generated 128-bit secret key and writes
 * the ciphertext to a file, all during construction. The key is kept only in this object, so the
 * file can be read back only through this instance. getReadStream opens the file through a
 * FileByteSource and wraps it in a decrypting CipherByteSource with the same algorithm and key, so
 * each stream yields the plaintext again. close releases only the file source opened by the most
 * recent getReadStream call.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.log4j.Category;

/**
 * ByteSource whose content is encrypted with a freshly generated key and
 * stored in a file.
 */
public class EncryptedFileByteSource implements ByteSource {


	private static final Category logger = Category.getInstance(EncryptedFileByteSource.class);

	private final File file;
	/**
	 * Set by dumpEncryptedByteSource and reused for every decrypting stream; without it the file
	 * contents cannot be recovered.
	 */
	private SecretKey secretKey;
	private String algorithm = StringTable.get(192934); 
	/**
	 * Replaced on each getReadStream call, so only the last opened file source is closed by close.
	 */
	private FileByteSource fileSource;
	
	/**
	 * encrypt the provided input byte source stream and dumps to a file
	 * @param input byte source to encrypt
	 * @throws ByteSourceException
	 */
	protected void dumpEncryptedByteSource(ByteSource input, int inputSize) throws ByteSourceException {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
			// Fixed 128-bit key size; an unknown algorithm surfaces as NoSuchAlgorithmException
			// and is rethrown as a ByteSourceException.
			keyGen.init(128);
			this.secretKey = keyGen.generateKey();

	    	Cipher cipher = null;
	    	 
	    	CipherByteSource cipherByteSource;
			// A non-positive size, such as the -1 passed by the two-argument constructor, selects
			// the CipherByteSource constructor that takes no size.
			if (inputSize <= 0) {
				cipherByteSource = new CipherByteSource(algorithm, Cipher.ENCRYPT_MODE, secretKey, (AlgorithmParameters) null,
							new SimpleCipherFactory(), input);
			} else {
				cipherByteSource = new CipherByteSource(algorithm, Cipher.ENCRYPT_MODE, secretKey, (AlgorithmParameters) null,
						new SimpleCipherFactory(), input, inputSize);
			}
			// Ciphertext is copied in 8192-byte chunks; the loop ends on the first non-positive
			// count, which covers the -1 end-of-data result.
			byte[] buffer = new byte[8192];
			OutputStream fos = new FileOutputStream(file);
			//write that stream to file
			ByteSourceStream encryptedStream = cipherByteSource.getReadStream();
			int l = -1;
			while((l=encryptedStream.readBytes(buffer)) > 0)
				fos.write(buffer, 0, l);
			encryptedStream.close();
			fos.close();
		} catch (NoSuchAlgorithmException e){
			throw new ByteSourceException(StringTable.get(259671) + algorithm + StringTable.get(259698), e);
		} catch (FileNotFoundException e) {
			throw new ByteSourceException(StringTable.get(229581) + file.getPath() + StringTable.get(227923), e);
		} catch (IOException e) {
			throw new ByteSourceException(StringTable.get(1), e);
		}
	}
	
	/**
	 * constructs an encrypted ByteSource out of an unencrypted ByteSource and writes it to a file.
	 * @param file
	 * @param input
	 * @throws ByteSourceException
	 */
	public EncryptedFileByteSource(File file, ByteSource input) 
			throws ByteSourceException {
		this(file, input, -1);
	}

	public EncryptedFileByteSource(File file, ByteSource input, int inputSize) 
		throws ByteSourceException {
		
		License.checkSDKJava();
		
		this.file = file;
		// Encryption and the file write finish before the constructor returns, so a constructed
		// instance has its key and file in place.
		dumpEncryptedByteSource(input, inputSize);
	    if (logger.isDebugEnabled()) {
			logger.debug(StringTable.get(3158) + file.getName() + StringTable.get(3172) + file.length());
	    }
	}

	public int getSize() {
    	// Reports the stored ciphertext length, not the plaintext length, narrowed from long to
    	// int.
    	return (int) file.length();
	}

	public File getFile() {
		return file;
	}

	public ByteSourceStream getReadStream() throws ByteSourceException {
		// A new FileByteSource per call, so each returned stream starts decrypting from the
		// beginning of the file.
		fileSource = new FileByteSource(file);
		return new CipherByteSource(
				algorithm, Cipher.DECRYPT_MODE, secretKey, (AlgorithmParameters)null, new SimpleCipherFactory(), fileSource).getReadStream();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		toString(buf, ""); //$NON-NLS-1$
		return buf.toString();
	}

    public void toString(StringBuffer buf, String prefix) {
        buf.append(StringTable.get(2032) + prefix + StringTable.get(259645));
        buf.append(prefix + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
        buf.append(prefix + StringTable.get(3069) + file.getName() + StringTable.get(2032));
        buf.append(prefix + StringTable.get(3076) + file.length() + StringTable.get(2032));
        buf.append(prefix + StringTable.get(2270));
    }

	public void close() {
		// Does nothing if getReadStream was never called.
		if (this.fileSource != null)
			this.fileSource.close();
	}

}
