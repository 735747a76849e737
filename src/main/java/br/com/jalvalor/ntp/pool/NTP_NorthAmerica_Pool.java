/*
 * Fixed pool with its own name and four NTP hosts. Requests go to them in the order shown,
 * stopping at the first reply.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_NorthAmerica_Pool extends NTPPoolServer {
    
    public NTP_NorthAmerica_Pool() {
        super(StringTable.decode(225981));
        super.addServer(new NtpHost(StringTable.decode(226007)));
        super.addServer(new NtpHost(StringTable.decode(226036)));
        super.addServer(new NtpHost(StringTable.decode(226065)));
        super.addServer(new NtpHost(StringTable.decode(226094)));
    }

}
