/*
 * Wraps another CryptokiFunctions and checks each call that takes a mechanism against a fixed set
 * before passing it on: allowed calls go to super, others get a MECHANISM_INVALID answer without
 * reaching the library. The mechanism list is cut down to the allowed entries the library
 * reported. The set is filled in the constructor and only read after that.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctionsFilter;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyPairResult;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismListResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.WrapKeyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Restricts a library to the given mechanisms: the mechanism list only shows those the library
 * has among them, and any other mechanism is refused with CKR_MECHANISM_INVALID.
 */
public class MechanismListFunctionsFilter extends CryptokiFunctionsFilter {

	/**
	 * One shared return value for every refusal, so a refused call builds no new ReturnValue.
	 */
	private static final ReturnValue MECHANISM_INVALID = new ReturnValue(ReturnValue.MECHANISM_INVALID);

	private final Set allowed;

	public MechanismListFunctionsFilter(CryptokiFunctions functions, MechanismType[] mechanismTypes) {
		super(functions);
		// Copied into a HashSet: duplicates collapse, later changes to the caller's array have no
		// effect, and a null array throws NullPointerException. Lookups rely on MechanismType's
		// equals and hashCode.
		this.allowed = new HashSet(Arrays.asList(mechanismTypes));
	}

	private boolean isAllowed(MechanismType type) {
		// A null mechanism is never allowed, so it is refused here and not sent to the library.
		return type != null && allowed.contains(type);
	}

	public GetMechanismListResult getMechanismList(SlotId slotId) {
		GetMechanismListResult res = super.getMechanismList(slotId);
		// Failures and null lists are handed back untouched; only a successful list is trimmed.
		if (res == null || res.getResult().getValue() != ReturnValue.OK || res.getMechanisms() == null)
			return res;
		MechanismType[] all = res.getMechanisms();
		List kept = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			if (isAllowed(all[i]))
				kept.add(all[i]);
		}
		// Keeps the library's order and its return value; e.g. a reported RSA_PKCS, SHA1_RSA_PKCS,
		// SHA256_RSA_PKCS with only RSA_PKCS and SHA256_RSA_PKCS allowed gives those two, in that
		// order.
		return new GetMechanismListResult((MechanismType[]) kept.toArray(new MechanismType[kept.size()]), res.getResult());
	}

	public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type) {
		// Refused before the library is asked, even when the library has the mechanism; the info
		// in the answer is null.
		if (!isAllowed(type))
			return new GetMechanismInfoResult(null, MECHANISM_INVALID);
		return super.getMechanismInfo(slotId, type);
	}

	public ReturnValue encryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key) {
		// Only the Init calls are checked; the single-part, Update and Final calls are not
		// overridden here, and a refused Init never reaches the library, so it starts no operation
		// for them.
		return isAllowed(mechanism) ? super.encryptInit(session, mechanism, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public ReturnValue decryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key) {
		return isAllowed(mechanism) ? super.decryptInit(session, mechanism, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public ReturnValue digestInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter) {
		return isAllowed(mechanism) ? super.digestInit(session, mechanism, mechanismParameter) : MECHANISM_INVALID;
	}

	public ReturnValue signInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key) {
		return isAllowed(mechanism) ? super.signInit(session, mechanism, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public ReturnValue signRecoverInit(SessionHandle session, MechanismType type, byte[] mechanismParameter, Handle key) {
		return isAllowed(type) ? super.signRecoverInit(session, type, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public ReturnValue verifyInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key) {
		return isAllowed(mechanism) ? super.verifyInit(session, mechanism, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public ReturnValue verifyRecoverInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key) {
		return isAllowed(mechanism) ? super.verifyRecoverInit(session, mechanism, mechanismParameter, key) : MECHANISM_INVALID;
	}

	public GenerateKeyResult generateKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter,
			TemplateAttribute[] template) {
		// A refused generation gives no key handle, only the error.
		return isAllowed(mechanism) ? super.generateKey(session, mechanism, mechanismParameter, template)
				: new GenerateKeyResult(null, MECHANISM_INVALID);
	}

	public GenerateKeyPairResult generateKeyPair(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter,
			TemplateAttribute[] publicKeyTemplate, TemplateAttribute[] privateKeyTemplate) {
		// On refusal both the public and the private key handles are null.
		return isAllowed(mechanism) ? super.generateKeyPair(session, mechanism, mechanismParameter, publicKeyTemplate,
				privateKeyTemplate) : new GenerateKeyPairResult(null, null, MECHANISM_INVALID);
	}

	public WrapKeyResult wrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle wrappingKey,
			Handle key) {
		// On refusal no wrapped bytes are given.
		return isAllowed(mechanism) ? super.wrapKey(session, mechanism, mechanismParameter, wrappingKey, key)
				: new WrapKeyResult(null, MECHANISM_INVALID);
	}

	public GenerateKeyResult unwrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter,
			Handle wrappingKey, byte[] wrappedKey, TemplateAttribute[] template) {
		// Unwrap and derive are refused the same way, with a null key handle.
		return isAllowed(mechanism) ? super.unwrapKey(session, mechanism, mechanismParameter, wrappingKey, wrappedKey, template)
				: new GenerateKeyResult(null, MECHANISM_INVALID);
	}

	public GenerateKeyResult deriveKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter,
			Handle baseKey, TemplateAttribute[] template) {
		return isAllowed(mechanism) ? super.deriveKey(session, mechanism, mechanismParameter, baseKey, template)
				: new GenerateKeyResult(null, MECHANISM_INVALID);
	}
}
