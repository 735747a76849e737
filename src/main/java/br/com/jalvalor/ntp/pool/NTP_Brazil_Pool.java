/*
 * Fixed pool with its own name and three NTP hosts. Requests fall back from the first host to the
 * last.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_Brazil_Pool extends NTPPoolServer {
    
    public NTP_Brazil_Pool() {
        super(StringTable.decode(226230));
        super.addServer(new NtpHost(StringTable.decode(226249)));
        super.addServer(new NtpHost(StringTable.decode(226267)));
        super.addServer(new NtpHost(StringTable.decode(226296)));
    }

}
