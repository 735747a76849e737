/*
 * Opens a PKCS #12 file as a crypto device. The whole file is read into memory and loaded into a
 * key store with the given password, and each key entry with a certificate chain becomes a
 * CertificateAndKey. The file and password are kept so that changePassword can re-protect every
 * key and rewrite the file. A single static PKCS #7 configuration is shared by all instances of
 * this device.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Based in PKCS #12 file
 */
public class PKCS12CryptoDevice extends CryptoDevice {
	private KeyStore keyStore;
	private CertificateAndKey[] certificates;
	private final static PKCS7ProviderConfiguration pkcs7Conf = new PKCS7ProviderConfiguration();
	/**
	 * Target that changePassword writes to. It is set before the key store is loaded, so it is
	 * present on any successfully built device.
	 */
	private File file;
	/**
	 * Current password, which changePassword uses to read each key; it is replaced only after the
	 * file has been rewritten.
	 */
	private char[] password;
	
	private PKCS12CryptoDevice(File pkcs12File, char[] password) throws CryptoDeviceException {
		initialize(pkcs12File, password);
	}
	
	private void initialize(File pkcs12File, char[] password) throws CryptoDeviceException {
		FileInputStream pkcs12Stream = null;
		try {
			this.password = password;
			keyStore = CryptoFactory.getFactory().createKeyStore(StringTable.decode(-23528), StringTable.decode(-28461)); //$NON-NLS-1$ //$NON-NLS-2$
			pkcs12Stream = new FileInputStream(pkcs12File);
			// The buffer is sized from available() and filled by one read call. The stream is then
			// closed and nulled so the finally block closes it only when an exception occurred
			// before this point.
			byte[] content = new byte[pkcs12Stream.available()];
			pkcs12Stream.read(content);
			pkcs12Stream.close();
			pkcs12Stream = null;
            
            this.file = pkcs12File;
            
			// Parsing runs on the in-memory copy, so the file is already closed while the key
			// store loads.
			keyStore.load(new ByteArrayInputStream(content), password);
			certificates = loadCertificates(password);
			// An empty result is an error, so any device that is returned holds at least one
			// entry.
			if (certificates == null || certificates.length == 0) {
				throw new CryptoDeviceException(StringTable.decode(145049)); //$NON-NLS-1$
			}
            
		} catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.decode(145077), e); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			throw new CryptoDeviceException(StringTable.decode(145112), e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CryptoDeviceException(StringTable.decode(145135) + e.getMessage(), e); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoDeviceException(StringTable.decode(145167), e); //$NON-NLS-1$
		} catch (NoSuchProviderException e) {
			throw new CryptoDeviceException(StringTable.decode(145192), e); //$NON-NLS-1$
		} catch (CertificateException e) {
			throw new CryptoDeviceException(StringTable.decode(145216), e); //$NON-NLS-1$
		} finally {
			if (pkcs12Stream != null) {
				try {
					pkcs12Stream.close();
				} catch (Exception e) {
					//Do nothing
				}
			}
		}
	}
	
	/**
	 * Creates a new PKCS #12 crypto device
	 * 
	 * @param pkcs12File
	 * @param password
	 */
	public static PKCS12CryptoDevice getInstance(String pkcs12File, char[] password) throws CryptoDeviceException {
		// Delegates to the File overload, and the cast holds because that overload always
		// constructs this class.
		return (PKCS12CryptoDevice) PKCS12CryptoDevice.getInstance(new File(pkcs12File), password);
	}
	
	/**
	 * Creates a new PKCS #12 crypto device
	 * 
	 * @param pkcs12File
	 * @param password
	 */
	public static CryptoDevice getInstance(File pkcs12File, char[] password) throws CryptoDeviceException {
		return new PKCS12CryptoDevice(pkcs12File, password);
	}
	
	@Override
	public CertificateAndKey[] getUserCertificates() throws GeneralSecurityException {
		return certificates;
	}

	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return pkcs7Conf;
	}	
	
	/**
	 * Walks all aliases, keeping key entries that have a chain. Each certificate is cast to
	 * X509CertificateImpl, which requires the provider to return that type. A caught exception
	 * prints its trace and ends the walk, and the entries collected so far are returned.
	 */
	private CertificateAndKey[] loadCertificates(char[] password) {
		ArrayList list = new ArrayList();
		X509CertificateImpl[] certificateChain;
		PrivateKey privateKey;
		try {
            Enumeration enumeration = keyStore.aliases();
			while (enumeration.hasMoreElements()) {
				String alias = (String)enumeration.nextElement();
				if (!keyStore.isKeyEntry(alias)) {
					continue;
				}
				Certificate[] chain = keyStore.getCertificateChain(alias);
				if (chain == null) {
					continue;
				}
				certificateChain = new X509CertificateImpl[chain.length];
				for (int i = 0; i < certificateChain.length; i++) {
					certificateChain[i] = (X509CertificateImpl)chain[i];
				}
				// Each private key is unlocked with the same password that opened the key store.
				privateKey = (PrivateKey)keyStore.getKey(alias, password);
				CertificateAndKey certAndKey = new CertificateAndKey(certificateChain, this, alias, privateKey, this.getProvider());
				list.add(certAndKey);
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		return (CertificateAndKey[])list.toArray(new CertificateAndKey[0]);
	}
	
	@Override
	public String getProvider() {
		return StringTable.decode(-28461); //$NON-NLS-1$
	}

	@Override
	protected PrivateKey getPrivateKey(String alias) {
		return null;
	}
	
	/**
	 * Allows for the password used to gain access to the key store and all
the private keys in the key store to be changed.
	 * 
	 * @param newpassword - new password to access key store and private keys
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public void changePassword(String newpassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException,UnrecoverableKeyException {
		// Re-protects every key entry in memory first and writes the file only after all of them
		// succeed.
		Enumeration enumeration = keyStore.aliases();			
		while (enumeration.hasMoreElements()) {
			String alias = (String)enumeration.nextElement();
			if (!keyStore.isKeyEntry(alias)) {
				continue;
			}
			Certificate[] chain = keyStore.getCertificateChain(alias);
			// setKeyEntry needs a chain to store a private key, so a key entry without one aborts
			// the call. Entries already re-protected stay changed in memory, but the file is not
			// written.
			if (chain == null) {
				throw new KeyStoreException(StringTable.decode(145012)); //$NON-NLS-1$
			}
			// The key must be read with the old password before its entry is deleted.
			Key key = keyStore.getKey(alias, password); /*get private key of entry alias using old password */
			// The entry is recreated under the same alias with the same key and chain, now
			// protected by the new password.
			keyStore.deleteEntry(alias);
			keyStore.setKeyEntry(alias,key,newpassword.toCharArray(),chain); /*store private key of entry alias using new password*/	
		}
		// The finally block closes the stream even if store throws, and in that case the method
		// exits before the password field changes.
		FileOutputStream out = new FileOutputStream(file);
		try {
			keyStore.store(out, newpassword.toCharArray()); /*store key store using new password */
		} finally {
			out.close();
		}
		// Set only after the file was written, so later calls read keys with the password the file
		// now uses.
		password = newpassword.toCharArray(); /*make the new password familar to device*/
	}	
}
