/*
 * Fixed pool with its own name and four NTP hosts. They are queried in the order shown until one
 * of them answers.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpHost;

public class NTP_Asia_Pool extends NTPPoolServer {
    
    public NTP_Asia_Pool() {
        super(StringTable.decode(226325));
        super.addServer(new NtpHost(StringTable.decode(226342)));
        super.addServer(new NtpHost(StringTable.decode(226362)));
        super.addServer(new NtpHost(StringTable.decode(226382)));
        super.addServer(new NtpHost(StringTable.decode(226402)));
    }

}
