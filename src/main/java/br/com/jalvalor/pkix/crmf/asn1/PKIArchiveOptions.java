/*
 * Models a choice among three alternatives: an encrypted key, key generation parameters, or a
 * boolean. The base choice class holds exactly one of them at a time. A static tag map, built once
 * when the class loads, maps the tag of each alternative to its index so decoding can pick the
 * right one. Setters replace the current selection by index, and getters cast the single held
 * object, so which() or the matching is method tells callers which getter applies.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class PKIArchiveOptions extends ASN1Choice {
	public static final Tag ENCRYPTED_PRIV_KEY_TAG = new Tag(0x02, 0);
	public static final Tag KEY_GEN_PARAMETERS_TAG = new Tag(0x02, 1);
	public static final Tag ARCHIVE_REM_GEN_PRIV_KEY_TAG = new Tag(0x02, 2);

	public static final int ENCRYPTED_PRIV_KEY_INDEX = 0;
	public static final int KEY_GEN_PARAMETERS_INDEX = 1;
	public static final int ARCHIVE_REM_GEN_PRIV_KEY_INDEX = 2;

	/**
	 * Indexed by the *_INDEX constants, so its order must match them; the first entry uses the
	 * flag true and the other two use false, matching the fillTagMap calls.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];
	
	/**
	 * Shared by all instances and filled only in the static block below.
	 */
	private static TagMap tagMap63 = new TagMap(); 

	static {
		// Throwaway prototype instances add to the map the tags their type accepts, under the
		// given tag and index.
		new EncryptedKey().fillTagMap(tagMap63, true, ENCRYPTED_PRIV_KEY_TAG, ENCRYPTED_PRIV_KEY_INDEX);
		_info[ENCRYPTED_PRIV_KEY_INDEX] = new ASN1ChoiceElementInfo(true, ENCRYPTED_PRIV_KEY_TAG);
		new KeyGenParameters().fillTagMap(tagMap63, false, KEY_GEN_PARAMETERS_TAG, KEY_GEN_PARAMETERS_INDEX);
		_info[KEY_GEN_PARAMETERS_INDEX] = new ASN1ChoiceElementInfo(false, KEY_GEN_PARAMETERS_TAG);
		new ASN1Boolean().fillTagMap(tagMap63, false, ARCHIVE_REM_GEN_PRIV_KEY_TAG, ARCHIVE_REM_GEN_PRIV_KEY_INDEX);
		_info[ARCHIVE_REM_GEN_PRIV_KEY_INDEX] = new ASN1ChoiceElementInfo(false, ARCHIVE_REM_GEN_PRIV_KEY_TAG);
	}
	
	public PKIArchiveOptions() {
		super(tagMap63, _info);
	}
	
	public PKIArchiveOptions setEncryptedPrivKey(EncryptedKey encryptedPrivKey) {
		if (encryptedPrivKey == null) {
			throw new IllegalArgumentException(StringTable.lookup(182924));
		}
		set_Object(ENCRYPTED_PRIV_KEY_INDEX, encryptedPrivKey);
		return this;
	}

	public EncryptedKey getEncryptedPrivKey() {
		// The cast assumes this alternative is selected; call isEncryptedPrivKey first, because
		// get_Object returns whichever alternative was set or decoded last.
		return (EncryptedKey) get_Object();
	}

	public boolean isEncryptedPrivKey() {
		return which() == ENCRYPTED_PRIV_KEY_INDEX;
	}
	
	public PKIArchiveOptions setKeyGenParameters(KeyGenParameters keyGenParameters) {
		if (keyGenParameters == null) {
			throw new IllegalArgumentException(StringTable.lookup(182882));
		}
		set_Object(KEY_GEN_PARAMETERS_INDEX, keyGenParameters);
		return this;
	}

	/**
	 * The byte[], ASN1Object and ByteSource overloads wrap the argument in a new KeyGenParameters
	 * after the same null check.
	 */
	public PKIArchiveOptions setKeyGenParameters(byte[] keyGenParameters) {
		if (keyGenParameters == null) {
			throw new IllegalArgumentException(StringTable.lookup(182882));
		}
		set_Object(KEY_GEN_PARAMETERS_INDEX, new KeyGenParameters(keyGenParameters));
		return this;
	}

	public PKIArchiveOptions setKeyGenParameters(ASN1Object keyGenParameters) throws EncodingException {
		if (keyGenParameters == null) {
			throw new IllegalArgumentException(StringTable.lookup(182882));
		}
		set_Object(KEY_GEN_PARAMETERS_INDEX, new KeyGenParameters(keyGenParameters));
		return this;
	}

	public PKIArchiveOptions setKeyGenParameters(ByteSource keyGenParameters) {
		if (keyGenParameters == null) {
			throw new IllegalArgumentException(StringTable.lookup(182882));
		}
		set_Object(KEY_GEN_PARAMETERS_INDEX, new KeyGenParameters(keyGenParameters));
		return this;
	}

	public KeyGenParameters getKeyGenParameters() {
		return (KeyGenParameters) get_Object();
	}

	public boolean isKeyGenParameters() {
		return which() == KEY_GEN_PARAMETERS_INDEX;
	}
	
	/**
	 * Takes a primitive, so no null check is needed; the value is wrapped in a new ASN1Boolean.
	 */
	public PKIArchiveOptions setArchiveRemGenPrivKey(boolean archiveRemGenPrivKey) {
		set_Object(ARCHIVE_REM_GEN_PRIV_KEY_INDEX, new ASN1Boolean(archiveRemGenPrivKey));
		return this;
	}

	public ASN1Boolean getArchiveRemGenPrivKey() {
		return (ASN1Boolean) get_Object();
	}

	public boolean isArchiveRemGenPrivKey() {
		return which() == ARCHIVE_REM_GEN_PRIV_KEY_INDEX;
	}
	
	public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
	
}
