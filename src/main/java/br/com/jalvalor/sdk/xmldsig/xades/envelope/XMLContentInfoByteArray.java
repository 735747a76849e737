/*
 * Holds caller-supplied content bytes with a content id and a detached flag. The array is kept by
 * reference, not copied. The referenced bytes and reference id stay null until their setters are
 * called.
 */
package br.com.jalvalor.sdk.xmldsig.xades.envelope;

public class XMLContentInfoByteArray  implements XMLContentInfo {

	private byte[] b;
	private String cid;
	private boolean detached;
	private byte[] referencedBytes;
	private String referenceId;
	
	public XMLContentInfoByteArray(byte[] b, String cid, boolean detached) {
		this.b = b;
		this.cid = cid;
		this.detached = detached;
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

	public void setReferenceID(String id) {
		referenceId = id;
	}
}
