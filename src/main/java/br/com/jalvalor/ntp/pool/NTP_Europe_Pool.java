/*
 * Fixed pool with its own name and four NTP hosts. Each is tried in the order it is added until
 * one replies.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_Europe_Pool extends NTPPoolServer {
    
    public NTP_Europe_Pool() {
        super(StringTable.decode(226123));
        super.addServer(new NtpHost(StringTable.decode(226142)));
        super.addServer(new NtpHost(StringTable.decode(226164)));
        super.addServer(new NtpHost(StringTable.decode(226186)));
        super.addServer(new NtpHost(StringTable.decode(226208)));
    }

}
