/*
 * Fixed pool with its own name and four NTP hosts. Each is tried in the order it is added until
 * one answers.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_Oceania_Pool extends NTPPoolServer {
    
    public NTP_Oceania_Pool() {
        super(StringTable.decode(225869));
        super.addServer(new NtpHost(StringTable.decode(225889)));
        super.addServer(new NtpHost(StringTable.decode(225912)));
        super.addServer(new NtpHost(StringTable.decode(225935)));
        super.addServer(new NtpHost(StringTable.decode(225958)));
    }

}
