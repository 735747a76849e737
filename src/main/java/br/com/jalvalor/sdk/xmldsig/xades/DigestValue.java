/*
 * Carries raw digest bytes, Base64-encoding them into an element's text on append and decoding the
 * first child's text back into bytes on decode.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.misc.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DigestValue extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(100927);
	private byte[] digestBytes;

	protected DigestValue() {
		super(StringTable.INSTANCE.decode(96299), StringTable.INSTANCE.decode(102008));
	}
	protected DigestValue(byte[] digestData) {
		super(StringTable.INSTANCE.decode(96299), StringTable.INSTANCE.decode(102008));
		// The array is kept by reference, and getDigestValue returns that same array.
		this.digestBytes = digestData;
	}
	
	public byte[] getDigestValue() {
		return digestBytes;
	}

	public void decodeElement(Node root) {
		if (root!=null) {
			// the digest is stored as Base64 text
			Node dn = root.getFirstChild();
			// Only the first child is decoded, so the Base64 text must sit in a single text node.
			this.digestBytes = Base64.base64Decode(dn.getNodeValue().getBytes());									
		}
		
	}

	public Node appendElement(Node rootNode) {
		Document doc = rootNode.getOwnerDocument();
		if (doc == null) doc = (Document)rootNode;	
		Element elem = createElementInXadesSpace(doc,this);
		
		elem.appendChild(doc.createTextNode(new String(Base64.base64Encode(digestBytes))));
		rootNode.appendChild(elem);
		
		return elem;
	}

	public String getElementType() {
		return Type;
	}
}
