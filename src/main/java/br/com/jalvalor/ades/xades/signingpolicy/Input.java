/*
 * Supplies the DOM parser with a resource's content held in memory. The constructor drains the
 * given stream into a byte array. getByteStream then returns a new ByteArrayInputStream over those
 * bytes on each call, so the same instance can be parsed more than once. Public and system
 * identifiers and the base URI are stored. String data, character stream, encoding and certified
 * text are not kept, and their getters return null or false.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * Implementa a interface org.w3c.dom.ls.LSInput. Componente utilizado ao fazer
 * a cópia de Documentos DOM. Este componente define a origem de dados para o
 * analisador DOM.
 */
public class Input implements LSInput {

	private String publicId;

	private String systemId;

	private String baseURI;

	private byte[] bytes;

	/**
	 * Has its own getter and setter and is not what getByteStream returns.
	 */
	private BufferedInputStream inputStream;

	@Override
	public String getSystemId() {
		return systemId;
	}

	@Override
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public BufferedInputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(BufferedInputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * The stream is read to its end here, so the caller's stream is consumed during construction
	 * and is not closed by this class.
	 */
	public Input(String publicId, String sysId, InputStream input) {
		this.publicId = publicId;
		this.systemId = sysId;
		this.bytes = readAll(input);
	}

	private byte[] readAll(InputStream input) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i = 0;
		try {
			// Copies in chunks of up to 1024 bytes until read returns -1 or 0. For example, a
			// 2500-byte stream is copied as 1024, 1024 and 452 bytes.
			while ((i = input.read(buffer)) > 0) {
				result.write(buffer, 0, i);
			}
			;
		} catch (IOException e) {
			// keep whatever was read before the failure
		}
		return result.toByteArray();
	}

	@Override
	public String getStringData() {
		return null;
	}

	@Override
	public void setStringData(String stringData) {

	}

	@Override
	public InputStream getByteStream() {
		// A fresh stream each time, starting at the first stored byte.
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Like the other content setters, this ignores its argument, so content can only come from the
	 * constructor.
	 */
	@Override
	public void setByteStream(InputStream byteStream) {

	}

	@Override
	public Reader getCharacterStream() {
		return null;
	}

	@Override
	public void setCharacterStream(Reader characterStream) {

	}

	@Override
	public String getEncoding() {
		return null;
	}

	@Override
	public void setEncoding(String encoding) {

	}

	@Override
	public String getBaseURI() {
		return baseURI;
	}

	@Override
	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}

	@Override
	public String getPublicId() {
		return publicId;
	}

	@Override
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	@Override
	public boolean getCertifiedText() {
		return false;
	}

	@Override
	public void setCertifiedText(boolean certifiedText) {

	}

}
