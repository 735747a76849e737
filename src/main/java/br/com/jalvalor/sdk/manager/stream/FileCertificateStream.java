/*
 * Reads and writes certificate data on the file system, optionally at two different paths,
 * creating a new stream on every call.
 */
package br.com.jalvalor.sdk.manager.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCertificateStream implements ICertificateStream {

	private String path;
	private String outputPath;
	
	public FileCertificateStream(String path) {
	
		// With one path, reading and writing both use the same file.
		this(path, path);
	}
	
	public FileCertificateStream(String path, String outputPath){
		
		this.path = path;
		this.outputPath = outputPath;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		
		File file = new File(path);
		
		// A missing input file yields null rather than an exception.
		if(file.exists())
			return new FileInputStream(path);
		
		return null;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {

		// Opening this stream creates the output file or truncates an existing one.
		return new FileOutputStream(outputPath);
	}

}
