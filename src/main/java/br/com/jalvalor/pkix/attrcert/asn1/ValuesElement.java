/*
 * Models a three-way CHOICE among an octet string, an object identifier and a UTF-8 string, with
 * no tag overrides. Each alternative is told apart by its type's own tags. A static block
 * registers those tags into the shared TagMap and fills _info before any instance can exist, and
 * the constructor hands both to ASN1Choice. Every setter overload rejects null, builds or takes
 * the ASN.1 value and replaces whichever alternative was held. Getters cast the held value, so
 * callers should check the matching is method first.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ValuesElement extends ASN1Choice {
	public static final int OCTETS_INDEX = 0;
	public static final int OID_INDEX = 1;
	public static final int STRING_INDEX = 2;
	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[3];
	private static TagMap tagMap = new TagMap();
	
	public ValuesElement() {
		super(tagMap, _info);
	}
	
	/**
	 * Stores the caller's ASN1OctetString object itself. The other setOctets overloads each build
	 * a new ASN1OctetString from their input.
	 */
	public ValuesElement setOctets(ASN1OctetString value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(24405));
		}
		set_Object(OCTETS_INDEX, value);
		return this;
	}
	
	public ValuesElement setOctets(byte[] buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException(StringTable.get(24405));
		}
		set_Object(OCTETS_INDEX, new ASN1OctetString(buffer));
		return this;
	}
	
	/**
	 * The declared EncodingException comes from building the octet string out of asn1Obj.
	 */
	public ValuesElement setOctets(ASN1Object asn1Obj)
	throws EncodingException {
		if (asn1Obj == null) {
			throw new IllegalArgumentException(StringTable.get(24405));
		}
		set_Object(OCTETS_INDEX, new ASN1OctetString(asn1Obj));
		return this;
	}
	
	public ValuesElement setOctets(ByteSource byteSource) {
		if (byteSource == null) {
			throw new IllegalArgumentException(StringTable.get(24405));
		}
		set_Object(OCTETS_INDEX, new ASN1OctetString(byteSource));
		return this;
	}
	
	/**
	 * Throws ClassCastException when the OID or string alternative is held.
	 */
	public ASN1OctetString getOctets() {
		return (ASN1OctetString) get_Object();
	}
	
	public boolean isOctets() {
		return which() == OCTETS_INDEX;
	}
	
	public ValuesElement setOid(ASN1ObjectIdentifier oid) {
		if (oid == null) {
			throw new IllegalArgumentException(StringTable.get(24376));
		}
		// Builds a new identifier from oid.getID(), so the choice holds a different object from
		// the one passed in.
		set_Object(OID_INDEX, new ASN1ObjectIdentifier(oid.getID()));
		return this;
	}
	
	public ValuesElement setOid(int[] arcs) {
		if (arcs == null) {
			throw new IllegalArgumentException(StringTable.get(24376));
		}
		set_Object(OID_INDEX, new ASN1ObjectIdentifier(arcs));
		return this;
	}
	
	public ValuesElement setOid(ASN1ObjectIdentifier parent, int[] arcs) {
		if (parent == null || arcs == null) {
			throw new IllegalArgumentException(StringTable.get(24376));
		}
		set_Object(OID_INDEX, new ASN1ObjectIdentifier(parent, arcs));
		return this;
	}
	
	/**
	 * The declared NumberFormatException comes from the ASN1ObjectIdentifier constructor parsing
	 * dotString.
	 */
	public ValuesElement setOid(String dotString)
	throws NumberFormatException {
		if (dotString == null) {
			throw new IllegalArgumentException(StringTable.get(24376));
		}
		set_Object(OID_INDEX, new ASN1ObjectIdentifier(dotString));
		return this;
	}
	
	public ValuesElement setOid(ASN1ObjectIdentifier parent, String arcs)
	throws NumberFormatException {
		if (parent == null || arcs == null) {
			throw new IllegalArgumentException(StringTable.get(24376));
		}
		set_Object(OID_INDEX, new ASN1ObjectIdentifier(parent, arcs));
		return this;
	}
	
	public ASN1ObjectIdentifier getOid() {
		return (ASN1ObjectIdentifier) get_Object();
	}
	
	public boolean isOid() {
		return which() == OID_INDEX;
	}
	
	public ValuesElement setString(String str) {
		if (str == null) {
			throw new IllegalArgumentException(StringTable.get(24344));
		}
		set_Object(STRING_INDEX, str != null ? new ASN1UTF8String(str) : null);
		return this;
	}
	
	public ASN1UTF8String getString() {
		return (ASN1UTF8String) get_Object();
	}
	
	public boolean isString() {
		return which() == STRING_INDEX;
	}
	
	static {
		
		{
			// The prototype is used only to register its own tags under OCTETS_INDEX. Unlike in
			// Target, no flag or tag is given to ASN1ChoiceElementInfo, matching the untagged
			// _fillTagMap call.
			ASN1OctetString prototype = new ASN1OctetString();
			prototype._fillTagMap(tagMap, OCTETS_INDEX);
			_info[OCTETS_INDEX] = new ASN1ChoiceElementInfo();
		}
		
		{
			ASN1ObjectIdentifier prototype = new ASN1ObjectIdentifier();
			prototype._fillTagMap(tagMap, OID_INDEX);
			_info[OID_INDEX] = new ASN1ChoiceElementInfo();
		}
		
		{
			ASN1UTF8String prototype = new ASN1UTF8String();
			prototype._fillTagMap(tagMap, STRING_INDEX);
			_info[STRING_INDEX] = new ASN1ChoiceElementInfo();
		}
		
	}
	
	/**
	 * Double dispatch: visitor.visit(this) selects the visit overload for ValuesElement.
	 */
	public void accept(PKIXAttributeCertificateVisitor visitor)
	throws VisitorException {
		visitor.visit(this);
	}
}
