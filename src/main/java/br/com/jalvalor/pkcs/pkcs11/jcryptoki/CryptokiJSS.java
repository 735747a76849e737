/*
 * Loads a Cryptoki library through static factories that keep the latest loaded object in one
 * shared static field. Each load first calls getInstanceByDllName, which returns null as written,
 * so every load builds a new CryptokiJSS and overwrites that field. getNumSlots and getInfo answer
 * through the shared object and use the superclass only when called on it.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.CryptokiInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;

public class CryptokiJSS extends Cryptoki {

    /**
     * Set by every load call and read by getNumSlots and getInfo, so the last load wins.
     */
    private static Cryptoki     instance      = null;

    public static Cryptoki getInstance(String alias) {
        return null;
    }

    public static Cryptoki getInstanceByDllName(String dllName) {
        return null;
    }

    /**
     * mecMask may be null, which is what the two-argument overload passes.
     */
    public static Cryptoki load(String alias, String dllname, MechanismType[] mecMask) throws NativeCryptokiException {
        instance = getInstanceByDllName(dllname);
        if (instance != null) {
            return instance;
        }
        instance = new CryptokiJSS(alias, dllname, mecMask);
        return instance;
    }

    public static Cryptoki load(String alias, String dllname) throws NativeCryptokiException {
        instance = getInstanceByDllName(dllname);
        if (instance != null) {
            return instance;
        }
        instance = new CryptokiJSS(alias, dllname, (MechanismType[]) null);
        return instance;
    }

    /**
     * Only this constructor calls License.checkSDKJava; the others go straight to the superclass.
     */
    protected CryptokiJSS() {
        License.checkSDKJava();
    }

    /**
     * Passes null functions to the superclass, unlike the public constructors.
     */
    private CryptokiJSS(String alias, String dllname, MechanismType[] mecMask) throws NativeCryptokiException {
        super(alias, dllname, null, mecMask);
    }

    public CryptokiJSS(String libName, String dllname, CryptokiFunctions func) {
        this(libName, dllname, func, null);
    }

    public CryptokiJSS(String libName, String dllname, CryptokiFunctions func, MechanismType[] mecMask) {
        super(libName, dllname, func, mecMask);
    }

    @Override
    public CryptokiFunctions getFunctions() {
        return null;
    }

    @Override
    public Slot getSlot(int num) {
        // Builds a fresh Slot on each call, with num wrapped unchanged in a SlotId.
        return new Slot(this, new SlotId(num));
    }

    @Override
    public int getNumSlots() {
        // This goes to the shared static instance, answered by its superclass implementation, so it throws
        // NullPointerException if no load has stored an instance yet.
        if (instance == this) {
            return super.getNumSlots();
        }
        return instance.getNumSlots();
    }

    @Override
    public CryptokiInformation getInfo() throws CryptokiException {
        // Same delegation as getNumSlots: an object that is not the shared instance forwards the
        // call to it.
        if (instance == this) {
            return super.getInfo();
        }
        return instance.getInfo();
    }

    @Override
    public String toString() {
        // For alias "a" and dllname "b" this yields "[Cryptoki libraryAlias:a dllname:b]".
        return "[Cryptoki libraryAlias:" + super.getLibName() + " dllname:" + super.getDllName() + "]";
    }

}
