package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

/**
 * Told by the SlotEventDispatcher of a library when a slot event (token inserted or removed)
 * happened.
 */
public interface SlotEventListener {

	/**
	 * Gets only the library, not the slot, so listeners must check the slots again to learn what
	 * changed.
	 */
	void slotEventHappened(Cryptoki lib);
}
