/*
 * Pairs a loaded library with one slot id and answers slot queries by calling the library's
 * functions with that id. getToken builds a new Token on each call, but only after a presence
 * check.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformation;

import org.apache.log4j.Category;

/**
 * A PKCS#11 Slot
 *
 */
public class Slot {
    private static final Category logger = Category.getInstance(Slot.class.getName());

    /**
     * Both fields are final, so a Slot always refers to the same library and slot id.
     */
    private final Cryptoki lib;
    private final SlotId slotId;

    public Slot(Cryptoki lib, SlotId slotId) {
        this.lib = lib;
        this.slotId = slotId;
    }

    public SlotId getSlotId() {
        return slotId;
    }

    public Cryptoki getLib() {
        return lib;
    }

    public boolean isTokenPresent() {
        // Any failure to read slot information counts as no token present, so this method never
        // throws.
        try {
            return getSlotInformation().getFlags().isTokenPresent();
        }
        catch (CryptokiException CryEx) {
            return false;
        }
    }
    
    /**
     * Get the Token present in the slot.
     * @throws TokenNotPresentException if no token is present in this slot
     */
    public Token getToken() throws TokenNotPresentException {
        if (!isTokenPresent()) {
            throw new TokenNotPresentException(I.I_2.I(259091) + slotId);
        }
        return new Token(this);
    }
    
    /**
     * A non-OK return from getSlotInfo becomes a CryptokiException carrying that return value.
     */
    public SlotInformation getSlotInformation() throws CryptokiException {
        GetSlotInfoResult res = getFunctions().getSlotInfo(slotId);

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(I.I_2.I(259118), res.getResult());
        }
        else {
            return res.getInfo();
        }
    }

    public CryptokiFunctions getFunctions() {
        return lib.getFunctions();
    }
}
