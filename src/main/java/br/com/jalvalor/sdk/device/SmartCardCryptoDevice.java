package br.com.jalvalor.sdk.device;

import strings.StringDecoder;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11ProviderException;
import br.com.jalvalor.pkcs.pkcs11.sc.SCCryptoki;
import br.com.jalvalor.pkcs.pkcs11.sc.SCTerminalInfo;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;

public class SmartCardCryptoDevice extends PKCS11CryptoDevice {

	/**
	 * Holds the device built by the most recent getInstance call; each call replaces it, even when
	 * an earlier instance is still in use.
	 */
	private static SmartCardCryptoDevice instance;
	private String terminalName;

	/**
	 * Standard constructor.
	 * 
	 * @param slot
	 *            smartcard reader slot to be used.
	 * @throws CryptoDeviceException
	 *             if the reader could not be initialized.
	 */
	private SmartCardCryptoDevice(int slot) throws CryptoDeviceException {
		super(slot, null);
	}// SmartCardCryptoDevice

	/**
	 * Creates a new instance and keeps it as the current one.
	 * 
	 * @param slotIndex
	 *            smartcard reader slot to be used.
	 * @return a SmartCardCryptoDevice instance.
	 * @throws GeneralSecurityException
	 *             if the reader could not be initialized.
	 */
	public static SmartCardCryptoDevice getInstance(int slotIndex)
			throws GeneralSecurityException {
		// Any failure from the constructor, checked or runtime, is rethrown as
		// GeneralSecurityException, keeping its message and cause.
		try {
			instance = new SmartCardCryptoDevice(slotIndex);
		} catch (Exception e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		return instance;
	}// getInstance(int)

	/**
	 * Configures the SmartCardCryptoDevice.
	 * 
	 * @param slot
	 *            smartcard reader slot to be used.
	 */
	@Override
	protected void initializeKeyStore(int slot, String keyStorePassword)
			throws CryptoDeviceException {
		Provider myProvider = null;
		boolean isIE = false;
		Slot tempSlot = null;
		NativeCryptokiException ex = null;

		// Se a biblioteca scCryptoki estiver disponível, acessa o leitor
		// através dela
		SCTerminalInfo[] info = SCCryptoki.getTerminals();
		if (info == null || info.length == 0) {
			throw new CryptoDeviceException(StringDecoder.decode(149119));
		}

		int arraySize = info.length;
		int initSlot = slot;
		// Probes terminals from the requested index upward and stops at the first one whose slot
		// has a token; if slot is at or past the terminal count, nothing is probed.
		while (!isIE && (initSlot + 1 <= arraySize)) {
			try {
				tempSlot = SCCryptoki.load(info[initSlot]).getSlot();
				if (tempSlot != null && tempSlot.isTokenPresent()) {
					isIE = true;
					this.slotNumber = initSlot;
					terminalName = info[initSlot].getTerminalName();
				}
			} catch (NativeCryptokiException e) {
				// Only the last native failure is kept, so it can be attached as the cause if no
				// slot is found at all.
				ex = e;
			}
			initSlot++;
		}

		// No reader found through scCryptoki: probes the slots of a native
		// PKCS#11 library chosen by the system property
		if (tempSlot == null) {
			// Which native library is loaded depends on whether the system property contains the
			// decoded substring, compared in lower case.
			if (System.getProperty(StringDecoder.decode(519)).toLowerCase()
					.indexOf(StringDecoder.decode(527)) == -1) {
				initSlot = slot;
				while (!isIE && (initSlot + 1 <= arraySize)) {
					try {
						tempSlot = Cryptoki.load(StringDecoder.decode(149166),
								StringDecoder.decode(149166)).getSlot(initSlot);
						if (tempSlot != null && tempSlot.isTokenPresent()) {
							isIE = true;
						}
					} catch (Throwable e) {
					}
					initSlot++;
				}
			} else {
				// This branch probes a fixed range of up to 50 slots instead of the terminal
				// count.
				arraySize = 50;

				initSlot = slot;
				while (!isIE && (initSlot + 1 <= arraySize)) {
					try {
						tempSlot = Cryptoki.load(StringDecoder.decode(149176),
								StringDecoder.decode(149176)).getSlot(initSlot);
						if (tempSlot != null && tempSlot.isTokenPresent()) {
							isIE = true;
						}
					} catch (Throwable e) {
					}
					initSlot++;
				}
			}

			if (tempSlot == null) {
				if (ex != null)
					throw new CryptoDeviceException(
							StringDecoder.decode(149189), ex);
				else
					throw new CryptoDeviceException(
							StringDecoder.decode(149189));
			}
		}// if (tempSlot==null)

		try {
			// The slot field is only assigned after getToken succeeds, so a missing token leaves
			// it unchanged.
			token = tempSlot.getToken();
			this.slot = tempSlot;
		} catch (TokenNotPresentException e) {
			throw new CryptoDeviceException(StringDecoder.decode(149189),
					e);
		}

		try {
			myProvider = new PKCS11Provider(token);
		} catch (PKCS11ProviderException e) {
			e.printStackTrace();
			throw new CryptoDeviceException(
					StringDecoder.decode(149243), e);
		}

		// Removes any provider already registered under the same name, so the newly added one is
		// the registered provider for this token.
		if (Security.getProvider(myProvider.getName()) != null) {
			Security.removeProvider(myProvider.getName());
		}
		Security.addProvider(myProvider);

		tokenProvider = myProvider.getName();
	}

	public String getTerminalName() {
		return this.terminalName;
	}

}// SmartCardCryptoDevice
