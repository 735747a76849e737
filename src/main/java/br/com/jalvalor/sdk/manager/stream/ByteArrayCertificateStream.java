/*
 * Wraps a byte array as a certificate source: reads come from that array, and writes go to a fresh
 * in-memory buffer held by the object.
 */
package br.com.jalvalor.sdk.manager.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCertificateStream implements ICertificateStream {

	InputStream inputStream;
	OutputStream outputStream;
	
	public ByteArrayCertificateStream(byte[] s) {
		
		// A null array leaves the input stream null, so getInputStream then returns null instead
		// of throwing.
		if(s == null){
			this.inputStream = null;
		}else{
			this.inputStream = new ByteArrayInputStream(s);
		}
		
		this.outputStream = new ByteArrayOutputStream();
	}
	
	@Override
	public InputStream getInputStream() throws IOException {

		// The same stream instance is returned on every call, so bytes consumed by one reader are
		// gone for the next.
		return this.inputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		
		return this.outputStream;
	}

}
