package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.OCSPException;
import br.com.jalvalor.pkix.ocsp.asn1.ResponseBytes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sample implementation of referenced OCSP repository <br>
 * Stores OCSPs in a specified directory, deleting them from the directory
 * can lead to unpredictable behavior.
 */
public class DirectoryReferencedOCSPRepository implements IReferencedOCSPRepository {

	private File directory;

	/**
	 * Creates a repository based on the directory provided
	 * 
	 * @param directory the directory for caching, if the directory doesn't exists will be created
	 * @throws IllegalArgumentException if neither the directory and an attempt to create it succeed 
	 */
	public DirectoryReferencedOCSPRepository(File directory) {
		this.directory = directory;
		if (!directory.exists() || !directory.isDirectory()){
			if( !directory.mkdirs())
				throw new IllegalArgumentException(StringTable.get(114499) + directory + StringTable.get(114511));
		}
	}
	
	private String fileNameFor(ETSIOCSPResponseID ocspResponseID){
		// The hex form of the response hash names the file, so the same ID always maps to the same
		// file.
		return Tools.toHexLine(ocspResponseID.getHashValue()) + StringTable.get(114532);
	}

	/**
	 * Retrieves the referenced OCSP from the repository, returns null if the requested OCSP
	 * does not exist in the repository
	 * @return The referenced OCSP response
	 */
	public BasicOCSPResponse getReferencedOCSPResponse(
			ETSIOCSPResponseID ocspResponseID)
		throws ReferencedOCSPRepositoryException
	{
		File ocspFile = new File(directory, fileNameFor(ocspResponseID));
		// A missing response is reported as null, not as an error.
		if (!ocspFile.exists()){
			return null;
		}
			
		try {
			byte[] fileContent = readFile(ocspFile);
			ResponseBytes responseBytes = new ResponseBytes();
			responseBytes.decode(fileContent);
			return new BasicOCSPResponse(responseBytes.getResponse().getByteArray());
		} catch (OCSPEncodingException e) {
			throw new ReferencedOCSPRepositoryException(e);
		} catch (IOException e) {
			throw new ReferencedOCSPRepositoryException(e);
		} catch (DecodingException e) {
			throw new ReferencedOCSPRepositoryException(e);
		}
	};

	/**
	 * Stores a OCSP in the repository
	 */
	public void storeOCSPResponse(ETSIOCSPResponseID ocspResponseID,
			BasicOCSPResponse ocspResponse) throws ReferencedOCSPRepositoryException {
		
		String fileName = fileNameFor(ocspResponseID);
		try {
			// An existing file for the same ID is overwritten.
			FileOutputStream fos = new FileOutputStream(new File(directory, fileName));
			fos.write(ocspResponse.getEncoded());
			fos.close();			
			
		} catch (OCSPEncodingException e) {
			throw new ReferencedOCSPRepositoryException(e);
		} catch (OCSPException e) {
			throw new ReferencedOCSPRepositoryException(e);
		} catch (IOException e) {
			throw new ReferencedOCSPRepositoryException(e);
		}
	}
	
	
	private byte[] readFile(File file) throws IOException{
		FileInputStream fis= new FileInputStream(file);
		// available() sizes the buffer to the file length for a regular file; the loop keeps
		// reading because one read may return fewer bytes.
		byte[] fileContent = new byte[fis.available()];
		int totalRead = 0;
		while(totalRead != fileContent.length){
			// read returns -1 at an early end of file, which would move totalRead backwards; this
			// loop relies on the file not shrinking while it is read.
			totalRead += fis.read(fileContent, totalRead, fileContent.length - totalRead);
		}
		fis.close();
		return fileContent;
	}
	
	
}
