/*
 * Holds an ordered list of general subtrees and converts it to and from the ASN.1 GeneralSubtrees
 * form. An empty set is rejected in both directions.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtrees;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X509GeneralSubtrees {
	private List subtrees = new ArrayList();

	public void addGeneralSubtree(X509GeneralSubtree subtree) {
		subtrees.add(subtree);
	}

	public int size() {
		return subtrees.size();
	}

	public Iterator iterator() {
		return subtrees.iterator();
	}

	/**
	 * Each subtree is converted in list order. An empty list throws before anything is built.
	 */
	public GeneralSubtrees getGeneralSubtrees() throws X509Exception {
		if (size() == 0)
			throw new X509Exception(StringTable.lookup(257841));
		Iterator stIterator = iterator();
		GeneralSubtrees gss = new GeneralSubtrees();
		while (stIterator.hasNext()) {
			X509GeneralSubtree currentSubtree = (X509GeneralSubtree) stIterator
					.next();
			gss.add(currentSubtree.getGeneralSubtree());
		}
		return gss;
	}

	/**
	 * Decoded subtrees are appended to the ones already held, so decoding into a non-empty
	 * instance keeps the old entries. An empty decoded sequence throws before anything is added.
	 */
	public void decode(byte[] encoded) throws DecodingException, X509Exception {
		GeneralSubtrees gsts = new GeneralSubtrees();
		gsts.decode(encoded);
		if (gsts.size() == 0) {
			throw new X509Exception(StringTable.lookup(257841));
		}
		for (int i = 0; i < gsts.size(); i++) {
			X509GeneralSubtree sub = new X509GeneralSubtree();
			sub.setGeneralSubtree(gsts.get(i));
			subtrees.add(sub);
		}
	}

	/**
	 * Follows the same non-empty rule as getGeneralSubtrees.
	 */
	public byte[] getEncoded() throws EncodingException, X509Exception {
		return getGeneralSubtrees().getBytes();
	}

}
