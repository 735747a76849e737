/*
 * A sequence of PolicyInfo entries, read back by position.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;

public class PolicyInfos extends ASN1SequenceOf {
	/**
	 * Filled once, at class load, from a PolicyInfo prototype and shared by all instances.
	 */
	private static TagMap _map = new TagMap();

	static {
		PolicyInfo component = new PolicyInfo();
		component._fillTagMap(_map);
	}

	public PolicyInfos() {
		super(_map);
	};

	public PolicyInfo get(int pos) {
		return (PolicyInfo) get_Object(pos);
	}
}
