/*
 * Opens a PKCS #11 token through a native library and registers a JCA provider for it. The
 * initializeKeyStore override normalises the library name, loads the requested slot and its token,
 * and installs a PKCS11Provider for that token. Any provider already registered under the same
 * name is replaced. getInstance wraps every construction failure in CryptoDeviceException.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11ProviderException;

import java.security.Provider;
import java.security.Security;

/**
 * HSM crypto device implementation
 */
public class HSMCryptoDevice extends PKCS11CryptoDevice {
    /**
     * Overwritten by each getInstance call, so it always holds the most recently created device.
     */
    private static HSMCryptoDevice instance;

    private HSMCryptoDevice(int slotNumber, String library) throws CryptoDeviceException {
        super(slotNumber, library);
    }

    /**
     * Each call creates a new device, and any exception is rethrown as CryptoDeviceException
     * keeping its message and cause.
     */
    public static HSMCryptoDevice getInstance(int slotNumber, String library) throws CryptoDeviceException {
        try {
            instance = new HSMCryptoDevice(slotNumber, library);
        } catch(Exception e) {
            throw new CryptoDeviceException(e.getMessage(), e);
        }
        return instance;
    }

    @Override
    public void resetCache() {
        // Only the key store reference is cleared, while the token, slot and provider set during
        // initialization remain.
        this.keyStore = null;
    }

    @Override
    protected void initializeKeyStore(int slotNumber, String library) throws CryptoDeviceException  {
        String libraryName = library;
        this.slotNumber = slotNumber;
        
        // If the last four characters match a table string, ignoring case, those four characters
        // are dropped from the name.
        if(library.substring(library.length()-4).equalsIgnoreCase(StringTable.decode(514))) { //$NON-NLS-1$
            libraryName = library.substring(0, library.length()-4);
        }
        
        // This test reads the original library string, not libraryName. When the last three
        // characters match, this result replaces any four-character strip made above, and a
        // matching three-character table prefix is then removed as well.
        if(library.substring(library.length()-3).equalsIgnoreCase(StringTable.decode(552))) { //$NON-NLS-1$
            libraryName = library.substring(0, library.length()-3);
            if(libraryName.startsWith(StringTable.decode(508))) { //$NON-NLS-1$
                libraryName = libraryName.substring(3);
            }
        }
        
        int currentSlot = slotNumber;
        Slot slot = null;

        try {
            // The normalised name is passed as both arguments to Cryptoki.load. A native failure
            // is ignored here and leaves slot null, which the check below reports.
            slot = Cryptoki.load(libraryName, libraryName).getSlot(slotNumber);
        } catch(NativeCryptokiException ignored) {
        }

        if(slot == null) {
            throw new CryptoDeviceException(StringTable.decode(149189)); //$NON-NLS-1$
        }

        try {
            this.token = slot.getToken();
            this.slot = slot;
        } catch(TokenNotPresentException e) {
            throw new CryptoDeviceException(StringTable.decode(149189), e); //$NON-NLS-1$
        }
        
        Provider tokenProvider = null;
        try {
            tokenProvider = new PKCS11Provider(token);
        } catch(PKCS11ProviderException e) {
            throw new CryptoDeviceException(StringTable.decode(235380), e); //$NON-NLS-1$
        }
        
        // Security.addProvider does nothing when a provider with that name is already installed,
        // so the old one is removed first and this token's provider takes its place.
        if (Security.getProvider(tokenProvider.getName()) != null) {
    		Security.removeProvider(tokenProvider.getName());
    	}
        Security.addProvider(tokenProvider);
        this.tokenProvider = tokenProvider.getName();
    }
}
