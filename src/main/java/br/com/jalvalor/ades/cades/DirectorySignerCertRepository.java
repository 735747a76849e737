package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;

/**
 * Sample implementation of signer cert repository <br>
 * Stores the signer certificate in a specified directory, deleting them 
 * from the directory can lead to unpredictable behavior.
 */
public class DirectorySignerCertRepository implements ISignerCertificateRepository{
	
	 private File directory;
	 
	 /**
		 * Creates a cache based on the directory provided
		 * @param directory the directory for storing, if the directory doesn't exists will be created
		 * @throws IllegalArgumentException if nor the directory and an attempt to create it fail
		 */

	public DirectorySignerCertRepository(File directory){
		this.directory = directory;
		if (!directory.exists() || !directory.isDirectory()){
			if( !directory.mkdirs())
				throw new IllegalArgumentException(StringTable.get(114499) + directory + StringTable.get(114511));
		}
	}
	
	
	private String fileNameFor(ISigningCertificate signingCertificate){
		// Only the first cert ID's hash names the file; an empty cert ID array throws
		// ArrayIndexOutOfBoundsException.
		String hashValue = Tools.toHexLine(signingCertificate.getCertIDs()[0].getCertHash());
		String fileName = hashValue + StringTable.get(114494);
		return fileName;
	}

	/**
	 * Retrieves the signer certificate from the repository, returns null if the requested
	 * certificate does not exist in the repository
	 * @return The signer certificate
	 */
	public X509CertificateImpl getSignerCertificate(ISigningCertificate signingCertificate)
			throws SignerCertRepositoryException {
		File ocspFile = new File(directory, fileNameFor(signingCertificate));
		// A missing certificate gives null so the caller can look elsewhere.
		if (!ocspFile.exists()){
			return null;
		}
			
		try {
			FileInputStream fis= new FileInputStream(ocspFile);
			byte[] fileContent = new byte[fis.available()];
			// One read call is assumed to fill the buffer; a short read would leave trailing zero
			// bytes in the encoding.
			fis.read(fileContent);
			fis.close();
			return new X509CertificateImpl(fileContent);
		} catch (X509Exception e) {
			throw new SignerCertRepositoryException(e);
		} catch (IOException e) {
			throw new SignerCertRepositoryException(e);
		}
	} ;
	
	/**
	 * Stores a signer certificate in the repository
	 */
	public void storeSignerCert(ISigningCertificate signingCertificate,
			X509CertificateImpl signerCert)
			throws SignerCertRepositoryException {
		String fileName = fileNameFor(signingCertificate);
		try {
			// Storing again under the same hash overwrites the earlier file.
			FileOutputStream fos = new FileOutputStream(new File(directory, fileName));
			fos.write(signerCert.getEncoded());
			fos.close();			
			
		} catch (CertificateEncodingException e) {
			throw new SignerCertRepositoryException(e);
		} catch (IOException e) {
			throw new SignerCertRepositoryException(e);
		}
	}
}
