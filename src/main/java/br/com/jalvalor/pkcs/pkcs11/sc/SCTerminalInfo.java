/*
 * Pairs a PC/SC reader name with a slot number and reports whether a card is in that reader,
 * starting SmartCard on demand.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;

public class SCTerminalInfo
{
    private int slotNumber;

    private String terminalName;
    
    public SCTerminalInfo(int slotNumber, String terminalName) {
        // The license check runs on every construction, before any field is set.
        License.checkSDKJava();
        this.slotNumber = slotNumber;
        this.terminalName = terminalName;
        // One reader name, matched ignoring case, always gets slot number -1 whatever index was
        // passed in.
        if (terminalName.equalsIgnoreCase(
                         StringTable.lookup(260268))) {
            
            this.slotNumber = -1;
        }
    }

    public int getSlotNumber()
    {
        return slotNumber;
    }

    public String getTerminalName()
    {
        return terminalName;
    }
    
    public boolean isTokenPresent() throws CryptokiException {
        if (!SmartCard.isStarted()) {
            SmartCard.start();
        }
        return SmartCard.isTokenPresent(terminalName);
    }    
}
