/*
 * Loads a whole file into memory at construction and exposes it as content with an id, a detached
 * flag and a generated reference id. The id check runs before the file is opened, so an invalid id
 * fails without reading anything.
 */
package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public class XMLContentInfoFile implements XMLContentInfo {

	private byte[] b;
	private String cid;
	private boolean detached;
	private byte[] referencedBytes;
	private String referenceId;
	
	public XMLContentInfoFile(File f, String cid, boolean detached) throws IOException {
		//validate cid
		if (!XMLUtils.isIdVAlid(cid))
			throw new IllegalArgumentException(StringTable.get(106352));
		// load file content to memory
		FileInputStream tempIS = new FileInputStream(f);
		// Reads to the end of the file, whatever available() reports.
		b = tempIS.readAllBytes();
		tempIS.close();

		this.cid = cid;
		this.detached = detached;
		// A random UUID suffix gives each instance its own reference id, even for the same file;
		// setReferenceID can replace it.
		this.referenceId = StringTable.get(106372) + UUID.randomUUID().toString();
	}

	public byte[] getBytes() {
		return b;
	}

	public String getContentId() {
		return cid;
	}

	public boolean isDetached() {
		return detached;
	}

	public byte[] getReferencedBytes() {
		return referencedBytes;
	}

	public void setReferencedBytes(byte[] b) {
		referencedBytes = b;
	}

	public String getReferenceID() {
		return referenceId;
	}

	public void setReferenceID(String i) {
		referenceId = i;
	}

}
