/*
 * A Cryptoki subclass that finds a PKCS#11 library and slot for the card in one PC/SC reader. load
 * caches one instance per SCTerminalInfo in a static map, and each construction starts SmartCard
 * if needed and raises a shared instance count. getSlot reads the card's ATR and first tries the
 * libraries SCBinder lists for that ATR and reader. It then tries SCBinder's generic libraries,
 * and saves the first generic library that works for that ATR through SCBinder.saveNewLibLocaly.
 * finalizeLib lowers the count and finalizes one named library once the count reaches zero.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs11.CryptokiInformation;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;


public class SCCryptoki extends br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki {
    private static final Category logger = Category.getInstance(SCCryptoki.class
            .getName());


    /**
     * The shown SCTerminalInfo defines no equals or hashCode, so a lookup finds an entry only for
     * the same SCTerminalInfo object.
     */
    private static final Map cryptokisByTerminal = new HashMap();
    /**
     * Shared by all instances and changed only through the synchronized static helpers below.
     */
    private static int instanceCount = 0;

    /**
     * Returns the cached instance for this terminal object, or constructs one and registers it.
     */
    public static SCCryptoki load(SCTerminalInfo terminalInfo)
        throws NativeCryptokiException {
    	SCCryptoki cryptoki = null;
        if (!cryptokisByTerminal.containsKey(terminalInfo)) {
            cryptoki = new SCCryptoki(terminalInfo);           
            cryptokisByTerminal.put(terminalInfo, cryptoki);
            
        } else {
            cryptoki = (SCCryptoki) cryptokisByTerminal.get(terminalInfo);
        }
        return cryptoki;
    }

    /**
     * Never throws: a failed start returns an empty array, and any other exception is logged and
     * also returns an empty array. Each reader's slot number is its index in the PC/SC list, so
     * the third reader gets 2.
     */
    public static SCTerminalInfo[] getTerminals() {
    	try {
    		if (!SmartCard.isStarted()) {
    			try {
    				SmartCard.start();    				
    			} catch (CryptokiException e) {
    				return new SCTerminalInfo[] {};
    			}
    		}
    		String[] terminals = SmartCard.getTerminals();
    		if (terminals == null) {
    			return new SCTerminalInfo[]{};
    		}
    		logger.debug(StringTable.lookup(260450));
    		SCTerminalInfo[] result = new SCTerminalInfo[terminals.length];
    		for (int i = 0; i < terminals.length; i++) {
    			result[i] = new SCTerminalInfo(i, terminals[i]);    			
    		}

    		return result;
    	} catch (Exception e) {
    		logger.warn(StringTable.lookup(260488), e);
    		return new SCTerminalInfo[]{};
    	}
    }

    private synchronized static void incCount() {
    	SCCryptoki.instanceCount++;
    }
    
    private synchronized static void decCount() {
    	SCCryptoki.instanceCount--;
    }

    private synchronized static int getCount() {
        return SCCryptoki.instanceCount;
    }
    

    private SCTerminalInfo terminalInfo;

    /**
     * Any failure to start SmartCard is rethrown as NativeCryptokiException carrying only its
     * message, and the count rises only after a successful start.
     */
    public SCCryptoki(SCTerminalInfo terminalInfo)
        throws NativeCryptokiException {
        try {
            if (!SmartCard.isStarted()) {
                SmartCard.start();
            }
            this.terminalInfo = terminalInfo;
        } catch (Exception e) {
            throw new NativeCryptokiException(e.getMessage());
        }
        SCCryptoki.incCount();
    }

    public String getLibName() {
        return StringTable.lookup(260767);
    }
    
    public String getPKCS11LibName() {
    	return this.getLibName();
    }

    public Slot getSlot() {
        try {

            terminalInfo.getSlotNumber();
            String terminalName = terminalInfo.getTerminalName();
            
            // Returns null early when the reader has no card or the presence check throws.
            synchronized(this) {
	            try {
	            	if (!terminalInfo.isTokenPresent()) {
	            		return null;
	            	}
	            } catch (CryptokiException e) {
	            	return null;
	            }
            }
            logger.debug(StringTable.lookup(260519) + terminalName);
            logger.debug(StringTable.lookup(260543) + terminalInfo.getTerminalName()
              + StringTable.lookup(248874) + terminalInfo.getSlotNumber());

            logger.debug(StringTable.lookup(260564) + terminalInfo.isTokenPresent());


            if (terminalInfo.isTokenPresent()) {
                logger.debug(StringTable.lookup(260601));
                // The first attempt uses only the libraries SCBinder lists for this ATR and reader
                // name.
                byte[] atr = SmartCard.getATR(terminalInfo.getTerminalName());
                Slot slot = findSlot(
                             SCBinder.getInstance().getLibNames(atr, terminalName),
                             terminalName);
                if (slot != null) {
                    return slot;
                }
                // In the fallback, each generic library is tagged with the default OS and tried on
                // its own. Once one succeeds it is saved for this ATR, so the first attempt finds
                // it on later calls.
                ArrayList libs = SCBinder.getInstance().getLibList();
                for (int i = 0; i < libs.size(); i++) {
                    String lib = (String) libs.get(i);
                    Slot genericSlot = findSlot(new LibName[]{new LibName(lib,
                              StringTable.lookup(145610))},
                              terminalName);
                    if (genericSlot != null) {
                        SCBinder.saveNewLibLocaly(atr, lib);
                        return genericSlot;
                    }
                }
			}
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn(StringTable.lookup(260627), e);
            return null;
        }
    }
    
    /**
     * Tries candidates in order, reusing a Cryptoki that is already loaded or loading one with the
     * library name as both arguments. The loop stops at the first library whose token passes
     * verifyToken. With null or empty libNames no library is tried and the method returns null.
     */
    private Slot findSlot(LibName[] libNames, String terminalName) {
        Cryptoki cryptoki = null;
        try {
            if (libNames != null) {
                for (int i = 0; i < libNames.length; i++) {
                    cryptoki = Cryptoki.getInstance(libNames[i].getLibName());
                    if (cryptoki == null) {
                        try {
                            cryptoki = Cryptoki.load(
                                  libNames[i].getLibName(),
                                  libNames[i].getLibName());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (cryptoki != null) {
                        try {
                            verifyToken(cryptoki);
                            logger.debug(StringTable.lookup(260689)
                              + libNames[i].getLibName());
                            break;
                        } catch (Exception e) {
                        }                        
                    }
                }
            }
        } catch (Exception e) {
            logger.warn(StringTable.lookup(260627), e);
            return null;
        }
        Slot slot = null;
        if (cryptoki != null) {
            // Only slots that report a token present are listed.
            SlotId[] slots = cryptoki.getFunctions().getSlotList(true).getSlotIds();
            if(slots == null) {
            	return null;
            } 
            int len = slots.length - 1;
            boolean tokenPresent = false;
            // Stops at the first slot whose token is present and whose description starts the
            // terminal name, ignoring case. For example, reader "X Reader 0" matches a slot
            // described as "X Reader". Any present token is accepted when the terminal name starts
            // with one fixed prefix from the string table. Reading the token info is the final
            // check, and an exception clears slot and moves on to the next slot.
            for (int i = 0; i <= len && !tokenPresent; i++) {
                slot = new Slot(cryptoki, slots[i]);
                try {
                    String desc = slot.getSlotInformation().getSlotDescription().trim();
                    tokenPresent = slot.isTokenPresent();
                    if (tokenPresent
                            && (terminalName.startsWith(StringTable.lookup(260718))
                                || terminalName.toUpperCase().startsWith(desc.toUpperCase()))) {
                        slot.getToken().getInfo();
                        tokenPresent = true;
                    } else {
                        tokenPresent = false;
                    }
                } catch (Exception e) {
                    slot = null;
                    e.printStackTrace();
                }
            }
            logger.debug(StringTable.lookup(260728) + tokenPresent);
            // If no slot matched, null is returned even though slot may still hold the last one
            // tried.
            if (!tokenPresent) {
                return null;
            }
        }
        logger.info(StringTable.lookup(260747));
        return slot;
    }
    
    /**
     * Uses the reader's index as the slot number inside the candidate library. It throws when the
     * token cannot report its info, which findSlot treats as rejecting that library. A null slot
     * passes without a check.
     */
    private void verifyToken(Cryptoki cryptoki) 
        throws TokenNotPresentException, CryptokiException {
            final Slot slot = cryptoki.getSlot(terminalInfo.getSlotNumber());
            if (slot != null) {
               slot.getToken().getInfo();
            }
    }
    
    /**
     * Reports a single slot: the reader this instance is bound to.
     */
    public int getNumSlots() {
        return 1;
    }

    public CryptokiInformation getInfo() throws CryptokiException {
        return null;
    }
    
    public String toString() {
        return StringTable.lookup(260431) + this.getLibName()
               + StringTable.lookup(2270);
    }


    /**
     * Every call lowers the shared count; at zero it finalizes the library registered under a
     * fixed name and ignores any error from doing so.
     */
    public void finalizeLib() {
        logger.info(StringTable.lookup(260778));
        decCount();
        logger.debug(StringTable.lookup(260797)+getCount());
        if(getCount() == 0) {
            try{
            Cryptoki.getInstance(StringTable.lookup(260810))
               .finalizeLib();
            } catch(Exception e) {
            }
        }
        logger.info(StringTable.lookup(260819));
    }
    
    /**
     * Listeners go to the SCEventGenerator for this terminal's name, which is created, with its
     * polling thread, on first use.
     */
    public synchronized void addListener(SCCryptokiListener listener) {        
        SCEventGenerator.getGenerator(terminalInfo).addListener(listener);
    }
    
    public synchronized void removeListener(SCCryptokiListener listener) {
        SCEventGenerator.getGenerator(terminalInfo).removeListener(listener);
    }

    

}
