/*
 * A sequence of PolicyInfoV2 entries, read back by position with a cast.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;

public class PolicyInfosV2 extends ASN1SequenceOf {
	/**
	 * Shared tag map, filled once at class load from a PolicyInfoV2 prototype.
	 */
	private static TagMap _map = new TagMap();

	static {
		PolicyInfoV2 component = new PolicyInfoV2();
		component._fillTagMap(_map);
	}

	public PolicyInfosV2() {
		super(_map);
	};

	public PolicyInfoV2 get(int pos) {
		return (PolicyInfoV2) get_Object(pos);
	}
}
