/*
 * Holds an extended network address as an ASN.1 choice of an E1634Address at index 0 or a
 * PresentationAddress at index 1. The static block records both alternatives in a shared tag map:
 * the first registers its own tag, while the second is registered and described under
 * PSAP_ADDRESS_TAG, so that tag is what identifies it when decoding. Getters cast the held object,
 * so the matching is* test should come first.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ExtendedNetworkAddress extends ASN1Choice {

	public static final Tag PSAP_ADDRESS_TAG = new Tag(2, 0);

	public static final int E163_4_ADDRESS_INDEX = 0;

	public static final int PSAP_ADDRESS_INDEX = 1;

	public static final ASN1ChoiceElementInfo[] _info =
			new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap;

	static {
		tagMap = new TagMap();

		ASN1Object initializer = new E1634Address();
		initializer._fillTagMap(tagMap, E163_4_ADDRESS_INDEX);
		_info[E163_4_ADDRESS_INDEX] = new ASN1ChoiceElementInfo();

		// The same false flag and PSAP_ADDRESS_TAG are passed both here and to the element info
		// below, keeping the lookup and the description of this alternative in step.
		initializer = new PresentationAddress();
		initializer.fillTagMap(tagMap, false, PSAP_ADDRESS_TAG,
				PSAP_ADDRESS_INDEX);
		_info[PSAP_ADDRESS_INDEX] =
				new ASN1ChoiceElementInfo(false, PSAP_ADDRESS_TAG);
	}

	public ExtendedNetworkAddress() {
		super(tagMap, _info);
	}

	public ExtendedNetworkAddress setE1634Address(E1634Address _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(253199));
		}
		set_Object(E163_4_ADDRESS_INDEX, _other);
		return this;
	}

	public E1634Address getE1634Address() {
		return (E1634Address) get_Object();
	}

	public boolean isE1634Address() {
		return which() == E163_4_ADDRESS_INDEX;
	}

	public ExtendedNetworkAddress setPsapAddress(PresentationAddress _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(253161));
		}
		set_Object(PSAP_ADDRESS_INDEX, _other);
		return this;
	}

	public PresentationAddress getPsapAddress() {
		return (PresentationAddress) get_Object();
	}

	public boolean isPsapAddress() {
		return which() == PSAP_ADDRESS_INDEX;
	}

	public void accept(PKIX1Explicit88Visitor _visitor) throws VisitorException {
		_visitor.visit(this);
	}
}
