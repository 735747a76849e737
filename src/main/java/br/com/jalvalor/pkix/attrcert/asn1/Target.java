/*
 * Models a three-way CHOICE whose alternatives are two GeneralName values and a TargetCert, each
 * held under its own tag and index. A static block registers the tags of every alternative into
 * one shared TagMap and fills the _info table. Each constructor hands both to ASN1Choice, which
 * keeps the selected index and value. Setters reject null and replace whichever alternative was
 * held. Getters cast the held value, so callers should check the matching is method before calling
 * a getter.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

public class Target extends ASN1Choice {
	public static final Tag TARGET_NAME_TAG = new Tag(2, 0);
	public static final Tag TARGET_GROUP_TAG = new Tag(2, 1);
	public static final Tag TARGET_CERT_TAG = new Tag(2, 2);
	public static final int TARGET_NAME_INDEX = 0;
	public static final int TARGET_GROUP_INDEX = 1;
	public static final int TARGET_CERT_INDEX = 2;
	/**
	 * Indexed by the *_INDEX constants and filled by the static block. For each entry the same
	 * boolean flag is passed to fillTagMap and to ASN1ChoiceElementInfo, so the tag map and the
	 * element info agree.
	 */
	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[3];
	private static TagMap tagMap = new TagMap();
	
	public Target() {
		super(tagMap, _info);
	}
	
	public Target setTargetName(GeneralName value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(23316));
		}
		set_Object(TARGET_NAME_INDEX, value);
		return this;
	}
	
	/**
	 * get_Object returns whichever alternative is held. When the group alternative is set, this
	 * still returns that GeneralName without error, so check isTargetName first.
	 */
	public GeneralName getTargetName() {
		return (GeneralName) get_Object();
	}
	
	public boolean isTargetName() {
		return which() == TARGET_NAME_INDEX;
	}
	
	public Target setTargetGroup(GeneralName value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(23279));
		}
		set_Object(TARGET_GROUP_INDEX, value);
		return this;
	}
	
	public GeneralName getTargetGroup() {
		return (GeneralName) get_Object();
	}
	
	public boolean isTargetGroup() {
		return which() == TARGET_GROUP_INDEX;
	}
	
	public Target setTargetCert(TargetCert value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(23243));
		}
		set_Object(TARGET_CERT_INDEX, value);
		return this;
	}
	
	/**
	 * Throws ClassCastException if either GeneralName alternative is held.
	 */
	public TargetCert getTargetCert() {
		return (TargetCert) get_Object();
	}
	
	public boolean isTargetCert() {
		return which() == TARGET_CERT_INDEX;
	}
	
	static {
		
		{
			GeneralName prototype = new GeneralName();
			prototype.fillTagMap(tagMap, true, TARGET_NAME_TAG, TARGET_NAME_INDEX);
			_info[TARGET_NAME_INDEX] = new ASN1ChoiceElementInfo(true, TARGET_NAME_TAG);
		}
		
		{
			GeneralName prototype = new GeneralName();
			prototype.fillTagMap(tagMap, true, TARGET_GROUP_TAG, TARGET_GROUP_INDEX);
			_info[TARGET_GROUP_INDEX] = new ASN1ChoiceElementInfo(true, TARGET_GROUP_TAG);
		}
		
		{
			TargetCert prototype = new TargetCert();
			prototype.fillTagMap(tagMap, false, TARGET_CERT_TAG, TARGET_CERT_INDEX);
			_info[TARGET_CERT_INDEX] = new ASN1ChoiceElementInfo(false, TARGET_CERT_TAG);
		}
		
	}
	
	public void accept(PKIXAttributeCertificateVisitor visitor)
	throws VisitorException {
		visitor.visit(this);
	}
}
