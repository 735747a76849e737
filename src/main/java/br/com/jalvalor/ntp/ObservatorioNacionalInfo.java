/*
 * Holds two shared NtpHost instances that NTP_ObservatorioNacional_Pool registers as its servers.
 */
package br.com.jalvalor.ntp;

import strings.StringTable;

public class ObservatorioNacionalInfo {
    
    public static NtpHost ON_ADDRESS_1 = new NtpHost(StringTable.decode(165659));
    public static NtpHost ON_ADDRESS_2 = new NtpHost(StringTable.decode(165673));
    
}
