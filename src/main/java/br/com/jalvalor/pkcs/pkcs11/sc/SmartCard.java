/*
 * Static wrapper around one shared OCFPCSC1 PC/SC handle. start loads the native library once and
 * creates the handle; the other methods list readers, read a card's ATR and test whether a card is
 * present. getTerminals, getATR and isTokenPresent use the handle directly, so start must come
 * first. Each status query opens its own PC/SC context and releases it afterwards.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;

import com.ibm.opencard.terminal.pcsc10.OCFPCSC1;
import com.ibm.opencard.terminal.pcsc10.PcscException;
import com.ibm.opencard.terminal.pcsc10.PcscReaderState;

public class SmartCard {
	
	/**
	 * Set once the native library loads; it does not show whether the handle was created.
	 */
	private static boolean started = false;
	
	private static OCFPCSC1 pcsc; 
	
	public static final String DEFAULT_OPENSC_TERMINAL_NAME = "OpenSC Generic Terminal";  
	
	public static final String DEFAULT_OPENSC_ATR_STRING = 
		"4F 70 65 6E 53 43 20 47 65 6E 65 72 69 63 20 43 61 72 64"; 
	
	public static final byte[] DEFAULT_OPENSC_ATR =                   
		BaseConvertion.fromHex(StringTable.lookup(145658));
	
	private static String[] terminalNames = null;
	
	public static boolean isStarted() {
		return started;	
	}
	
    /**
     * The native library loads only on the first call, but each call replaces pcsc with a new
     * handle. If creating the handle fails, started stays true and pcsc keeps its old value, which
     * is null on the first call.
     */
    public static void start()
        throws CryptokiException
    {
    	if (!started) {
	    	OCFPCSC1.loadLib();
	    	started = true;
    	}
        try {
        	pcsc = new OCFPCSC1();
        } catch(PcscException e) {
            throw new CryptokiException(e.getMessage(),e);
        }
        System.gc();        
    }

    public static String[] getTerminals()
        throws CryptokiException
    {
        try {
        	// Cleared first so that a failed listing leaves the cached names null rather than
        	// stale.
        	terminalNames = null;
            terminalNames = pcsc.SCardListReaders(null);
            return terminalNames;
        } catch(PcscException e) {
            throw new CryptokiException(e.getMessage(),e);                            
        }
    }
    
    
    public static byte[] getATR(String terminalName) throws Exception {
        long hcontext = pcsc.SCardEstablishContext(0);
        PcscReaderState[] pcscRs = new PcscReaderState[] { 
                new PcscReaderState() 
        };
        
        // A current state of 0 asks PC/SC for the reader's present state instead of waiting for a
        // change; the returned ATR is null when no card is inserted.
        pcscRs[0].CurrentState = 0;
        pcscRs[0].Reader = terminalName;
        
        try {
            pcsc.SCardGetStatusChange(hcontext, 1, pcscRs);
        } finally {
            try {
                pcsc.SCardReleaseContext(hcontext);
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return pcscRs[0].ATR;
    }    
    
    /**
     * Returns the ATR, formatted by SCBinder.toATRString, of the first reader in PC/SC order that
     * holds a card, or null when none does.
     */
    public static String getATRString()
        throws Exception {
        if (!SmartCard.isStarted()) {
            SmartCard.start();
        }
        String[] terminalNames = SmartCard.getTerminals();
        for (int i = 0; i < terminalNames.length; i++) {
            if (SmartCard.isTokenPresent(terminalNames[i])) {
                return SCBinder.toATRString(SmartCard.getATR(terminalNames[i]));
            }
        }
        return null;
    }
    
    public static boolean isTokenPresent(String terminalName) throws CryptokiException{
        try {
            long hcontext = pcsc.SCardEstablishContext(0);
            PcscReaderState[] pcscRs = new PcscReaderState[] { 
                    new PcscReaderState() 
            };
            
            pcscRs[0].CurrentState = 0;
            pcscRs[0].Reader = terminalName;
            
            try {
                pcsc.SCardGetStatusChange(hcontext, 1, pcscRs);
            } finally {
                try {
                    pcsc.SCardReleaseContext(hcontext);                
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
            // A non-null ATR from the status query counts as a card being present.
            return pcscRs[0].ATR != null;
        } catch(PcscException e) {
            throw new CryptokiException(e.getMessage(),e);                            
        }
    }    
}
