/*
 * Represents content named by a URL. When not detached, the URL is downloaded at construction and
 * its sanitized text becomes the content id. When detached, nothing is fetched, bytes stay null
 * and the raw URL text is the id.
 */
package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class XMLContentInfoURL implements XMLContentInfo {
	private String contentId;
	private boolean detached;
	private byte[] bytes;
	private byte[] referencedBytes;
	private String referenceId;
	
	public XMLContentInfoURL(URL url, boolean detached) throws TransformerException, IOException {
		this.detached = detached;
		if (!detached) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// download the contents of the URL
			try {
				NetUtils.dumpURLHC(url,bout,null,0);
			} catch (ByteSourceException e) {
				// Download failures are rethrown as IOException with the original kept as cause,
				// so callers see one exception type.
				throw new IOException(e.getMessage(),e);
			}
			bytes = bout.toByteArray();
			contentId = sanitize(url.toString());
		}
		else {
			contentId = url.toString();
		}
	}
	
	public byte[] getBytes() {
		return bytes;
	}

	public String getContentId() {
		return contentId;
	}

	public boolean isDetached() {
		return detached;
	}

	/**
	 * Rebuilds the string one character at a time. Each character equal to any of five table
	 * entries is replaced by another table entry, and all other characters are kept as they are.
	 */
	private String sanitize(String str) {
		String ret = "";
		String tmp;
		for(int i = 0; i < str.length(); i++) {
			tmp = str.substring(i,i+1);
			if (tmp.equals(StringTable.get(1359)) || tmp.equals(StringTable.get(2935)) || tmp.equals(StringTable.get(9223)) || tmp.equals(StringTable.get(106348)) || tmp.equals(StringTable.get(106350)))
				tmp = StringTable.get(512);
			ret += tmp;
		}
		return ret;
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
