/*
 * Holds the per-session state of a soft token: the objects the session created, plus one pending
 * search, one signature or verification operation and one cipher operation. Each operation has an
 * initiate step that refuses to start while another of its kind is active, update steps, and a
 * final step that clears it. A failing update also clears it, so the caller must initiate again.
 * Login state is not kept here; it is read from the SessionTable that created the session, which
 * all sessions of the slot share.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * One open session of a soft token slot: its read/write mode, the session objects it created and
 * the search, signature and cipher operation it is running (at most one of each).
 */
public class SoftSession {

	private final long handle;

	private final boolean readWrite;

	/**
	 * Shared with the other sessions of the slot; getState reads the login flags from it.
	 */
	private final SessionTable table;

	/**
	 * Holds object handles as Long values, not the objects themselves.
	 */
	private final Set sessionObjects = new HashSet();

	/**
	 * Null when no search is active; otherwise it holds the found handles not yet handed out,
	 * which are consumed from the front.
	 */
	private List searchResult;

	/**
	 * Used for both signing and verifying; null when no such operation is active.
	 */
	private SignatureOperation signatureOperation;

	private CipherOperation cipherOperation;

	SoftSession(long handle, boolean readWrite, SessionTable table) {
		this.handle = handle;
		this.readWrite = readWrite;
		this.table = table;
	}

	public long getHandle() {
		return handle;
	}

	public boolean isReadWrite() {
		return readWrite;
	}

	/**
	 * The state follows the login of the slot, which all its sessions share.
	 */
	public SessionStateInternal getState() {
		// An SO login yields the read/write SO state even for a read-only session.
		if (table.isSoLogged()) {
			return SessionStateInternal.CKS_RW_SO_FUNCTIONS;
		}
		if (table.isUserLogged()) {
			return readWrite ? SessionStateInternal.CKS_RW_USER_FUNCTIONS : SessionStateInternal.CKS_RO_USER_FUNCTIONS;
		}
		return readWrite ? SessionStateInternal.CKS_RW_PUBLIC_SESSION : SessionStateInternal.CKS_RO_PUBLIC_SESSION;
	}

	/**
	 * @return the handles (Long) of the session objects this session created
	 */
	public synchronized Set getSessionObjects() {
		// A copy, so callers can iterate it while the session adds or removes handles.
		return new HashSet(sessionObjects);
	}

	public synchronized void addSessionObject(StoredObject object) {
		sessionObjects.add(new Long(object.getHandle()));
	}

	public synchronized void destroyObject(StoredObject object) {
		// Only the handle is dropped from this session's set; the object itself is not touched
		// here.
		sessionObjects.remove(new Long(object.getHandle()));
	}

	/**
	 * Collects the handles of the objects of the store that match every attribute of the
	 * template; an empty template matches all of them.
	 */
	public synchronized void initiateObjectSearching(TemplateAttribute[] template, ObjectStore2 store, LocalEncoder encoder)
			throws SoftTokenException {
		// A search must be ended with terminateObjectSearching before another can start, even when
		// all its results were read.
		if (searchResult != null) {
			throw new SoftTokenException("a search is already active", new ReturnValue(ReturnValue.OPERATION_ACTIVE));
		}
		List found = new ArrayList();
		Set handles = store.getAllHandles();
		// The loop holds the set's own lock, so other code that locks the same set cannot change
		// it during the walk.
		synchronized (handles) {
			for (Iterator i = handles.iterator(); i.hasNext();) {
				Long h = (Long) i.next();
				StoredObject object = store.get(h.longValue());
				// A handle whose object is missing or is not a SoftTokenObject is skipped.
				if (object instanceof SoftTokenObject && ((SoftTokenObject) object).matchs(template, encoder)) {
					found.add(new Handle(h.longValue()));
				}
			}
		}
		searchResult = found;
	}

	/**
	 * Hands out the next found handles, as many as fit in the buffer.
	 * 
	 * @return how many handles were put in the buffer; 0 when all were handed out
	 */
	public synchronized int getSearchingResult(Handle[] buffer) throws SoftTokenException {
		if (searchResult == null) {
			throw new SoftTokenException("no search is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		int n = 0;
		// For example, with 5 found handles and a buffer of 2, successive calls return 2, 2, 1 and
		// then 0; a buffer of length 0 always returns 0 and consumes nothing.
		while (n < buffer.length && !searchResult.isEmpty()) {
			buffer[n++] = (Handle) searchResult.remove(0);
		}
		return n;
	}

	public synchronized void terminateObjectSearching() throws SoftTokenException {
		if (searchResult == null) {
			throw new SoftTokenException("no search is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		searchResult = null;
	}

	public synchronized void initiateSigning(MechanismType type, byte[] parameter, KeyObject key, boolean sign)
			throws SoftTokenException {
		if (signatureOperation != null) {
			throw new SoftTokenException("a signature operation is already active", new ReturnValue(ReturnValue.OPERATION_ACTIVE));
		}
		// The operation is stored only after init succeeds, so a failed init leaves no active
		// operation.
		SignatureOperation operation = new SignatureOperation(type, parameter);
		operation.init(key, sign);
		signatureOperation = operation;
	}

	public synchronized void signingUpdate(byte[] data, int offset, int length, boolean sign) throws SoftTokenException {
		if (signatureOperation == null) {
			throw new SoftTokenException("no signature operation is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		try {
			signatureOperation.update(data, offset, length, sign);
		} catch (SoftTokenException e) {
			// A failed update ends the operation.
			signatureOperation = null;
			throw e;
		}
	}

	/**
	 * Ends the signature operation whether or not the signature is made.
	 */
	public synchronized byte[] signingFinal() throws SoftTokenException {
		if (signatureOperation == null) {
			throw new SoftTokenException("no signature operation is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		// The field is cleared before finishing, so the operation ends even when the final step
		// throws.
		SignatureOperation operation = signatureOperation;
		signatureOperation = null;
		return operation.doSigningFinal();
	}

	public synchronized void verifyingFinal(byte[] signature) throws SoftTokenException {
		if (signatureOperation == null) {
			throw new SoftTokenException("no verification operation is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		SignatureOperation operation = signatureOperation;
		// Cleared first, as in signingFinal, so a failed verification also ends the operation.
		signatureOperation = null;
		operation.doVerifyingFinal(signature);
	}

	/**
	 * @param mode 1 to encrypt, 2 to decrypt
	 */
	public synchronized void initiateEncrypting(MechanismType type, byte[] parameter, KeyObject key, int mode)
			throws SoftTokenException {
		if (cipherOperation != null) {
			throw new SoftTokenException("a cipher operation is already active", new ReturnValue(ReturnValue.OPERATION_ACTIVE));
		}
		CipherOperation operation = new CipherOperation(type, parameter);
		// Any mode other than 1, not only 2, selects decryption.
		operation.init(key, mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
		cipherOperation = operation;
	}

	public synchronized byte[] encryptingUpdate(byte[] data, int offset, int length) throws SoftTokenException {
		if (cipherOperation == null) {
			throw new SoftTokenException("no cipher operation is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		try {
			// Returns the output the operation yields for this chunk; a failure clears the
			// operation.
			return cipherOperation.update(data, offset, length);
		} catch (SoftTokenException e) {
			cipherOperation = null;
			throw e;
		}
	}

	public synchronized byte[] encryptingFinal() throws SoftTokenException {
		if (cipherOperation == null) {
			throw new SoftTokenException("no cipher operation is active", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		CipherOperation operation = cipherOperation;
		// As with signatures, the operation is cleared before doFinal, so a failure also ends it.
		cipherOperation = null;
		return operation.doFinal();
	}
}
