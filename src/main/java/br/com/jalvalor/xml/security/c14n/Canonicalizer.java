package br.com.jalvalor.xml.security.c14n;

import java.io.ByteArrayOutputStream;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.w3c.dom.Node;

/**
 * Canonicalizer returning the canonical form as bytes, as the SDK calls it; Santuario's final
 * org.apache.xml.security.c14n.Canonicalizer writes it to a stream, so this class holds one and
 * collects the output.
 */
public final class Canonicalizer {

	/**
	 * This is the Santuario canonicalizer for the chosen algorithm URI; every call goes to it.
	 */
	private final org.apache.xml.security.c14n.Canonicalizer canonicalizer;

	private Canonicalizer(org.apache.xml.security.c14n.Canonicalizer canonicalizer) {
		this.canonicalizer = canonicalizer;
	}

	public static Canonicalizer getInstance(String algorithmURI) throws InvalidCanonicalizerException {
		// An unknown algorithm URI throws here, so a built instance always holds a canonicalizer.
		return new Canonicalizer(org.apache.xml.security.c14n.Canonicalizer.getInstance(algorithmURI));
	}

	/**
	 * @return the canonical form of the subtree rooted at node.
	 */
	public byte[] canonicalizeSubtree(Node node) throws CanonicalizationException {
		// A fresh buffer is used on each call, so one instance can canonicalize several nodes in
		// turn.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		canonicalizer.canonicalizeSubtree(node, bos);
		return bos.toByteArray();
	}
}
