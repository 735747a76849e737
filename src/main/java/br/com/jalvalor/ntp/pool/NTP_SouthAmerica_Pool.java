/*
 * Fixed pool with its own name and three NTP hosts. They are tried in the order shown until one of
 * them answers.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_SouthAmerica_Pool extends NTPPoolServer {
    
    public NTP_SouthAmerica_Pool() {
        super(StringTable.decode(225784));
        super.addServer(new NtpHost(StringTable.decode(225810)));
        super.addServer(new NtpHost(StringTable.decode(225839)));
        super.addServer(new NtpHost(StringTable.decode(225854)));
    }

}
