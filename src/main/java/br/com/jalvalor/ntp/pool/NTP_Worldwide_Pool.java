/*
 * Fixed pool with its own name and three NTP hosts. Each is queried in order, and later hosts
 * serve only as fallbacks.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_Worldwide_Pool extends NTPPoolServer {
    
    public NTP_Worldwide_Pool() {
        super(StringTable.decode(225719));
        super.addServer(new NtpHost(StringTable.decode(225741)));
        super.addServer(new NtpHost(StringTable.decode(225754)));
        super.addServer(new NtpHost(StringTable.decode(225769)));
    }

}
